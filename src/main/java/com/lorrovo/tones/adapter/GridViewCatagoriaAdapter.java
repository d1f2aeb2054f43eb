/*
 * Binds a list of CatagoryServices to grid cells, each showing the getCatx text and a network
 * image from getPix loaded through the app-wide Volley ImageLoader. Cell and image sizes come from
 * imageWith, in dp, converted to pixels by dpToPx. The layout branch is chosen by the static
 * Constant.currentService, which is read again on every getView call. The list given to the
 * constructor is the same reference that ArrayAdapter and the overridden getters read, so edits to
 * it appear after notifyDataSetChanged.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.lorrovo.tones.R;
import com.lorrovo.tones.model.CatagoryServices;
import com.lorrovo.tones.service.AppController;
import com.lorrovo.tones.util.Constant;

import java.util.ArrayList;
import java.util.List;

public class GridViewCatagoriaAdapter extends ArrayAdapter<CatagoryServices> {

    private Context context;
    private int layoutResourceId;
    /**
     * Cell size in dp; it is also passed unconverted to setMaxWidth and setMaxHeight, which take
     * pixels.
     */
    private int imageWith;
    private String[] icons;
    private List<CatagoryServices> categories = new ArrayList<CatagoryServices>();
    /**
     * Fetched when the adapter is built, and fetched again in getView if it is null at that point.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();


    public GridViewCatagoriaAdapter(Context context, List<CatagoryServices> categories, int layoutResourceId, int imageWith) {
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
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Requires the context to be an Activity; any other Context makes this cast throw
        // ClassCastException.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();

        if (convertView == null) {
            convertView = inflater.inflate(layoutResourceId, parent, false);
        }
        if (imageLoader == null) {
            imageLoader = AppController.getInstance().getImageLoader();
        }

        NetworkImageView thumbNail = (NetworkImageView) convertView.findViewById(R.id.thumbnail);
        TextView title = (TextView) convertView.findViewById(R.id.text);
        RelativeLayout relative = (RelativeLayout) convertView.findViewById(R.id.relatives);
        // Every cell's row height is imageWith dp, for example 100 dp at density 2.0 gives 200 px,
        // and recycled cells get it reassigned too.
        convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(imageWith)));

        // Ringtones and apps use identical sizes: with imageWith 100 at density 2.0, minimum width
        // 190 px, minimum height 200 px, thumbnail height 200 px and container height 260 px.
        if (Constant.currentService == Constant.SERV_RINGTONE_NUMBER) {
            relative.setMinimumWidth(dpToPx(imageWith - 5));
            relative.setMinimumHeight(dpToPx(imageWith));
            thumbNail.getLayoutParams().height = dpToPx(imageWith);
            relative.getLayoutParams().height = dpToPx(imageWith + 30);

        } else if (Constant.currentService == Constant.SERV_APPS_NUM) {

            relative.setMinimumWidth(dpToPx(imageWith - 5));
            relative.setMinimumHeight(dpToPx(imageWith));
            thumbNail.getLayoutParams().height = dpToPx(imageWith);
            relative.getLayoutParams().height = dpToPx(imageWith + 30);

        } else if (Constant.currentService == Constant.SERV_WALLPAPERS_NUM || Constant.currentService == Constant.SERV_THEME_NUM || Constant.currentService == Constant.SERV_LIVE_WALL_NUM || Constant.currentService == Constant.SERV_ANM_WALL_NUM) {
            // Wallpapers, themes, live and animated wallpapers set only the container height,
            // imageWith + 50 dp, so their minimum sizes stay as inflated or as a recycled cell
            // left them.
            relative.getLayoutParams().height = dpToPx(imageWith + 50);

        } else {

            // In the fallback branch the minimum height (imageWith + 100 dp) exceeds the layout
            // height (imageWith + 10 dp), for example 200 dp against 110 dp for imageWith 100.
            relative.setMinimumWidth(dpToPx(imageWith - 5));
            relative.getLayoutParams().height = dpToPx(imageWith + 10);
            relative.setMinimumHeight(dpToPx(imageWith + 100));

        }


        CatagoryServices category = categories.get(position);
        title.setText(category.getCatx());
        thumbNail.setMaxWidth(imageWith);
        thumbNail.setMaxHeight(imageWith);
        // Only wallpapers also size the thumbnail to match the taller container, imageWith by
        // imageWith + 50 dp.
        if (Constant.currentService == Constant.SERV_WALLPAPERS_NUM) {
            thumbNail.getLayoutParams().width = dpToPx(imageWith);
            thumbNail.getLayoutParams().height = dpToPx(imageWith + 50);
        }

        // NetworkImageView cancels any request still pending for a recycled view before loading
        // the new URL.
        thumbNail.setImageUrl(category.getPix(), imageLoader);


        return convertView;
    }

    public static int dpToPx(int dp) {
        // Uses the system display metrics, not the context's resources, and the cast truncates: 33
        // dp at density 1.5 gives 49.5, so 49 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

}
