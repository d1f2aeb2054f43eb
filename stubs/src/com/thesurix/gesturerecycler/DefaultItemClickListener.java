// Stand-in for the gesture-recycler library's DefaultItemClickListener: an ItemClickListener that does
// nothing until a method is overridden.
package com.thesurix.gesturerecycler;

import android.view.View;

public class DefaultItemClickListener implements RecyclerItemTouchListener.ItemClickListener {

    @Override
    public boolean onItemClick(View view, int position) {
        return false;
    }

    @Override
    public void onItemLongPress(View view, int position) {
    }

    @Override
    public boolean onDoubleTap(View view, int position) {
        return false;
    }
}
