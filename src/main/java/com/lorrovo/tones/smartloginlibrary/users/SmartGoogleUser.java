/*
 * A Google user is SmartUser's fields plus a display name, an about text, an image, an int gender
 * code and an optional age. These are parcelled after the parent's fields.
 */
package com.lorrovo.tones.smartloginlibrary.users;

import android.os.Parcel;

public class SmartGoogleUser extends SmartUser {
    private String displayName;
    private String aboutMe;
    private String image;
    /**
     * 0 male, 1 female
     */
    private int genderg;
    private Integer age;

    public SmartGoogleUser() {
    }

    /**
     * The field order here must match writeToParcel exactly, because a parcel holds values without
     * names.
     */
    protected SmartGoogleUser(Parcel in) {
        super(in);
        displayName = in.readString();
        aboutMe = in.readString();
        image = in.readString();
        // genderg is a primitive, so a user whose genderg was never set is written and read as 0.
        genderg = in.readInt();
        // readValue with Integer's class loader pairs with writeValue, which keeps a null age as
        // null. A plain readInt could not carry null.
        age = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<SmartGoogleUser> CREATOR = new Creator<SmartGoogleUser>() {
        @Override
        public SmartGoogleUser createFromParcel(Parcel in) {
            return new SmartGoogleUser(in);
        }

        @Override
        public SmartGoogleUser[] newArray(int size) {
            return new SmartGoogleUser[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(displayName);
        dest.writeString(aboutMe);
        dest.writeString(image);
        dest.writeInt(genderg);
        dest.writeValue(age);
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getGenderg() {
        return genderg;
    }

    public void setGenderg(int genderg) {
        this.genderg = genderg;
    }

    public Integer getAge() {
        return age;
    }
}
