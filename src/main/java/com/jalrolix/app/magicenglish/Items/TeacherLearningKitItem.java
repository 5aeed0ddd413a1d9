/*
 * Holds one kit's name, ID and cover image reference as three Strings, with a getter and setter
 * for each.
 */
package com.jalrolix.app.magicenglish.Items;

public class TeacherLearningKitItem {
    private String kitName;
    private String kitID;
    private String kitCoverImage;
    /**
     * This is the only constructor, so every instance needs all three values when it is created.
     * The order is name, ID, then cover image, and because all three are Strings a swapped pair
     * still compiles.
     */
    public TeacherLearningKitItem(String kitName, String kitID, String kitCoverImage) {
        this.kitName = kitName;
        this.kitID = kitID;
        this.kitCoverImage = kitCoverImage;
    }
    public String getKitCoverImage() {
        return kitCoverImage;
    }

    public void setKitCoverImage(String kitCoverImage) {
        this.kitCoverImage = kitCoverImage;
    }

    public String getKitName() {
        return kitName;
    }

    public void setKitName(String kitName) {
        this.kitName = kitName;
    }

    public String getKitID() {
        return kitID;
    }

    public void setKitID(String kitID) {
        this.kitID = kitID;
    }
}
