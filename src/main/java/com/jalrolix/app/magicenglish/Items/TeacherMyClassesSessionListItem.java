/*
 * Holds the text describing one session entry: its ID, its number, its status, and the section,
 * kit and school IDs it belongs to. Every value is a String that is set by the six-argument
 * constructor or a setter and returned unchanged by its getter.
 */
package com.jalrolix.app.magicenglish.Items;

public class TeacherMyClassesSessionListItem {

    private String sessionId;
    private String sessionNo;
    private String sessionStatus;
    private String sectionId;
    private String kitId;
    private String schoolId;



    /**
     * Leaves all six fields null.
     */
    public TeacherMyClassesSessionListItem() {
    }

    /**
     * Takes sectionId, kitId and schoolId in that order, the reverse of TeacherMyClassesItem's
     * constructor. All are Strings, so a swap compiles without complaint.
     */
    public TeacherMyClassesSessionListItem(String sessionId, String sessionNo, String sessionStatus, String sectionId, String kitId, String schoolId) {
        this.sessionId = sessionId;
        this.sessionNo = sessionNo;
        this.sessionStatus = sessionStatus;
        this.sectionId = sectionId;
        this.kitId = kitId;
        this.schoolId = schoolId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * The session number is text, so putting sessions in numeric order needs parsing; comparing
     * the strings directly puts "10" before "2".
     */
    public String getSessionNo() {
        return sessionNo;
    }

    public void setSessionNo(String sessionNo) {
        this.sessionNo = sessionNo;
    }

    public String getSessionStatus() {
        return sessionStatus;
    }

    public void setSessionStatus(String sessionStatus) {
        this.sessionStatus = sessionStatus;
    }


    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }
    public String getKitId() {
        return kitId;
    }

    public void setKitId(String kitId) {
        this.kitId = kitId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }
}
