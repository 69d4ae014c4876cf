/*
 * Holds an image URL and an addImageNav flag. The one-argument constructor leaves imageUrl null.
 */
package com.zenritec.chatui.courseGenerator.presentation.model;

public class Image {
    public boolean addImageNav;
    public String imageUrl;

    public Image(boolean addImageNav,String imageUrl){
        this.addImageNav = addImageNav;
        this.imageUrl = imageUrl;
    }

    public Image(boolean addImageNav){
        this.addImageNav = addImageNav;
    }
}
