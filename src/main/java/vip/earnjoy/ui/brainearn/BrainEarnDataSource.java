package vip.earnjoy.ui.brainearn;

import rx.Observable;

import java.util.List;

import vip.earnjoy.base.BaseMarker;
import vip.earnjoy.data.network.entity.BrainEarnQuestion;

/**
 * Remote source for the quiz; every call returns an Observable stream rather than a value.
 */
public interface BrainEarnDataSource extends BaseMarker {
    Observable<List<BrainEarnQuestion>> fetchQuestions(int quizId);

    Observable<Integer> postResult(int quizId, String openId, int rightCount);

    Observable<Integer> postChoiceReward(int questionId, int isCorrect, String openId);
}
