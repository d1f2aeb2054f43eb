// Stand-in for the support library's FragmentActivity: only named by Glide's method signatures; the app's
// activities extend AppCompatActivity, a plain Activity, so Glide takes its platform-fragment path.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
