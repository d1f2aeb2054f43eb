package com.lorrovo.tones.utils;

import android.content.res.Resources;

public class ConstantMethode {
	
	/**
	 * Converts density-independent pixels using the system display metrics, so the result follows
	 * the device screen, not any app override. The fraction is truncated: 10 dp at density 1.5
	 * gives 15, at 1.33 gives 13.
	 */
	public static int dpToPx(int dp) {
	    return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}
	
	/**
	 * Maps a service number to its review service name. Both 5 and every unknown number, including
	 * 0 and negatives, give "ringtonereviews".
	 */
	public static  String getService(int servNo){
		String service = "ringtonereviews";
		switch (servNo) {
		case 1:
			service = "gamereviews";
			break;
		case 2:
			service = "appsreviews";
			break;
		case 3:
			service = "livereviews";
			break;
		case 4:
			service = "themereviews";
			break;
		case 5:
			service = "ringtonereviews";
			break;
		case 6:
			service = "wallreviews";
			break;
		case 7:
			service = "anmwallreviews";
			break;
		case 8:
			service = "videoreviews";
			break;

		default:
			break;
		}
		
		return service;
		
	}

}
