// Stand-in for the updateapp library's UpdateService: downloads the new APK with DownloadManager into the
// store folder and, once it is complete, offers it for installation.
package me.shenfan.updateapp;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

public class UpdateService {

    private static final String APK_TYPE = "application/vnd.android.package-archive";

    public static class Builder {

        private final String mUrl;
        private String mStoreDir;

        private Builder(String url) {
            mUrl = url;
        }

        public static Builder create(String url) {
            return new Builder(url);
        }

        public Builder setStoreDir(String storeDir) {
            mStoreDir = storeDir;
            return this;
        }

        // DownloadManager shows its own notifications, so these settings have no effect.
        public Builder setDownloadSuccessNotificationFlag(int flag) {
            return this;
        }

        public Builder setDownloadErrorNotificationFlag(int flag) {
            return this;
        }

        public Builder setIcoSmallResId(int resId) {
            return this;
        }

        public void build(Context context) {
            final Context app = context.getApplicationContext();
            final DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(mUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setDestinationInExternalFilesDir(app, mStoreDir, uri.getLastPathSegment());
            request.setMimeType(APK_TYPE);
            final long downloadId = manager.enqueue(request);

            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                        return;
                    }
                    app.unregisterReceiver(this);
                    Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
                    try {
                        if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                            Intent install = new Intent(Intent.ACTION_VIEW);
                            install.setDataAndType(Uri.parse(cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI))), APK_TYPE);
                            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            app.startActivity(install);
                        }
                    } finally {
                        cursor.close();
                    }
                }
            };
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            if (Build.VERSION.SDK_INT >= 33) {
                // the download service is another app
                app.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                app.registerReceiver(receiver, filter);
            }
        }
    }
}
