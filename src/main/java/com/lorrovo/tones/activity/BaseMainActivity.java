package com.lorrovo.tones.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.lorrovo.tones.R;
import com.lorrovo.tones.model.Service;
import com.lorrovo.tones.util.Constant;

/**
 * List screen of one service: a row of five tabs (Categories, New, Top rated, Popular, Trending)
 * over one container. Extra "list" 1 to 4 picks the tab shown first, New when absent; extra
 * "catagori" is the title of a list filtered to that category, else the service name is.
 * Each tab keeps its fragment once made; switching only hides and shows them.
 */
public abstract class BaseMainActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String LIST = "list";
    private static final String CATAGORI = "catagori";
    private static final String TAB = "tab";
    /**
     * The index is the tab number: 0 is Categories and 4 is Trending. showTab and getFragment both
     * use these indices.
     */
    private static final int[] TABS = {R.id.tab_catagori, R.id.tab_new, R.id.tab_top_rated, R.id.tab_popular, R.id.tab_trending};

    private int service;
    private boolean isthereCatagorie;
    private int catagori;

    /**
     * A new fragment for tab 0 Categories, 1 New, 2 Top rated, 3 Popular or 4 Trending.
     */
    protected abstract Fragment getFragment(int tab);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_main);
        // The callers set the service and the category in Constant before starting this screen.
        service = Constant.currentService;
        // Only whether the extra is present decides if this list is filtered. Its value is used
        // only as the title.
        isthereCatagorie = getIntent().hasExtra(CATAGORI);
        catagori = Constant.catagori;

        String title = getIntent().getStringExtra(CATAGORI);
        ((TextView) findViewById(R.id.list_title)).setText(title != null ? title : getServiceName());
        for (int id : TABS) {
            findViewById(id).setOnClickListener(this);
        }
        // A value outside 0 to 4 matches no tab, so every button stays enabled and no fragment is
        // added.
        showTab(getIntent().getIntExtra(LIST, 1));
    }

    /**
     * Falls back to the app name when no listed service has this id.
     */
    private String getServiceName() {
        for (Service s : Constant.services()) {
            if (s.getId() == service) {
                return s.getName();
            }
        }
        return getString(R.string.app_name);
    }

    /**
     * Disables the chosen tab's button so it reads as selected. The tab's fragment is added on
     * first use with tag "tab" plus its index, and shown after that. Every other fragment already
     * made is hidden, not removed, so its state survives switches.
     */
    private void showTab(int tab) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TABS.length; i++) {
            findViewById(TABS[i]).setEnabled(i != tab);
            android.app.Fragment fragment = fm.findFragmentByTag(TAB + i);
            if (fragment == null && i == tab) {
                ft.add(R.id.list_fragment, getFragment(i), TAB + i);
            } else if (fragment != null && i == tab) {
                ft.show(fragment);
            } else if (fragment != null) {
                ft.hide(fragment);
            }
        }
        ft.commit();
        // So the next switch finds the fragment just added.
        fm.executePendingTransactions();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i] == v.getId()) {
                showTab(i);
            }
        }
    }

    /**
     * The screens opened from here may change the service or clear the category (the detail
     * screens do when they close); the fragments read both again on the next load, so they are
     * put back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Constant.currentService = service;
        // Only a filtered list puts the category back. An unfiltered list leaves it as the other
        // screens left it.
        if (isthereCatagorie) {
            Constant.isthereCatagorie = true;
            Constant.catagori = catagori;
        }
    }

    /**
     * A list filtered to a category clears the filter as it closes, so the lists made later are
     * unfiltered.
     */
    @Override
    public void finish() {
        if (isthereCatagorie) {
            Constant.defaultValues();
        }
        super.finish();
    }
}
