// Stand-in for the gesture-recycler library's GestureViewHolder: a view holder that says whether its row
// may be dragged or swiped.
package com.thesurix.gesturerecycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class GestureViewHolder extends RecyclerView.ViewHolder {

    public GestureViewHolder(View itemView) {
        super(itemView);
    }

    public abstract boolean canDrag();

    public abstract boolean canSwipe();
}
