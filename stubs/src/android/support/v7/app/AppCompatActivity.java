// Stand-in for the support library's AppCompatActivity: a plain platform Activity (the app draws its own
// title bars), so that Glide uses platform fragments for it.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
