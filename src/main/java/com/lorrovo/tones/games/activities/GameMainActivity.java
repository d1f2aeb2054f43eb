package com.lorrovo.tones.games.activities;

import android.support.v4.app.Fragment;

import com.lorrovo.tones.activity.BaseMainActivity;
import com.lorrovo.tones.games.fragment.Best;
import com.lorrovo.tones.games.fragment.Catagori;
import com.lorrovo.tones.games.fragment.NewAndPopular;
import com.lorrovo.tones.games.fragment.Popular;
import com.lorrovo.tones.games.fragment.Trending;

/**
 * List screen of the service the caller chose in Constant.currentService (games, apps, themes,
 * videos, animated or live wallpapers).
 */
public class GameMainActivity extends BaseMainActivity {

    @Override
    protected Fragment getFragment(int tab) {
        // Tab numbers follow BaseMainActivity's TABS: 1 New, 2 Top rated, 3 Popular, 4 Trending. 0
        // and any other number give Categories.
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
