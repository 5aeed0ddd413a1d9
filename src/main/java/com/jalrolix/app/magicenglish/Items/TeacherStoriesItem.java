/*
 * Holds fifteen text values for one content entry: an image URL, a name, views and last-seen
 * values, a kit ID, and an ID and URL pair for each of five videos (main, cp, mi, act, read).
 * Values enter through the fifteen-argument constructor or the setters and leave unchanged through
 * the getters, with nothing parsed or checked. Its shape matches TeacherRhymesItem except that cp
 * and mi replace listen and ta, and the two types are not interchangeable.
 */
package com.jalrolix.app.magicenglish.Items;

public class TeacherStoriesItem {

    private String storyImgURL;
    private String storyName;
    private String videoID;
    private String views;
    private String lastSeen;
    private String videoURL;
    private String cpVideoId;
    private String cpVideoURL;
    private String miVideoId;
    private String miVideoURL;
    private String actVideoId;
    private String actVideoURL;
    private String readVideoId;
    private String readVideoURL;
    private  String kitId;

    /**
     * Leaves all fifteen fields null.
     */
    public TeacherStoriesItem() {
    }

    /**
     * kitId is the eleventh argument, after miVideoURL and before actVideoId, even though the body
     * assigns it last. The order of the assignments has no effect, because each one writes a
     * different field. All parameters are Strings, so passing kitId at the end would store it as
     * readVideoURL without any compile error.
     */
    public TeacherStoriesItem(String storyImgURL, String storyName, String videoID, String views, String lastSeen, String videoURL, String cpVideoId, String cpVideoURL, String miVideoId, String miVideoURL, String kitId, String actVideoId, String actVideoURL, String readVideoId, String readVideoURL) {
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
        this.actVideoId = actVideoId;
        this.actVideoURL = actVideoURL;
        this.readVideoId = readVideoId;
        this.readVideoURL = readVideoURL;
       this.kitId = kitId;
    }


    /**
     * The read pair comes from the fourteenth and fifteenth constructor arguments.
     */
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

    /**
     * The act pair comes from the twelfth and thirteenth constructor arguments.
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
     * The cp pair comes from the seventh and eighth constructor arguments.
     */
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

    /**
     * The mi pair comes from the ninth and tenth constructor arguments, just before kitId.
     */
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


    /**
     * kitId is set by the eleventh constructor argument or by the setter below, and it is returned
     * as stored.
     */
    public String getKitId() {
        return kitId;
    }


    public void setKitId(String kitId) {
        this.kitId = kitId;
    }




}
