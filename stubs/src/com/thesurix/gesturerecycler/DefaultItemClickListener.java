// Stand-in for the gesture-recycler library's DefaultItemClickListener: an ItemClickListener that does
// nothing until onItemClick is overridden.
package com.thesurix.gesturerecycler;

import android.view.View;

public class DefaultItemClickListener implements RecyclerItemTouchListener.ItemClickListener {

    @Override
    public boolean onItemClick(View view, int position) {
        return false;
    }
}
