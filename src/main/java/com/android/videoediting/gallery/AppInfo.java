/*
 * Plain data for one app entry; the list adapters read title and imageUrl, and subtitle has no
 * getter here.
 */
package com.android.videoediting.gallery;

public class AppInfo {

    public String title;
    public String imageUrl;
    public String subtitle;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

}
