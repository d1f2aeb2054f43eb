/*
 * Static helpers: one converts dp to whole pixels with the system display density, and the other
 * maps a Constant service number to its reviews service name, keeping the ringtone name for any
 * number not listed.
 */
package com.lorrovo.tones.utils;

import android.content.res.Resources;

import com.lorrovo.tones.util.Constant;

public class ConstantMethode {
	
	public static int dpToPx(int dp) {
	    // The cast truncates; e.g. 95 dp at density 2.625 gives 249.375, so 249 px.
	    return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}
	
	public static  String getService(int servNo){
		String service = "ringtonereviews";
		switch (servNo) {
		case Constant.SERV_GAME_NUM:
			service = "gamereviews";
			break;
		case Constant.SERV_APPS_NUM:
			service = "appsreviews";
			break;
		case Constant.SERV_LIVE_WALL_NUM:
			service = "livereviews";
			break;
		case Constant.SERV_THEME_NUM:
			service = "themereviews";
			break;
		case Constant.SERV_RINGTONE_NUMBER:
			service = "ringtonereviews";
			break;
		case Constant.SERV_WALLPAPERS_NUM:
			service = "wallreviews";
			break;
		case Constant.SERV_ANM_WALL_NUM:
			service = "anmwallreviews";
			break;
		case Constant.SERV_VIDEO_NUM:
			service = "videoreviews";
			break;

		default:
			break;
		}
		
		return service;
		
	}

}
