/*
 * Application object that loads the song quiz data at start-up and holds lists that several
 * screens share. onCreate builds the database helper and preferences, decides whether a refresh is
 * due, registers a connectivity receiver, and then loads songs from the server on first run or
 * when a refresh is due, or from the local table otherwise. Server data arrives through a Firebase
 * value listener. That listener refills mSongs, calls the registered IOnDataFatching callback and
 * hands a copy to a single writer thread, which rewrites the local table. Activities read songs,
 * player results, rates and per-phase right-answer counts from here.
 */
package ordi.general.completethesong.activity.activity;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ordi.general.completethesong.activity.DataObject.Person;
import ordi.general.completethesong.activity.DataObject.SongDescription;
import ordi.general.completethesong.activity.Interface.IOnDataFatching;
import ordi.general.completethesong.activity.db.DatabaseHelper;
import ordi.general.completethesong.activity.utils.AppPreferences;
import ordi.general.completethesong.activity.utils.NetworkUtil;


public class App extends Application {

    //initialize Application Parameters
    private static final String CLASS_NAME_FROM_PARSE="songData";
    private static final String CLASS_NAME_FROM_PARSE_BACKAPP="backup";
    private static final String CLASS_NAME_FROM_PARSE_RATE="rate";

    /**
     * Optional listener notified after each server snapshot; when it is null, onDataChange skips
     * it.
     */
    private IOnDataFatching mIOnDataFatcing;
    private ArrayList<SongDescription> mSongs=new ArrayList<>();
    private DatabaseReference mSongRef;
    private ValueEventListener mSongListener;
    /**
     * A single thread, so queued table rewrites never overlap and finish in the order they were
     * submitted.
     */
    private final ExecutorService mDbWriter = Executors.newSingleThreadExecutor();
    private ArrayList<SongDescription> mUserResults = new ArrayList<>();
    private ArrayList<SongDescription> mSeries = new ArrayList<>();
    private ArrayList<Person> mRates=new ArrayList<>();
    /**
     * Right-answer counts per phase. ResultActivity appends to this list and clears it when a
     * stage-1 result screen opens.
     */
    private ArrayList<String> mRightAnswer=new ArrayList<>();
    private BroadcastReceiver mReceiver;
    private AppPreferences mAppPrefs;
    private DatabaseHelper mDb;
    private Calendar mCalendar;
    private Locale myLocale;
    /**
     * Set by schedulerCalendar when the saved update time has passed; onCreate reads it straight
     * afterwards.
     */
    private boolean mIsNeedUpdate=false;
    protected static final String TAG = "reporting";

    @Override
    public void onCreate() {
        super.onCreate();
        // initial must run first because schedulerCalendar and the branches below use the
        // mAppPrefs and mDb it creates. schedulerCalendar must also run before the first-time flag
        // is cleared, since it reads that flag as well.
        initial();
        schedulerCalendar();
        reciverInit();
        //first time After installation
        if(mAppPrefs.isFirstTime())
        {
            mAppPrefs.isFirstTimeEntrence(false);
            retriveDataFromServerDB();
        }
        else
        {
            // When a refresh is due, the loaded flag is cleared and the table is emptied before
            // the fetch. If this fetch never delivers, the connectivity receiver fetches again on
            // the next network change.
            if(mIsNeedUpdate)
            {
                mAppPrefs.saveLoadedIndication(false);//update the new media
                mDb.deleteSongTable();
                retriveDataFromServerDB();
                mIsNeedUpdate=false;
            }
            else
            {
                retriveDataFromLocalDB();
            }
        }

        // Rates are read from the local table only after their loaded flag has been set; otherwise
        // mRates stays empty.
        if(mAppPrefs.getIndicationRatesLoaded())
            retriveRateFromLocalDB();
    }

    public void setIOnDataFatcing(IOnDataFatching onDataFatcing) {
        mIOnDataFatcing = onDataFatcing;
    }
    public ArrayList<SongDescription> getEnteries(int i) {
        return mSongs;
    }
    public ArrayList<SongDescription> getUserResults() {
        return mUserResults;
    }
    public ArrayList<Person> getRates() { return mRates;}
    public void setUserResults(ArrayList<SongDescription> Results)
    {
        // Copies into App's own list, clearing it first, so later changes to the caller's list do
        // not reach it.
        mUserResults.clear();
        mUserResults.addAll(Results);
    }

    private void retriveDataFromLocalDB()
    {

        ArrayList<SongDescription> localSongs=mDb.getSongs();
        // An empty local table falls back to a server fetch.
        if(localSongs.size()==0)
        {
            retriveDataFromServerDB();
            Log.e(TAG,"upgrade DB");
        }
        else
            songsFromLocalDB(localSongs);
    }
    private void retriveRateFromLocalDB() {ratesFromLocalDB(mDb.getRates());}

    /**
     * Replaces mSongs with new objects built from each row, so the choice field starts null and
     * the correctness field starts false.
     */
    private void songsFromLocalDB(ArrayList<SongDescription> objects)
    {
        mSongs.clear();
        for (int i=0;i<objects.size();i++)
        {
            mSongs.add(new SongDescription(objects.get(i).getName_song(),objects.get(i).getLink(),
                    objects.get(i).getAnswer(),objects.get(i).getPhase(),objects.get(i).getA(),objects.get(i).getB(),
                    objects.get(i).getC(),objects.get(i).getD(),objects.get(i).getLyrics(),objects.get(i).getCreateAt()));
        }

    }

    private void ratesWeretrievedSuccessfully() {}

    private void storeRatesInDB() {}

    /**
     * Rebuilds mRates with the three-argument constructor, so the own flag and the image id are
     * not carried over from the given rows.
     */
    private void ratesFromLocalDB(ArrayList<Person> rates){
        mRates.clear();
        for(int i=0;i<rates.size();i++)
        {
            mRates.add(new Person(rates.get(i).getmPlace(),rates.get(i).getmFullName(),rates.get(i).getmScore()));
        }}
    /**
     * Runs on the one writer thread, after any earlier call's write. The table is wiped and then
     * refilled, so it mirrors the list passed in. The player's choice fields are not stored.
     */
    private void storeInDB(final ArrayList<SongDescription> objects)
    {
        mDbWriter.execute(new Runnable() {
            @Override
            public void run() {
                mDb.deleteSongTable();
                for (int i=0;i<objects.size();i++)
                {

                    mDb.insertVideo(new SongDescription(objects.get(i).getName_song(),
                            objects.get(i).getLink(), objects.get(i).getAnswer(),objects.get(i).getPhase(),
                            objects.get(i).getA(),objects.get(i).getB(),objects.get(i).getC(),objects.get(i).getD(),
                            objects.get(i).getLyrics(),objects.get(i).getCreateAt()));
                }
            }
        });

    }
    private void initial()
    {
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        mDb=new DatabaseHelper(getApplicationContext());
        mAppPrefs= new AppPreferences(getApplicationContext());

    }
    private void reciverInit()
    {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String Status = NetworkUtil.getConnectivityStatusString(context);
                // Fetches only when the receiver preference is on, the status text reports Wi-Fi
                // or mobile data, and songs are not yet marked loaded. Once onDataChange sets that
                // mark, later broadcasts do nothing.
                if(mAppPrefs.getReciverStatus()&& (Status.equals("Wifi enabled") ||
                        Status.equals("Mobile data enabled")) )
                {
                    if(!mAppPrefs.getIndicationLoaded())//songs were not loaded yet
                    {
                        mAppPrefs.isFirstTimeEntrence(false);
                        retriveDataFromServerDB();
                    }

                }
            }


        };
        registerReceiver(mReceiver, filter);
    }
    private void schedulerCalendar()
    {
        mCalendar=Calendar.getInstance();//to schedule the next update
        int weekOfMonth= mCalendar.get(Calendar.WEEK_OF_MONTH);
        if(!mAppPrefs.isFirstTime())
        {
            // The saved update time is a string of epoch milliseconds. Once the current time is
            // past it, the next update time is set two weeks ahead and a refresh is flagged.
            if(mCalendar.getTimeInMillis()>Long.valueOf(mAppPrefs.getTimeUpdate()))
            {
                Toast.makeText(this,"it was update",Toast.LENGTH_SHORT).show();
                // Calendar resolves WEEK_OF_MONTH plus 2 leniently, so week 4 becomes week 6 and
                // rolls into the next month, about 14 days later.
                mCalendar.set(Calendar.WEEK_OF_MONTH, weekOfMonth+2);//next
                mAppPrefs.saveNextUpdate(String.valueOf(mCalendar.getTimeInMillis()));
                Toast.makeText(this,"update new movies",Toast.LENGTH_SHORT).show();
                //set true to update song from DB server
                mIsNeedUpdate=true;
            }
        }
        else {
            //first time
            mCalendar.set(Calendar.WEEK_OF_MONTH, weekOfMonth+2);
            // On first run only the next update time is stored and no refresh is flagged, because
            // onCreate fetches from the server in that case anyway.
            mAppPrefs.saveNextUpdate(String.valueOf(mCalendar.getTimeInMillis()));
        }
    }
    //to show in next reasult screen
    public void addRightAnswer(String RightAnswer) {
       mRightAnswer.add(RightAnswer);
    }
    public ArrayList<String> getRightAnswer() {return mRightAnswer;}
    public void ClearRightAnswer(){mRightAnswer.clear();}
    public  void retriveRateFromServerDB()
    {
        Toast.makeText(this, "there is no Rate yet!!", Toast.LENGTH_SHORT).show();

    }
    public void retriveDataFromServerDB(){
        // Detaches the previous listener so that only one is attached and repeated calls do not
        // multiply the refills.
        if (mSongRef != null)
            mSongRef.removeEventListener(mSongListener);
        mSongRef =FirebaseDatabase.getInstance().getReference("results");
        // The listener stays attached until the next fetch replaces it, so every change under
        // "results" rebuilds mSongs, notifies the callback and rewrites the local table.
        mSongListener = mSongRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                mSongs.clear();
                for(DataSnapshot snap : dataSnapshot.getChildren())
                {
                    // Each child under "results" becomes one SongDescription, in the snapshot's
                    // child order.
                    SongDescription value = snap.getValue(SongDescription.class);
                    mSongs.add(value);
                }
                // The callback runs before the table write is queued, so it sees the new mSongs
                // while the local table may still hold older rows.
                if (mIOnDataFatcing != null)
                    mIOnDataFatcing.onDone();
                // A copy is passed because the next change clears and refills mSongs while the
                // writer thread may still be reading the list.
                storeInDB(new ArrayList<>(mSongs));
                // Marks the songs as loaded, which stops the connectivity receiver from fetching
                // again.
                mAppPrefs.saveLoadedIndication(true);

            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
                Log.w(TAG, "Failed to read value.", error.toException());
                Toast.makeText(App.this, error.toException().getMessage(), Toast.LENGTH_SHORT).show();


            }
        });
    }
}
