package com.lorrovo.tones.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.lorrovo.tones.R;
import com.lorrovo.tones.model.Home;
import com.lorrovo.tones.service.AppController;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

/**
 * Tiles of a home strip. The item layout is a RelativeLayout whose third child is the
 * NetworkImageView with the item picture; callers take it by index. An item with an empty title
 * is the closing "show all" tile, which has no picture.
 */
public class GridViewAdapter1 extends ArrayAdapter<Home> {

    private Context context;
    private int layoutResourceId;
    private List<Home> homes;
    /**
     * Taken from AppController when the adapter is made; every tile uses it.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    public GridViewAdapter1(Context context, List<Home> homes, int layoutResourceId) {
        super(context, layoutResourceId, homes);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.homes = homes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The context must be an Activity, as in the other grid adapters.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        // Recycled rows keep their views. Both the title and the picture are set below on every
        // call, so nothing from the previous item stays.
        if (convertView == null) {
            convertView = inflater.inflate(layoutResourceId, parent, false);
        }

        TextView title = (TextView) convertView.findViewById(R.id.title);
        NetworkImageView thumbNail = (NetworkImageView) convertView.findViewById(R.id.thumbnail);

        Home home = homes.get(position);
        // isEmpty is true for null as well as "", so a missing title also makes the show-all tile.
        if (StringUtils.isEmpty(home.getTitle())) {
            title.setText(R.string.show_all);
            // A null URL clears any picture a recycled row may still show.
            thumbNail.setImageUrl(null, imageLoader);
        } else {
            title.setText(home.getTitle());
            thumbNail.setImageUrl(home.getPix(), imageLoader);
        }
        return convertView;
    }
}
