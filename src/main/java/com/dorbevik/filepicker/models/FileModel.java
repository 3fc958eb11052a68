/*
 * Holds one list row: its shown name, absolute path, whether it is a file (false for a folder),
 * and a selection flag. After construction only the selection flag can change; the pickers flip it
 * on tap and set it again whenever a row is rebuilt.
 */
package com.dorbevik.filepicker.models;

/**
 * One row of the file and folder pickers.
 */
public class FileModel {

    private String fileName;
    private String filePath;
    private boolean isFile;
    private boolean isSelected;

    public FileModel(String fileName, String filePath, boolean isFile) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.isFile = isFile;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isFile() {
        return isFile;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
