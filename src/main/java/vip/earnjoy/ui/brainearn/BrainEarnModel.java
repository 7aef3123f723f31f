package vip.earnjoy.ui.brainearn;

import e.c_2;

import java.util.List;

import vip.earnjoy.App;
import vip.earnjoy.data.network.entity.BrainEarnQuestion;
import vip.earnjoy.data.network.entity.BrainEarnResult;

/**
 * Lazy singleton, not synchronized, so it assumes first use from a single thread.
 */
public class BrainEarnModel implements BrainEarnDataSource {
    private static BrainEarnModel instance;

    private BrainEarnModel() {
    }

    public static BrainEarnModel getInstance() {
        if (instance == null) {
            instance = new BrainEarnModel();
        }
        return instance;
    }

    @Override
    public c_2<List<BrainEarnQuestion>> fetchQuestions(int count) {
        // Delegates to the app data manager; this class holds no state of its own.
        return App.getInstance().getDataManager().getBrainEarnQuestions(count);
    }

    @Override
    public c_2<Integer> postResult(int rewardId, String openId, int rightCount) {
        // The three values are wrapped into one BrainEarnResult body for the post.
        return App.getInstance().getDataManager().postBrainEarnResult(new BrainEarnResult(rewardId, openId, rightCount));
    }

    @Override
    public c_2<Integer> postChoiceReward(int rewardId, int choiceId, String openId) {
        return App.getInstance().getDataManager().postBrainEarnChoiceReward(rewardId, choiceId, openId);
    }
}
