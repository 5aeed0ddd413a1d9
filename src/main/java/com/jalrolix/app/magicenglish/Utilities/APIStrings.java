/*
 * Builds every backend address once, when the class loads, from one base address taken from the
 * "magicenglish.server" system property, with a loopback address as the default. Endpoints sit
 * under the base plus "/api/", while the help and privacy pages sit directly under the base. All
 * values are static finals, so changing the property after the class has loaded changes nothing.
 */
package com.jalrolix.app.magicenglish.Utilities;

/**
 * The backend's addresses. They are built from one base address, the system property
 * "magicenglish.server" (default: the backend stand-in on this machine's loopback).
 */
public class APIStrings {

    /**
     * The base must not end in a slash; with a base B, LOGIN_URL becomes B + "/api/login", and a
     * trailing slash on B would give a double slash.
     */
    public static final String SERVER = System.getProperty("magicenglish.server", "http://127.0.0.1:8765");

    /**
     * Private prefix shared by every endpoint below.
     */
    private static final String API = SERVER + "/api/";

    public static final String APP_PRODUCTID = "1";

    public static final String YOUTUBE_KEY = "YOUR_YOUTUBE_KEY";

    public static final String LOGIN_URL = API + "login";
    public static final String SIGNUP_URL = API + "signup";
    public static final String GOOGLE_SIGNUP = API + "google_signup";
    public static final String FORGOT_PASSWORD = API + "forgot_password";
    public static final String CHANGE_PASSWORD = API + "change_password";
    public static final String GET_ALL_SCHOOLS = API + "schools";
    public static final String ADD_KID = API + "add_kid";
    public static final String EDIT_KID = API + "edit_kid";
    public static final String ADD_TEACHER_KIT = API + "add_teacher_kit";
    /**
     * This path and the next two end in "/", unlike the rest, so each is a prefix that takes a
     * value after it rather than a full address.
     */
    public static final String GET_CHILD_FOR_PARENT_ID = API + "children/";
    public static final String GET_LEARNING_KITS = API + "kits/";
    public static final String GET_TEACHER_LEARNING_KITS = API + "teacher_kits/";
    public static final String GET_CHILD_STORIES_LIST = API + "child_stories";
    public static final String GET_CHILD_RHYMES_LIST = API + "child_rhymes";
    public static final String GET_LEARNING_KIT_INFO = API + "learning_kit_info";
    public static final String UPDATE_STATUS = API + "update_status";
    public static final String LEARNING_KIT_STATS = API + "learning_kit_stats";
    public static final String SAVE_LEARNING_KIT_STATS = API + "save_learning_kit_stats";
    public static final String TEACHER_MANUAL_PDF = API + "teacher_manual_pdf";
    public static final String GET_TEACHER_STORIES_LIST = API + "teacher_stories";
    public static final String GET_TEACHER_RHYMES_LIST = API + "teacher_rhymes";
    public static final String GET_TEACHER_ACTION_LIST = API + "teacher_action";
    public static final String GET_TEACHER_FOCUS_LIST = API + "teacher_focus";
    public static final String GET_TEACHER_PDF_FOCUS_LIST = API + "teacher_pdf_focus";
    public static final String GET_TEACHER_READING_LIST = API + "teacher_reading";
    public static final String GET_TEACHER_PDF_READING_LIST = API + "teacher_pdf_reading";
    public static final String GET_TEACHER_PROFILE_INFO = API + "teacher_profile";
    public static final String EDIT_TEACHER_PROFILE = API + "edit_teacher_profile";
    public static final String GET_TEACHER_MYCLASESS = API + "myclasses";
    public static final String GET_TEACHER_MYCLASESS_GRADELIST = API + "myclasses_grades";
    public static final String GET_TEACHER_MYCLASESS_SECTIONLIST = API + "myclasses_sections";
    public static final String SAVE_TEACHER_GRADE_SECTION = API + "save_grade_section";
    public static final String GET_TEACHER_MYCLASESS_SESSIONLIST = API + "myclasses_sessions";
    public static final String GET_TEACHER_MYCLASESS_SESSION_UPDATE = API + "myclasses_session_update";

    /**
     * These two pages are not under "/api/".
     */
    public static final String HELP_URL = SERVER + "/help.html";
    public static final String PRIVACY_POLICY_URL = SERVER + "/privacy.html";
}
