/*
 * Holds a learning kit's name, ID and cover image string.
 */
package com.jalrolix.app.magicenglish.Items;

public class LearningKitItem {
    private String kitName, kitID,kitCoverImage;

    /**
     * The only constructor, so every instance starts with all three values given, in the order
     * name, ID, cover image.
     */
    public LearningKitItem(String kitName, String kitID,String kitCoverImage) {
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
