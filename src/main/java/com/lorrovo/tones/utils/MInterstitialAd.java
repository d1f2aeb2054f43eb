/*
 * Shows a Google Mobile Ads interstitial on roughly one call in six: setnterstitialAd draws 1 to 6
 * and, only on 1, creates an ad with the app's ad unit string and loads it, and the load listener
 * then shows it at once.
 */
package com.lorrovo.tones.utils;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lorrovo.tones.R;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public class MInterstitialAd {
	
	InterstitialAd mInterstitialAd;
	Button mNewGameButton;
	String android_id = "";
	
	private InterstitialAd interstitial;
	public void setnterstitialAd(final Activity activity) {
		if(getRandumNum() == 1){ 
		android_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    interstitial = new InterstitialAd(activity);
	    String interId= activity.getString(R.string.admop_interstitial_id);
	    interstitial.setAdUnitId(interId);
	    interstitial.loadAd(adRequest);
	    interstitial.setAdListener(new AdListener() {
	      @Override
	      public void onAdLoaded() {
	        displayInterstitial();
	      }
	    });
		}
	}
	/**
	 * Only valid after a draw of 1 has created interstitial.
	 */
	public void displayInterstitial() {
	    if (interstitial.isLoaded()) {
	      interstitial.show();
	    }
	  }
	
	  public int getRandumNum(){
			// Both branches give a uniform 1 to 6: nextInt(1, 7) excludes 7, and nextInt(6) + 1
			// shifts 0..5 up by one; ThreadLocalRandom needs API 21.
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP? ThreadLocalRandom.current().nextInt(1, 7): new Random().nextInt(6) + 1;
			
	    }
}
