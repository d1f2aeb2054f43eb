// Stand-in for the support library's LinearLayoutManager: the vertical list's visible range.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }

    public int findFirstVisibleItemPosition() {
        return mRecyclerView.getFirstVisiblePosition();
    }
}
