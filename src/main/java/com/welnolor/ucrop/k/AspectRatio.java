/*
 * Carries one aspect ratio option from the caller to the crop screen inside an intent, as a
 * Parcelable with a nullable title and the two ratio parts.
 */
package com.welnolor.ucrop.k;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One aspect ratio option of the crop screen: a title, which may be null, and the ratio x:y. A
 * ratio of 0 stands for the image's own.
 */
public class AspectRatio implements Parcelable {

    public static final Creator<AspectRatio> CREATOR = new Creator<AspectRatio>() {
        @Override
        public AspectRatio createFromParcel(Parcel in) {
            // Reads in the order writeToParcel writes: title, then x, then y; Java evaluates
            // arguments left to right, so the two floats land in the right fields.
            return new AspectRatio(in.readString(), in.readFloat(), in.readFloat());
        }

        @Override
        public AspectRatio[] newArray(int size) {
            return new AspectRatio[size];
        }
    };

    private final String title;
    private final float x;
    private final float y;

    public AspectRatio(String title, float x, float y) {
        this.title = title;
        this.x = x;
        this.y = y;
    }

    public String getTitle() {
        return title;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeFloat(x);
        dest.writeFloat(y);
    }
}
