// Stand-in for the design library's Snackbar: shows its text as a Toast over the view's window.
package android.support.design.widget;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class Snackbar {

    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private final Context mContext;
    private final CharSequence mText;
    private final int mDuration;

    private Snackbar(Context context, CharSequence text, int duration) {
        mContext = context;
        mText = text;
        mDuration = duration;
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar(view.getContext(), text, duration);
    }

    public void show() {
        Toast.makeText(mContext, mText, mDuration == LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }
}
