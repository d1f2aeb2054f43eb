/*
 * ArrayAdapter over wallpaper Home items that reuses cells through a ViewHolder kept in each
 * view's tag. Each cell shows the title and a thumbnail loaded through the shared Universal Image
 * Loader, sized by the imageWith value passed in. Tapping a cell opens WallpaperDetailActivity, or
 * AppsDetailActivity when Constant.currentService is the apps number, sending the item as Gson
 * JSON plus the thumbnail currently shown as PNG bytes. The context must be an Activity, since the
 * constructor casts it to get a layout inflater.
 */
package com.lorrovo.tones.wallpapers.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lorrovo.tones.R;
import com.lorrovo.tones.apps.AppsDetailActivity;
import com.lorrovo.tones.model.Home;
import com.lorrovo.tones.util.Constant;
import com.lorrovo.tones.wallpapers.activities.WallpaperDetailActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class UnvGridAdapterWallpaper extends ArrayAdapter<Home> {

	private Context context;
	private int layoutResourceId;
	private List<Home> wallpapers = new ArrayList<Home>();
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private LayoutInflater inflater = null;
	private String PACKAGE = "IDENTIFY";
	/**
	 * Pixel size from the caller, applied as the thumbnail's max width and min height so cells
	 * stay at least that tall.
	 */
	private int imageWith;	

	
	public UnvGridAdapterWallpaper(Context context,
			List<Home> wallpapers, int layoutResourceId,int imageWith) {
		super(context, layoutResourceId, wallpapers);
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		this.wallpapers = wallpapers;
		this.imageWith = imageWith;
		inflater = ((Activity) context).getLayoutInflater();
		options = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.showImageOnLoading(android.R.drawable.stat_sys_download)
				.showImageOnFail(R.drawable.ico_loader).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).defaultDisplayImageOptions(options).threadPriority(10)
				.threadPoolSize(5).memoryCache(new WeakMemoryCache())
				.denyCacheImageMultipleSizesInMemory().build();

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);

	}

	public int getCount() {
		return wallpapers.size();

	}

	public Home getItem(int position) {
		return wallpapers.get(position);

	}

	/**
	 * The id is the position, not an item identifier.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;

		ViewHolder holder;

		// Only a new cell is inflated and searched for views; a recycled one gets its holder back
		// from the tag.
		if (convertView == null) {
			vi = inflater.inflate(layoutResourceId, null);
			holder = new ViewHolder();
			holder.relative=(RelativeLayout) vi.findViewById(R.id.relatives);
			holder.title = (TextView) vi.findViewById(R.id.title);
			holder.thumbNail = (ImageView) vi.findViewById(R.id.thumbnail);
			vi.setTag(holder);

		} else {
			holder = (ViewHolder) vi.getTag();

		}

		Home p = wallpapers.get(position);

		holder.title.setText(p.getTitle());
		holder.thumbNail.setMaxWidth(imageWith);
		holder.thumbNail.setMinimumHeight(imageWith);
		holder.dosya=p.getDosya();

		imageLoader.displayImage(p.getPix(), holder.thumbNail);
		// The listener is set again on every bind so a recycled cell opens the item now at its
		// position.
		pressView(p,holder.thumbNail,holder.relative);
	
		return vi;

	}

	private void pressView(final Home home,final ImageView imageview,RelativeLayout relative) {		
		relative.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				Class activityClass = WallpaperDetailActivity.class;
				if (Constant.currentService == Constant.SERV_APPS_NUM) {
					activityClass = AppsDetailActivity.class;
				}
				startRingToneDetayActivity(home,imageview,activityClass);
				
			}
		});
		
	}


	
		private void startRingToneDetayActivity(Home home,ImageView imageview,Class activityClass) {
		

		Intent intent = new Intent(context, activityClass);
		// The current thumbnail is sent only if one is shown; a drawable that is not a
		// BitmapDrawable throws ClassCastException, which is caught and printed so the activity
		// still starts without the "bitmap" extra.
		if(imageview.getDrawable()!=null){
			try{
		Bitmap bmp = ((BitmapDrawable)imageview.getDrawable()).getBitmap();
	    ByteArrayOutputStream stream = new ByteArrayOutputStream();
	    // PNG is lossless, so compress ignores the quality value 50.
	    bmp.compress(Bitmap.CompressFormat.PNG, 50, stream);
	    byte[] byteArray = stream.toByteArray();
	    intent.putExtra("bitmap", byteArray);
	   
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		Gson gson = new Gson();
		String json = gson.toJson(home);
		// Same extras as the favourites list: item JSON, a fixed 0 and the category.
		intent.putExtra("home", json);
		intent.putExtra("img", 0);
		intent.putExtra("descr", home.getCatx());
		context.startActivity(intent);
	}

	public static class ViewHolder {
		public String dosya;
		public RelativeLayout relative;
		public TextView title;
		public ImageView thumbNail;
	}

	
  public static int dpToPx(int dp) {
	    // The cast truncates, as in ConstantMethode.dpToPx.
	    return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}

}
