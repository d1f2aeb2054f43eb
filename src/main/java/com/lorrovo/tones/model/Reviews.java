/*
 * All fields except expendeble have getters only. No setter or constructor sets them, so they keep
 * Java defaults unless filled by reflection.
 */
package com.lorrovo.tones.model;

/**
 * One review as the catalog sends it; expendeble is screen state only and never comes from the
 * answer.
 */
public class Reviews {
    private Integer id;
    private String uname;
    private String comment;
    private String date;
    /**
     * reyting, bid and also are int, so a missing value reads as 0. id, rcgood and rcbad are
     * Integer and read as null, so they need a null check before unboxing.
     */
    private int reyting;
    private Integer rcgood;
    private Integer rcbad;
    private String gender;
    private String image;
    private String ulke;
    private String browser;
    private int bid;
    private String btitle;
    private int also;
    /**
     * Starts false on every new object; setExpendeble is the only way to change it.
     */
    private boolean expendeble;

    public Integer getId() {
        return id;
    }

    public String getUname() {
        return uname;
    }

    public String getComment() {
        return comment;
    }

    public String getDate() {
        return date;
    }

    public int getReyting() {
        return reyting;
    }

    public Integer getRcgood() {
        return rcgood;
    }

    public Integer getRcbad() {
        return rcbad;
    }

    public String getGender() {
        return gender;
    }

    public String getImage() {
        return image;
    }

    public String getUlke() {
        return ulke;
    }

    public String getBrowser() {
        return browser;
    }

    public int getBid() {
        return bid;
    }

    public String getBtitle() {
        return btitle;
    }

    public int getAlso() {
        return also;
    }

    public boolean isExpendeble() {
        return expendeble;
    }

    public void setExpendeble(boolean expendeble) {
        this.expendeble = expendeble;
    }
}
