package com.wx.platform.model;

import android.graphics.Bitmap;

/**
 * What the game shares: a photo URL, a bitmap or a link; unused ones stay null.
 */
public class WXShareContent {
    private final String photoUrl;
    private final Bitmap bitmap;
    private final String contentUrl;

    public WXShareContent(String photoUrl, Bitmap bitmap, String contentUrl) {
        this.photoUrl = photoUrl;
        this.bitmap = bitmap;
        this.contentUrl = contentUrl;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getContentUrl() {
        return contentUrl;
    }
}
