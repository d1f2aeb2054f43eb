/*
 * Ringtone list screen. It marks the ringtone service as current before the shared base screen is
 * created, then supplies one list fragment per tab. Any tab number outside 1 to 4 falls back to
 * the category list.
 */
package com.lorrovo.tones.ringtone.activityes;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lorrovo.tones.activity.BaseMainActivity;
import com.lorrovo.tones.ringtone.fragment.Best;
import com.lorrovo.tones.ringtone.fragment.Catagori;
import com.lorrovo.tones.ringtone.fragment.NewAndPopular;
import com.lorrovo.tones.ringtone.fragment.Popular;
import com.lorrovo.tones.ringtone.fragment.Trending;
import com.lorrovo.tones.util.Constant;

/**
 * List screen of the ringtones.
 */
public class RingtoneMainActivity extends BaseMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set ahead of super.onCreate, so any code run while the base class is created already
        // sees the ringtone service as current.
        Constant.currentService = Constant.SERV_RINGTONE_NUMBER;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment getFragment(int tab) {
        // Tab 0, and any other number not listed, gets the category list; for example, tab 3 gives
        // Popular and tab 7 gives Catagori.
        switch (tab) {
            case 1:
                return new NewAndPopular();
            case 2:
                return new Best();
            case 3:
                return new Popular();
            case 4:
                return new Trending();
            default:
                return new Catagori();
        }
    }
}
