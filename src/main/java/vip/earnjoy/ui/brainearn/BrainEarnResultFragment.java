/*
 * Last quiz page. It shows the correct and wrong counts and, when coins were earned and the
 * activity has a google id, the coin total. The result arrives from BrainEarnFragment as EventBus
 * event 21 carrying a ChoiceSlot, and the sticky copy is removed after it is shown. OK closes the
 * activity.
 */
package vip.earnjoy.ui.brainearn;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alsatec.fineadsdk.ui.ADCardLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vip.earnjoy.base.BaseContentFragment;
import vip.earnjoy.bean.MessageEvent;
import vip.earnjoy.gp.R;

public class BrainEarnResultFragment extends BaseContentFragment {
    private TextView scoreText;
    private TextView totalCoinText;
    private TextView correctCountText;
    private TextView wrongCountText;
    private TextView okButton;
    /**
     * Handed to the ad card when the view is set up.
     */
    private String fineAdId;

    public static BrainEarnResultFragment newInstance(String fineAdId) {
        BrainEarnResultFragment fragment = new BrainEarnResultFragment();
        fragment.fineAdId = fineAdId;
        return fragment;
    }

    @Override
    protected void initContentView() {
        scoreText = (TextView) contentView.findViewById(R.id.brain_earn_score);
        totalCoinText = (TextView) contentView.findViewById(R.id.total_coin);
        correctCountText = (TextView) contentView.findViewById(R.id.correct_count);
        wrongCountText = (TextView) contentView.findViewById(R.id.wrong_count);
        okButton = (TextView) contentView.findViewById(R.id.brain_earn_result_ok);
        ADCardLayout adCardLayout = (ADCardLayout) contentView.findViewById(R.id.brain_earn_ad);
        adCardLayout.setFineAdId(fineAdId);
        // Without a google id the coin views are hidden. handleEvent can only hide them further
        // and never shows them again.
        if (getActivity() instanceof BrainEarnActivity) {
            if (TextUtils.isEmpty(((BrainEarnActivity) getActivity()).googleId)) {
                scoreText.setVisibility(View.GONE);
                totalCoinText.setVisibility(View.GONE);
            }
        }
        okButton.setOnClickListener(o -> {
            // Finishes only when hosted by BrainEarnActivity.
            if (getActivity() instanceof BrainEarnActivity) {
                getActivity().finish();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MessageEvent messageEvent) {
        if (messageEvent == null) return;
        // 21: quiz result
        if (messageEvent.getMessageId() == 21) {
            // Message 21 must carry a ChoiceSlot in obj, or this cast throws.
            ChoiceSlot choiceSlot = (ChoiceSlot) messageEvent.obj;
            int coins = 0;
            // Example: with no server score (-1), 4 correct gives 20 coins.
            if (choiceSlot.score == -1) {
                coins = 5 * choiceSlot.correctCount;
            } else {
                // A server score is used as it is, including 0.
                coins = choiceSlot.score;
            }
            correctCountText.setText(String.valueOf(choiceSlot.correctCount));
            wrongCountText.setText(String.valueOf(choiceSlot.wrongCount));
            scoreText.setText(String.valueOf(coins));
            // No coins hides the score and its label, for example no correct answers and no server
            // score.
            if (coins == 0) {
                scoreText.setVisibility(View.GONE);
                totalCoinText.setVisibility(View.GONE);
            }
            // Clears the sticky copy once it has been shown, so the bus no longer holds it.
            EventBus.getDefault().removeStickyEvent(messageEvent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pager makes this page while the last question shows, so it is registered before the
        // result is posted; a result left from an earlier visit is not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_brain_earn_result;
    }
}
