package vip.earnjoy.ui.brainearn;

/**
 * The quiz result for the result page: the correct and wrong counts and the server's score; -1
 * means no score came back.
 */
class ChoiceSlot {
    int correctCount;
    int wrongCount;

    int score = -1;

    ChoiceSlot(int correctCount, int wrongCount) {
        this.correctCount = correctCount;
        this.wrongCount = wrongCount;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
