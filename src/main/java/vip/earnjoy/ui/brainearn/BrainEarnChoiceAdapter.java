/*
 * Shows the choices of one quiz question as a list and reveals the result once a choice is tapped.
 * setQuestion sets each choice's isAnswer flag by matching its id to the question's answer id, and
 * both bind and the click handler read that flag. A tap sets the shared showAnswers flag through
 * setShowAnswers, which rebinds every row so the correct choice is highlighted. The handler then
 * styles the tapped row and notifies the listener. showAnswers stays set until
 * setShowAnswers(false) is called, and setQuestion does not clear it.
 */
package vip.earnjoy.ui.brainearn;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import vip.earnjoy.data.network.entity.BrainEarnQuestion;
import vip.earnjoy.gp.R;

public class BrainEarnChoiceAdapter extends RecyclerView.Adapter<BrainEarnChoiceAdapter.ChoiceViewHolder> {
    private BrainEarnQuestion question;

    private OnChoiceClickListener choiceListener;

    /**
     * Once true, taps are ignored and bound rows highlight the correct choice.
     */
    private boolean showAnswers = false;
    @Override
    public int getItemCount() {
        // With no question yet the list has no rows, so onBindViewHolder only runs once question
        // is non-null.
        return question == null ? 0 : question.getChoices().size();
    }
    @Override
    public void onBindViewHolder(ChoiceViewHolder holder, int position) {
        holder.bind(question.getChoices().get(position));
    }

    @Override
    public ChoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_brain_earn_choice, parent, false);
        return new ChoiceViewHolder(view);
    }

    public void setShowAnswers(boolean show) {
        this.showAnswers = show;
        // Rebinds every row so each one picks up the new reveal state.
        notifyDataSetChanged();
    }

    /**
     * 设置问题
     */
    public void setQuestion(BrainEarnQuestion question) {
        // Passing the same instance again does nothing: the choice flags are not recomputed and no
        // rebind happens.
        if (question == null || question == this.question) {
            return;
        }
        this.question = question;
        // 找出正确答案
        for (BrainEarnQuestion.BrainEarnChoice c : question.getChoices()) {
            // Exactly the choice whose id equals the answer id is flagged; if no id matches, no
            // choice is shown as correct.
            if (c.getId() == question.getAnswerId()) {
                c.setAnswer(true);
            } else {
                c.setAnswer(false);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * 选择点击接口
     */
    public void setOnChoiceClickListener(OnChoiceClickListener listener) {
        this.choiceListener = listener;
    }

    interface OnChoiceClickListener {
        void onChoiceClick(View view, BrainEarnQuestion.BrainEarnChoice choice);
    }

    class ChoiceViewHolder extends RecyclerView.ViewHolder {
        private TextView choiceText;
        private ImageView correctIcon;

        public ChoiceViewHolder(View view) {
            super(view);
            choiceText = (TextView) view.findViewById(R.id.brain_earn_choice);
            correctIcon = (ImageView) view.findViewById(R.id.brain_earn_correct);
            // The handler reads the choice from the tag that bind sets, so it acts on whichever
            // choice is currently bound to this row.
            view.setOnClickListener(v -> {
                // A listener must be set for taps to count; without one, nothing is revealed.
                if (!showAnswers && choiceListener != null
                        && view.getTag() instanceof BrainEarnQuestion.BrainEarnChoice) {
                    // This runs before the styling so that any later tap sees showAnswers as true
                    // and is ignored. In the rebind it schedules, a wrong choice's views are left
                    // untouched, so the incorrect styling set below stays.
                    setShowAnswers(true);
                    // 选了才显示结果
                    if (((BrainEarnQuestion.BrainEarnChoice) view.getTag()).isAnswer()) {
                        choiceText.setBackgroundResource(R.drawable.shape_brain_earn_choice_correct);
                        correctIcon.setImageResource(R.drawable.ic_brain_earn_correct);
                    } else {
                        choiceText.setBackgroundResource(R.drawable.shape_brain_earn_choice_incorrect);
                        correctIcon.setImageResource(R.drawable.ic_brain_earn_wrong);
                    }

                    choiceListener.onChoiceClick(v, (BrainEarnQuestion.BrainEarnChoice) view.getTag());
                }
            });
        }

        public void bind(BrainEarnQuestion.BrainEarnChoice choice) {
            // The tag is set even when the choice is null, so a recycled row drops its old choice
            // and the click check fails for it.
            itemView.setTag(choice);
            if (choice != null) {
                choiceText.setText(choice.getChoice());

                // During a reveal only the correct row is restyled here; wrong rows keep whatever
                // styling they already have.
                if (showAnswers) {
                    if (choice.isAnswer()) {
                        choiceText.setBackgroundResource(R.drawable.shape_brain_earn_choice_correct);
                        correctIcon.setImageResource(R.drawable.ic_brain_earn_correct);
                    }
                } else {
                    // 切换问题恢复背景
                    choiceText.setBackgroundResource(R.drawable.shape_bg_round_32_grey_day);
                    // Resource id 0 clears the icon.
                    correctIcon.setImageResource(0);
                }
            } else {
                itemView.setVisibility(View.GONE);
            }
        }
    }

}
