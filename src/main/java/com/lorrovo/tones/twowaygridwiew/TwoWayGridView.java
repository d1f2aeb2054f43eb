package com.lorrovo.tones.twowaygridwiew;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One-row grid that scrolls sideways: every adapter item sits in the row, rebuilt whenever the
 * adapter reports a change. A tap on an item reaches the item click listener with the item's view.
 */
public class TwoWayGridView extends TwoWayAbsListView {

    private ListAdapter mAdapter;

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRow();
        }
    };

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregister from the old adapter first, so its changes no longer rebuild this row.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        // adapter must not be null.
        mAdapter.registerDataSetObserver(mDataSetObserver);
        fillRow();
    }

    private void fillRow() {
        // The views already shown are handed back to the adapter to be reused
        List<View> oldViews = new ArrayList<>();
        for (int i = 0; i < mRow.getChildCount(); i++) {
            oldViews.add(mRow.getChildAt(i));
        }
        mRow.removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            // Old views are offered back by index only, whatever the item's view type.
            final View view = mAdapter.getView(i, i < oldViews.size() ? oldViews.get(i) : null, mRow);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is fixed per view; a data change rebuilds the row and sets new
                    // listeners with new positions.
                    performItemClick(view, position, mAdapter.getItemId(position));
                }
            });
            mRow.addView(view);
        }
    }
}
