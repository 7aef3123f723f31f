/*
 * One quiz page that shows the question number, question text, the choice list and an ad card, and
 * reports the pick to BrainEarnFragment over EventBus. A pick posts event 20 at once and, after a
 * delay, stores the choice and turns the action button into Next. Tapping the button posts 22 only
 * once a choice has been stored. When the activity has a google id and the pick is right, the
 * button shows the coins earned until the delay ends.
 */
package vip.earnjoy.ui.brainearn;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import base.common.log.Logger;

import java.util.concurrent.TimeUnit;

import com.alsatec.fineadsdk.ui.ADCardLayout;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import vip.earnjoy.base.BaseContentFragment;
import vip.earnjoy.bean.MessageEvent;
import vip.earnjoy.data.network.entity.BrainEarnQuestion;
import vip.earnjoy.gp.R;
import vip.earnjoy.ui.checkin.CustomLinearLayoutManager;
import vip.earnjoy.ui.checkin.SpacingItemDecoration;
import vip.earnjoy.util.DeviceInfo;

public class BrainEarnQuestionFragment extends BaseContentFragment {
    private BrainEarnQuestion question;
    private TextView progressText;
    private TextView titleText;
    private RecyclerView choiceRecycler;
    private BrainEarnChoiceAdapter choiceAdapter;
    private TextView actionButton;
    /**
     * Zero-based page index.
     */
    private int currentIndex;
    private String fineAdId;
    private BrainEarnQuestion.BrainEarnChoice selectedChoice;
    private Subscription nextDelaySubscription;

    /**
     * questionCount is accepted but not stored.
     */
    public static BrainEarnQuestionFragment newInstance(BrainEarnQuestion question, int questionCount, int currentIndex, String fineAdId) {
        BrainEarnQuestionFragment fragment = new BrainEarnQuestionFragment();
        fragment.question = question;
        fragment.currentIndex = currentIndex;
        fragment.fineAdId = fineAdId;
        return fragment;
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    protected void initContentView() {
        progressText = (TextView) contentView.findViewById(R.id.brain_earn_current_progress);
        titleText = (TextView) contentView.findViewById(R.id.brain_earn_question_title);
        choiceRecycler = (RecyclerView) contentView.findViewById(R.id.brain_earn_choice_recycler);
        // Example: index 0 shows "1". The addition runs before the string append because
        // evaluation goes left to right.
        progressText.setText(currentIndex + 1 + "");
        choiceAdapter = new BrainEarnChoiceAdapter();
        choiceRecycler.setAdapter(choiceAdapter);
        choiceRecycler.setLayoutManager(new CustomLinearLayoutManager(getContext()));
        choiceRecycler.addItemDecoration(new SpacingItemDecoration(DeviceInfo.dpToPx(2.0F), 0, DeviceInfo.dpToPx(2.0F), DeviceInfo.dpToPx(10.0F)));
        actionButton = (TextView) contentView.findViewById(R.id.brain_earn_action);
        ADCardLayout adCard = (ADCardLayout) contentView.findViewById(R.id.brain_earn_ad);
        adCard.setFineAdId(fineAdId);
        this.actionButton.setOnClickListener(v -> {
            // selectedChoice is only set when the delay ends, so taps during the delay do nothing.
            if (selectedChoice == null) {
                return;
            }
            // 22: move on to the next question
            MessageEvent messageEvent = new MessageEvent("");
            messageEvent.setMessageId(22);
            EventBus.getDefault().post(messageEvent);
        });
        // With no question the choice list stays empty, so no pick can happen.
        if (this.question != null) {
            titleText.setText(this.question.getQuestion());
            choiceAdapter.setQuestion(this.question);
        }
        // Repeat taps do not reach the listener: the adapter ignores clicks once the answers show.
        choiceAdapter.setOnChoiceClickListener((v, choice) -> {
            Logger.v("onBrainChoiceClick:" + choice.getId() + ", mQuestion:" + question.getId());
            if (getActivity() instanceof BrainEarnActivity) {
                // The coin text appears only for a correct pick with a google id. Otherwise the
                // button is unchanged until the delay ends.
                if (!TextUtils.isEmpty(((BrainEarnActivity) getActivity()).googleId) && choice.isAnswer()) {
                    actionButton.setBackgroundResource(R.drawable.shape_bg_round_16_grey_day);
                    actionButton.setText("+" + question.getScore() + " coins");
                    actionButton.setTypeface(null, Typeface.BOLD);
                    actionButton.setTextColor(getContext().

                            getResources().

                            getColor(R.color.btn_color_yellow_normal));
                }
            }
            // Tags the choice with this question's id so BrainEarnFragment can report the answer
            // per question.
            choice.setQuestionId(question.getId());
            // 20: a choice was picked
            MessageEvent messageEvent = new MessageEvent("");
            messageEvent.setMessageId(20);
            messageEvent.setObj(choice);
            EventBus.getDefault().post(messageEvent);
            // Waits 1500 ms after a correct answer and 1000 ms after a wrong one before enabling
            // Next. The subscription ends when the fragment is destroyed.
            nextDelaySubscription = Observable.just("").delay(choice.isAnswer() ? 1500 : 1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
                // Stored only here, so Next turns active at the same moment its label appears.
                this.selectedChoice = choice;
                actionButton.setText("Next");
                actionButton.setTypeface(null, Typeface.NORMAL);
                actionButton.setBackgroundResource(R.drawable.shape_bg_round_16_grey_day);

                actionButton.setTextColor(getContext().getResources().getColor(android.R.color.black));
            });
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The subscription is null when no choice was ever picked.
        if (nextDelaySubscription != null) {
            nextDelaySubscription.unsubscribe();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_brain_earn_question;
    }
}
