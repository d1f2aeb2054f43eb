package com.lorrovo.tones.model;

import java.util.List;

/**
 * Detail answer of one item: the item itself (a one-entry list), its related items, its tags and
 * the first page of its reviews.
 */
public class DetailModel {
    /**
     * Held as a list though it carries a single item, so read its first entry.
     */
    private List<Home> home;
    private List<Home> relateds;
    private List<String> strTag;
    /**
     * Only the first page of reviews comes in this answer.
     */
    private List<Reviews> reviewses;

    public List<Home> getHome() {
        return home;
    }

    public void setHome(List<Home> home) {
        this.home = home;
    }

    public List<Home> getRelateds() {
        return relateds;
    }

    public void setRelateds(List<Home> relateds) {
        this.relateds = relateds;
    }

    public List<String> getStrTag() {
        return strTag;
    }

    public void setStrTag(List<String> strTag) {
        this.strTag = strTag;
    }

    public List<Reviews> getReviewses() {
        return reviewses;
    }

    public void setReviewses(List<Reviews> reviewses) {
        this.reviewses = reviewses;
    }
}
