/*
 * Runs the quiz's three server calls through a BrainEarnDataSource and passes their outcomes to
 * the BrainEarnView. Loading and submitting report failure through the same view callbacks as
 * success, using a null list or a score of -1. The choice reward call only logs its outcome.
 */
package vip.earnjoy.ui.brainearn;

import base.common.log.Logger;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import java.util.List;

import vip.earnjoy.data.network.entity.BrainEarnQuestion;

/**
 * Callbacks are delivered on the Android main thread, and the view is null-checked before
 * each use.
 */
public class BrainEarnPresenterImpl implements BrainEarnPresenter {
    private BrainEarnDataSource dataSource;

    private BrainEarnView view;

    public BrainEarnPresenterImpl(BrainEarnView view, BrainEarnDataSource dataSource) {
        this.dataSource = dataSource;
        this.view = view;
    }

    @Override
    public void requestQuestions(int quizId) {
        // If either the view or the data source is missing, no request is made and the view gets
        // no callback.
        if (view != null && dataSource != null) {
            // Network guard: without a network nothing is fetched and the view shows the network
            // error.
            if (!view.isNetworkAvailable()) {
                // The network check comes only before loading questions; submitting and reward
                // reporting go ahead without it.
                view.onNetworkUnavailable();
                return;
            }

            dataSource.fetchQuestions(quizId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<BrainEarnQuestion>>() {
                        @Override
                        public void onNext(List<BrainEarnQuestion> brainEarnQuestions) {
                            Logger.d("requestBrainEarnQuestions onNext:" + brainEarnQuestions.size());
                            if (view != null) {
                                view.onQuestionsLoaded(brainEarnQuestions);
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.d("requestBrainEarnQuestions onError:" + e.getMessage());
                            e.printStackTrace();
                            if (view != null) {
                                // A failed load arrives as a null list, so the view can tell
                                // failure (null) from a quiz with no questions (an empty list).
                                view.onQuestionsLoaded(null);
                            }
                        }
                    });
        }
    }

    @Override
    public void submitResult(int quizId, String openId, int rightCount) {
        if (view != null && dataSource != null) {
            dataSource.postResult(quizId, openId, rightCount)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Integer>() {
                        @Override
                        public void onNext(Integer score) {
                            Logger.d("postBrainEarnResult onNext:" + score);
                            if (view != null) {
                                // A null score becomes -1, the same value sent on error, so the
                                // view gets -1 for "no score" either way.
                                view.onResultSubmitted(score == null ? -1 : score);
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.d("postBrainEarnResult onError:" + e.getMessage());
                            e.printStackTrace();
                            view.onResultSubmitted(-1);
                        }
                    });
        }
    }

    @Override
    public void reportChoiceReward(int questionId, int isCorrect, String openId) {
        if (view != null && dataSource != null) {
            // The server's reply is only logged, and nothing reaches the view on success or
            // failure, so a failed reward report leaves no trace in the UI.
            dataSource.postChoiceReward(questionId, isCorrect, openId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Integer>() {
                        @Override
                        public void onNext(Integer result) {
                            Logger.d("postBrainEarnChoiceReward onNext:" + result);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.d("postBrainEarnChoiceReward onError:" + e.getMessage());
                        }
                    });
        }
    }
}
