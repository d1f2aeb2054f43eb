/*
 * Gathers fixed strings and codes: query fragments for the API, storage folder names, service and
 * sort numbers, and permission codes. It also holds mutable static state that screens share, such
 * as the current service, the category flags, a media player and page and back-press counters. The
 * helpers derive values from that state or from the device: a storage folder for the current
 * service, the service menu list, an age from a birth date string, a readable device name and free
 * memory in megabytes.
 */
package com.lorrovo.tones.util;

import android.app.ActivityManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrovo.tones.R;
import com.lorrovo.tones.model.Service;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Constant {

    public static final String DIS_LIKE = "unlike";
    public static final String LIKE = "like";

    public static final String DOWNLOAD_COUNT = "downloadcount";

    public static final String ANMWALL_DIR  = "lorrovo/animatedwallpaper";
    public static final String RINGTONE_DIR = "lorrovo/ringtone";
    public static final String VIDEO_DIR    = "lorrovo/video";
    public static final String APP_DIR      = "lorrovo/apps";
    public static final String GAME_DIR     = "lorrovo/games";
    public static final String WALLPAPER_DIR= "lorrovo/wallpaper";
    public static final String THEME_DIR    = "lorrovo/themes";
    public static final String LIVEWALL_DIR = "lorrovo/livewallpapers";

    /**
     * Each fragment's number equals its SERV_*_NUM constant below (ringtones 5, games 1, video 8),
     * which getService in SampleCollections relies on when it maps a service number to its
     * fragment.
     */
    public static final String ringtones    = "&srv=5";
    public static final String videos       = "&srv=8";
    public static final String theme        = "&srv=4";
    public static final String apps         = "&srv=2";
    public static final String anwall       = "&srv=7";
    public static final String wall         = "&srv=6";
    public static final String livwall      = "&srv=3";
    public static final String games        = "&srv=1";

    public static final String OldPackageName      = "com.lorrovo.ringtone";

    /**
     * The values 0 to 3 are distinct, so each of the four requests can be told apart when they
     * serve as request codes.
     */
    public static final int PERMITTION_WRIDE = 0;
    public static final int PERMITTION_STANDARD_RINGTONE  = 1;
    public static final int PERMITTION_NOTIFICATION       = 2;
    public static final int PERMITTION_ALARM              = 3;

    public static AsyncTask asyncTask;

    public static final String newest = "?st=3";
    public static final String TRENDING = "?st=9";
    public static final String POPULAR = "?st=2";
    public static final String BEST = "?st=4";
    public static final String BEST_MONTH = "?st=5";
    public static final String BEST_ALL_TIME = "?st=6";

    public static final String POPULAR_MONT = "?st=7";
    public static final String POPULAR_ALL_TIME = "?st=8";

    public static final String NEW = "?st=1";
    public static final String WALL = "wallpaper";
    public static final String USER = "user";

    public static final String HISTORY = "history";

    public static final String FAVORI = "favori";

    /**
     * Query pieces meant to be joined in this order; for example ST + 2 + SERV + 6 + PAGE + 1
     * gives "?st=2&srv=6&page=1".
     */
    public static final String ST   = "?st=";
    public static final String SERV = "&srv=";
    public static final String CAT  = "&cat=";
    public static final String PAGE = "&page=";

    public static final String APP  = "app";
    public static final String GAME = "game";
    public static final String DOWNLOAD = "download";

    public static final String COMMENT  = "&p=comments";
    public static final String REVIEW   = "review";

    public static final String URL             = "url";

    /**
     * Match the digits in the sort fragments above, such as ST_POPULAR 2 for "?st=2". The "?st=3"
     * of newest has no int counterpart here.
     */
    public static final int ST_NEW        = 1;
    public static final int ST_TRENDING   = 9;
    public static final int ST_POPULAR    = 2;
    public static final int ST_BEST       = 4;
    public static final int ST_BEST_MONTH = 5;
    public static final int ST_BEST_ALL_TIME = 6;

    public static final int ST_POPULAR_MONTH = 7;
    public static final int ST_POPULAR_ALL_TIME = 8;

    public static final int SERV_GAME_NUM  = 1;
    public static final int SERV_APPS_NUM  = 2;
    public static final int SERV_LIVE_WALL_NUM  = 3;
    public static final int SERV_THEME_NUM = 4;
    public static final int SERV_RINGTONE_NUMBER  = 5;
    public static final int SERV_WALLPAPERS_NUM  = 6;
    public static final int SERV_ANM_WALL_NUM  = 7;
    public static final int SERV_VIDEO_NUM  = 8;

    public static final int PAGE_NUMBER     = 200;

    public static final String THEME = "theme";

    public static final String WALLANIMATED = "wallanimated";
    public static final String WALLLIVE = "walllive";
    public static final String RINGTONE = "ringtone";
    public static final String VIDEO = "video";

    public static final String UPDATE_APK_PREFERENCE = "update_apk";

    /**
     * Created once when the class is first initialized. The no-argument Handler constructor binds
     * to the Looper of that thread, so that thread must have one.
     */
    public final static MediaPlayer mediaPlayer = new MediaPlayer();
    public static final Handler handler = new Handler() ;
    public static Integer idPlayer = null;
    public static Integer idPrepareProgress = null;

    public static int whatPage = 0;

    public static boolean prepareFlags = true;
    public static final ProgressBar bprogressBar  = null;

    public static boolean isthereCatagorie = false;
    public final static int BEFORE_ROW = 5;

    public static int catagori = 0;

    public static int defaultSearch = 0;

    public static TextView notFoundDownload = null;
    public static TextView notFoundFavorite = null;

    public static int backPress = 0;
    public static boolean status = true;

    /**
     * Global selection read by getDirName and by getService in SampleCollections; it starts at the
     * ringtone service, 5.
     */
    public static int currentService = SERV_RINGTONE_NUMBER;
    public static int currentServiceBack = SERV_RINGTONE_NUMBER;

    /**
     * Returns APP_DIR, LIVEWALL_DIR or THEME_DIR for services 2, 3 and 4. Every other service
     * number yields GAME_DIR.
     */
    public static String getDirName(){
        String dir = GAME_DIR;
        if (currentService == SERV_APPS_NUM){
            dir = APP_DIR;
        }else if (currentService == SERV_LIVE_WALL_NUM){
            dir = LIVEWALL_DIR;
        }else if (currentService == SERV_THEME_NUM){
            dir = THEME_DIR;
        }
        return dir;
    }



    public static final String ABOUT_US     = "http://portal.example/my/?p=";

    public static final String searchService= "searchService";

    public static final int WidthhWallpaper = 100;


    /**
     * Clears only the category flag and number; currentService and the other shared fields keep
     * their values.
     */
    public static void defaultValues(){

        isthereCatagorie = false;
        catagori = 0;
    }


    /**
     * Builds a fresh list on each call, in display order.
     */
    public static List<Service> services(){

        // Five entries, in order ringtones, wallpaper, animated wallpaper, video and theme. The
        // games, apps and live wallpaper numbers get no entry.
        List<Service> services = new ArrayList<>();

        Service service_ringtone = new Service();
        service_ringtone.setName("Ringtones");
        service_ringtone.setId(SERV_RINGTONE_NUMBER);
        service_ringtone.setIcon(R.drawable.ic_ringtones);
        services.add(service_ringtone);

        Service service_wall = new Service();
        service_wall.setName("Wallpaper");
        service_wall.setId(SERV_WALLPAPERS_NUM);
        service_wall.setIcon(R.drawable.ic_wall);
        services.add(service_wall);

        Service anm_wall = new Service();
        anm_wall.setName("Animated Wallpaper");
        anm_wall.setId(SERV_ANM_WALL_NUM);
        anm_wall.setIcon(R.drawable.ic_tag_faces_black_24dp);
        services.add(anm_wall);

        Service video = new Service();
        video.setName("Video");
        video.setId(SERV_VIDEO_NUM);
        video.setIcon(R.drawable.ic_video);
        services.add(video);

        Service service_theme = new Service();
        service_theme.setName("Theme");
        service_theme.setId(SERV_THEME_NUM);
        service_theme.setIcon(R.drawable.ic_tema);
        services.add(service_theme);

        return services;
    }

    public static String getCountryCode(){

        return Locale.getDefault().getCountry();
    }

    /**
     * Parses "MM/dd/yyyy", takes the difference in years, then subtracts one if this year's
     * birthday has not come yet. For example, born in month 7 with today in month 3 drops the year
     * difference by one. With the same month, today's day 4 against a birth day 9 also drops it by
     * one.
     */
    public static int getAge(String dobString){

        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        try {
            date = sdf.parse(dobString);
            dob.setTime(date);

            int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

            if(today.get(Calendar.MONTH) < dob.get(Calendar.MONTH)){

                age--;

            }else if(today.get(Calendar.MONTH) == dob.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH)
                    < dob.get(Calendar.DAY_OF_MONTH)){

                age--;

            }

            return age;
        }catch (ParseException ex){
            ex.printStackTrace();
        }

        // Reached only when parsing throws ParseException, after the stack trace is printed.
        return 19;
    }

    public static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // startsWith is case-sensitive, so a model that repeats the maker in a different case
        // still gets the maker prefixed; manufacturer "acme" with model "X1" gives "Acme X1".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Null or empty input gives ""; only the first character is uppercased, and the rest is
     * returned unchanged.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static long getMemorySze(Context context){

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        // availMem is in bytes; integer division by 1048576 (2 to the 20th) gives whole mebibytes
        // rounded down, so 1610612736 bytes yields 1536.
        long availableMegs = memoryInfo.availMem / 1048576;

        return availableMegs;
    }

}
