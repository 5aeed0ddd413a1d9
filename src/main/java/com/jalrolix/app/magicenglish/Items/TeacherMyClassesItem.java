/*
 * Holds the text describing one class: a grade and section label, a session text, last and next
 * session values, and the school, kit and section IDs. Values are set through the seven-argument
 * constructor or the setters and are read back unchanged through the getters.
 */
package com.jalrolix.app.magicenglish.Items;

public class TeacherMyClassesItem {

    private String gradeSection;
    private String sessionTxt;
    private String lastsession;
    private String nextsession;
    private String schoolId;
    private String kitId;
    private String sectionId;


    /**
     * Leaves all seven fields null until the setters run.
     */
    public TeacherMyClassesItem() {
    }

    /**
     * The order is label, session text, last, next, then schoolId, kitId, sectionId.
     * TeacherMyClassesSessionListItem takes these three IDs in reverse order, and since all are
     * Strings a mix-up is not caught by the compiler.
     */
    public TeacherMyClassesItem(String gradeSection, String sessionTxt, String lastsession, String nextsession,String schoolId, String kitId, String sectionId) {
        this.gradeSection = gradeSection;
        this.sessionTxt = sessionTxt;
        this.lastsession = lastsession;
        this.nextsession = nextsession;
        this.schoolId = schoolId;
        this.kitId = kitId;
        this.sectionId = sectionId;
    }

    public String getGradeSection() {
        return gradeSection;
    }

    public void setGradeSection(String gradeSection) {
        this.gradeSection = gradeSection;
    }

    public String getSessionTxt() {
        return sessionTxt;
    }

    public void setSessionTxt(String sessionTxt) {
        this.sessionTxt = sessionTxt;
    }

    /**
     * The accessors for the lastsession field are spelled getLastSession and setLastSession,
     * unlike getNextsession and setNextsession below, so callers must use these exact names.
     */
    public String getLastSession() {
        return lastsession;
    }

    public void setLastSession(String lastsession) {
        this.lastsession = lastsession;
    }

    public String getNextsession() {
        return nextsession;
    }

    public void setNextsession(String nextsession) {
        this.nextsession = nextsession;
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
