/*
 * Holds one quiz outcome: a group id, a Google account id and the number of correct answers, with
 * plain getters and setters over the three fields.
 */
package vip.earnjoy.data.network.entity;

public class BrainEarnResult {

    private int groupId;

    private String googleId;


    /**
     * No check here keeps this count non-negative or within any limit; callers must supply a
     * sensible value.
     */
    private int correctCount;




    public BrainEarnResult(int groupId, String googleId, int correctCount) {
        this.groupId = groupId;
        this.googleId = googleId;
        this.correctCount = correctCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public String getGoogleId() {
        return googleId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
