// Stand-in for the design library's Snackbar: shows its text as a short Toast over the view's window.
package android.support.design.widget;

import android.view.View;
import android.widget.Toast;

public class Snackbar {

    public static final int LENGTH_SHORT = -1;

    private final Toast mToast;

    private Snackbar(Toast toast) {
        mToast = toast;
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        // The duration is ignored and the text is always shown as a short Toast, whereas the real
        // Snackbar uses the duration it is given.
        return new Snackbar(Toast.makeText(view.getContext(), text, Toast.LENGTH_SHORT));
    }

    public void show() {
        mToast.show();
    }
}
