/*
 * Robolectric tests of ResultActivity, each run against two answered songs put into the App before
 * every test, of which only the first is marked correct. Each test builds the activity from an
 * intent that carries the stage, the count of right answers and the new-record flag. The tests
 * then check the title, score, answer rows and their colours, the per-phase summary, and where the
 * next-phase, restart and answer-row clicks lead. The record tests count the entries under the
 * "users" path of FirebaseDatabase.getInstance() before and after the record dialog is confirmed.
 */
package ordi.general.completethesong.activity.activity;

import static ordi.general.completethesong.activity.activity.Play.idle;
import static ordi.general.completethesong.activity.activity.Play.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ordi.general.completethesong.activity.DataObject.SongDescription;
import ordi.general.completethesong.activity.DataObject.User;
import ordi.general.completethesong.activity.R;
import ordi.general.completethesong.activity.utils.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {

    private final App mApp = Play.app();
    /**
     * Built on the same App that the activities use, so a score saved here is the one
     * ResultActivity shows.
     */
    private final AppPreferences mPrefs = new AppPreferences(mApp);
    /**
     * The letter picks which of the four options counts as the right answer: "B" shows b1 here,
     * and "D" shows d2 for mWrong.
     */
    private final SongDescription mRight = new SongDescription("Song one", "https://example.org/one", "B", "1",
            "a1", "b1", "c1", "d1", "One line\nand another", 1);
    /**
     * Null lyrics, so the player test also covers a song that has no lyrics.
     */
    private final SongDescription mWrong = new SongDescription("Song two", "https://example.org/two", "D", "1",
            "a2", "b2", "c2", "d2", null, 2);

    @Before
    public void playedAStage() {
        Play.soundsPlay();
        // Only this song is correct, so row 0 is expected green and row 1 red.
        mRight.setIsCorrect(true);
        // Row positions follow this list: 0 is mRight and 1 is mWrong.
        mApp.setUserResults(new ArrayList<>(Arrays.asList(mRight, mWrong)));
    }

    private static ResultActivity result(int stage, int answersRight, boolean newRecord) {
        // setup() takes the activity through create, start and resume, so its views and click
        // listeners exist before any assertion.
        return Robolectric.buildActivity(ResultActivity.class, new Intent(Play.app(), ResultActivity.class)
                .putExtra(StartGameActivity.STAGE, stage)
                .putExtra(StartGameActivity.ANSWER_RIGHT, answersRight)
                .putExtra(StartGameActivity.NEW_RECORD, newRecord)).setup().get();
    }

    private static View row(ResultActivity result, int position) {
        // Relies on both rows being laid out, so that child index and list position agree.
        return ((RecyclerView) result.findViewById(R.id.result_list)).getChildAt(position);
    }

    private static List<String> phaseRows(ResultActivity result) {
        // Holds one TextView per finished phase.
        ViewGroup rows = result.findViewById(R.id.statics_linear_layout);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++)
            texts.add(((TextView) rows.getChildAt(i)).getText().toString());
        return texts;
    }

    @Test
    public void passedPhaseShowsItsAnswersAndLeadsIntoTheNextPhase() {
        mPrefs.saveScore(1500);
        // Stage 2 with 10 right means phase 1 was passed; a 10/10 phase gives the expected 500
        // bonus inside the saved 1500.
        ResultActivity result = result(2, 10, false);
        assertEquals("You passed phase 1", text(result, R.id.result_title_text));
        assertEquals("Score:  1500 of which bonus 500", text(result, R.id.result_scoore_text));
        View right = row(result, 0);
        assertEquals("Song one", ((TextView) right.findViewById(R.id.song_text)).getText().toString());
        assertEquals("b1", ((TextView) right.findViewById(R.id.right_answer_text)).getText().toString());
        assertEquals(result.getColor(android.R.color.holo_green_light),
                ((ColorDrawable) right.findViewById(R.id.container_row).getBackground()).getColor());
        assertEquals("d2", ((TextView) row(result, 1).findViewById(R.id.right_answer_text)).getText().toString());
        assertEquals(result.getColor(android.R.color.holo_red_light),
                ((ColorDrawable) row(result, 1).findViewById(R.id.container_row).getBackground()).getColor());
        assertEquals(Arrays.asList("Phase 1 right answers: 10/10, that is  100%"), phaseRows(result));
        // The restart button is hidden after a passed phase and is used only after "Game over".
        assertEquals(View.GONE, result.findViewById(R.id.restart_button).getVisibility());

        result.findViewById(R.id.next_phase_button).performClick();
        // The next phase starts at the same stage number that the result screen was given.
        assertEquals(2, Play.started(result, StartGameActivity.class).getIntExtra(StartGameActivity.STAGE, 0));
    }

    @Test
    public void phaseRowsAddUpUntilTheGameEndsAndOnlyTenRightEarnABonus() {
        // Phase results add up across ResultActivity instances through the shared App, so this
        // first screen records phase 1 as 10/10.
        result(2, 10, false);
        ResultActivity third = result(3, 7, false);
        assertEquals(Arrays.asList("Phase 1 right answers: 10/10, that is  100%",
                "Phase 2 right answers: 7/10, that is  70%"), phaseRows(third));
        // A 7/10 phase earns no bonus.
        assertTrue(text(third, R.id.result_scoore_text).endsWith("bonus 0"));

        // Stage 1 with 0 right is the game-over case, which clears both the phase rows and the
        // App's stored right answers.
        ResultActivity over = result(1, 0, false);
        assertEquals("Game over", text(over, R.id.result_title_text));
        assertEquals(Arrays.asList(), phaseRows(over));
        assertTrue(mApp.getRightAnswer().isEmpty());
        over.findViewById(R.id.restart_button).performClick();
        assertEquals(1, Play.started(over, StartGameActivity.class).getIntExtra(StartGameActivity.STAGE, 0));
    }

    private static List<User> users() {
        final List<User> users = new ArrayList<>();
        // The listener stays attached and is never removed; each delivery clears the list and
        // refills it with every child of "users".
        FirebaseDatabase.getInstance().getReference("users").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                users.clear();
                for (DataSnapshot user : snapshot.getChildren())
                    users.add(user.getValue(User.class));
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Rethrowing makes a database that could not be loaded fail the test, rather than
                // leave the list empty.
                throw error.toException();
            }
        });
        // Runs the deliveries waiting on the main looper, so the first snapshot is in the list
        // before it is returned.
        idle();
        return users;
    }

    private static Dialog saveRecord(int record) {
        // The record is saved before the activity is built, so the dialog it opens for NEW_RECORD
        // reads this value.
        new AppPreferences(Play.app()).saveNewRecord(record);
        result(1, 0, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button_dialog).performClick();
        // Lets the confirm click's database write and the listener deliveries it causes run before
        // the caller counts users.
        idle();
        return dialog;
    }

    @Test
    public void newRecordIsSavedToTheServerUnderUnknownWhenNoNameIsGiven() {
        // Counted first, because the loaded data file may already hold users.
        int before = users().size();
        Dialog dialog = saveRecord(3500);
        assertEquals("Your new record: 3500", ((TextView) dialog.findViewById(R.id.new_recort_text)).getText().toString());
        assertEquals("", ((TextView) dialog.findViewById(R.id.new_recort_etid_text_name)).getText().toString());
        assertFalse(dialog.isShowing());
        List<User> users = users();
        assertEquals(before + 1, users.size());
        User saved = users.get(users.size() - 1);
        // An empty name field is stored as "unknown", and the record is stored as text.
        assertEquals("unknown", saved.name);
        assertEquals("3500", saved.record);
    }

    @Test
    public void recordsUpToThreeThousandStayLocalAndAboveNineThousandFiveHundredAskForRates() {
        int before = users().size();
        saveRecord(3000);
        // A record of 3000 is not written to the server.
        assertEquals(before, users().size());
        assertFalse(ShadowToast.showedToast("there is no Rate yet!!"));
        saveRecord(9600);
        // The 9600 record is the one that shows the rate toast.
        assertTrue(ShadowToast.showedToast("there is no Rate yet!!"));
    }

    @Test
    public void answerRowOpensThePlayerOnItsLinkWithLyricsWhenThereAreAny() {
        ResultActivity result = result(1, 0, false);
        row(result, 0).findViewById(R.id.container_row).performClick();
        // The first row has lyrics, so the player shows them under its URL.
        PlayerControlsDemoActivity player = Play.open(result, PlayerControlsDemoActivity.class);
        assertEquals("https://example.org/one", shadowOf((WebView) player.findViewById(R.id.player_web_view)).getLastLoadedUrl());
        assertEquals("One line\nand another", text(player, R.id.lyrics_text));

        row(result, 1).findViewById(R.id.container_row).performClick();
        Intent noLyrics = Play.started(result, PlayerControlsDemoActivity.class);
        // Lyrics that are null are left out of the intent entirely, so the player is built from
        // the captured intent and shows an empty lyrics view.
        assertFalse(noLyrics.hasExtra(ResultActivity.SONG_LYRICS));
        player = Robolectric.buildActivity(PlayerControlsDemoActivity.class, noLyrics).setup().get();
        assertEquals("https://example.org/two", shadowOf((WebView) player.findViewById(R.id.player_web_view)).getLastLoadedUrl());
        assertEquals("", text(player, R.id.lyrics_text));
    }
}
