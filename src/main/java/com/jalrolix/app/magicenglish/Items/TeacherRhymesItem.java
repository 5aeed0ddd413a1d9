/*
 * Holds fifteen text values for one content entry: an image URL, a name, views and last-seen
 * values, a kit ID, and an ID and URL pair for each of five videos (main, listen, ta, act, read).
 * Values come in through the fifteen-argument constructor or the setters and are returned
 * unchanged by the getters; no value is checked or derived. The ID and URL of a pair sit in
 * separate fields, so updating one leaves the other as it was.
 */
package com.jalrolix.app.magicenglish.Items;

public class TeacherRhymesItem {

    /**
     * Each video is held as two independent fields, an ID and a URL, and whoever sets them keeps
     * the pair consistent.
     */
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
    private String actVideoId;
    private String actVideoURL;
    private String readVideoId;
    private String readVideoURL;

    private  String kitId;


    /**
     * Leaves all fifteen fields null, so any pair the caller never sets reads back as null.
     */
    public TeacherRhymesItem() {
    }

    /**
     * The argument order differs from the field order. kitId comes eleventh, between taVideoURL
     * and actVideoId, and the act and read pairs follow it. With fifteen String parameters a
     * misplaced argument compiles and lands in the wrong field; for example, passing kitId last
     * would store it as readVideoURL.
     */
    public TeacherRhymesItem(String storyImgURL, String storyName, String videoID, String views, String lastSeen, String videoURL, String listenVideoId, String listenVideoURL,String taVideoId, String taVideoURL,String kitId, String actVideoId, String actVideoURL, String readVideoId, String readVideoURL) {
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
        this.actVideoId = actVideoId;
        this.actVideoURL = actVideoURL;
        this.readVideoId = readVideoId;
        this.readVideoURL = readVideoURL;
    }

    /**
     * The read pair is filled by the fourteenth (ID) and fifteenth (URL) constructor arguments.
     */
    public String getReadVideoURL() {
        return readVideoURL;
    }

    public void setReadVideoURL(String readVideoURL) {
        this.readVideoURL = readVideoURL;
    }

    public String getReadVideoId() {
        return readVideoId;
    }

    public void setReadVideoId(String readVideoId) {
        this.readVideoId = readVideoId;
    }

    /**
     * The act pair is filled by the twelfth and thirteenth constructor arguments, after kitId.
     */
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

    /**
     * The listen pair is filled by the seventh and eighth constructor arguments.
     */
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


    /**
     * The ta pair is filled by the ninth and tenth constructor arguments.
     */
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


    /**
     * kitId comes from the eleventh constructor argument, not the last one.
     */
    public String getKitId() {
        return kitId;
    }


    public void setKitId(String kitId) {
        this.kitId = kitId;
    }


}
