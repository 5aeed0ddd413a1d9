/*
 * Holds one teacher-action entry as strings: image URL, name, video ID and URL, view count,
 * last-seen value and kit ID. An object is built in one call through the seven-argument
 * constructor, or empty and then filled through setters. Nothing is checked or converted on the
 * way in.
 */
package com.jalrolix.app.magicenglish.Items;

public class TeacherActionItem {
    private String storyImgURL,storyName, videoID,views,lastSeen, videoURL;
    private String kitId;

    /**
     * Leaves every field null until a setter is called.
     */
    public TeacherActionItem(){}

    /**
     * All seven parameters are Strings, so a swapped pair still compiles. kitId comes last, after
     * videoURL.
     */
    public TeacherActionItem(String storyImgURL, String storyName, String videoID, String views, String lastSeen, String videoURL, String kitId) {
        this.storyImgURL = storyImgURL;
        this.storyName = storyName;
        this.videoID = videoID;
        this.views = views;
        this.lastSeen = lastSeen;
        this.videoURL = videoURL;
        this.kitId = kitId;
    }

    /**
     * Getters return the stored reference as is, and setters overwrite it with any string, null
     * included.
     */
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

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public String getKitId() {
        return kitId;
    }

    public void setKitId(String kitId) {
        this.kitId = kitId;
    }
}
