/*
 * Holds seven text values for one content entry: an image URL, a name, a video ID and URL, views,
 * a last-seen value and a kit ID. Each value comes in through the constructor or a setter and is
 * returned as stored, with no parsing or checks. TeacherPDFReadingItem has the same shape but is a
 * distinct type.
 */
package com.jalrolix.app.magicenglish.Items;

public class TeacherReadingItem {

    private String storyImgURL;
    private String storyName;
    private String videoID;
    private String views;
    private String lastSeen;
    private String videoURL;
    private String kitId;

    /**
     * Leaves all seven fields null until the setters fill them.
     */
    public TeacherReadingItem() {
    }

    /**
     * The order is image URL, name, video ID, views, last seen, video URL, kit ID. Note that views
     * sits between the video ID and its URL.
     */
    public TeacherReadingItem(String storyImgURL, String storyName, String videoID, String views, String lastSeen, String videoURL, String kitId) {
        this.storyImgURL = storyImgURL;
        this.storyName = storyName;
        this.videoID = videoID;
        this.views = views;
        this.lastSeen = lastSeen;
        this.videoURL = videoURL;
        this.kitId = kitId;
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

    /**
     * Views stays text, so any arithmetic or numeric sort on it needs parsing by the caller.
     */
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
