/*
 * Quiz screen callbacks: the questions (null on failure) and the submitted score (-1 on failure).
 */
package vip.earnjoy.ui.brainearn;

import java.util.List;

import vip.earnjoy.base.PageCallback;
import vip.earnjoy.data.network.entity.BrainEarnQuestion;

public interface BrainEarnView extends PageCallback {
    void onQuestionsLoaded(List<BrainEarnQuestion> questions);

    void onResultSubmitted(int result);
}
