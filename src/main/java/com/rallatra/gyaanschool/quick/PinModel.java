package com.rallatra.gyaanschool.quick;

/**
 * One entry of PinData's sample list: an image resource and a name.
 */
public class PinModel {
    private int image;
    private String name;

    public void setImage(int image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }
}
