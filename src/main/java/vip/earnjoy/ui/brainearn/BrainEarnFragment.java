/*
 * Runs one quiz. It asks the presenter for questions, pages through them in a NoScrollViewPager,
 * counts right and wrong answers and hands a result to the result page. Question pages talk to it
 * through EventBus: message 20 carries a picked choice and 22 advances the pager, while it sends
 * 21 as a sticky event carrying a ChoiceSlot. Progress (quiz id, counts and total) is stored as
 * JSON in prefs, so a reopened quiz resumes at the next unanswered question, or closes if every
 * question is done. Each path creates the presenter lazily when it first needs it.
 */
package vip.earnjoy.ui.brainearn;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import base.common.log.Logger;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

import vip.earnjoy.base.BaseFragment;
import vip.earnjoy.bean.MessageEvent;
import vip.earnjoy.data.network.entity.BrainEarnQuestion;
import vip.earnjoy.gp.R;
import vip.earnjoy.util.CommonUtils;
import vip.earnjoy.util.Prefs;
import vip.earnjoy.widget.NoScrollViewPager;

public class BrainEarnFragment extends BaseFragment implements BrainEarnView {
    private TextView toastInfo;
    private ImageView backButton;
    private BrainEarnPagerAdapter pagerAdapter;
    private BrainEarnPresenter presenter;

    private NoScrollViewPager pager;
    private ProgressBar progressBar;

    /**
     * Default quiz id; newInstance overwrites it with the value from the Intent.
     */
    int quizId = 2;

    /**
     * enterMode is accepted but not stored. The other values are kept in fields, not in an
     * arguments Bundle.
     */
    public static BrainEarnFragment newInstance(int quizId, int enterMode, String adIds) {
        BrainEarnFragment fragment = new BrainEarnFragment();
        fragment.quizId = quizId;
        // fineAdIds is initialized where it is declared, so the list already exists when this runs
        // from the factory.
        fragment.loadFineAdIds(adIds);
        return fragment;
    }

    private void initViews(View root) {
        pager = (NoScrollViewPager) root.findViewById(R.id.brain_earn_pager);
        // Uses the child fragment manager because the pages are fragments nested inside this one.
        pagerAdapter = new BrainEarnPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        progressBar = (ProgressBar) root.findViewById(R.id.loading_progress);
        toastInfo = (TextView) root.findViewById(R.id.toast_info);
        // The info text appears for an empty result or a network failure, and tapping it requests
        // the questions again.
        toastInfo.setOnClickListener(v -> {
            if (presenter == null) {
                presenter = new BrainEarnPresenterImpl(this, BrainEarnModel.getInstance());
            }
            presenter.requestQuestions(quizId);
        });
        backButton = (ImageView) root.findViewById(R.id.brain_earn_back);
        backButton.setOnClickListener(v -> {
            tryExit();
        });
        if (presenter == null) {
            presenter = new BrainEarnPresenterImpl(this, BrainEarnModel.getInstance());
        }
        presenter.requestQuestions(quizId);
        // Restores the saved counts, which onQuestionsLoaded then uses to jump to the next
        // unanswered question.
        loadBrainStatus();

    }

    public void loadBrainStatus() {
        BrainStatus status = null;
        try {
            Gson gson = new Gson();
            // When nothing is saved the default is "", which Gson turns into null, so status stays
            // null and the counts stay at zero.
            String content = Prefs.getString(getContext(), "brain_file", "brain_status", "");
            status = gson.fromJson(content, BrainStatus.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        Logger.d("loadBrainStatus: " + status);
        if (status != null) {
            // Progress saved for a different quiz id is ignored, and the counts stay at zero.
            if (quizId == status.quizId) {
                correctCount = status.correctCount;
                // onQuestionsLoaded later overwrites totalCount with the question count.
                totalCount = status.totalCount;
                wrongCount = status.wrongCount;
            } else {
                Logger.e("loadBrainStatus: not same quiz");
            }
        }
    }

    public boolean tryExit() {
        // Index totalCount is one past the last question (5 for questions at 0 to 4), so leaving
        // there, or before anything has loaded, needs no confirmation.
        if (totalCount == 0 || pager.getCurrentItem() == totalCount) {
            if (totalCount > 0) {
                // Result code -2 is set only when a quiz was loaded. With no questions the
                // activity finishes without setting it here.
                getActivity().setResult(-2);
            }
            getActivity().finish();
            return true;
        }
        // Yes saves progress before finishing, so the quiz can be resumed; No only dismisses the
        // dialog. The method returns false because the exit now waits on the dialog.
        Dialog dialog = showDialog(getActivity(), "REMINDER", "You can back to finish other quizzes any time today, are you sure quit?", dialog1 -> {
            saveBrainStatus();
            getActivity().setResult(-2);
            getActivity().finish();
        }, dialog1 -> {
            dialog1.dismiss();
        });
        ((TextView) dialog.findViewById(R.id.dialog_positive)).setText("Yes");
        ((TextView) dialog.findViewById(R.id.dialog_negative)).setText("No");
        // The labels are set after showDialog has built the dialog, so they replace the texts from
        // the layout.
        dialog.show();
        return false;
    }

    /**
     * Stores the current counts under the quiz id. The catch means a failure while serializing or
     * saving does not stop the exit that follows.
     */
    public void saveBrainStatus() {
        try {
            Gson gson = new Gson();
            BrainStatus status = new BrainStatus(quizId, correctCount, wrongCount, totalCount);
            String content = gson.toJson(status);
            Prefs.putString(getContext(), "brain_file", "brain_status", content);
            Logger.d("saveBrainStatus: " + content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the dialog before returning it, and returns null when there is no activity. Each
     * button only runs its callback, so dismissing the dialog is left to the callback.
     */
    public static Dialog showDialog(Activity activity, String title,
                                    String message,
                                    Action1<DialogInterface> onPositiveClick,
                                    Action1<DialogInterface> onNegativeClick) {
        if (activity == null) {
            return null;
        } else {
            final Dialog dialog = new Dialog(activity);
            dialog.setContentView(R.layout.dialog_brain);
            dialog.show();
            TextView titleTv = (TextView) dialog.findViewById(R.id.dialog_title);
            titleTv.setText(title);
            TextView messageTv = (TextView) dialog.findViewById(R.id.dialog_content);
            messageTv.setText(message);
            dialog.findViewById(R.id.dialog_positive).setOnClickListener(view -> {
                if (onPositiveClick != null) {
                    onPositiveClick.call(dialog);
                }

            });
            dialog.findViewById(R.id.dialog_negative).setOnClickListener(view -> {
                if (onNegativeClick != null) {
                    onNegativeClick.call(dialog);
                }

            });
            return dialog;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MessageEvent messageEvent) {
        if (messageEvent == null) return;
        // 20: a choice was picked on a question page
        if (messageEvent.getMessageId() == 20) {
            // Message 20 must carry a BrainEarnChoice in obj, or this cast throws.
            BrainEarnQuestion.BrainEarnChoice choice = (BrainEarnQuestion.BrainEarnChoice) messageEvent.obj;
            if (choice.isAnswer()) {
                correctCount++;
            } else {
                wrongCount++;
            }
            Logger.i("MSG_POST_BRAIN_EARN_CHOICE, " + choice);
            if (getActivity() instanceof BrainEarnActivity) {
                if (presenter == null) {
                    presenter = new BrainEarnPresenterImpl(this, BrainEarnModel.getInstance());
                }
                boolean hasGoogleId = !TextUtils.isEmpty(((BrainEarnActivity) getActivity()).googleId);
                // Example: with 3 questions answered right, wrong, right, the third event gives 2
                // + 1 == 3, so the result is sent once, at the last answer.
                if (correctCount + wrongCount == totalCount) {
                    // With a google id the server scores the quiz and onResultSubmitted posts the
                    // result. Without one, the local counts are posted directly.
                    if (hasGoogleId) {
                        presenter.submitResult(quizId, ((BrainEarnActivity) getActivity()).googleId, correctCount);
                    } else {
                        postResult(new ChoiceSlot(correctCount, wrongCount));
                    }
                    // Saving full counts makes a later reopen of this quiz id find every question
                    // answered, so onQuestionsLoaded closes it.
                    saveBrainStatus();
                }
                // Every single answer is reported, 1 for right and 0 for wrong.
                if (hasGoogleId) {
                    presenter.reportChoiceReward(choice.getQuestionId(), choice.isAnswer() ? 1 : 0, ((BrainEarnActivity) getActivity()).googleId);

                }
            }
        // 22: move on to the next question
        } else if (messageEvent.getMessageId() == 22) {
            // After the last question this moves to index totalCount, one past the questions.
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate until onDestroy, so choice events are received for the whole
        // fragment lifetime.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_brain_earn, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean isNetworkAvailable() {
        return CommonUtils.isNetworkAvailable(getContext());
    }

    private void loadFineAdIds(String adIds) {
        // A null or empty string falls back to five built-in ids. Otherwise the comma-split pieces
        // are kept as given, so "a,,b" also yields an empty id.
        if (TextUtils.isEmpty(adIds)) {
            fineAdIds.add("6013");
            fineAdIds.add("6014");
            fineAdIds.add("6015");
            fineAdIds.add("6016");
            fineAdIds.add("6017");
        } else {
            String[] tmpIds = adIds.split(",");
            for (int i = 0; i < tmpIds.length; i++) {
                fineAdIds.add(tmpIds[i]);
            }
        }
    }

    int correctCount = 0;
    int wrongCount = 0;
    int totalCount = 0;
    /**
     * Handed to the pager adapter together with the questions.
     */
    List<String> fineAdIds = new ArrayList<>();

    @Override
    public void onQuestionsLoaded(List<BrainEarnQuestion> questions) {
        // An empty or null list shows a retry message and hides the pager and spinner.
        if (questions == null || questions.isEmpty()) {
            toastInfo.setText("No found Suitable questions for you, tip to try again.");
            toastInfo.setVisibility(View.VISIBLE);
            pager.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            return;
        }
        Logger.v("putBrainEarnQuestions:" + questions.size());
        toastInfo.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        pager.setVisibility(View.VISIBLE);
        // The number of loaded questions replaces any saved total.
        totalCount = questions.size();
        pagerAdapter.setQuestions(questions, fineAdIds);
        // Example: with 5 questions and 2 right plus 1 wrong saved, the pager jumps to index 3,
        // the fourth question. With all 5 answered, it shows a toast and finishes.
        if (correctCount > 0 || wrongCount > 0) {
            if (correctCount + wrongCount >= totalCount) {
                Toast.makeText(getContext(), "You have finished today\'s quiz task, please come tomorrow", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            } else {
                Logger.v("putBrainEarnQuestions scroll to:" + (correctCount + wrongCount));
                pager.setCurrentItem(correctCount + wrongCount);
            }
        }
    }

    @Override
    public void onResultSubmitted(int score) {
        // -1 means the server gave no score, so the slot is posted without one. The result page
        // then works out the coins from the correct count.
        if (score == -1) {

            postResult(new ChoiceSlot(correctCount, wrongCount));
        } else {
            ChoiceSlot choiceSlot = new ChoiceSlot(correctCount, wrongCount);
            choiceSlot.setScore(score);
            postResult(choiceSlot);
        }
    }

    // 21: result for the result page
    private void postResult(ChoiceSlot choiceSlot) {
        MessageEvent messageEvent = new MessageEvent("");
        messageEvent.setMessageId(21);
        messageEvent.obj = choiceSlot;
        // Posted as sticky so a subscriber that registers later can still receive it. The result
        // page removes it once shown.
        EventBus.getDefault().postSticky(messageEvent);
    }


    @Override
    public void onNetworkUnavailable() {
        // Shows the network message in the info text, which also works as a retry button.
        toastInfo.setVisibility(View.VISIBLE);
        pager.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        toastInfo.setText(R.string.network_unable);
    }
}
