package vip.earnjoy.ui.brainearn;

import b.c.a.a_2;

import e.i;

import java.util.List;

import vip.earnjoy.data.network.entity.BrainEarnQuestion;

/**
 * Callbacks are delivered on the scheduler from e.k.b.a_2, and the view is null-checked before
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
            // When the view cannot navigate back, nothing is fetched and the page is only marked
            // ready.
            if (!view.canNavigateBack()) {
                view.onPageReady();
                return;
            }

            dataSource.fetchQuestions(count)
                    .a(e.k.b.a_2.a())
                    .a(new i<List<BrainEarnQuestion>>() {
                        @Override
                        public void onNext(List<BrainEarnQuestion> brainEarnQuestions) {
                            a_2.b("requestBrainEarnQuestions onNext:" + brainEarnQuestions.size());
                            if (view != null) {
                                view.onQuestionsLoaded(brainEarnQuestions);
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            a_2.b("requestBrainEarnQuestions onError:" + e.getMessage());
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
                    .a(e.k.b.a_2.a())
                    .a(new i<Integer>() {
                        @Override
                        public void onNext(Integer brainEarnQuestions) {
                            a_2.b("postBrainEarnResult onNext:" + brainEarnQuestions);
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
                            a_2.b("postBrainEarnResult onError:" + e.getMessage());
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
                    .a(e.k.b.a_2.a())
                    .a(new i<Integer>() {
                        @Override
                        public void onNext(Integer brainEarnQuestions) {
                            a_2.b("postBrainEarnChoiceReward onNext:" + brainEarnQuestions);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            a_2.b("postBrainEarnChoiceReward onError:" + e.getMessage());
                        }
                    });
        }
    }
}
