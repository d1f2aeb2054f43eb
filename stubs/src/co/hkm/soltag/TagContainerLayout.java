// Stand-in for the soltag library's TagContainerLayout: lays its tags out as chips in wrapping rows and
// tells the listener which one was tapped.
package co.hkm.soltag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import co.hkm.soltag.ext.LayouMode;

import java.util.Arrays;
import java.util.List;

public class TagContainerLayout extends ViewGroup {

    private final int mSpacing = (int) (6 * getResources().getDisplayMetrics().density);
    private LayouMode mMode = LayouMode.DEFAULT;
    private TagView.OnTagClickListener mListener;

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(LayouMode mode) {
        mMode = mode;
    }

    public void setTagTextDirection(int direction) {
        // the chips keep the direction of their own text
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        mListener = listener;
    }

    public void setTags(List<String> tags) {
        removeAllViews();
        for (String tag : tags) {
            addTag(tag);
        }
    }

    public void setTags(String... tags) {
        setTags(Arrays.asList(tags));
    }

    public void addTag(final String text) {
        final TagView tag = new TagView(getContext(), text);
        tag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMode == LayouMode.SINGLE_CHOICE) {
                    for (int i = 0; i < getChildCount(); i++) {
                        getChildAt(i).setSelected(getChildAt(i) == tag);
                    }
                }
                mListener.onTagClick(indexOfChild(tag), text);
            }
        });
        addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + mSpacing;
            width = Math.max(width, x - mSpacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + mSpacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
