package vip.earnjoy.ui.brainearn;

import rx.Observable;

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
    public Observable<List<BrainEarnQuestion>> fetchQuestions(int count) {
        // Delegates to the app data manager; this class holds no state of its own.
        return App.getInstance().getDataManager().fetchQuizGroup(count);
    }

    @Override
    public Observable<Integer> postResult(int rewardId, String openId, int rightCount) {
        // The three values are wrapped into one BrainEarnResult body for the post.
        return App.getInstance().getDataManager().submitQuizTake(new BrainEarnResult(rewardId, openId, rightCount));
    }

    @Override
    public Observable<Integer> postChoiceReward(int rewardId, int choiceId, String openId) {
        return App.getInstance().getDataManager().submitQuizAnswer(rewardId, choiceId, openId);
    }
}
