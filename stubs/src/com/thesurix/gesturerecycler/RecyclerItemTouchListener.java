// Stand-in for the gesture-recycler library's RecyclerItemTouchListener: tells its ItemClickListener of a
// tap on a row, and leaves the touches to the row as well.
package com.thesurix.gesturerecycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector mGestureDetector;
    private RecyclerView mRecyclerView;
    private View mChild;

    public RecyclerItemTouchListener(Context context, final ItemClickListener listener) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return mChild != null && listener.onItemClick(mChild, mRecyclerView.getChildAdapterPosition(mChild));
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mRecyclerView = rv;
            mChild = rv.findChildViewUnder(e.getX(), e.getY());
        }
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    public interface ItemClickListener {

        boolean onItemClick(View view, int position);
    }
}
