package com.dorbevik.pdftools.models;

import android.graphics.Bitmap;

/**
 * One picked image: its thumbnail, the title shown for it and its path.
 */
public class ImageListModel {

    /**
     * The only field that can change after construction; title and path are fixed.
     */
    private Bitmap thumbnail;
    private String title;
    private String path;

    public ImageListModel(Bitmap thumbnail, String title, String path) {
        this.thumbnail = thumbnail;
        this.title = title;
        this.path = path;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
