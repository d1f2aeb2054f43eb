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
    private boolean expendeble;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getReyting() {
        return reyting;
    }

    public void setReyting(int reyting) {
        this.reyting = reyting;
    }

    public Integer getRcgood() {
        return rcgood;
    }

    public void setRcgood(Integer rcgood) {
        this.rcgood = rcgood;
    }

    public Integer getRcbad() {
        return rcbad;
    }

    public void setRcbad(Integer rcbad) {
        this.rcbad = rcbad;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUlke() {
        return ulke;
    }

    public void setUlke(String ulke) {
        this.ulke = ulke;
    }

    public String getBrowser() {
        return browser;
    }

    public void setBrowser(String browser) {
        this.browser = browser;
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public String getBtitle() {
        return btitle;
    }

    public void setBtitle(String btitle) {
        this.btitle = btitle;
    }

    public int getAlso() {
        return also;
    }

    public void setAlso(int also) {
        this.also = also;
    }

    public boolean isExpendeble() {
        return expendeble;
    }

    public void setExpendeble(boolean expendeble) {
        this.expendeble = expendeble;
    }
}
