package vip.earnjoy.ui.brainearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vip.earnjoy.ui.checkin.CheckInActivityTest.requests;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vip.earnjoy.AppTestCase;
import vip.earnjoy.gp.R;
import vip.earnjoy.ui.checkin.CheckInActivityTest;

public class BrainEarnActivityTest extends AppTestCase {

    /**
     * requests() counts only from the mark set here, because the backend keeps every request of
     * the whole run.
     */
    @Before
    public void setUp() {
        CheckInActivityTest.markRequests();
    }

    @After
    public void tearDown() {
        // Destroys every activity built so far, including any a failed assertion left open, so no
        // quiz fragment stays on the event bus into the next test.
        CheckInActivityTest.closeAll();
    }

    /** Opens quiz group 2 (3 questions in backend-data.json) from the page's intent URI. */
    private static BrainEarnActivity open(String googleId) throws Exception {
        // The component is replaced in openFromPage, so only this action decides which activity
        // opens.
        Intent intent = new Intent("android.intent.action.EARNJOY_BRAIN_EARN").putExtra("enter_mode", 1)
                .putExtra("extra_brain_earn_id", 2).putExtra("ad_ids", "6013,6014");
        // A null googleId leaves the "google_id" extra out entirely, which is the signed-out path.
        return CheckInActivityTest.openFromPage("lunchintent://",
                googleId == null ? intent : intent.putExtra("google_id", googleId));
    }

    private static ViewPager pager(BrainEarnActivity quiz) {
        return (ViewPager) quiz.findViewById(R.id.brain_earn_pager);
    }

    /** The view of the page the pager shows (once it shows one). */
    private static View page(BrainEarnActivity quiz) {
        ViewPager pager = pager(quiz);
        // A pager with no children has no page yet. Otherwise this relies on the adapter handing
        // back the fragment it already holds for the current position.
        return pager.getChildCount() == 0 ? null
                : ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    private static String text(View root, int id) {
        TextView view = (TextView) root.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** Waits for the question, picks the choice and goes on with Next; returns the mark the choice got. */
    private static int answer(BrainEarnActivity quiz, String question, String choice) {
        // page() is read again on each poll, since the pager can show another fragment by then.
        waitFor(question, () -> page(quiz) != null && question.equals(text(page(quiz), R.id.brain_earn_question_title)));
        View page = page(quiz);
        RecyclerView choices = (RecyclerView) page.findViewById(R.id.brain_earn_choice_recycler);
        waitFor("the choices", () -> choices.getChildCount() > 0);
        int mark = 0;
        // There is no break, so if two rows match, the last one wins. If none matches, 0 is
        // returned, which equals no drawable, so the caller's assertEquals fails.
        for (int i = 0; i < choices.getChildCount(); i++) {
            View row = choices.getChildAt(i);
            if (choice.equals(text(row, R.id.brain_earn_choice))) {
                row.performClick();
                // The resource the right/wrong image was created from is the mark the app gave
                // this pick.
                mark = shadowOf(((ImageView) row.findViewById(R.id.brain_earn_correct)).getDrawable()).getCreatedFromResId();
            }
        }
        // Next does nothing until a moment after the pick
        int at = pager(quiz).getCurrentItem();
        // Next is clicked again on each poll until the pager moves past the page this question was
        // on.
        waitFor("the next page", () -> page.findViewById(R.id.brain_earn_action).performClick()
                && pager(quiz).getCurrentItem() > at);
        return mark;
    }

    @Test
    public void quizFromThePageMarksReportsAndPostsTheResult() throws Exception {
        BrainEarnActivity quiz = open("g-quiz");
        // Four pages: three questions plus the result page.
        waitFor("three questions and the result page", () -> pager(quiz).getAdapter().getCount() == 4);
        assertEquals(R.drawable.ic_brain_earn_correct, answer(quiz, "Which is the largest ocean?", "Pacific"));
        assertEquals(R.drawable.ic_brain_earn_wrong, answer(quiz, "What gas do plants take in from the air?", "Oxygen"));
        assertEquals(R.drawable.ic_brain_earn_correct, answer(quiz, "How many minutes are in two hours?", "120"));
        // Index 3 is the result page. Two of the three answers above were right.
        waitFor("the result page", () -> pager(quiz).getCurrentItem() == 3 && "2".equals(text(page(quiz), R.id.correct_count)));
        View result = page(quiz);
        assertEquals("1", text(result, R.id.wrong_count));
        // the server's score: 10 coins for each right answer in group 2
        assertEquals("20", text(result, R.id.brain_earn_score));
        assertEquals(View.VISIBLE, result.findViewById(R.id.brain_earn_score).getVisibility());
        // One answer report per question, and one take for the finished quiz.
        assertEquals(3, requests("POST /game/quiz/answer"));
        assertEquals(1, requests("POST /game/quiz/take"));
        // Two right answers at 3 coins each plus the 20-coin score make 26. The wrong answer adds
        // nothing.
        assertEquals(3 + 3 + 20, backend.getCoins("g-quiz"));
        result.findViewById(R.id.brain_earn_result_ok).performClick();
        assertTrue(quiz.isFinishing());

        // the finished quiz is not offered again today
        BrainEarnActivity again = open("g-quiz");
        waitFor("the finished quiz closes", again::isFinishing);
    }

    @Test
    public void leavingMidQuizAsksAndSavesAndTheNextVisitGoesOnOnceOnline() throws Exception {
        BrainEarnActivity quiz = open("g-leave");
        answer(quiz, "Which is the largest ocean?", "Pacific");
        // The first back press only shows the reminder. Its negative button keeps the quiz open.
        quiz.onBackPressed();
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertEquals("REMINDER", ((TextView) reminder.findViewById(R.id.dialog_title)).getText().toString());
        reminder.findViewById(R.id.dialog_negative).performClick();
        assertFalse(reminder.isShowing());
        assertFalse(quiz.isFinishing());
        quiz.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertTrue(quiz.isFinishing());
        // -2 is the result code the quiz finishes with on leaving.
        assertEquals(-2, shadowOf(quiz).getResultCode());

        // the next visit, offline: the error shows instead of a question; the saved progress still
        // makes leaving ask first
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app sees itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Signed out here, yet the progress saved on leaving still applies.
        BrainEarnActivity again = open(null);
        TextView error = (TextView) again.findViewById(R.id.toast_info);
        waitFor("the network error", () -> error.getVisibility() == View.VISIBLE);
        assertEquals(again.getString(R.string.network_unable), error.getText().toString());
        assertEquals(View.GONE, pager(again).getVisibility());
        // The whole test has made one group request so far, so the offline visit sent none.
        assertEquals(1, requests("GET /game/quiz/group"));
        // Clearing first means any dialog found next was made by this back press.
        ShadowDialog.reset();
        again.onBackPressed();
        assertNotNull("leaving asks first", ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();

        // online again, a tap loads the quiz at the second question (signed out: no reports, a
        // local score)
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A tap on the error view loads again now that a network is present.
        error.performClick();
        answer(again, "What gas do plants take in from the air?", "Oxygen");
        answer(again, "How many minutes are in two hours?", "120");
        waitFor("the result page", () -> pager(again).getCurrentItem() == 3 && "2".equals(text(page(again), R.id.correct_count)));
        assertEquals("1", text(page(again), R.id.wrong_count));
        assertEquals(View.GONE, page(again).findViewById(R.id.brain_earn_score).getVisibility());
        // The one report is from the first, signed-in visit. Signed out, neither answers nor the
        // take are sent.
        assertEquals(1, requests("POST /game/quiz/answer"));
        assertEquals(0, requests("POST /game/quiz/take"));
    }

    @Test
    public void leavingRightAfterAPickClosesQuietly() throws Exception {
        BrainEarnActivity quiz = open(null);
        waitFor("the first question", () -> page(quiz) != null
                && "Which is the largest ocean?".equals(text(page(quiz), R.id.brain_earn_question_title)));
        RecyclerView choices = (RecyclerView) page(quiz).findViewById(R.id.brain_earn_choice_recycler);
        waitFor("the choices", () -> choices.getChildCount() > 0);
        choices.getChildAt(0).performClick();
        // Destroys the quiz while the delayed unlock of Next is still pending.
        CheckInActivityTest.closeAll();
        // past the delay that unlocks Next; a crash there reaches the main thread's handler, as on a phone
        List<Throwable> crashes = new ArrayList<>();
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = main.getUncaughtExceptionHandler();
        main.setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // 1600 ms must stay longer than the delay that unlocks Next; otherwise the test passes
            // without ever reaching it.
            Thread.sleep(1600);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Restored even on failure, so later tests keep the usual handler.
            main.setUncaughtExceptionHandler(handler);
        }
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void aRecreatedQuizShowsOneQuiz() {
        ActivityController<BrainEarnActivity> controller = Robolectric.buildActivity(BrainEarnActivity.class,
                new Intent("android.intent.action.EARNJOY_BRAIN_EARN").putExtra("extra_brain_earn_id", 2)).setup();
        try {
            // Recreation restores the saved fragments. A quiz that also adds a fresh one would
            // show two.
            BrainEarnActivity quiz = controller.recreate().get();
            assertEquals(1, quiz.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof BrainEarnFragment).count());
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
