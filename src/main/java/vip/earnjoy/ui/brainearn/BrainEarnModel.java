/*
 * A lazily created singleton that meets the data source by handing each call to the app's data
 * manager and returning its Observable unchanged. The first getInstance call creates the instance,
 * and later calls reuse it.
 */
package vip.earnjoy.ui.brainearn;

import rx.Observable;

import java.util.List;

import vip.earnjoy.App;
import vip.earnjoy.data.network.entity.BrainEarnQuestion;
import vip.earnjoy.data.network.entity.BrainEarnResult;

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
    public Observable<List<BrainEarnQuestion>> fetchQuestions(int quizId) {
        return App.getInstance().getDataManager().fetchQuizGroup(quizId);
    }

    @Override
    public Observable<Integer> postResult(int quizId, String openId, int rightCount) {
        // The three result values are wrapped in one BrainEarnResult before they are submitted.
        return App.getInstance().getDataManager().submitQuizTake(new BrainEarnResult(quizId, openId, rightCount));
    }

    @Override
    public Observable<Integer> postChoiceReward(int questionId, int isCorrect, String openId) {
        return App.getInstance().getDataManager().submitQuizAnswer(questionId, isCorrect, openId);
    }
}
