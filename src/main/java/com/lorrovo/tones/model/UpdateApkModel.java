package com.lorrovo.tones.model;

/**
 * Entry of the update answer: status above 0 asks for an update (2 and 3 cannot be skipped), dosya
 * is the new APK and newPackage its package name.
 */
public class UpdateApkModel {
    /**
     * 0 or below means no update is asked for.
     */
    private int status;
    private String dosya;
    private String newPackage;

    public int getStatus() {
        return status;
    }

    public String getDosya() {
        return dosya;
    }

    public String getNewPackage() {
        return newPackage;
    }
}
