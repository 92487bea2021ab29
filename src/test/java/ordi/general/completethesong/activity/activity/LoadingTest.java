/*
 * Exercises how App gets its songs: the first fetch from the server database, later starts from
 * the local table, the two-week refresh, fetches set off by connectivity broadcasts, a failing
 * database file, and the rates table. Each case drives App directly through onCreate,
 * retriveDataFromServerDB or a broadcast. It then waits with Play.firstStartDone until the local
 * table holds as many songs as App's list. The server data comes from a file named by a system
 * property; two tests point it elsewhere and restore it in a finally block.
 */
package ordi.general.completethesong.activity.activity;

import static ordi.general.completethesong.activity.activity.Play.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import ordi.general.completethesong.activity.DataObject.Person;
import ordi.general.completethesong.activity.DataObject.SongDescription;
import ordi.general.completethesong.activity.R;
import ordi.general.completethesong.activity.db.DatabaseHelper;
import ordi.general.completethesong.activity.utils.AppPreferences;
import ordi.general.completethesong.activity.utils.NetworkUtil;

@RunWith(RobolectricTestRunner.class)
public class LoadingTest {

    /**
     * 604,800,000 ms; the update checks accept a next update from two weeks minus two hours to two
     * weeks plus one hour ahead.
     */
    private static final long WEEK = 7L * 24 * 60 * 60 * 1000;
    private static final long HOUR = 60L * 60 * 1000;

    private final App mApp = Play.app();
    private final AppPreferences mPrefs = new AppPreferences(mApp);
    private final DatabaseHelper mDb = new DatabaseHelper(mApp);
    /**
     * Every field differs from the others, so a round trip through the table can be checked field
     * by field.
     */
    private final SongDescription mLocal = new SongDescription("Local song", "https://example.org/local", "C", "1",
            "a", "b", "c", "d", "Some lyrics", 1234);

    @Test
    public void firstStartFetchesTheSongsStoresThemAndEnablesStart() throws InterruptedException {
        // Only created; the fetch's result has not been delivered on the main thread yet, so the
        // button starts disabled.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        assertFalse(main.findViewById(R.id.start_button).isEnabled());
        Play.firstStartDone();
        // The test data holds 22 songs.
        assertEquals(22, mApp.getEnteries(0).size());
        assertTrue(main.findViewById(R.id.start_button).isEnabled());
        assertTrue(mPrefs.getIndicationLoaded());
        assertFalse(mPrefs.isFirstTime());
        long nextUpdate = Long.parseLong(mPrefs.getTimeUpdate()) - System.currentTimeMillis();
        assertTrue(nextUpdate > 2 * WEEK - 2 * HOUR && nextUpdate <= 2 * WEEK + HOUR);
    }

    @Test
    public void laterStartsReadTheLocalTableAndAnEmptyOneFallsBackToTheServer() throws InterruptedException {
        Play.firstStartDone();
        mDb.deleteSongTable();
        mDb.insertVideo(mLocal);
        // Runs onCreate again, as on a later start, now that the table holds only the local song.
        mApp.onCreate();
        assertEquals(1, mApp.getEnteries(0).size());
        SongDescription song = mApp.getEnteries(0).get(0);
        // Every column survives the table round trip, the create time 1234 included.
        assertEquals("Local song|https://example.org/local|C|1|a|b|c|d|Some lyrics|1234",
                String.join("|", song.getName_song(), song.getLink(), song.getAnswer(), song.getPhase(), song.getA(),
                        song.getB(), song.getC(), song.getD(), song.getLyrics(), String.valueOf(song.getCreateAt())));

        mDb.deleteSongTable();
        // With the table empty, App goes back to the server and reloads all 22.
        mApp.onCreate();
        Play.firstStartDone();
        assertEquals(22, mApp.getEnteries(0).size());
    }

    @Test
    public void passedUpdateTimeClearsTheTableAndFetchesAgainTwoWeeksOn() throws InterruptedException {
        Play.firstStartDone();
        mDb.insertVideo(mLocal);
        // One second in the past, so the update time has passed.
        mPrefs.saveNextUpdate(String.valueOf(System.currentTimeMillis() - 1000));
        mApp.onCreate();
        assertFalse(mPrefs.getIndicationLoaded());
        // The passed time clears both the loaded flag and the table, then schedules the next
        // update two weeks on.
        assertEquals(0, mDb.getSongs().size());
        long nextUpdate = Long.parseLong(mPrefs.getTimeUpdate()) - System.currentTimeMillis();
        assertTrue(nextUpdate > 2 * WEEK - 2 * HOUR && nextUpdate <= 2 * WEEK + HOUR);
        Play.firstStartDone();
        assertEquals(22, mDb.getSongs().size());
        assertTrue(mPrefs.getIndicationLoaded());
    }

    private void network(NetworkInfo active) {
        ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(active);
        // App's receiver reacts to the connectivity broadcast, and idle runs it on the main
        // thread.
        mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    private static NetworkInfo connected(int type) {
        // A connected, available network of the given type.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void networkComingFetchesSongsThatAreNotLoaded() throws InterruptedException {
        Play.firstStartDone();
        mPrefs.saveLoadedIndication(false);
        mApp.getEnteries(0).clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no network nothing is fetched, so the button stays off.
        network(null);
        assertFalse(main.findViewById(R.id.start_button).isEnabled());
        network(connected(ConnectivityManager.TYPE_WIFI));
        assertEquals(22, mApp.getEnteries(0).size());
        assertTrue(main.findViewById(R.id.start_button).isEnabled());
        // Waits for the fetch's table writes to finish before the test ends.
        Play.firstStartDone();
    }

    @Test
    public void fetchingAgainLeavesOneListenerAndTheTableFollowsEachChange() throws Exception {
        Play.firstStartDone();
        // A database of this test's own, so that the listeners of earlier tests hear nothing.
        String dataFile = System.getProperty(FirebaseDatabase.DATA_FILE_PROPERTY);
        Path copy = Files.createTempFile("database", ".json");
        Files.copy(Paths.get(dataFile), copy, StandardCopyOption.REPLACE_EXISTING);
        System.setProperty(FirebaseDatabase.DATA_FILE_PROPERTY, copy.toString());
        try {
            final int[] done = {0};
            mApp.setIOnDataFatcing(() -> done[0]++);
            for (int i = 0; i < 2; i++) {
                // The flag is cleared before each broadcast, so both broadcasts fetch again.
                mPrefs.saveLoadedIndication(false);
                network(connected(ConnectivityManager.TYPE_WIFI));
            }
            FirebaseDatabase.getInstance().getReference("results").child("new").setValue(mLocal);
            idle();
            // Two fetches plus the one change give 3 calls, and the new song appears once, 22 + 1
            // = 23, so the repeated fetch left a single listener.
            assertEquals(3, done[0]);
            assertEquals(23, mApp.getEnteries(0).size());
            Play.firstStartDone();
        } finally {
            System.setProperty(FirebaseDatabase.DATA_FILE_PROPERTY, dataFile);
            Files.delete(copy);
        }
    }

    @Test
    public void statusTextsAreTheOnesTheReceiverCompares() {
        ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected(ConnectivityManager.TYPE_WIFI));
        assertEquals("Wifi enabled", NetworkUtil.getConnectivityStatusString(mApp));
        shadowOf(cm).setActiveNetworkInfo(connected(ConnectivityManager.TYPE_MOBILE));
        assertEquals("Mobile data enabled", NetworkUtil.getConnectivityStatusString(mApp));
        // A Wi-Fi network that is not connected counts as no connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals("Not connected to Internet", NetworkUtil.getConnectivityStatusString(mApp));
    }

    @Test
    public void unreadableDatabaseFileEndsInAToastAndLeavesTheSongsAsTheyWere() throws InterruptedException {
        Play.firstStartDone();
        mPrefs.saveLoadedIndication(false);
        String dataFile = System.getProperty(FirebaseDatabase.DATA_FILE_PROPERTY);
        // Points the database at a file that does not exist.
        System.setProperty(FirebaseDatabase.DATA_FILE_PROPERTY, dataFile + ".missing");
        try {
            mApp.retriveDataFromServerDB();
            idle();
        } finally {
            System.setProperty(FirebaseDatabase.DATA_FILE_PROPERTY, dataFile);
        }
        // The failure's message, which names the missing file, reaches the user as a toast.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("database.json.missing"));
        assertEquals(22, mApp.getEnteries(0).size());
        // The earlier 22 songs stay and the loaded flag stays false, so a later trigger can fetch
        // again.
        assertFalse(mPrefs.getIndicationLoaded());
    }

    @Test
    public void rateTableKeepsNameAndScoreAndRefusesATakenPlace() {
        assertTrue(mDb.insertRates(new Person("1", "Dana", "9700")) >= 0);
        // A second row with place 1 is refused with -1 and does not replace Dana.
        assertEquals(-1, mDb.insertRates(new Person("1", "Eli", "9600")));
        ArrayList<Person> rates = mDb.getRates();
        assertEquals(1, rates.size());
        assertEquals("Dana", rates.get(0).getmFullName());
        assertEquals("9700", rates.get(0).getmScore());
    }
}
