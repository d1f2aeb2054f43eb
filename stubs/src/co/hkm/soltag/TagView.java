// Stand-in for the soltag library's TagView: one rounded, tappable tag chip, tinted while selected.
package co.hkm.soltag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.TextView;

public class TagView extends TextView {

    public TagView(Context context, String text) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        setText(text);
        setTextColor(Color.DKGRAY);
        setPadding((int) (10 * density), (int) (4 * density), (int) (10 * density), (int) (4 * density));
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_selected}, chip(Color.rgb(255, 204, 153), density));
        background.addState(new int[0], chip(Color.rgb(238, 238, 238), density));
        setBackground(background);
    }

    private static GradientDrawable chip(int color, float density) {
        GradientDrawable chip = new GradientDrawable();
        chip.setColor(color);
        chip.setCornerRadius(12 * density);
        chip.setStroke((int) density, Color.GRAY);
        return chip;
    }

    public interface OnTagClickListener {

        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);
    }
}
