// Stand-in for the support library's RecyclerView: a vertical ListView whose adapter creates and binds
// view holders, with item touch listeners that may take over a gesture and scroll listeners told of dy.
package android.support.v7.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the library's RecyclerView, which extends ViewGroup, this one is a ListView. Scroll
 * listeners get only onScrolled, with dx always 0 and dy worked out from the first row's position
 * and height.
 */
public class RecyclerView extends ListView {

    private final List<OnItemTouchListener> mTouchListeners = new ArrayList<>();
    private final List<OnScrollListener> mScrollListeners = new ArrayList<>();
    private OnItemTouchListener mActiveTouchListener;
    private int mLastFirst;
    private int mLastTop;

    public RecyclerView(Context context) {
        super(context);
        setDivider(null);
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
                View firstChild = getChildAt(0);
                int top = firstChild == null ? 0 : firstChild.getTop();
                int height = firstChild == null ? 0 : firstChild.getHeight();
                int dy = (first - mLastFirst) * height + mLastTop - top;
                mLastFirst = first;
                mLastTop = top;
                for (OnScrollListener listener : mScrollListeners) {
                    listener.onScrolled(RecyclerView.this, 0, dy);
                }
            }
        });
    }

    /**
     * Empty body: the hint is ignored, which the library uses only to skip relayouts.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LinearLayoutManager layout) {
        layout.mRecyclerView = this;
    }

    @Override
    public Adapter<?> getAdapter() {
        return (Adapter<?>) super.getAdapter();
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        mTouchListeners.add(listener);
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float left = child.getLeft() + child.getTranslationX();
            float top = child.getTop() + child.getTranslationY();
            if (x >= left && x <= left + child.getWidth() && y >= top && y <= top + child.getHeight()) {
                return child;
            }
        }
        return null;
    }

    public int getChildAdapterPosition(View child) {
        return getPositionForView(child);
    }

    public ViewHolder getChildViewHolder(View child) {
        return getAdapter().mHolders.get(child);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        OnItemTouchListener active = mActiveTouchListener;
        if (active != null) {
            active.onTouchEvent(this, e);
        } else {
            for (OnItemTouchListener listener : mTouchListeners) {
                if (listener.onInterceptTouchEvent(this, e)) {
                    active = mActiveTouchListener = listener;
                    // the list and its rows lose the rest of the gesture
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    break;
                }
            }
        }
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mActiveTouchListener = null;
        }
        return active != null || super.dispatchTouchEvent(e);
    }

    /**
     * The list's adapter: each row is the item view of a holder made by onCreateViewHolder and bound by
     * onBindViewHolder.
     */
    public abstract static class Adapter<VH extends ViewHolder> extends BaseAdapter {

        private final Map<View, VH> mHolders = new HashMap<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        @Override
        public long getItemId(int position) {
            // The library's default is NO_ID (-1), not the position.
            return position;
        }

        @Override
        public final int getCount() {
            return getItemCount();
        }

        @Override
        public final Object getItem(int position) {
            return null;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            VH holder = mHolders.get(convertView);
            if (holder == null) {
                // The view type is always 0 here; the library passes getItemViewType(position).
                holder = onCreateViewHolder(parent, 0);
                mHolders.put(holder.itemView, holder);
            }
            // a row swiped aside comes back when it is bound again
            holder.itemView.setTranslationX(0);
            onBindViewHolder(holder, position);
            return holder.itemView;
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public interface OnItemTouchListener {

        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);
    }

    public abstract static class OnScrollListener {

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
