package com.lorrovo.tones.ringtone.activityes;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorrovo.tones.R;
import com.lorrovo.tones.ringtone.fragment.LinearRecyclerFragmentDownload;
import com.lorrovo.tones.ringtone.fragment.LinearRecyclerFragmentFavori;
import com.lorrovo.tones.util.Constant;

/**
 * Favourites and Downloads tabs of the service in Constant.currentServiceBack, which the caller
 * sets before opening this screen.
 */
public class BodyActivity extends AppCompatActivity implements View.OnClickListener {

    Button favoriTab;
    Button downloadTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body);

        favoriTab = (Button) findViewById(R.id.tab_favori);
        downloadTab = (Button) findViewById(R.id.tab_download);
        favoriTab.setOnClickListener(this);
        downloadTab.setOnClickListener(this);

        // The fragments only ever show these views, so they must be set before a fragment runs.
        Constant.notFoundFavorite = (TextView) findViewById(R.id.not_found_favorite);
        Constant.notFoundDownload = (TextView) findViewById(R.id.not_found_download);

        // Opens on Favourites.
        showTab(false);
    }

    @Override
    public void onClick(View v) {
        // Tapping the open tab does nothing, because its button is disabled and fires no click.
        switch (v.getId()) {
            case R.id.tab_favori:
                showTab(false);
                break;
            case R.id.tab_download:
                showTab(true);
                break;
        }
    }

    private void showTab(boolean downloads) {
        // The open tab's button is disabled, so it reads as the selected one.
        favoriTab.setEnabled(downloads);
        downloadTab.setEnabled(!downloads);
        // Both empty-state texts are hidden on every switch. The new fragment shows its own when
        // it has nothing to list.
        Constant.notFoundFavorite.setVisibility(View.GONE);
        Constant.notFoundDownload.setVisibility(View.GONE);

        Fragment fragment;
        if (downloads) {
            fragment = new LinearRecyclerFragmentDownload();
        } else {
            fragment = new LinearRecyclerFragmentFavori();
        }
        // A new fragment is made on every switch, so a tab's list is loaded again each time it is
        // opened.
        getFragmentManager().beginTransaction().replace(R.id.body_container, fragment).commit();
    }
}
