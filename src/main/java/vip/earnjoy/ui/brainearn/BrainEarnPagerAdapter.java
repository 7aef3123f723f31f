package vip.earnjoy.ui.brainearn;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import base.common.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import vip.earnjoy.data.network.entity.BrainEarnQuestion;

/**
 * One page per question plus a final result page.
 */
public class BrainEarnPagerAdapter extends FragmentStatePagerAdapter {
    private List<BrainEarnQuestion> questions = new ArrayList<>();
    private List<String> fineAdIds = new ArrayList<>();
    /* package */ BrainEarnPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * 设置问题
     */
    public void setQuestions(List<BrainEarnQuestion> data, List<String> fineAdIds) {
        // Null or empty data is ignored, leaving the previous questions and ad ids in place.
        if (data != null && !data.isEmpty()) {
            questions.clear();
            questions.addAll(data);
            Logger.d("setBrainEarnQuestion addAll " +data.size());
            this.fineAdIds = fineAdIds;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // 多加一个结束界面
        return questions.size() + 1;
    }

    @Override
    public Fragment getItem(int position) {
        final String fineAdId;
        if (fineAdIds != null && fineAdIds.size() > 0) {
            // A random ad id is picked each time a page is created, so recreated pages may
            // show a different ad.
            fineAdId = fineAdIds.get(new Random().nextInt(fineAdIds.size()));
        } else {
            fineAdId = null;
        }
        // With 3 questions getCount is 4, so position 3 is the result page and 0 to 2 are
        // questions.
        if (position == getCount() - 1) { // 最後一个页面
            return BrainEarnResultFragment.newInstance(fineAdId);
        }
        return BrainEarnQuestionFragment.newInstance(questions.get(position),
                getCount() - 1, position, fineAdId);
    }
}
