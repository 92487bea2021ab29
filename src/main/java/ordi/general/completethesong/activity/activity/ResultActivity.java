/*
 * Result screen shown after a game phase. It lists the results App holds and shows the score with
 * any bonus. For later stages it also adds a row for each completed phase with that phase's
 * right-answer count and percentage. StartGameActivity passes the stage, the new-record flag and
 * the right-answer count as extras, and App supplies the results list and the accumulated
 * per-phase counts. Both buttons start StartGameActivity again with the same stage and close this
 * screen. A new record opens a dialog that pushes the entered name and score to Firebase under
 * "users".
 */
package ordi.general.completethesong.activity.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

import ordi.general.completethesong.activity.DataObject.SongDescription;
import ordi.general.completethesong.activity.DataObject.User;
import ordi.general.completethesong.activity.R;
import ordi.general.completethesong.activity.adapters.DataListAdapter;
import ordi.general.completethesong.activity.utils.AppPreferences;

public class ResultActivity extends Activity {
    private static final String TAG = "ResultActivity";
    public static final String YOUTUBE_LINK="link";
    public static final String SONG_LYRICS="song_lyricz";
    /**
     * Record score above which App's rate method is called for a new record.
     */
    private static final int MIN_LIMIT_SCORE=9500;
    private App mAppContriller;
    private LinearLayout mStaticLinear;
    private AppPreferences mAppPrefs;
    private ArrayList<String> mRightAnswers;
    private DatabaseReference mDatabase;
    private ArrayList<SongDescription> mUserResults;
    private int mStage, mAnswerRight;
    private boolean mIsNewRecord;
    private boolean mIsRestored;
    private MediaPlayer mBonusSound;

    FirebaseDatabase database=FirebaseDatabase.getInstance();
    DatabaseReference ratesRef =database.getReference("rates");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsRestored = savedInstanceState != null;
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        setContentView(R.layout.result_layout);
        mDatabase = FirebaseDatabase.getInstance().getReference("users");
        FirebaseCrash.log("ResultActivity created");
        // A missing stage defaults to 1, which selects the game-finished branch with the restart
        // button. A missing count defaults to 0, so no bonus is shown.
        mStage= getIntent().getIntExtra(StartGameActivity.STAGE,1);
        mIsNewRecord= getIntent().getBooleanExtra(StartGameActivity.NEW_RECORD,false);
        mAnswerRight=getIntent().getIntExtra(StartGameActivity.ANSWER_RIGHT,0);
        mAppContriller=(App) getApplicationContext();
        mUserResults =new ArrayList<>();
        mRightAnswers =new ArrayList<>();
        mBonusSound= MediaPlayer.create(this, R.raw.bonus_sound);
        // Takes a copy of App's results at creation, and the adapter is bound to this copy.
        mUserResults.addAll(mAppContriller.getUserResults());
        initalizeView();
    }
    private void initalizeView() {
        // The preferences must exist before voiceController and the score text read them.
        mAppPrefs = new AppPreferences(getApplicationContext());
        voiceController();
        final RecyclerView rv = findViewById(R.id.result_list);
        rv.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        rv.setLayoutManager(llm);
        DataListAdapter adapter = new DataListAdapter(this, mUserResults);
        rv.setAdapter(adapter);
        //initialize play againstButton
        Button restartButton=findViewById(R.id.restart_button);
        mStaticLinear=findViewById(R.id.statics_linear_layout);
        TextView resultStage=findViewById(R.id.result_title_text);
        // Stage 1 shows the finished text. Otherwise the passed phase is mStage-1, so stage 3
        // shows the next-level text followed by 2.
        resultStage.setText( mStage==1? getString(R.string.game_finished_string):getString(R.string.next_level_string)+(mStage-1));//(mStage-1)->show the phase the user has passed
        String bonusString;
        // The bonus is shown only for a full 10 of 10, at 500 per passed phase: stage 3 gives
        // (3-1)*500 = 1000. This screen only displays the bonus.
        if(mAnswerRight==10)
            bonusString=String.valueOf((mStage-1)*500);
        else
            bonusString="0";
        TextView resultScoore=findViewById(R.id.result_scoore_text);
        resultScoore.setText(getString(R.string.upper_rate_string)+" "+mAppPrefs.getScore()+" "+getString(R.string.only_bonus_string)+" "+bonusString);

        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts with the same stage value, and finish removes this screen from the back
                // stack.
                startActivity(new Intent(ResultActivity.this,StartGameActivity.class).putExtra(StartGameActivity.STAGE,mStage));
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
                finish();
            }
        });
        Button nextPhase=findViewById(R.id.next_phase_button);
        nextPhase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ResultActivity.this,StartGameActivity.class).putExtra(StartGameActivity.STAGE,mStage));
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
                finish();
            }
        });
        // Stage 1 clears App's per-phase counts and shows the restart button; later stages show
        // the next-phase button and list the counts.
        if(mStage==1) {
            restartButton.setVisibility(View.VISIBLE);
            RemoveStatics();
        }
        else {
            nextPhase.setVisibility(View.VISIBLE);
            LoadStatics();
        }
        if(mIsNewRecord) {
            // The rate method runs only above MIN_LIMIT_SCORE, but the record dialog opens for any
            // new record.
            if (mAppPrefs.getScoreOfNewRecord() > MIN_LIMIT_SCORE)
                mAppContriller.retriveRateFromServerDB();
            NewRecordAlert(getString(R.string.new_record_string),
                    getString(R.string.break_new_record_string), R.drawable.new_record);
        }

    }

    private void voiceController() {
        // Muting sets the volume to 0 rather than skipping playback, so the start call in
        // NewRecordAlert still runs.
        if(mAppPrefs.getSpeakerState())
            mBonusSound.setVolume(1 , 1);//set Speaker -on
        else
            mBonusSound.setVolume(0 , 0);//set Speaker -off
    }

    private void RemoveStatics() {
        mAppContriller.ClearRightAnswer();
    }

    private void LoadStatics() {
        // The list lives in App, so rows build up across phases until stage 1 clears them. A
        // rebuilt screen has recorded its phase already.
        if (!mIsRestored)
            mAppContriller.addRightAnswer(String.valueOf(mAnswerRight));//record this phase's right answers
        mRightAnswers =mAppContriller.getRightAnswer();
        // Adds one TextView for each stored count, numbered from phase 1. For example, counts 8
        // and 10 give a row for phase 1 at 80% and a row for phase 2 at 100%.
        for(int i=0;i< mRightAnswers.size();i++)
        {
            int phase=i+1;
            TextView text=new TextView(this);
            text.setTextAppearance(this, android.R.style.TextAppearance_Large);
            text.setText(getString(R.string.phase_string)+phase+" "+getString(R.string.answer_on_string)+ mRightAnswers.get(i)+"/10"+
                    getString(R.string.it_is_string)+"  "+percentOf(mRightAnswers.get(i)));
            text.setGravity(Gravity.RIGHT);
            text.setTextColor(Color.WHITE);
            mStaticLinear.addView(text);
        }
    }
    private String percentOf(String val)
    {
        // Multiplies before dividing so integer division keeps the value: "7" gives 700/10 = 70%.
        int percent=Integer.valueOf(val)*100;
        percent/=10;
        return String.valueOf(percent)+"%";
    }
    @Override
    public void onBackPressed() {
        // Back opens a confirmation dialog instead of leaving directly.
        dialogInsureBeforExit();
    }
    private void dialogInsureBeforExit()
    {
        // Builder for dialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // Set Title
        alertDialogBuilder.setTitle(R.string.exit_title_string);

        // Set dialog string
        alertDialogBuilder
                .setMessage(R.string.are_you_sure_exit_string)
                .setCancelable(false)
                .setPositiveButton(R.string.yes_string,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Yes resets the saved score to 0 and closes the screen; because
                                // the dialog is not cancelable, only these two buttons dismiss it.
                                mAppPrefs.saveScore(0);//reset the game
                                finish();
                            }
                        })

                .setNegativeButton(R.string.no_string,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        // Create dialog + show dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    @Override
    protected void onPause() {
        Log.d(TAG, "i am in Pause Mode");
        super.onPause();
    }
    private void NewRecordAlert(String text,String content,int imageRes)
    {
        // The bonus sound starts as the dialog opens, and it is silent if the speaker setting is
        // off.
        mBonusSound.start();
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_SmileWindow;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the save button is the only way to close the dialog.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.feedback_dialog);
        final TextView titleTextView = dialog.findViewById(R.id.title_dialog_text_view);
        titleTextView.setText(text);
        ScrollView scroll=dialog.findViewById(R.id.scroll);
        scroll.setVisibility(View.GONE);
        LinearLayout newRecordLinear=dialog.findViewById(R.id.new_record_linear);
        newRecordLinear.setVisibility(View.VISIBLE);
        TextView newRecordText=dialog.findViewById(R.id.new_recort_text);
        newRecordText.setText(getString(R.string.new_record_stand_on_string)+ mAppPrefs.getScoreOfNewRecord());
        final EditText personName=dialog.findViewById(R.id.new_recort_etid_text_name);
        if(!mAppPrefs.getUserName().equals("unknown"))//prefill a name the user has already stored
            personName.setText(mAppPrefs.getUserName());
        final ImageView alertImageView = dialog.findViewById(R.id.alert_image);
        alertImageView.setImageResource(imageRes);
        alertImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertImageView.startAnimation(AnimationUtils.loadAnimation(ResultActivity.this,R.anim.image_click));
            }
        });
        Button okrateButton = dialog.findViewById(R.id.button_dialog);
        okrateButton.setText(getString(R.string.save_string));
        okrateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only records above 3000 are pushed; lower records still get the confirmation
                // toast and the dismissal.
                if( mAppPrefs.getScoreOfNewRecord()>3000) {
                    // push().getKey() creates a new unique child key, so each saved record becomes
                    // a new entry instead of overwriting one. An empty name is stored as
                    // "unknown".
                    String userId = mDatabase.push().getKey();
                    User user = new User(personName.getText().toString().isEmpty() ? "unknown" : personName.getText().toString(), String.valueOf(mAppPrefs.getScoreOfNewRecord()));
                    mDatabase.child(userId).setValue(user);
                }
                Toast.makeText(ResultActivity.this, getString(R.string.record_saved_string)+" "+
                        personName.getText().toString(), Toast.LENGTH_LONG).show();

                dialog.dismiss();

            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Releases the MediaPlayer created in onCreate; it must not be used after this.
        mBonusSound.release();
        super.onDestroy();
    }
}
