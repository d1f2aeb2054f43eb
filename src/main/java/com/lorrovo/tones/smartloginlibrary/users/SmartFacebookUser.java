/*
 * A Facebook user is SmartUser's fields plus a profile name, and the profile name goes into the
 * parcel after every field the parent writes.
 */
package com.lorrovo.tones.smartloginlibrary.users;

import android.os.Parcel;

public class SmartFacebookUser extends SmartUser {
    private String profileName;

    public SmartFacebookUser() {
    }

    /**
     * This reads in the same order writeToParcel writes: the parent's fields first, then
     * profileName. Changing either side alone shifts every value.
     */
    protected SmartFacebookUser(Parcel in) {
        super(in);
        profileName = in.readString();
    }

    public static final Creator<SmartFacebookUser> CREATOR = new Creator<SmartFacebookUser>() {
        @Override
        public SmartFacebookUser createFromParcel(Parcel in) {
            return new SmartFacebookUser(in);
        }

        @Override
        public SmartFacebookUser[] newArray(int size) {
            return new SmartFacebookUser[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(profileName);
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }
}
