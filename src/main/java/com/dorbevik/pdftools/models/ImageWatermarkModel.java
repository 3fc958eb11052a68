/*
 * Holds the settings for an image watermark as plain fields with defaults and getter/setter pairs.
 * No setter checks its input. The one adjustment is in getImgScaleFactor, which turns a negative
 * stored factor positive.
 */
package com.dorbevik.pdftools.models;

public class ImageWatermarkModel {

    /**
     * Empty rather than null until setImgPath is called.
     */
    private String imgPath = "";

    private int scaleType = 0;

    private int imgHeight = 0;
    private int imgWidth = 0;

    /**
     * Defaults to 1. A negative value set here is flipped when it is read, not in the setter.
     */
    private float imgScaleFactor = 1;

    private int contentPlacement = 0;

    private int originPlace = 0;

    private int x_offset = 0;
    private int y_offset = 0;

    private int rotation = 0;

    /**
     * Defaults to 0.8 until setOpacity is called; the setter accepts any float.
     */
    private float opacity = 0.8f;

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getScaleType() {
        return scaleType;
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public float getImgScaleFactor() {
        // Flips the sign in the field itself, so the stored value changes too. After
        // setImgScaleFactor(-1.5f) this returns 1.5f, and the field holds 1.5f from then on.
        if (imgScaleFactor < 0) {
            imgScaleFactor *= -1;
        }
        return imgScaleFactor;
    }

    /**
     * Stores the value as given, negatives included; getImgScaleFactor corrects the sign later.
     */
    public void setImgScaleFactor(float imgScaleFactor) {
        this.imgScaleFactor = imgScaleFactor;
    }

    public int getContentPlacement() {
        return contentPlacement;
    }

    public void setContentPlacement(int contentPlacement) {
        this.contentPlacement = contentPlacement;
    }

    public int getOriginPlace() {
        return originPlace;
    }

    public void setOriginPlace(int originPlace) {
        this.originPlace = originPlace;
    }

    public int getX_offset() {
        return x_offset;
    }

    public void setX_offset(int x_offset) {
        this.x_offset = x_offset;
    }

    public int getY_offset() {
        return y_offset;
    }

    public void setY_offset(int y_offset) {
        this.y_offset = y_offset;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
