/*
 * Plays whole rounds of StartGameActivity under Robolectric through the Play helpers. These click
 * the answer button tagged with the song's right letter, or a wrong one, and then run the main
 * thread. The tests read the score label, the progress circles and the saved preferences, and take
 * the intent the game starts next. They also move the main looper's clock to reach the round's
 * time limit. Preferences start empty in each test, so a saved score or record is set up where a
 * case needs it.
 */
package ordi.general.completethesong.activity.activity;

import static ordi.general.completethesong.activity.activity.Play.answer;
import static ordi.general.completethesong.activity.activity.Play.idle;
import static ordi.general.completethesong.activity.activity.Play.page;
import static ordi.general.completethesong.activity.activity.Play.song;
import static ordi.general.completethesong.activity.activity.Play.started;
import static ordi.general.completethesong.activity.activity.Play.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import ordi.general.completethesong.activity.DataObject.SongDescription;
import ordi.general.completethesong.activity.R;
import ordi.general.completethesong.activity.custome.CustomViewPager;
import ordi.general.completethesong.activity.utils.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * Uses the same preferences file as the game, so values saved here are what the game starts
     * from.
     */
    private final AppPreferences mPrefs = new AppPreferences(Play.app());

    @Before
    public void soundsPlay() {
        // ShadowMediaPlayer needs media info for every source it plays, so the provider is
        // installed before each test.
        Play.soundsPlay();
    }

    private static int background(Activity activity, int id) {
        // The circle's resource id, taken from the shadow of the view's background drawable.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void launcherOpensStageOneAndAnswersMoveThePagerOn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.start_button).performClick();
        StartGameActivity game = Play.open(main, StartGameActivity.class);
        CustomViewPager pager = game.findViewById(R.id.pager);
        assertEquals(11, pager.getAdapter().getCount());
        assertEquals("Phase 1", text(game, R.id.stage_text));
        View page = page(game);
        SongDescription song = song(page);
        assertEquals("1", song.getPhase());
        assertEquals(song.getC(), ((Button) page.findViewWithTag("C")).getText().toString());

        answer(game, true);
        // On stage 1 a right answer adds 100 and a wrong one adds nothing; each answer colours the
        // next circle.
        assertEquals("Score: 100", text(game, R.id.score_text));
        assertEquals(R.drawable.green_circle, background(game, R.id.one));
        answer(game, false);
        assertEquals("Score: 100", text(game, R.id.score_text));
        assertEquals(R.drawable.red_circle, background(game, R.id.two));
        assertEquals(2, pager.getCurrentItem());
        assertFalse(pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
    }

    @Test
    public void tenRightAnswersOnStageTwoScoreByStageAndEarnTheBonus() {
        mPrefs.saveScore(1500);
        StartGameActivity game = Play.stage(2);
        for (int i = 0; i < 10; i++) {
            assertEquals("2", song(page(game)).getPhase());
            answer(game, true);
        }
        // The 1500 saved plus ten right answers at 200 each on stage 2 gives 3500.
        assertEquals("Score: 3500", text(game, R.id.score_text));
        Dialog bonus = ShadowDialog.getLatestDialog();
        assertEquals("Bonus! 1000 points won", ((TextView) bonus.findViewById(R.id.title_dialog_text_view)).getText().toString());
        assertNull(shadowOf(game).getNextStartedActivity());

        bonus.findViewById(R.id.button_dialog).performClick();
        // Closing the dialog adds the 1000 bonus, 3500 + 1000 = 4500, and only then opens the
        // result screen for stage 3.
        assertEquals(4500, mPrefs.getScore());
        Intent result = started(game, ResultActivity.class);
        assertEquals(3, result.getIntExtra(StartGameActivity.STAGE, 0));
        assertEquals(10, result.getIntExtra(StartGameActivity.ANSWER_RIGHT, 0));
    }

    @Test
    public void tenthAnswerWithTwoMistakesGoesOnWithoutBonusAndStopsTheClock() {
        StartGameActivity game = Play.stage(1);
        // Half a second beyond the 50 s after which another test still sees the round running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50500));
        for (int i = 0; i < 10; i++)
            answer(game, i % 5 != 0);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(800, mPrefs.getScore());
        Intent result = started(game, ResultActivity.class);
        // Two mistakes still pass the stage: the result points to stage 2, without the bonus that
        // ten right answers earn.
        assertEquals(2, result.getIntExtra(StartGameActivity.STAGE, 0));
        assertEquals(8, result.getIntExtra(StartGameActivity.ANSWER_RIGHT, 0));
        // After 20 s more nothing else is started and the score holds, so finishing the tenth page
        // stopped the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(800, mPrefs.getScore());
    }

    @Test
    public void thirdMistakeOnTheTenthPageEndsTheGameWithANewRecord() {
        mPrefs.saveNewRecord(600);
        StartGameActivity game = Play.stage(1);
        // The first seven are right and the last three wrong; the third mistake falls on the tenth
        // page.
        for (int i = 0; i < 10; i++)
            answer(game, i < 7);
        Intent result = started(game, ResultActivity.class);
        assertEquals(1, result.getIntExtra(StartGameActivity.STAGE, 0));
        assertTrue(result.getBooleanExtra(StartGameActivity.NEW_RECORD, false));
        // The 700 from seven right answers beats the saved 600, so it becomes the record, while
        // the running score goes back to 0.
        assertEquals(700, mPrefs.getScoreOfNewRecord());
        assertEquals(0, mPrefs.getScore());
    }

    @Test
    public void timeOutEndsTheGameOnceAndAnEqualScoreIsNoRecord() {
        mPrefs.saveScore(300);
        mPrefs.saveNewRecord(300);
        StartGameActivity game = Play.stage(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        // Still running after 50 s; the timeout lands within the next 30 s.
        assertNull(shadowOf(game).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Intent result = started(game, ResultActivity.class);
        assertEquals(1, result.getIntExtra(StartGameActivity.STAGE, 0));
        // With default true this passes only if the game sends false: the unchanged 300 equals the
        // record 300, and an equal score is no new record.
        assertFalse(result.getBooleanExtra(StartGameActivity.NEW_RECORD, true));
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(0, mPrefs.getScore());
    }

    @Test
    public void backAsksFirstAndYesResetsTheScore() {
        Activity[] screens = {Play.stage(1), Robolectric.buildActivity(ResultActivity.class).setup().get()};
        for (Activity screen : screens) {
            // Saved again on each pass, so the second screen also starts from 500.
            mPrefs.saveScore(500);
            screen.onBackPressed();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
            assertFalse(screen.isFinishing());
            assertEquals(500, mPrefs.getScore());
            screen.onBackPressed();
            AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
            exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertTrue(screen.isFinishing());
            assertEquals(0, mPrefs.getScore());
        }
    }
}
