package com.lorrovo.tones.model;

/**
 * One entry of the login or register answer; status 1 means success, uid is the user's id.
 */
public class UserResponse {
    /**
     * Any status other than 1 counts as failure; 0 on a new instance.
     */
    private int status;
    private String message;
    private int uid;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
