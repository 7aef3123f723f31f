package vip.earnjoy.ui.brainearn;

import e.c_2;

import java.util.List;

import vip.earnjoy.base.BaseMarker;
import vip.earnjoy.data.network.entity.BrainEarnQuestion;

/**
 * Remote source for the quiz; every call returns a c_2 stream rather than a value.
 */
public interface BrainEarnDataSource extends BaseMarker {
    c_2<List<BrainEarnQuestion>> fetchQuestions(int count);

    c_2<Integer> postResult(int rewardId, String openId, int rightCount);

    c_2<Integer> postChoiceReward(int rewardId, int choiceId, String openId);
}
