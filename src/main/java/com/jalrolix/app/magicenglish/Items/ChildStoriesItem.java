/*
 * Holds the strings for one story entry: a main video with image, name, views and last-seen value,
 * paired ID and URL fields for the cp, mi, act and read videos, and the kit, child, school and
 * parent details it belongs to. Its shape matches ChildRhymesItem except that cp and mi replace
 * listen and ta and a parentID is added. The two classes share no type. An object is built through
 * the 20-argument constructor or empty plus setters, and nothing is checked on the way in.
 */
package com.jalrolix.app.magicenglish.Items;

public class ChildStoriesItem {
    private String storyImgURL,storyName, videoID,views,lastSeen, videoURL;
    private String cpVideoId,cpVideoURL,miVideoId,miVideoURL;
    /**
     * parentID is declared last here but is the sixteenth constructor parameter, right after
     * childID.
     */
    private String kitId,childSex,kidName,schoolName,childID,actVideoId,actVideoURL,readVideoId,readVideoURL,parentID;

    /**
     * Leaves every field null until a setter is called.
     */
    public ChildStoriesItem(){}

    /**
     * All 20 parameters are Strings, so a swapped pair still compiles. parentID sits between
     * childID and actVideoId in the list, so shifting it moves the act and read values by one
     * position.
     */
    public ChildStoriesItem(String storyImgURL, String storyName, String videoID, String views, String lastSeen, String videoURL, String cpVideoId, String cpVideoURL, String miVideoId, String miVideoURL, String kitId, String childSex, String kidName, String schoolName, String childID, String parentID, String actVideoId, String actVideoURL, String readVideoId, String readVideoURL) {
        this.storyImgURL = storyImgURL;
        this.storyName = storyName;
        this.videoID = videoID;
        this.views = views;
        this.lastSeen = lastSeen;
        this.videoURL = videoURL;
        this.cpVideoId = cpVideoId;
        this.cpVideoURL = cpVideoURL;
        this.miVideoId = miVideoId;
        this.miVideoURL = miVideoURL;
        this.kitId = kitId;
        this.childSex = childSex;
        this.kidName = kidName;
        this.schoolName = schoolName;
        this.childID = childID;
        this.actVideoId = actVideoId;
        this.actVideoURL = actVideoURL;
        this.readVideoId = readVideoId;
        this.readVideoURL = readVideoURL;
        // Assigned last, although it is passed sixteenth.
        this.parentID = parentID;
    }

    /**
     * Getters return the stored reference as is, including null.
     */
    public String getParentID() {
        return parentID;
    }

    /**
     * Setters overwrite one field with no checks, so null and empty strings are kept.
     */
    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public String getReadVideoId() {
        return readVideoId;
    }

    public void setReadVideoId(String readVideoId) {
        this.readVideoId = readVideoId;
    }

    public String getReadVideoURL() {
        return readVideoURL;
    }

    public void setReadVideoURL(String readVideoURL) {
        this.readVideoURL = readVideoURL;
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

    public String getCpVideoId() {
        return cpVideoId;
    }

    public void setCpVideoId(String cpVideoId) {
        this.cpVideoId = cpVideoId;
    }

    public String getCpVideoURL() {
        return cpVideoURL;
    }

    public void setCpVideoURL(String cpVideoURL) {
        this.cpVideoURL = cpVideoURL;
    }

    public String getMiVideoId() {
        return miVideoId;
    }

    public void setMiVideoId(String miVideoId) {
        this.miVideoId = miVideoId;
    }

    public String getMiVideoURL() {
        return miVideoURL;
    }

    public void setMiVideoURL(String miVideoURL) {
        this.miVideoURL = miVideoURL;
    }

    public String getKitId() {
        return kitId;
    }

    public void setKitId(String kitId) {
        this.kitId = kitId;
    }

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
