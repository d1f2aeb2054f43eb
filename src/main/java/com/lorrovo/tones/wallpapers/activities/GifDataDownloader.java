/*
 * Downloads the bytes at the first URL argument on a background thread via
 * ByteArrayHttpClient.get, returning null for a null URL or after a logged out-of-memory error.
 */
package com.lorrovo.tones.wallpapers.activities;

import android.os.AsyncTask;
import android.util.Log;

public class GifDataDownloader extends AsyncTask<String, Void, byte[]> {
	private static final String TAG = "GifDataDownloader";
	@Override
	protected byte[] doInBackground(String... params)
	{
	    String gifUrl = params[0];
	    if (gifUrl == null) return null;
	   
	    try {
	        return ByteArrayHttpClient.get(gifUrl);
	    } catch (OutOfMemoryError e) {
	    	Log.e(TAG, "GifDecode OOM: " + gifUrl, e);
	        return null;
	    }
	}
}
