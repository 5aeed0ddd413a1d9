/*
 * Holds the text values describing one content entry: an image URL, a name, a main video ID and
 * URL, a listen video ID and URL, a views value, a last-seen value and a kit ID. Values come in
 * through the nine-argument constructor or the setters and go out through the matching getters.
 * Nothing is parsed, checked or derived, so each getter returns exactly the reference last stored.
 */
package com.jalrolix.app.magicenglish.Items;

public class TeacherFocusPDFItem {

    private String storyImgURL;
    private String storyName;
    private String videoID;
    private String views;
    private String lastSeen;
    private String videoURL;
    private String listenVideoId;
    private String listenVideoURL;
    private String taVideoId;
    private String taVideoURL;
    private  String kitId;


    /**
     * Leaves every field null, so a caller using this constructor must fill each value it later
     * reads through the setters.
     */
    public TeacherFocusPDFItem() {
    }

    /**
     * All nine arguments are Strings and are assigned by position. Swapping two of them, such as
     * videoID and videoURL, still compiles and silently stores each value in the other's field.
     */
    public TeacherFocusPDFItem(String storyImgURL, String storyName, String videoID, String views, String lastSeen, String videoURL, String listenVideoId, String listenVideoURL, String kitId) {
        this.storyImgURL = storyImgURL;
        this.storyName = storyName;
        this.videoID = videoID;
        this.views = views;
        this.lastSeen = lastSeen;
        this.videoURL = videoURL;
        this.listenVideoId = listenVideoId;
        this.listenVideoURL = listenVideoURL;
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
     * Views is kept as text, so a caller that counts or sorts by it must parse it first; a
     * non-numeric value is stored and returned unchanged.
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

    public String getListenVideoId() {
        return listenVideoId;
    }

    public void setListenVideoId(String listenVideoId) {
        this.listenVideoId = listenVideoId;
    }

    public String getListenVideoURL() {
        return listenVideoURL;
    }

    public void setListenVideoURL(String listenVideoURL) {
        this.listenVideoURL = listenVideoURL;
    }


    public String getKitId() {
        return kitId;
    }


    public void setKitId(String kitId) {
        this.kitId = kitId;
    }


}
