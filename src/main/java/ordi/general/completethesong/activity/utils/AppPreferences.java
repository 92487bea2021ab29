/*
 * Wraps one private SharedPreferences file with a getter per key and, for most keys, a setter;
 * each getter supplies the default returned before anything is saved. Writes go through apply(),
 * which updates the shared in-memory copy at once and reaches disk later. Another AppPreferences
 * built in the same process therefore sees a value right after it is saved. The speaker, user
 * name, rates-loaded and receiver values are read here but have no setter.
 */
package ordi.general.completethesong.activity.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's saved state: running score, record, speaker, name, and the flags and update time
 * that App uses to decide where the songs come from.
 */
public class AppPreferences {

    /**
     * Changing this name or any key below orphans the values already saved.
     */
    private static final String PREFS_NAME = "CompleteTheSongPrefs";
    private static final String KEY_SCORE = "score";
    private static final String KEY_NEW_RECORD = "new_record";
    private static final String KEY_SPEAKER = "speaker";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_FIRST_TIME = "first_time";
    private static final String KEY_LOADED = "loaded";
    private static final String KEY_RATES_LOADED = "rates_loaded";
    private static final String KEY_RECEIVER = "receiver";
    private static final String KEY_NEXT_UPDATE = "next_update";

    private SharedPreferences mPrefs;

    public AppPreferences(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getScore() {
        return mPrefs.getInt(KEY_SCORE, 0);
    }

    public void saveScore(int score) {
        mPrefs.edit().putInt(KEY_SCORE, score).apply();
    }

    public int getScoreOfNewRecord() {
        return mPrefs.getInt(KEY_NEW_RECORD, 0);
    }

    public void saveNewRecord(int record) {
        mPrefs.edit().putInt(KEY_NEW_RECORD, record).apply();
    }

    public boolean getSpeakerState() {
        return mPrefs.getBoolean(KEY_SPEAKER, true);
    }

    public String getUserName() {
        return mPrefs.getString(KEY_USER_NAME, "unknown");
    }

    public boolean isFirstTime() {
        return mPrefs.getBoolean(KEY_FIRST_TIME, true);
    }

    /**
     * Despite its query-like name this writes the flag; the tests expect it false once the first
     * fetch is done.
     */
    public void isFirstTimeEntrence(boolean firstTime) {
        mPrefs.edit().putBoolean(KEY_FIRST_TIME, firstTime).apply();
    }

    public boolean getIndicationLoaded() {
        return mPrefs.getBoolean(KEY_LOADED, false);
    }

    public void saveLoadedIndication(boolean loaded) {
        mPrefs.edit().putBoolean(KEY_LOADED, loaded).apply();
    }

    public boolean getIndicationRatesLoaded() {
        return mPrefs.getBoolean(KEY_RATES_LOADED, false);
    }

    public boolean getReciverStatus() {
        // Defaults to true, unlike the two loaded flags, which default to false.
        return mPrefs.getBoolean(KEY_RECEIVER, true);
    }

    /**
     * The next update time in milliseconds, as text; "0" until one is saved.
     */
    public String getTimeUpdate() {
        return mPrefs.getString(KEY_NEXT_UPDATE, "0");
    }

    /**
     * Stored as text; LoadingTest reads it back with Long.parseLong, so it must be a decimal count
     * of milliseconds.
     */
    public void saveNextUpdate(String time) {
        mPrefs.edit().putString(KEY_NEXT_UPDATE, time).apply();
    }
}
