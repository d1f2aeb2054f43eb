package com.lorrovo.tones.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Side menu laid over the activity content: a column of items on the left, the content dimmed
 * beside it. It opens with openMenu() or with a swipe to the right that starts at the left edge;
 * a swipe that starts on an ignored view (the horizontal strips) is left to that view. A tap
 * beside the column closes it.
 */
public class ResideMenu extends FrameLayout {

    private LinearLayout layoutItems;
    private List<View> ignoredViews = new ArrayList<>();
    private boolean isOpened;
    private boolean swipe;
    private float startX;
    private int edge;

    public ResideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The edge band and the swipe distance are both 30 dp. At density 3 that is 90 px: a swipe
        // must start within 90 px of the left edge and travel more than 90 px to the right.
        edge = (int) (30 * density);
        // Half-transparent black dims the content beside the column.
        setBackgroundColor(Color.parseColor("#7F000000"));
        // Hidden until opened. While GONE it takes no touches, so the content below gets them.
        setVisibility(GONE);
        // A tap anywhere on the overlay closes the menu. The clickable column keeps its own taps
        // from reaching here.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        layoutItems = new LinearLayout(context);
        layoutItems.setOrientation(LinearLayout.VERTICAL);
        layoutItems.setBackgroundColor(Color.WHITE);
        // Taps between the items must not reach the dimmed part that closes the menu.
        layoutItems.setClickable(true);
        // The column is 240 dp wide and full height, at the left by FrameLayout's default gravity.
        addView(layoutItems, new LayoutParams((int) (240 * density), LayoutParams.MATCH_PARENT));
    }

    /**
     * One row with the icon (0 for none) left of the title; a tap closes the menu, then runs the
     * listener.
     */
    public void addMenuItem(String title, int icon, final OnClickListener listener) {
        // At half the edge, this is 15 dp.
        int padding = edge / 2;
        TextView item = new TextView(getContext());
        item.setText(title);
        item.setTextSize(18);
        item.setTextColor(Color.BLACK);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        item.setCompoundDrawablePadding(padding);
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, so whatever the listener opens appears with the menu already
                // hidden.
                closeMenu();
                listener.onClick(v);
            }
        });
        layoutItems.addView(item);
    }

    public void addIgnoredView(View v) {
        ignoredViews.add(v);
    }

    public void clearIgnoredViews() {
        ignoredViews.clear();
    }

    public void openMenu() {
        setVisibility(VISIBLE);
        isOpened = true;
    }

    public void closeMenu() {
        setVisibility(GONE);
        isOpened = false;
    }

    public boolean isOpened() {
        return isOpened;
    }

    /**
     * Gets every touch of the activity before its views do, in window coordinates.
     */
    public void onActivityTouch(MotionEvent ev) {
        // Only down and move are watched. The next down always resets swipe.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                // A swipe is tracked only when the menu is closed, the touch starts inside the
                // edge band, and it does not start on an ignored view.
                swipe = !isOpened && startX < edge && !isInIgnoredView(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // Opens once the finger is more than edge to the right of its start. Clearing
                // swipe means one gesture opens the menu at most once.
                if (swipe && ev.getX() - startX > edge) {
                    swipe = false;
                    openMenu();
                }
                break;
        }
    }

    private boolean isInIgnoredView(MotionEvent ev) {
        Rect rect = new Rect();
        for (View v : ignoredViews) {
            // Hidden views, and views with no visible part, never count. The bounds are compared
            // with the same coordinates that onActivityTouch receives.
            if (v.isShown() && v.getGlobalVisibleRect(rect) && rect.contains((int) ev.getX(), (int) ev.getY())) {
                return true;
            }
        }
        return false;
    }
}
