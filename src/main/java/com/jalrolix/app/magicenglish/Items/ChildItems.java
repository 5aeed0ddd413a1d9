package com.jalrolix.app.magicenglish.Items;

import java.io.Serializable;

/**
 * Holds one learner's id, name, gender and school. It is Serializable so that a list of them can
 * travel in an intent extra.
 */
public class ChildItems implements Serializable {
    private String childID, childName, childSex, childSchool;

    public ChildItems(String childID, String childName, String childSex, String childSchool) {
        this.childID = childID;
        this.childName = childName;
        this.childSex = childSex;
        this.childSchool = childSchool;
    }

    public String getChildID() {
        return childID;
    }

    public String getChildName() {
        return childName;
    }

    public String getChildSex() {
        return childSex;
    }

    public String getChildSchool() {
        return childSchool;
    }
}
