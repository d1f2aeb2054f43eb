package com.lorrovo.tones.twowaygridwiew;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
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
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;

    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(TwoWayAbsListView view, int scrollState);

        void onScroll(TwoWayAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    public TwoWayAbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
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
        return getFirstVisiblePosition();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener != null) {
            int first = getFirstVisiblePosition();
            mOnScrollListener.onScroll(this, first, getLastVisiblePosition() - first + 1, mRow.getChildCount());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                reportScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                reportScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void reportScrollState(int state) {
        if (state != mScrollState) {
            mScrollState = state;
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(this, state);
            }
        }
    }
}
