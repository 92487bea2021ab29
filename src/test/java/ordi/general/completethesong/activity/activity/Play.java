package ordi.general.completethesong.activity.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import ordi.general.completethesong.activity.DataObject.SongDescription;
import ordi.general.completethesong.activity.R;
import ordi.general.completethesong.activity.custome.CustomViewPager;
import ordi.general.completethesong.activity.db.DatabaseHelper;

/**
 * What the tests do as the phone and the player: run the main thread, start what the app asks
 * for, and answer a question right or wrong.
 */
class Play {

    static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /**
     * The device's media decoder: every sound is one second long.
     */
    static void soundsPlay() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the first start's fetch and waits for its songs to be in the local table.
     */
    static void firstStartDone() throws InterruptedException {
        DatabaseHelper db = new DatabaseHelper(app());
        // Opened before the fetch's own thread opens it, so only one of them creates the tables.
        db.getSongs();
        idle();
        for (int i = 0; i < 500 && db.getSongs().size() < app().getEnteries(0).size(); i++)
            Thread.sleep(10);
        assertEquals(app().getEnteries(0).size(), db.getSongs().size());
    }

    static Intent started(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T open(Activity from, Class<T> expected) {
        return Robolectric.buildActivity(expected, started(from, expected)).setup().get();
    }

    static StartGameActivity stage(int stage) {
        idle();
        return Robolectric.buildActivity(StartGameActivity.class,
                new Intent(app(), StartGameActivity.class).putExtra(StartGameActivity.STAGE, stage)).setup().get();
    }

    static View page(StartGameActivity game) {
        CustomViewPager pager = game.findViewById(R.id.pager);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    static SongDescription song(View page) {
        String name = ((TextView) page.findViewById(R.id.song_name_text)).getText().toString();
        for (SongDescription song : app().getEnteries(0))
            if (song.getName_song().equals(name))
                return song;
        throw new AssertionError("no song " + name);
    }

    static void answer(StartGameActivity game, boolean right) {
        View page = page(game);
        String answer = song(page).getAnswer();
        String tag = right ? answer : answer.equals("A") ? "B" : "A";
        page.findViewWithTag(tag).performClick();
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
