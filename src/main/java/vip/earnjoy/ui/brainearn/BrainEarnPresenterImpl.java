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
    public void requestQuestions(int count) {
        if (view != null && dataSource != null) {
            // Network guard: without a network nothing is fetched and the view shows the network
            // error.
            if (!view.isNetworkAvailable()) {
                view.onNetworkUnavailable();
                return;
            }

            dataSource.fetchQuestions(count)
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
                                // Failure is reported as a null list, so onQuestionsLoaded must
                                // handle null.
                                view.onQuestionsLoaded(null);
                            }
                        }
                    });
        }
    }

    @Override
    public void submitResult(int rewardId, String openId, int rightCount) {
        if (view != null && dataSource != null) {
            dataSource.postResult(rewardId, openId, rightCount)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Integer>() {
                        @Override
                        public void onNext(Integer brainEarnQuestions) {
                            Logger.d("postBrainEarnResult onNext:" + brainEarnQuestions);
                            if (view != null) {
                                // A null result is passed on as -1, the same value used for
                                // errors.
                                view.onResultSubmitted(brainEarnQuestions == null ? -1 : brainEarnQuestions);
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.d("postBrainEarnResult onError:" + e.getMessage());
                            e.printStackTrace();
                            // Unlike onNext, the view is not null-checked here.
                            view.onResultSubmitted(-1);
                        }
                    });
        }
    }

    @Override
    public void reportChoiceReward(int rewardId, int choiceId, String openId) {
        if (view != null && dataSource != null) {
            // Fire-and-forget: the outcome is only logged and the view is never told.
            dataSource.postChoiceReward(rewardId, choiceId, openId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Integer>() {
                        @Override
                        public void onNext(Integer brainEarnQuestions) {
                            Logger.d("postBrainEarnChoiceReward onNext:" + brainEarnQuestions);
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
