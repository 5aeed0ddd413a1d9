/*
 * Holds the strings for one rhyme entry: its image, name, main video ID and URL, view count and
 * last-seen value, paired ID and URL fields for the listen, ta, act and read videos, and the kit,
 * child and school details it belongs to. An object is built either in one call through the
 * 19-argument constructor or empty and then filled through setters. No field is checked or
 * converted on the way in.
 */
package com.jalrolix.app.magicenglish.Items;

public class ChildRhymesItem {
    private String storyImgURL,storyName, videoID,views,lastSeen, videoURL;
    /**
     * Each ID field has a matching URL field, but the two are set independently, so nothing keeps
     * an ID and its URL in step.
     */
    private String listenVideoId,listenVideoURL,taVideoId,taVideoURL;
    /**
     * Kit and child details are stored in every item, so a list of these repeats them in each row.
     */
    private String kitId,childSex,kidName,schoolName,childID,actVideoId,actVideoURL,readVideoId,readVideoURL;

    /**
     * Leaves every field null until a setter is called.
     */
    public ChildRhymesItem(){}

    /**
     * All 19 parameters are Strings, so passing two in the wrong order still compiles and silently
     * swaps their values. The order is main video fields, then listen and ta, then kit and child
     * details, then act and read.
     */
    public ChildRhymesItem(String storyImgURL, String storyName, String videoID, String views, String lastSeen, String videoURL,String listenVideoId,String listenVideoURL,String taVideoId,String taVideoURL,String kitId,String childSex,String kidName,String schoolName,String childID,String actVideoId,String actVideoURL,String readVideoId,String readVideoURL) {
        this.storyImgURL = storyImgURL;
        this.storyName = storyName;
        this.videoID = videoID;
        this.views = views;
        this.lastSeen = lastSeen;
        this.videoURL = videoURL;
        this.listenVideoId = listenVideoId;
        this.listenVideoURL = listenVideoURL;
        this.taVideoId = taVideoId;
        this.taVideoURL = taVideoURL;
        this.kitId = kitId;
        this.childSex = childSex;
        this.kidName = kidName;
        this.schoolName = schoolName;
        this.childID = childID;
        this.actVideoId = actVideoId;
        this.actVideoURL = actVideoURL;
        this.readVideoId = readVideoId;
        this.readVideoURL = readVideoURL;
    }


    /**
     * Getters return the stored reference as is, including null.
     */
    public String getReadVideoURL() {
        return readVideoURL;
    }

    /**
     * Setters overwrite one field and accept null or empty strings.
     */
    public void setReadVideoURL(String readVideoURL) {
        this.readVideoURL = readVideoURL;
    }

    public String getReadVideoId() {
        return readVideoId;
    }

    public void setReadVideoId(String readVideoId) {
        this.readVideoId = readVideoId;
    }

    public String getActVideoId() {
        return actVideoId;
    }

    public void setActVideoId(String actVideoId) {
        this.actVideoId = actVideoId;
    }

    public String getActVideoURL() {
        return actVideoURL;
    }

    public void setActVideoURL(String actVideoURL) {
        this.actVideoURL = actVideoURL;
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

    public String getTaVideoId() {
        return taVideoId;
    }

    public void setTaVideoId(String taVideoId) {
        this.taVideoId = taVideoId;
    }

    public String getTaVideoURL() {
        return taVideoURL;
    }

    public void setTaVideoURL(String taVideoURL) {
        this.taVideoURL = taVideoURL;
    }

    public String getKitId() {
        return kitId;
    }

    public void setKitId(String kitId) {
        this.kitId = kitId;
    }

    /**
     * childSex is kept as a raw string; this class fixes no allowed values for it.
     */
    public String getChildSex() {
        return childSex;
    }

    public void setChildSex(String childSex) {
        this.childSex = childSex;
    }

    public String getKidName() {
        return kidName;
    }

    public void setKidName(String kidName) {
        this.kidName = kidName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getChildID() {
        return childID;
    }

    public void setChildID(String childID) {
        this.childID = childID;
    }
}
