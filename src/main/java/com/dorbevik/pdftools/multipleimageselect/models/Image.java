/*
 * Carries one picked image's name and path, and is Parcelable so a list of them can travel in an
 * Intent extra. writeToParcel writes the name, then the path. The Parcel constructor reads them
 * back in that same order, and CREATOR rebuilds single instances and arrays.
 */
package com.dorbevik.pdftools.multipleimageselect.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image picked in AlbumSelectActivity: its file name and path. It travels back to the caller
 * in the "images" ParcelableArrayList extra.
 */
public class Image implements Parcelable {

    private String name;
    private String path;

    public Image(String name, String path) {
        this.name = name;
        this.path = path;
    }

    /**
     * Reads must follow the write order in writeToParcel exactly; swapping them would exchange
     * name and path.
     */
    protected Image(Parcel in) {
        name = in.readString();
        path = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        // 0, since only strings are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
