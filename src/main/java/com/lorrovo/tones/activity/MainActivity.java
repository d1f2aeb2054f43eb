package com.lorrovo.tones.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorrovo.tones.R;
import com.lorrovo.tones.fragment.HomeFragment;
import com.lorrovo.tones.fragment.RingtonFragment;
import com.lorrovo.tones.fragment.WallpaperFragment;
import com.lorrovo.tones.games.activities.GameMainActivity;
import com.lorrovo.tones.menu.ResideMenu;
import com.lorrovo.tones.model.Service;
import com.lorrovo.tones.util.Constant;

/**
 * Home screen: a title bar with the menu button over one fragment, HomeFragment first. The side
 * menu switches to Home, to the Ringtones or Wallpaper section, or opens the list of another
 * service.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The same extra key that BaseMainActivity reads; 1 opens the New tab.
     */
    private static final String LIST = "list";
    private ResideMenu resideMenu;
    private TextView title;
    /**
     * Service of the section shown, 0 on home.
     */
    private int section;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        title = (TextView) findViewById(R.id.title_bar_text);
        findViewById(R.id.title_bar_menu).setOnClickListener(this);
        // The fragments take the menu in onCreateView, so it is set up before any of them is shown.
        setUpMenu();
        changeFragment(new HomeFragment(), getString(R.string.app_name));
    }

    private void setUpMenu() {
        resideMenu = (ResideMenu) findViewById(R.id.residemenu);
        resideMenu.addMenuItem(getString(R.string.menu_home), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home has no service, so onResume stops putting one back.
                section = 0;
                changeFragment(new HomeFragment(), getString(R.string.app_name));
            }
        });
        // One item per service, below Home, in the order Constant.services() gives.
        for (final Service service : Constant.services()) {
            resideMenu.addMenuItem(service.getName(), service.getIcon(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openService(service);
                }
            });
        }
    }

    /**
     * Ringtones and Wallpaper replace the fragment here and become the section put back on resume.
     * Any other service opens its own list screen on New and leaves section as it was.
     */
    private void openService(Service service) {
        // Set first so that the fragment or screen opened below reads this service.
        Constant.currentService = service.getId();
        if (service.getId() == Constant.SERV_RINGTONE_NUMBER) {
            section = service.getId();
            changeFragment(new RingtonFragment(), service.getName());
        } else if (service.getId() == Constant.SERV_WALLPAPERS_NUM) {
            section = service.getId();
            changeFragment(new WallpaperFragment(), service.getName());
        } else {
            Intent i = new Intent(this, GameMainActivity.class);
            i.putExtra(LIST, 1);
            startActivity(i);
        }
    }

    private void changeFragment(Fragment fragment, String name) {
        // The strips of the fragment being replaced go with it.
        resideMenu.clearIgnoredViews();
        title.setText(name);
        // replace drops the previous fragment, so sections never stack.
        getFragmentManager().beginTransaction().replace(R.id.main_fragment, fragment).commit();
    }

    /**
     * The other screens change the service; the Ringtones and Wallpaper sections read it on their
     * taps, so it is put back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (section != 0) {
            Constant.currentService = section;
        }
    }

    /**
     * The fragments read the menu through this to add their strips as ignored views.
     */
    public ResideMenu getResideMenu() {
        return resideMenu;
    }

    @Override
    public void onClick(View v) {
        // Only the title bar menu button uses this listener.
        resideMenu.openMenu();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The menu sees every touch first so it can catch the edge swipe. The event is still
        // dispatched as usual afterwards.
        resideMenu.onActivityTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * PERMITTION_WRIDE is the storage permission asked by the update dialog of HomeFragment; once it
     * is granted, home is shown again so the dialog comes back and its Update button downloads.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. A denial leaves the current fragment in place.
        if (requestCode == Constant.PERMITTION_WRIDE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            changeFragment(new HomeFragment(), getString(R.string.app_name));
        }
    }
}
