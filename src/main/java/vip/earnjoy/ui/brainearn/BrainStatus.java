package vip.earnjoy.ui.brainearn;

/**
 * Quiz progress saved to prefs as Gson JSON when the quiz is left, and read back on the next
 * visit.
 */
class BrainStatus {
    int quizId;
    int correctCount;
    int wrongCount;
    int totalCount;

    /**
     * Gson uses the field names as JSON keys, so renaming a field loses progress already saved.
     */
    BrainStatus(int quizId, int correctCount, int wrongCount, int totalCount) {
        this.quizId = quizId;
        this.correctCount = correctCount;
        this.wrongCount = wrongCount;
        this.totalCount = totalCount;
    }
}
