/*
 * Binds the title, title-bar and vote-count text views of WallpaperDetailActivity to their layout
 * ids, then clears them again on unbind. findRequiredView fails with the given field description
 * when a view is missing from the layout, and castView converts the found view to the field's
 * type.
 */
package com.lorrovo.tones.wallpapers.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrovo.tones.R;

public class WallpaperDetailActivity$$ViewBinder<T extends com.lorrovo.tones.wallpapers.activities.WallpaperDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title, "field 'titleview'");
        target.titleview = finder.castView(view, R.id.title, "field 'titleview'");
        view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
        target.titleBar = finder.castView(view, R.id.titleBar, "field 'titleBar'");
        view = finder.findRequiredView(source, R.id.rcgood, "field 'rcGood'");
        target.rcGood = finder.castView(view, R.id.rcgood, "field 'rcGood'");
        view = finder.findRequiredView(source, R.id.rcbad, "field 'rcBad'");
        target.rcBad = finder.castView(view, R.id.rcbad, "field 'rcBad'");
    }

    /**
     * Nulls each bound field, so after unbinding the activity holds none of these views and must
     * not read them.
     */
    @Override
    public void unbind(T target) {
        target.titleview = null;
        target.titleBar = null;
        target.rcGood = null;
        target.rcBad = null;
    }
}
