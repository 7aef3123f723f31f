package vip.earnjoy.data.network.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One quiz question of a group, as the server sends it, with its choices. answerId is the id of
 * the right choice.
 */
public class BrainEarnQuestion {
    @SerializedName("id")
    private int id;

    @SerializedName("question")
    private String question;

    /**
     * A choice is the right one when its id equals this.
     */
    @SerializedName("answerId")
    private int answerId;

    /**
     * This is 0 when the server omits it.
     */
    @SerializedName("score")
    private int score;

    /**
     * This is null when the question comes without "choices".
     */
    @SerializedName("choices")
    private List<BrainEarnChoice> choices;

    public int getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public int getAnswerId() {
        return answerId;
    }

    public int getScore() {
        return score;
    }

    public List<BrainEarnChoice> getChoices() {
        return choices;
    }

    /**
     * answer and questionId are set on the client: answer when the question is shown, questionId
     * when the choice is picked.
     */
    public static class BrainEarnChoice {
        @SerializedName("id")
        private int id;

        @SerializedName("choice")
        private String choice;

        private boolean answer;

        private int questionId;

        public int getId() {
            return id;
        }

        public String getChoice() {
            return choice;
        }

        public boolean isAnswer() {
            return answer;
        }

        public void setAnswer(boolean answer) {
            this.answer = answer;
        }

        public int getQuestionId() {
            return questionId;
        }

        public void setQuestionId(int questionId) {
            this.questionId = questionId;
        }
    }
}
