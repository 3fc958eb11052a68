/*
 * Holds a text watermark's settings as plain fields with defaults, so a new instance is usable as
 * it is: grey size-48 Helvetica text, centred, unrotated, at 0.8 opacity, drawn over the content.
 * The getters and setters pass values straight through with no range check. Callers must therefore
 * keep the coded ints for font, style, placement and origin within the ranges their comments list.
 */
package com.dorbevik.pdftools.models;

/**
 * Plain settings holder for a text watermark. "%n%" in the text content becomes the page number.
 */
public class TextWatermarkModel {

    /**
     * Empty rather than null by default, so callers can read or test it without a null check.
     */
    private String textContent = "";

    /**
     * 0 Helvetica, 1 Courier, 2 Times Roman.
     */
    private int font = 0;

    /**
     * 0 normal, 1 bold, 2 italic, 3 bold italic.
     */
    private int textStyle = 0;

    private int textSize = 48;

    /**
     * An ARGB colour, grey by default.
     */
    private int textColor = 0xFF808080;

    /**
     * 0 over the content, 1 under it.
     */
    private int contentPlacement = 0;

    /**
     * 0 centre, 1 top left, 2 top right, 3 bottom left, 4 bottom right.
     */
    private int originPlace = 0;

    /**
     * Both offsets default to zero; like every field here they accept any int.
     */
    private int x_offset = 0;
    private int y_offset = 0;

    private int rotation = 0;

    /**
     * Kept as a fraction, 0.8 by default; nothing clamps a value set outside 0 to 1.
     */
    private float opacity = 0.8f;

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public int getFont() {
        return font;
    }

    public void setFont(int font) {
        this.font = font;
    }

    public int getTextStyle() {
        return textStyle;
    }

    public void setTextStyle(int textStyle) {
        this.textStyle = textStyle;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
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

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }
}
