/*
 * The base login profile moves between screens as a Parcelable with seven string fields.
 * writeToParcel writes them and the Parcel constructor reads them back, both in one fixed order.
 * Subclasses call the protected constructor and super.writeToParcel first, then append their own
 * fields, so the parent's fields always come first in a subclass's parcel. Each subclass declares
 * its own CREATOR, so unparcelling builds the right type.
 */
package com.lorrovo.tones.smartloginlibrary.users;

import android.os.Parcel;
import android.os.Parcelable;

public class SmartUser implements Parcelable {
    private String userId;
    private String username;
    private String firstName;
    private String lastName;
    private String email;
    private String birthday;
    private String gender;

    public SmartUser() {
    }

    /**
     * This constructor is protected so subclasses can read the parent's fields before their own.
     * Its order must mirror writeToParcel.
     */
    protected SmartUser(Parcel in) {
        userId = in.readString();
        username = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        email = in.readString();
        birthday = in.readString();
        gender = in.readString();
    }

    /**
     * Android's Parcelable machinery looks up this static CREATOR to rebuild a SmartUser from a
     * parcel.
     */
    public static final Creator<SmartUser> CREATOR = new Creator<SmartUser>() {
        @Override
        public SmartUser createFromParcel(Parcel in) {
            return new SmartUser(in);
        }

        @Override
        public SmartUser[] newArray(int size) {
            return new SmartUser[size];
        }
    };

    @Override
    public int describeContents() {
        // It returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so fields that were never set come back as null.
        dest.writeString(userId);
        dest.writeString(username);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeString(birthday);
        dest.writeString(gender);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @return The birthday as "MM/dd/yyyy"
     */
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
