package com.lorrovo.tones.twowaygridwiew;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Lays its items out in one row inside the horizontal scroll, and tells its scroll listener which
 * of them are in sight.
 */
public abstract class TwoWayAbsListView extends TwoWayAdapterView<ListAdapter> {

    protected final LinearLayout mRow;
    private OnScrollListener mOnScrollListener;

    public interface OnScrollListener {
        void onScrollStateChanged(TwoWayAbsListView view, int scrollState);

        void onScroll(TwoWayAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    public TwoWayAbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        // The only direct child, since HorizontalScrollView takes just one; every item goes into
        // mRow.
        addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    /**
     * Position of the first item at least partly in sight, 0 when there are none.
     */
    public int getFirstVisiblePosition() {
        for (int i = 0; i < mRow.getChildCount(); i++) {
            View child = mRow.getChildAt(i);
            // GONE items take no width and are skipped. A right edge past the scroll offset means
            // partly in sight; positions are child indices in mRow.
            if (child.getVisibility() != GONE && child.getRight() > getScrollX()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Position of the last item at least partly in sight.
     */
    public int getLastVisiblePosition() {
        for (int i = mRow.getChildCount() - 1; i >= 0; i--) {
            View child = mRow.getChildAt(i);
            if (child.getVisibility() != GONE && child.getLeft() < getScrollX() + getWidth()) {
                return i;
            }
        }
        // Nothing in sight falls back to the first position, so onScroll then reports a count of
        // 1.
        return getFirstVisiblePosition();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener != null) {
            int first = getFirstVisiblePosition();
            // Example: first 2 and last 5 give visibleItemCount 4.
            mOnScrollListener.onScroll(this, first, getLastVisiblePosition() - first + 1, mRow.getChildCount());
        }
    }
}
