package com.dorbevik.pdftools.models;

/**
 * One tool of the main screen: its icon, its colour as "#RRGGBB", its title and subtitle.
 */
public class ToolModel {

    private int image;
    /**
     * Kept as the string given, for example "#FF5722", and never parsed here.
     */
    private String color;
    private String title;
    private String subtitle;

    /**
     * Every field is fixed at construction, since there are no setters.
     */
    public ToolModel(int image, String color, String title, String subtitle) {
        this.image = image;
        this.color = color;
        this.title = title;
        this.subtitle = subtitle;
    }

    public int getImage() {
        return image;
    }

    public String getColor() {
        return color;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
