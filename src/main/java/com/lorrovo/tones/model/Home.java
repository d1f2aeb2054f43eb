/*
 * Mutable data holder for one listing item: Integer counters, strings, a Date and a play flag,
 * each exposed by a plain getter and setter that store and return values without validation or
 * copying. Its only logic is compareTo, which orders items by dateTime with undated items first,
 * so a List<Home> can be sorted directly. Integer, String and Date fields start null and play
 * starts false until a setter runs, so callers unboxing the Integer getters must handle null.
 */
package com.lorrovo.tones.model;

import java.util.Date;

/**
 * Items with equal dates compare as 0, so a stable sort such as Collections.sort keeps them in
 * their existing list order.
 */
public class Home implements Comparable<Home> {
    private Integer id;
    private Integer cat;
    private String catx;
    private String title;
    private String pix;
    private String dosya;

    private String down;
    private String fsize;
    private Integer fav;
    private Integer reviews;
    private String tanim;
    private Integer rc;
    private Integer rcgood;
    private Integer rcbad;
    private Integer hit;
    /**
     * yeni has two accessor pairs, getYeni/setYeni and getNeew/setNeew, and all four read or write
     * this one field, so a value written through either pair is seen by both.
     */
    private Integer yeni;

    /**
     * setDateTime keeps the caller's Date object itself and getDateTime hands that same object
     * out, so later changes to it by either side also move this item in the compareTo order.
     */
    private Date dateTime;

    /**
     * Primitive boolean, so unlike the Integer fields it is never null; it reads false until
     * setPlay(true) is called.
     */
    private boolean play;
    /**
     * pix0 through pix10 are eleven separate fields with their own accessors and no array or
     * index-based access, so any code that loops over them has to name each one.
     */
    private String pix0;
    private String pix1;
    private String pix2;
    private String pix3;
    private String pix4;
    private String pix5;
    private String pix6;
    private String pix7;
    private String pix8;
    private String pix9;
    private String pix10;

    /**
     * This series runs from pix1l to pix10l only; there is no pix0l to pair with pix0.
     */
    private String pix1l;
    private String pix2l;
    private String pix3l;
    private String pix4l;
    private String pix5l;
    private String pix6l;
    private String pix7l;
    private String pix8l;
    private String pix9l;
    private String pix10l;

    /**
     * @return The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @return The cat
     */
    public Integer getCat() {
        return cat;
    }

    /**
     * @param cat The cat
     */
    public void setCat(Integer cat) {
        this.cat = cat;
    }

    /**
     * @return The catx
     */
    public String getCatx() {
        return catx;
    }

    /**
     * @param catx The catx
     */
    public void setCatx(String catx) {
        this.catx = catx;
    }

    /**
     * @return The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return The pix
     */
    public String getPix() {
        return pix;
    }

    /**
     * @param pix The pix
     */
    public void setPix(String pix) {
        this.pix = pix;
    }

    /**
     * @return The hit
     */
    public Integer getHit() {
        return hit;
    }

    /**
     * @param hit The Hit
     */
    public void setHit(Integer hit) {
        this.hit = hit;
    }

    /**
     * @return The Rc
     */
    public Integer getRc() {
        return rc;
    }

    /**
     * @return The neew
     */
    public Integer getNeew() {
        // Returns yeni, the same value getYeni returns.
        return yeni;
    }

    /**
     * @param neew The neew
     */
    public void setNeew(Integer neew) {
        // Writes yeni; a later setYeni overwrites this value and the other way round.
        this.yeni = neew;
    }

    /**
     * @param rc The Rc
     */
    public void setRc(Integer rc) {
        this.rc = rc;
    }

    /**
     * @return The Dosya
     */
    public String getDosya() {
        return dosya;
    }

    /**
     * @param dosya set Dosya
     */
    public void setDosya(String dosya) {
        this.dosya = dosya;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public Integer getRcgood() {
        return rcgood;
    }

    public void setRcgood(Integer rcgood) {
        this.rcgood = rcgood;
    }

    public Integer getYeni() {
        return yeni;
    }

    public void setYeni(Integer yeni) {
        this.yeni = yeni;
    }

    public Integer getRcbad() {
        return rcbad;
    }

    public void setRcbad(Integer rcbad) {
        this.rcbad = rcbad;
    }

    public String getDown() {
        return down;
    }

    public void setDown(String down) {
        this.down = down;
    }

    public String getFsize() {
        return fsize;
    }

    public void setFsize(String fsize) {
        this.fsize = fsize;
    }

    public Integer getFav() {
        return fav;
    }

    public void setFav(Integer fav) {
        this.fav = fav;
    }

    public Integer getReviews() {
        return reviews;
    }

    public void setReviews(Integer reviews) {
        this.reviews = reviews;
    }

    public String getTanim() {
        return tanim;
    }

    public void setTanim(String tanim) {
        this.tanim = tanim;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }


    public String getPix2() {
        return pix2;
    }

    public void setPix2(String pix2) {
        this.pix2 = pix2;
    }

    public String getPix3l() {
        return pix3l;
    }

    public void setPix3l(String pix3l) {
        this.pix3l = pix3l;
    }

    public String getPix1l() {
        return pix1l;
    }

    public void setPix1l(String pix1l) {
        this.pix1l = pix1l;
    }

    public String getPix2l() {
        return pix2l;
    }

    public void setPix2l(String pix2l) {
        this.pix2l = pix2l;
    }


    public String getPix3() {
        return pix3;
    }

    public void setPix3(String pix3) {
        this.pix3 = pix3;
    }

    public String getPix1() {
        return pix1;
    }

    public void setPix1(String pix1) {
        this.pix1 = pix1;
    }

    public String getPix0() {
        return pix0;
    }

    public void setPix0(String pix0) {
        this.pix0 = pix0;
    }

    public String getPix4() {
        return pix4;
    }

    public void setPix4(String pix4) {
        this.pix4 = pix4;
    }

    public String getPix5() {
        return pix5;
    }

    public void setPix5(String pix5) {
        this.pix5 = pix5;
    }

    public String getPix6() {
        return pix6;
    }

    public void setPix6(String pix6) {
        this.pix6 = pix6;
    }

    public String getPix7() {
        return pix7;
    }

    public void setPix7(String pix7) {
        this.pix7 = pix7;
    }

    public String getPix8() {
        return pix8;
    }

    public void setPix8(String pix8) {
        this.pix8 = pix8;
    }

    public String getPix9() {
        return pix9;
    }

    public void setPix9(String pix9) {
        this.pix9 = pix9;
    }

    public String getPix10() {
        return pix10;
    }

    public void setPix10(String pix10) {
        this.pix10 = pix10;
    }

    public String getPix4l() {
        return pix4l;
    }

    public void setPix4l(String pix4l) {
        this.pix4l = pix4l;
    }

    public String getPix5l() {
        return pix5l;
    }

    public void setPix5l(String pix5l) {
        this.pix5l = pix5l;
    }

    public String getPix6l() {
        return pix6l;
    }

    public void setPix6l(String pix6l) {
        this.pix6l = pix6l;
    }

    public String getPix7l() {
        return pix7l;
    }

    public void setPix7l(String pix7l) {
        this.pix7l = pix7l;
    }

    public String getPix8l() {
        return pix8l;
    }

    public void setPix8l(String pix8l) {
        this.pix8l = pix8l;
    }

    public String getPix9l() {
        return pix9l;
    }

    public void setPix9l(String pix9l) {
        this.pix9l = pix9l;
    }

    public String getPix10l() {
        return pix10l;
    }

    public void setPix10l(String pix10l) {
        this.pix10l = pix10l;
    }

    /**
     * Orders by dateTime ascending. Items with a null date come before all dated items and tie
     * with each other.
     */
    @Override
    public int compareTo(Home another) {
        // another must be non-null: every path through this method calls another.getDateTime().
        // When both dates are set, Date.compareTo decides by timestamp, so an item dated one
        // minute earlier than another returns a negative value and sorts first.
        if (getDateTime() != null && another.getDateTime() != null)
            return getDateTime().compareTo(another.getDateTime());
        // At least one date is null here. Traced: this dated and another undated returns 1, this
        // undated and another dated returns -1, both undated returns 0.
        return getDateTime() != null ? 1 : (another.getDateTime() != null ? -1 : 0);
    }


}
