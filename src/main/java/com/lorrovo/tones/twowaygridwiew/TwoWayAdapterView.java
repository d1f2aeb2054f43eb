package com.lorrovo.tones.twowaygridwiew;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

/**
 * A horizontally scrolling view whose items come from an adapter, and which reports taps on them.
 */
public abstract class TwoWayAdapterView<T extends Adapter> extends HorizontalScrollView {

    /**
     * One listener at a time; setting another replaces it, and null clears it.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        /**
         * position is the item's index in the adapter, id what the adapter gives for it.
         */
        void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id);
    }

    public TwoWayAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Calls the item click listener, if any.
     */
    public void performItemClick(View view, int position, long id) {
        // With no listener set, the tap is dropped.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(this, view, position, id);
        }
    }
}
