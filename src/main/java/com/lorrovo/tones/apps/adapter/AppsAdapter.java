/*
 * Turns a list of screenshot URLs into thumbnail views, loading each picture through the app-wide
 * Volley ImageLoader. ArrayAdapter counts the list and getView reads the same list by position.
 */
package com.lorrovo.tones.apps.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.lorrovo.tones.R;
import com.lorrovo.tones.service.AppController;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

/**
 * Screenshot strip of the app detail screen: one thumbnail per URL. Apps have fewer than eleven
 * screenshots, so the blank URLs are hidden.
 */
public class AppsAdapter extends ArrayAdapter<String> {

    /**
     * getView casts this to Activity to get its inflater, so the adapter must be built with an
     * Activity.
     */
    private Context context;
    private int layoutResourceId;
    private List<String> urls;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    public AppsAdapter(Context context, List<String> urls, int layoutResourceId) {
        super(context, layoutResourceId, urls);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.urls = urls;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        // A recycled row keeps its inflated layout; only a missing one is inflated.
        if (convertView == null) {
            convertView = inflater.inflate(layoutResourceId, parent, false);
        }

        NetworkImageView thumbNail = (NetworkImageView) convertView.findViewById(R.id.thumbnail);
        String url = urls.get(position);
        // isBlank is true for null, empty and whitespace-only URLs alike.
        if (StringUtils.isBlank(url)) {
            convertView.setVisibility(View.GONE);
            // A recycled view may still hold the picture of an earlier position; a null URL drops
            // it.
            thumbNail.setImageUrl(null, imageLoader);
        } else {
            // The view may have been hidden for a blank URL at its earlier position, so it is made
            // visible again.
            convertView.setVisibility(View.VISIBLE);
            thumbNail.setImageUrl(url, imageLoader);
        }
        return convertView;
    }
}
