// Stand-in for the androidfactory library's DownloadProgressView: a progress bar that follows one
// DownloadManager download and, on the main thread, tells its listener once how the download ended.
package com.ayz4sci.androidfactory;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class DownloadProgressView extends ProgressBar {

    private static final long POLL_MILLIS = 500;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void show(final long downloadId, final DownloadStatusListener listener) {
        final DownloadManager manager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        setProgress(0);
        setVisibility(VISIBLE);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
                try {
                    if (!cursor.moveToFirst()) {
                        // the download was removed
                        setVisibility(GONE);
                        listener.downloadCancelled();
                        return;
                    }
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        setVisibility(GONE);
                        listener.downloadSuccessful();
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        setVisibility(GONE);
                        listener.downloadFailed(cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON)));
                    } else {
                        long total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        long done = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        if (total > 0) {
                            setProgress((int) (done * 100 / total));
                        }
                        mHandler.postDelayed(this, POLL_MILLIS);
                    }
                } finally {
                    cursor.close();
                }
            }
        });
    }

    public interface DownloadStatusListener {

        void downloadFailed(int reason);

        void downloadSuccessful();

        void downloadCancelled();
    }
}
