/*
 * Shows one wallpaper full screen from the URL in the "dosya" intent extra. With
 * Constant.currentService at the wallpaper number it loads a still image through Universal Image
 * Loader; otherwise it downloads the bytes with GifDataDownloader and animates them in a
 * GifImageView. Both paths show a translucent loader dialog at the start and dismiss it through
 * the shared dialog field at the end. onCreate must call setOption and initialView before
 * setFullScrean, which uses the loader, the options and both views, and it also asks
 * MInterstitialAd for a possible ad.
 */
package com.lorrovo.tones.wallpapers.activities;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.felipecsl.gifimageview.library.GifImageView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lorrovo.tones.R;
import com.lorrovo.tones.util.Constant;
import com.lorrovo.tones.utils.MInterstitialAd;

public class FullScreanActivity extends AppCompatActivity implements View.OnClickListener {

	ImageView fullScreanImage;GifImageView gifView;

	MInterstitialAd interstitialAd;

	private DisplayImageOptions options;
	private ImageLoader imageLoader;
    Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_screan);
		// A ringtone value in the shared service state is switched to wallpapers so the
		// still-image path is taken; other non-wallpaper services reach the GIF path.
		if(Constant.currentService==Constant.SERV_RINGTONE_NUMBER)
		Constant.currentService=Constant.SERV_WALLPAPERS_NUM;
		setOption();
		Bundle extras = getIntent().getExtras();
		// getExtras is dereferenced directly, so the intent must carry extras; a missing "dosya"
		// key gives an empty string.
		String dosya = extras.getString("dosya", "");
		Log.d("dosya:", dosya);
		
		initialView();
		setFullScrean(dosya);
		
		
		interstitialAd = new MInterstitialAd();
		// An ad appears only on MInterstitialAd's one-in-six draw.
		interstitialAd.setnterstitialAd(FullScreanActivity.this);


	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void setOption() {
		// Resource 0 shows nothing while loading or for an empty URI, failures show the loader
		// icon, and RGB_565 uses 2 bytes a pixel instead of 4.
		options = new DisplayImageOptions.Builder().showImageOnLoading(0)
			.showImageForEmptyUri(0).showImageOnFail(R.drawable.ico_loader)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
			this).defaultDisplayImageOptions(options).threadPriority(10)
			.threadPoolSize(5).memoryCache(new WeakMemoryCache())
			.denyCacheImageMultipleSizesInMemory().build();

		// ImageLoader is a process-wide singleton that the wallpaper adapters also initialize with
		// the same settings.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);

	}

	private void initialView() {
		gifView=(GifImageView) findViewById(R.id.fullScreanImageGif);
		fullScreanImage = (ImageView) findViewById(R.id.fullScreanImage);

	}

	@Override
	public void onClick(View view) {
		// Only the close button is handled, by going back; other ids are ignored.
		switch (view.getId()) {

		case R.id.closeFullImage:
			onBackPressed();
			break;

		default:
			break;
		}

	}

	private void setFullScrean(String dosya) {
		// The still image is stretched to fill its parent before the load starts.
		fullScreanImage.getLayoutParams().height = WindowManager.LayoutParams.MATCH_PARENT;
		fullScreanImage.getLayoutParams().width = WindowManager.LayoutParams.MATCH_PARENT;
		if(Constant.currentService==Constant.SERV_WALLPAPERS_NUM){
			gifView.setVisibility(View.GONE);
			imageLoader.displayImage(dosya, fullScreanImage,
					options ,new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							// Creates and shows a new dialog; the fail and complete callbacks
							// dismiss that same field.
							showCustomDialog();
						}
						@Override
						public void onLoadingFailed(String imageUri, View view,
													FailReason failReason) {
								dialog.dismiss();
						}
						@Override
						public void onLoadingComplete(String imageUri,
													  View view, Bitmap loadedImage) {
							dialog.dismiss();
						}
					});	}
		else
		{
			fullScreanImage.setVisibility(View.GONE);
			// Every service other than wallpapers hides the ImageView and uses the GIF view.
			setGif(dosya);
					 }
	}
	private void setGif(String url){
		                     
		         try {
		    		  GifDataDownloader gifDownloader = new GifDataDownloader(){
		    		          @Override
		    		                     protected void onPreExecute() {
                                            // Show and dismiss sit behind the same Jelly Bean (API
                                            // 16) check, so dismiss only runs when this task
                                            // created the dialog.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
		    		                         showCustomDialog();
		    		                          }
		    		                         super.onPreExecute();
                                            
		    		                          }
		    		                    @Override
		    		                         protected void onPostExecute(byte[] bytes) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                                dialog.dismiss();
                                        }
		    		                         //setting view after getting the data
		    									try {
		    		        // bytes is null after a null URL or an out-of-memory download;
		    		        // anything thrown while setting or starting the animation is only
		    		        // printed.
		    		        gifView.setBytes(bytes);
		    		        gifView.startAnimation();
		    									} catch (Exception e) {
		    										e.printStackTrace();
		    									}
		    		                          }
                                            
		    		                          }; 
		    		         // The download runs on AsyncTask's background executor while
		    		         // onPreExecute and onPostExecute run on the UI thread.
		    		         gifDownloader.execute(url);  
		    			} catch (Exception e) {
		    				e.printStackTrace();
		    			}
	 }

    /**
     * Shows a translucent loading dialog with a rotating loader image.
     */
    protected void showCustomDialog() {
        // Each call replaces dialog, so only the newest one can be dismissed through the field.
        dialog = new Dialog(FullScreanActivity.this,
                android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.layout_dialog);
        ImageView loaderImage = (ImageView) dialog.findViewById(R.id.loader);
        Animation rotateAnimation = AnimationUtils.loadAnimation(
                FullScreanActivity.this, R.anim.rotate);
        loaderImage.startAnimation(rotateAnimation);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(0x7F000000));
        dialog.show();
    }

}
