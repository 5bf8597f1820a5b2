package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * An entry of the main screen's menu.
 */
public class MenuItem implements Serializable {

    private int id;
    private String title;
    /** The drawable shown, and the one shown while the item is selected. */
    private int image;
    private int selectedImage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public int getSelectedImage() {
        return selectedImage;
    }

    public void setSelectedImage(int selectedImage) {
        this.selectedImage = selectedImage;
    }
}
