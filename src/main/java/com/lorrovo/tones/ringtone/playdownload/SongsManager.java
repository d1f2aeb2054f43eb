package com.lorrovo.tones.ringtone.playdownload;

import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.lorrovo.tones.util.Constant;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Applies downloaded files: a tone as ringtone, notification or alarm sound, a picture as
 * wallpaper. Files are looked up where the detail screens download them.
 */
public class SongsManager {

    private static final String TAG = "SongsManager";

    /**
     * type 1 ringtone, 2 notification, 3 alarm. fileName is the saved name without its extension,
     * so the first file in the ringtone folder with that name is used.
     */
    public void setRingtone(int type, Context context, String fileName) {
        // Lookup is by exact base name. The first match in listFiles order is used, and that order
        // is unspecified.
        File file = findFile(Environment.getExternalStoragePublicDirectory(Constant.RINGTONE_DIR), fileName);
        // A tone that was never downloaded is skipped without any message to the user.
        if (file == null) {
            Log.d(TAG, "not downloaded: " + fileName);
            return;
        }

        // Ringtone is the default, so any type other than the notification or alarm constant sets
        // the ringtone.
        int ringtoneType = RingtoneManager.TYPE_RINGTONE;
        String folder = Environment.DIRECTORY_RINGTONES;
        String kind = MediaStore.Audio.Media.IS_RINGTONE;
        if (type == Constant.PERMITTION_NOTIFICATION) {
            ringtoneType = RingtoneManager.TYPE_NOTIFICATION;
            folder = Environment.DIRECTORY_NOTIFICATIONS;
            kind = MediaStore.Audio.Media.IS_NOTIFICATION;
        } else if (type == Constant.PERMITTION_ALARM) {
            ringtoneType = RingtoneManager.TYPE_ALARM;
            folder = Environment.DIRECTORY_ALARMS;
            kind = MediaStore.Audio.Media.IS_ALARM;
        }

        // The sound settings only take media entries, so the tone is copied into the media store.
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.TITLE, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE,
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(FilenameUtils.getExtension(file.getName())));
        // Places the entry under the system folder of the chosen kind, e.g. Notifications for type
        // 2.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
        values.put(kind, true);
        Uri newUri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        // A failed copy returns before the default sound is changed.
        try {
            OutputStream out = resolver.openOutputStream(newUri);
            FileUtils.copyFile(file, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        RingtoneManager.setActualDefaultRingtoneUri(context, ringtoneType, newUri);
    }

    /**
     * Sets the downloaded picture fileName (with extension) of service 6 (wallpapers) or 7
     * (animated wallpapers, whose first frame is used); type is the WallpaperManager.FLAG_* screen,
     * 1 the home screen.
     */
    public void setWallpaper(int type, Context context, String fileName, int service) {
        // Only the animated wallpaper service reads its own folder. Every other service reads the
        // wallpaper folder.
        String dir = service == Constant.SERV_ANM_WALL_NUM ? Constant.ANMWALL_DIR : Constant.WALLPAPER_DIR;
        File file = new File(Environment.getExternalStoragePublicDirectory(dir), fileName);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            Log.d(TAG, "not downloaded: " + fileName);
            return;
        }
        try {
            // A null crop hint uses the whole picture, and true allows the wallpaper to be backed
            // up.
            WallpaperManager.getInstance(context).setBitmap(bitmap, null, true, type);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the folder is missing (listFiles gives null) or nothing matches. For
     * "a.b.mp3" the base name is "a.b", so "a" does not match it.
     */
    private File findFile(File folder, String fileName) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (FilenameUtils.getBaseName(file.getName()).equals(fileName)) {
                    return file;
                }
            }
        }
        return null;
    }
}
