package com.lorrovo.tones.model;

/**
 * Marks an item the user has already reviewed; stored per review service.
 */
public class AddedReview {
    /**
     * Id of the reviewed item; null until set.
     */
    private Integer id;
    private int count;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
