// Stand-in for the support library's LinearLayoutManager: the vertical list's visible rows and item count.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager {

    RecyclerView mRecyclerView;

    public LinearLayoutManager(Context context) {
    }

    public int getChildCount() {
        return mRecyclerView.getChildCount();
    }

    /**
     * This throws before setLayoutManager or without an adapter, whereas the real layout manager
     * gives 0 then.
     */
    public int getItemCount() {
        return mRecyclerView.getAdapter().getItemCount();
    }

    public int findFirstVisibleItemPosition() {
        return mRecyclerView.getFirstVisiblePosition();
    }
}
