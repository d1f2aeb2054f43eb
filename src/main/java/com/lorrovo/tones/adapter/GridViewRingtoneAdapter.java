/*
 * Binds Home items to rows through a ViewHolder: title, category, download count in parentheses, a
 * tinted RatingBar set from the hit value, and a Volley network thumbnail. Views are looked up
 * with findViewById only when a row is inflated. After that, the holder rides on the view's tag
 * and is read back whenever the row is recycled. Star tints and all texts are reassigned on every
 * getView call, so a recycled row never shows stale values.
 */
package com.lorrovo.tones.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.lorrovo.tones.R;
import com.lorrovo.tones.model.Home;
import com.lorrovo.tones.service.AppController;

import java.util.ArrayList;
import java.util.List;

public class GridViewRingtoneAdapter extends ArrayAdapter<Home> {

    private Context context;
    private int layoutResourceId;
    private int imageWith;
    private List<Home> ringtones = new ArrayList<Home>();
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    public GridViewRingtoneAdapter(Context context, List<Home> ringtones, int layoutResourceId, int imageWith) {
        super(context, layoutResourceId, ringtones);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.ringtones = ringtones;
        this.imageWith = imageWith;
    }

    @Override
    public int getCount() {
        return ringtones.size();
    }

    @Override
    public Home getItem(int position) {
        return ringtones.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        ViewHolder holder;

        if (convertView == null) {
            // Inflating with a null parent means layout_ attributes on the layout's root are not
            // applied.
            convertView = inflater.inflate(layoutResourceId, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.cat = (TextView) convertView.findViewById(R.id.catx);
            holder.down = (TextView) convertView.findViewById(R.id.down);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
            holder.thumbNail = (NetworkImageView) convertView.findViewById(R.id.thumbnail);
            // The tag is what lets the else branch skip findViewById on recycled rows.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (imageLoader == null) {
            imageLoader = AppController.getInstance().getImageLoader();
        }

        float[] hsv = new float[3];
        Color.RGBToHSV(255, 51, 0, hsv);
        // Assumes the progress drawable is a LayerDrawable with at least three layers; layer 1,
        // the partly filled star, is left untinted.
        LayerDrawable stars = (LayerDrawable) holder.ratingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.rgb(255, 51, 0), PorterDuff.Mode.SRC_ATOP); // for filled stars
        stars.getDrawable(0).setColorFilter(Color.rgb(182, 175, 175), PorterDuff.Mode.SRC_ATOP); // for empty stars
        Home home = ringtones.get(position);
        holder.title.setText(home.getTitle());
        holder.cat.setText(home.getCatx());

        Integer rc = home.getRc();
        // A count of 42 shows as "(42)"; a null count shows as "(null)".
        String downl = "(" + rc + ")";
        holder.down.setText(downl);

        // Dividing by 20 maps a hit value of 0 to 100 onto 0 to 5 stars, for example 74 gives 3.7.
        Float value = home.getHit() / 20.00f;
        // Locales with a decimal comma format 3.7 as "3,7"; the replace restores a dot so
        // Float.valueOf can parse it.
        String rounded = String.format("%.01f", value).replace(',', '.');
        Float rating = Float.valueOf(rounded);
        holder.ratingBar.setRating(rating);
        // imageWith goes in unconverted, so here it acts as pixels.
        holder.thumbNail.setMaxWidth(imageWith);
        holder.thumbNail.setMinimumHeight(imageWith);
        holder.thumbNail.setImageUrl(home.getPix(), imageLoader);

        return convertView;

    }

    public static int dpToPx(int dp) {
        // Truncating conversion with system metrics: 33 dp at density 1.5 gives 49 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Holds a row's views so getView can rebind them without searching the hierarchy again.
     */
    public static class ViewHolder {
        public NetworkImageView thumbNail;
        public TextView title;
        public TextView cat;
        public TextView down;
        public RatingBar ratingBar;
    }

}
