/*
 * Declares a background task taking strings with a failure callback.
 */
package com.lorrovo.tones.asyntask;

import android.os.AsyncTask;

public abstract class AsyncGenerelTasks extends AsyncTask<String, String, Boolean> {

    public abstract void onFailure();
}
