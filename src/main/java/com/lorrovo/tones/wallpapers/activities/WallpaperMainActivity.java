/*
 * The wallpaper section sets the shared current-service value and then lets BaseMainActivity build
 * the screen. It supplies each tab's fragment through getFragment, chosen by tab number.
 */
package com.lorrovo.tones.wallpapers.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lorrovo.tones.activity.BaseMainActivity;
import com.lorrovo.tones.util.Constant;
import com.lorrovo.tones.wallpapers.fragments.Best;
import com.lorrovo.tones.wallpapers.fragments.Catagori;
import com.lorrovo.tones.wallpapers.fragments.NewAndPopular;
import com.lorrovo.tones.wallpapers.fragments.Popular;
import com.lorrovo.tones.wallpapers.fragments.Trending;

/**
 * List screen of the wallpapers.
 */
public class WallpaperMainActivity extends BaseMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is set before super.onCreate, so anything the base class reads during creation
        // already sees the wallpaper service.
        Constant.currentService = Constant.SERV_WALLPAPERS_NUM;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment getFragment(int tab) {
        switch (tab) {
            case 1:
                return new NewAndPopular();
            case 2:
                return new Best();
            case 3:
                return new Popular();
            case 4:
                return new Trending();
            // Any tab number other than 1 to 4, including 0, gives the category list.
            default:
                return new Catagori();
        }
    }
}
