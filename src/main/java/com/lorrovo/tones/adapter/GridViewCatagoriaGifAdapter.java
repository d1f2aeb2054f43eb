/*
 * Fills the same kind of category grid as the Volley-based adapter, but draws each image with
 * Glide as an animated GIF into a plain ImageView. On a load failure, that ImageView shows the
 * arrow_l drawable instead. Sizes again derive from imageWith in dp via dpToPx, with the static
 * Constant.currentService choosing among a ringtone branch, a wallpaper branch and a fallback.
 * Titles come from getCatx and image addresses from getPix of the item at each position.
 */
package com.lorrovo.tones.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.lorrovo.tones.R;
import com.lorrovo.tones.model.CatagoryServices;
import com.lorrovo.tones.service.AppController;
import com.lorrovo.tones.util.Constant;

import java.util.ArrayList;
import java.util.List;

public class GridViewCatagoriaGifAdapter extends ArrayAdapter<CatagoryServices> {

    private Context context;
    private int layoutResourceId;
    private int imageWith;
    private String[] icons;
    private List<CatagoryServices> categories = new ArrayList<CatagoryServices>();
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();


    public GridViewCatagoriaGifAdapter(Context context, List<CatagoryServices> categories, int layoutResourceId, int imageWith) {
        super(context, layoutResourceId, categories);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.categories = categories;
        this.imageWith = imageWith;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CatagoryServices getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Throws ClassCastException unless the adapter was built with an Activity as its context.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();

        if (convertView == null) {
            convertView = inflater.inflate(layoutResourceId, parent, false);
        }
        if (imageLoader == null) {
            imageLoader = AppController.getInstance().getImageLoader();
        }

        ImageView thumbNail = (ImageView) convertView.findViewById(R.id.thumbnail);
        TextView title = (TextView) convertView.findViewById(R.id.text);
        RelativeLayout relative = (RelativeLayout) convertView.findViewById(R.id.relatives);
        // Row height is imageWith dp for every cell, reassigned even when the view is recycled.
        convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(imageWith)));

        // The ringtone branch sets only minimum sizes and leaves the container's layout height as
        // inflated or as a recycled cell left it.
        if (Constant.currentService == Constant.SERV_RINGTONE_NUMBER) {
            relative.setMinimumWidth(dpToPx(imageWith - 5));
            relative.setMinimumHeight(dpToPx(imageWith));
        } else if (Constant.currentService == Constant.SERV_WALLPAPERS_NUM) {
            // With imageWith 100 at density 2.0 the wallpaper container becomes 200 by 300 px.
            relative.getLayoutParams().width = dpToPx(imageWith);
            relative.getLayoutParams().height = dpToPx(imageWith + 50);

        }
        else {

            // The fallback uses the same figures as the other category adapter: minimum width
            // imageWith - 5 dp, layout height imageWith + 10 dp, minimum height imageWith + 100
            // dp.
            relative.setMinimumWidth(dpToPx(imageWith - 5));
            relative.getLayoutParams().height = dpToPx(imageWith + 10);
            relative.setMinimumHeight(dpToPx(imageWith + 100));

        }


        CatagoryServices category = categories.get(position);
        title.setText(category.getCatx());
        thumbNail.setMaxWidth(imageWith);
        thumbNail.setMaxHeight(imageWith);
        // Loading into an ImageView that already has a Glide request replaces it, so a recycled
        // cell does not keep the previous item's GIF; asGif turns a non-GIF source into a failure,
        // which shows arrow_l.
        Glide
                .with(context)
                .load(category.getPix())
                .asGif()
                .error(R.drawable.arrow_l)
                .into(thumbNail);


        return convertView;
    }

    public static int dpToPx(int dp) {
        // Truncating conversion with system metrics, for example 33 dp at density 1.5 gives 49 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

}
