package com.lorrovo.tones.model;

import java.util.Date;

/**
 * Downloads counted in the current window and the time of the latest one.
 */
public class DownloadCounted {
    private Date ctime;
    /**
     * Starts at 0 on a new instance.
     */
    private int cdown;

    public Date getCtime() {
        return ctime;
    }

    public void setCtime(Date ctime) {
        this.ctime = ctime;
    }

    public int getCdown() {
        return cdown;
    }

    public void setCdown(int cdown) {
        this.cdown = cdown;
    }
}
