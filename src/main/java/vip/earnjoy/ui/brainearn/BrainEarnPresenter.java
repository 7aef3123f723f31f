package vip.earnjoy.ui.brainearn;

import vip.earnjoy.base.BaseTag;

/**
 * Actions the quiz screen asks for; results come back through BrainEarnView.
 */
public interface BrainEarnPresenter extends BaseTag {
    void requestQuestions(int count);

    void submitResult(int rewardId, String openId, int rightCount);

    void reportChoiceReward(int rewardId, int choiceId, String openId);
}
