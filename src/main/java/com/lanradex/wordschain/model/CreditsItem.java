/*
 * Holds one entry of the credits list: a drawable resource id for the picture, a name and a
 * position, all settable after construction and never checked.
 */
package com.lanradex.wordschain.model;

public class CreditsItem {

    private int imgDrawableId;
    private String name;
    private String position;

    public CreditsItem(int imgDrawableId, String name, String position) {
        this.imgDrawableId = imgDrawableId;
        this.name = name;
        this.position = position;
    }

    public int getImgDrawableId() {
        return imgDrawableId;
    }

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

    public void setImgDrawableId(int imgDrawableId) {
        this.imgDrawableId = imgDrawableId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
