/*
 * Search screen with a text field, a button and a list of past ringtone searches that can be
 * tapped to search again. History is read under "ringtone" on every onResume and shown newest
 * first. The button and a tapped row both go through search, which ignores blank text and hands
 * the query to SampleCollections.ROUND_CORNER for the current service.
 */
package com.lorrovo.tones.search;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.lorrovo.tones.R;
import com.lorrovo.tones.model.HistoryRingtone;
import com.lorrovo.tones.tags.SampleCollections;
import com.lorrovo.tones.util.Constant;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Query field over the stored search history; a search goes to the results the way a tag tap
 * does, for the service in Constant.currentService.
 */
public class SearchActivity extends AppCompatActivity implements View.OnClickListener {

    EditText searchText;
    ListView historyList;
    List<String> history;
    ArrayAdapter<String> historyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        searchText = (EditText) findViewById(R.id.search_text);
        historyList = (ListView) findViewById(R.id.history_list);
        findViewById(R.id.search_button).setOnClickListener(this);

        history = new ArrayList<>();
        historyAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, history);
        historyList.setAdapter(historyAdapter);
        // The adapter wraps this same history list, so a row's position indexes straight into it.
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                search(history.get(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so the query just searched shows at the top.
        history.clear();
        // History is stored oldest first, and inserting each entry at index 0 reverses it; for
        // example, a, b, c is shown as c, b, a.
        for (HistoryRingtone historyRingtone : SharedPreference.getHistorySearch(getApplicationContext(), "ringtone")) {
            history.add(0, historyRingtone.getTitle());
        }
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Trimmed, so a query of only spaces counts as blank in search.
        search(searchText.getText().toString().trim());
    }

    private void search(String text) {
        if (StringUtils.isNotBlank(text)) {
            HistoryRingtone historyRingtone = new HistoryRingtone();
            historyRingtone.setTitle(text);
            SampleCollections collections = SampleCollections.ROUND_CORNER;
            // Each run of whitespace becomes one plus; for example, "rock  music" is sent as
            // "rock+music", while the untouched text goes along as the title.
            collections.setSearchResult(text.replaceAll("\\s+", "+"), collections.getService(), historyRingtone, text, Constant.currentService, this);
        }
    }
}
