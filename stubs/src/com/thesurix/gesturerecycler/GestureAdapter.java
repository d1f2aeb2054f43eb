// Stand-in for the gesture-recycler library's GestureAdapter: a RecyclerView adapter that keeps its own copy
// of the data; a row swiped away is taken out of that copy and reported to the data change listener.
package com.thesurix.gesturerecycler;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class GestureAdapter<T, K extends GestureViewHolder> extends RecyclerView.Adapter<K> {

    private final List<T> mData = new ArrayList<>();
    private OnDataChangeListener<T> mDataChangeListener;

    public void setData(List<T> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void setDataChangeListener(OnDataChangeListener<T> listener) {
        mDataChangeListener = listener;
    }

    void onItemDismissed(int position) {
        T item = mData.remove(position);
        notifyDataSetChanged();
        mDataChangeListener.onItemRemoved(item, position);
    }

    public interface OnDataChangeListener<T> {

        void onItemRemoved(T item, int position);

        void onItemReorder(T item, int fromPos, int toPos);
    }
}
