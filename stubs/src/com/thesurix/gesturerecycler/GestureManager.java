// Stand-in for the gesture-recycler library's GestureManager: a row of a GestureAdapter that can be swiped
// follows a sideways drag and, dragged past a third of its width or flung, is dismissed from the adapter.
// Rows are not reordered by dragging, so the drag settings have no effect.
package com.thesurix.gesturerecycler;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

public class GestureManager {

    private final RecyclerView mRecyclerView;
    private final GestureAdapter<?, ?> mAdapter;
    private final boolean mSwipeEnabled;
    private final int mSwipeFlags;

    private GestureManager(Builder builder) {
        mRecyclerView = builder.mRecyclerView;
        mAdapter = (GestureAdapter<?, ?>) mRecyclerView.getAdapter();
        mSwipeEnabled = builder.mSwipeEnabled;
        mSwipeFlags = builder.mSwipeFlags;
        mRecyclerView.addOnItemTouchListener(new SwipeListener());
    }

    public void setLongPressDragEnabled(boolean enabled) {
    }

    private class SwipeListener implements RecyclerView.OnItemTouchListener {

        private final ViewConfiguration mConfiguration = ViewConfiguration.get(mRecyclerView.getContext());
        private VelocityTracker mVelocityTracker;
        private View mChild;
        private float mDownX;
        private float mDownY;

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mDownX = e.getX();
                mDownY = e.getY();
                mChild = rv.findChildViewUnder(e.getX(), e.getY());
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                }
                mVelocityTracker = VelocityTracker.obtain();
            }
            mVelocityTracker.addMovement(e);
            float dx = e.getX() - mDownX;
            return e.getActionMasked() == MotionEvent.ACTION_MOVE && mSwipeEnabled && mChild != null
                    && Math.abs(dx) > mConfiguration.getScaledTouchSlop() && Math.abs(dx) > Math.abs(e.getY() - mDownY)
                    && (mSwipeFlags & (dx < 0 ? ItemTouchHelper.LEFT : ItemTouchHelper.RIGHT)) != 0
                    && ((GestureViewHolder) rv.getChildViewHolder(mChild)).canSwipe();
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            mVelocityTracker.addMovement(e);
            float dx = e.getX() - mDownX;
            if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
                mChild.setTranslationX(dx);
            } else if (e.getActionMasked() == MotionEvent.ACTION_UP) {
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getXVelocity();
                boolean flung = Math.abs(velocity) > mConfiguration.getScaledMinimumFlingVelocity() && velocity * dx > 0;
                if (Math.abs(dx) > mChild.getWidth() / 3f || flung) {
                    mChild.setTranslationX(Math.signum(dx) * mChild.getWidth());
                    mAdapter.onItemDismissed(rv.getChildAdapterPosition(mChild));
                } else {
                    mChild.setTranslationX(0);
                }
            } else if (e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                mChild.setTranslationX(0);
            }
        }
    }

    public static class Builder {

        private final RecyclerView mRecyclerView;
        private boolean mSwipeEnabled;
        private int mSwipeFlags;

        public Builder(RecyclerView recyclerView) {
            mRecyclerView = recyclerView;
        }

        public Builder setSwipeEnabled(boolean enabled) {
            mSwipeEnabled = enabled;
            return this;
        }

        public Builder setLongPressDragEnabled(boolean enabled) {
            return this;
        }

        public Builder setGestureFlags(int swipeFlags, int dragFlags) {
            mSwipeFlags = swipeFlags;
            return this;
        }

        public GestureManager build() {
            return new GestureManager(this);
        }
    }
}
