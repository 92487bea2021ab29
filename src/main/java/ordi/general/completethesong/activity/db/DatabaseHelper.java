/*
 * Stores quiz songs and a rating list in a local SQLite database named CompleteTheSong through
 * SQLiteOpenHelper, which runs onCreate the first time the database is opened and onUpgrade when
 * DATABASE_VERSION rises. insertVideo and getSongs map SongDescription objects to and from rows of
 * the song table, while insertRates and getRates do the same for Person objects in the rates
 * table. The two delete methods empty their table without dropping it. Each read loads the whole
 * table into a new list and closes its cursor before returning.
 */
package ordi.general.completethesong.activity.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import ordi.general.completethesong.activity.DataObject.Person;
import ordi.general.completethesong.activity.DataObject.SongDescription;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String LOG = "DatabaseHelper";

    // Database Version
    private static final int DATABASE_VERSION = 2;

    private static final String DATABASE_NAME = "CompleteTheSong";

    // Table Names
    private static final String SONG_TABLE = "song";
    private static final String RATE_TABLE = "rates";

    public static final String KEY_ID = "id";
    public static final String KEY_LINK = "link";
    public static final String KEY_PLACE = "place";

    //Song column names
    private static final String KEY_SONG_NAME= "name_song";
    public static final String KEY_RIGHT_ANSWER ="right_answer";
    public static final String KEY_A = "a";
    public static final String KEY_B = "b";
    public static final String KEY_C = "c";
    public static final String KEY_D = "d";
    public static final String KEY_PHASE = "phase";
    public static final String LYRICS = "lyrics";
    public static final String KEY_CREATED_AT = "createdAt";


    //User Result column names
    public static final String KEY_FULL_NAME= "full_name";
    public static final String KEY_SCORE ="score";


    /**
     * Song rows have an integer id key that SQLite assigns when insertVideo leaves it out, so
     * inserting the same song twice yields two rows.
     */
    private static final String CREATE_TABLE_SONG = "CREATE TABLE "
            + SONG_TABLE + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_LINK+ " TEXT,"+KEY_SONG_NAME+" TEXT,"+KEY_RIGHT_ANSWER+" TEXT,"+KEY_A+" TEXT,"+KEY_B+" TEXT,"+KEY_C+" TEXT,"+KEY_D+" TEXT,"+LYRICS+" TEXT,"+KEY_CREATED_AT+" TEXT,"+KEY_PHASE+ " INTEGER" + ")";

    /**
     * Place is the primary key of the rate table, so inserting a second row with a place already
     * stored makes insert fail and return -1 instead of replacing the row.
     */
    private static final String CREATE_TABLE_RATE = "CREATE TABLE "
            + RATE_TABLE + "(" + KEY_PLACE + " INTEGER PRIMARY KEY," + KEY_FULL_NAME+ " TEXT,"+KEY_SCORE+" TEXT" + ")";


    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // creating required tables
        db.execSQL(CREATE_TABLE_SONG);
        db.execSQL(CREATE_TABLE_RATE);
    }

    /**
     * Drops both tables and recreates them, so any version increase discards every stored song and
     * rating.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + SONG_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + RATE_TABLE);

        // create new tables
        onCreate(db);
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 if the insert fails.
     */
    public long insertVideo(
            SongDescription song) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_LINK, song.getLink());
        values.put(KEY_SONG_NAME, song.getName_song());
        values.put(KEY_RIGHT_ANSWER, song.getAnswer());
        values.put(KEY_A, song.getA());
        values.put(KEY_B, song.getB());
        values.put(KEY_C, song.getC());
        values.put(KEY_D, song.getD());
        values.put(LYRICS,song.getLyrics());
        // The creation time is written as the decimal text of the value from getCreateAt; getSongs
        // reads it back with getLong.
        values.put(KEY_CREATED_AT, String.valueOf(song.getCreateAt()));
        values.put(KEY_PHASE,song.getPhase());

        return db.insert(SONG_TABLE, null, values);

    }
    public ArrayList<SongDescription> getSongs() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<SongDescription> songs = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + SONG_TABLE;
        Cursor c = db.rawQuery(selectQuery, null);
        // moveToFirst is false on an empty table, so the loop is skipped and an empty list is
        // returned.
        if (c.moveToFirst()) {
            do {
                // Columns are looked up by name and passed in this order: name, link, answer,
                // phase (read as a string though declared INTEGER), options a to d, lyrics and
                // creation time.
                songs.add(new SongDescription(
                                c.getString(c.getColumnIndex(KEY_SONG_NAME)),
                                c.getString(c.getColumnIndex(KEY_LINK)),
                                c.getString(c.getColumnIndex(KEY_RIGHT_ANSWER)),
                                c.getString(c.getColumnIndex(KEY_PHASE)),
                                c.getString(c.getColumnIndex(KEY_A)),
                                c.getString(c.getColumnIndex(KEY_B)),
                                c.getString(c.getColumnIndex(KEY_C)),
                                c.getString(c.getColumnIndex(KEY_D)),
                                c.getString(c.getColumnIndex(LYRICS)),
                                c.getLong(c.getColumnIndex(KEY_CREATED_AT))
                        )
                );
            } while (c.moveToNext());
        }
        c.close();
        return songs;
    }

    public long insertRates(
            Person person) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_PLACE, person.getmPlace());
        values.put(KEY_FULL_NAME, person.getmFullName());
        values.put(KEY_SCORE, person.getmScore());

        return db.insert(RATE_TABLE, null, values);

    }
    public ArrayList<Person> getRates() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<Person> rates = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + RATE_TABLE;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                // Only full name and score are read back; the stored place column is not passed to
                // the Person.
                rates.add(new Person("",
                                c.getString(c.getColumnIndex(KEY_FULL_NAME)),
                                c.getString(c.getColumnIndex(KEY_SCORE))
                        )
                );
            } while (c.moveToNext());
        }
        c.close();
        return rates;
    }
    /**
     * Deletes all rows by passing a null where clause, leaving the table and its schema in place.
     */
    public void deleteSongTable(){
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete(SONG_TABLE,null,null);
    }

    public void deleteRateTable(){
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete(RATE_TABLE,null,null);
    }

}
