/*
 * Holds one story row as strings: image URL, name, video ID, view count and last-seen value.
 * StoriesFragment builds these from the kit reply and reads getVideoID when a row is tapped.
 */
package com.jalrolix.app.magicenglish.Items;

public class StoriesItem {
    private String storyImgURL,storyName, videoID,views,lastSeen;

    public StoriesItem(){}

    /**
     * Order is image, name, video ID, views, last seen. Views stays text, so no number parsing
     * happens here.
     */
    public StoriesItem(String storyImgURL, String storyName, String videoID, String views, String lastSeen) {
        this.storyImgURL = storyImgURL;
        this.storyName = storyName;
        this.videoID = videoID;
        this.views = views;
        this.lastSeen = lastSeen;
    }

    public String getStoryImgURL() {
        return storyImgURL;
    }

    public void setStoryImgURL(String storyImgURL) {
        this.storyImgURL = storyImgURL;
    }

    public String getStoryName() {
        return storyName;
    }

    public void setStoryName(String storyName) {
        this.storyName = storyName;
    }

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(String lastSeen) {
        this.lastSeen = lastSeen;
    }
}
