package com.lorrovo.tones.model;

/**
 * One entry of the search history.
 */
public class HistoryRingtone {
    /**
     * The text the user searched for.
     */
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
