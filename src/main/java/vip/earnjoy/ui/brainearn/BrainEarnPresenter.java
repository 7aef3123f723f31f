/*
 * Presenter actions for the quiz: load the questions, submit the final right count, and report
 * each answer.
 */
package vip.earnjoy.ui.brainearn;

import vip.earnjoy.base.BaseTag;

public interface BrainEarnPresenter extends BaseTag {
    void requestQuestions(int quizId);

    void submitResult(int quizId, String openId, int rightCount);

    void reportChoiceReward(int questionId, int isCorrect, String openId);
}
