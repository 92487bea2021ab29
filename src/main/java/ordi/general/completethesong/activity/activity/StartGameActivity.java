/*
 * Runs one stage of a song quiz. It keeps only the song entries whose phase matches the stage
 * number from the intent, shuffles them and shows one fragment per song in a pager the user cannot
 * swipe. Each answer tap is checked against the current page's song, which updates the score,
 * mistake count and indicator circles, then moves the pager forward. A 60-second countdown runs
 * alongside. The stage ends in one of two ways: game over (third mistake or timeout) resets the
 * saved score, while stage completion (last page) may add a bonus first; both store the answers in
 * the application object and open ResultActivity.
 */
package ordi.general.completethesong.activity.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.crash.FirebaseCrash;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ordi.general.completethesong.activity.DataObject.SongDescription;
import ordi.general.completethesong.activity.R;
import ordi.general.completethesong.activity.custome.CustomViewPager;
import ordi.general.completethesong.activity.fragment.MyFragment;
import ordi.general.completethesong.activity.utils.AppPreferences;

/**
 * Single-stage game screen; all counters below start fresh for each stage except mScore, which is
 * loaded from preferences so it carries over between stages.
 */
public class StartGameActivity extends FragmentActivity {

    private static final String TAG = "StartGameActivity";

    /**
     * Vibration lengths in milliseconds: a short pulse per answer and a longer one when the stage
     * ends or the bonus is accepted.
     */
    private static final int TIME_VIBRATE = 40;
    private static final int TIME_VIBRATE_END = 100;

    /**
     * Intent extra keys. STAGE is read from the incoming intent and also sent to ResultActivity
     * with NEW_RECORD and ANSWER_RIGHT.
     */
    public static String STAGE = "stage";
    public static String NEW_RECORD = "new_record";
    public static String ANSWER_RIGHT = "answer_right";
    public static String ADMIN = "admin";

    /**
     * After sortByStage this holds only this stage's songs in shuffled order, and pager position i
     * shows the fragment built from element i, so validation can look up the answer by current
     * item.
     */
    private ArrayList<SongDescription> mSongDescriptions;
    private int mStageNumber;
    private TextView mOne;
    private TextView mTwo;
    private TextView mThree;
    private TextView mFour;
    private TextView mFive;
    private TextView mSix;
    private TextView mSeven;
    private TextView mEight;
    private TextView mNine;
    private TextView mTen;
    private TextView mStageText;
    private TextView mScoreText;
    private TextView mTextCounterTimer;
    private MediaPlayer mBonusSound;
    private Vibrator mVibrator;
    /**
     * Each answered song is appended in answer order and handed to the application object when the
     * stage ends.
     */
    private ArrayList<SongDescription> mUserAnswerList;
    private CustomViewPager mCustomePager;
    private MediaPlayer mRightSound;
    private MediaPlayer mWrongSound;
    private MediaPlayer mLoseGameSound;
    private MediaPlayer mWinSound;
    private MediaPlayer mTickingSound;
    /**
     * Seconds left on screen. The timer decrements it once per second and triggers game over after
     * it reaches 0.
     */
    private int mCountDownSeconds = 60;
    /**
     * Ensures the timer calls gameOver at most once.
     */
    private boolean mIsOver = false;
    /**
     * Blocks validation while an answer is being handled. nextLevel and gameOver leave it true so
     * later taps are ignored.
     */
    private boolean mIsPressed = false;
    /**
     * Stops the countdown runnable. It is set in onDestroy and when the bonus dialog opens.
     */
    private boolean mCancelRunnable = false;
    /**
     * Progress bar value, raised by one per timer tick.
     */
    private int mCounter = 0;
    /**
     * Reaching 3 mistakes ends the game.
     */
    private int mCounterMistakes = 0;
    /**
     * Each correct answer adds stage × 100, for example 300 at stage 3. A full stage also adds
     * stage × 500 from the bonus dialog.
     */
    private int mScore = 0;
    /**
     * Equal to 10 only when every page was answered correctly, which triggers the bonus.
     */
    private int mAnswerRightCounter = 0;
    private AppPreferences mAppPrefs;
    private App mAppContriller;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = this.getWindow();
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        setContentView(R.layout.start_game_activity_layout);
        FirebaseCrash.log("StartGameActivity created");
        // Must run before the intent is read, because it looks up mStageText and loads the entries
        // that sortByStage filters.
        initalize();
        Intent intent = getIntent();
        if (intent != null) {
            // Falls back to stage 1 when the extra is absent.
            mStageNumber = intent.getIntExtra(STAGE, 1);
            mStageText.setText(getString(R.string.phase_string) + mStageNumber);
        }
        // Filtering and shuffling must happen before getFragments, so pages and mSongDescriptions
        // share one order.
        sortByStage(mStageNumber);

        // Instantiate a ViewPager and a PagerAdapter.
        List<Fragment> fragments = getFragments();
        MyPageAdapter pageAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments);
        mCustomePager = findViewById(R.id.pager);
        mCustomePager.setAdapter(pageAdapter);
        // Swiping is turned off so the pager advances only through validation.
        mCustomePager.setPagingEnabled(false);
        // The countdown starts only once the pages are in place.
        startCount();
    }

    private void initalize() {
        mAppContriller = (App) getApplicationContext();
        mUserAnswerList = new ArrayList<>();
        mSongDescriptions = new ArrayList<>();
        // The entries are copied into a new list, so the later clear in sortByStage empties only
        // this copy.
        mSongDescriptions.addAll(mAppContriller.getEnteries(0));

        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        mOne = findViewById(R.id.one);
        mTwo = findViewById(R.id.two);
        mThree = findViewById(R.id.three);
        mFour = findViewById(R.id.four);
        mFive = findViewById(R.id.five);
        mSix = findViewById(R.id.six);
        mSeven = findViewById(R.id.seven);
        mEight = findViewById(R.id.eight);
        mNine = findViewById(R.id.nine);
        mTen = findViewById(R.id.ten);
        mStageText = findViewById(R.id.stage_text);
        mScoreText = findViewById(R.id.score_text);
        mRightSound = MediaPlayer.create(this, R.raw.right_sound);
        mWrongSound = MediaPlayer.create(this, R.raw.wrong_sound);
        mLoseGameSound = MediaPlayer.create(this, R.raw.lose_sound);
        mWinSound = MediaPlayer.create(this, R.raw.win_sound);
        mBonusSound = MediaPlayer.create(this, R.raw.bonus_sound);
        mTickingSound = MediaPlayer.create(this, R.raw.ticking);
        mAppPrefs = new AppPreferences(getApplicationContext());
        // Continues the score saved by the previous stage. gameOver and the exit dialog set it
        // back to 0.
        mScore = mAppPrefs.getScore();
        mScoreText.setText(getString(R.string.upper_rate_string) + String.valueOf(mScore));
        // Must follow the MediaPlayer creation above, since it sets each player's volume.
        voiceController();
        AdView adView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void voiceController() {
        // Sounds still start when the speaker is off; they just play at volume 0.
        if (mAppPrefs.getSpeakerState()) {
            mRightSound.setVolume(1, 1);
            mWrongSound.setVolume(1, 1);
            mLoseGameSound.setVolume(1, 1);
            mWinSound.setVolume(1, 1);
            mBonusSound.setVolume(1, 1);
            mTickingSound.setVolume(1, 1);
        } else {
            mRightSound.setVolume(0, 0);
            mWrongSound.setVolume(0, 0);
            mLoseGameSound.setVolume(0, 0);
            mWinSound.setVolume(0, 0);
            mBonusSound.setVolume(0, 0);
            mTickingSound.setVolume(0, 0);
        }
    }

    /**
     * Keeps only entries whose phase equals the stage, then shuffles them; for stage 2, every
     * phase-2 song in random order. With no match the list, and so the pager, is empty.
     */
    private void sortByStage(int stageNumber) {
        ArrayList<SongDescription> specificStageSong = new ArrayList<>();
        for (int i = 0; i < mSongDescriptions.size(); i++) {
            if (Integer.valueOf(mSongDescriptions.get(i).getPhase()) == stageNumber) {
                specificStageSong.add(mSongDescriptions.get(i));
            }
        }
        Collections.shuffle(specificStageSong);
        mSongDescriptions.clear();
        mSongDescriptions.addAll(specificStageSong);
    }

    /**
     * Builds one fragment per song in list order, so fragment index equals song index.
     */
    private List<Fragment> getFragments() {
        List<Fragment> fList = new ArrayList<Fragment>();

        for (int i = 0; i < mSongDescriptions.size(); i++) {
            fList.add(MyFragment.newInstance(mSongDescriptions.get(i)));
        }

        return fList;
    }

    /**
     * Click handler for the answer views. Each view's tag holds the answer string compared with
     * the current song's answer.
     */
    public void validation(final View v) {
        // Ignores taps while one is being processed or after the stage has ended.
        if (!mIsPressed) {
            mIsPressed = true;
            String chosenAnswer = (String) v.getTag();

            if (mSongDescriptions.get(mCustomePager.getCurrentItem()).getAnswer().equals(chosenAnswer)) {
                mRightSound.start();
                // Setting the listener on each answer replaces the previous one, so only the last
                // tapped view turns back to gray when the sound ends.
                mRightSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        v.setBackgroundResource(R.drawable.gray_circle);
                    }
                });
                mAnswerRightCounter++;
                v.setBackgroundResource(R.drawable.green_circle);

                // The song object is marked and stored in mUserAnswerList, so the result screen
                // sees both the choice and whether it was correct.
                mSongDescriptions.get(mCustomePager.getCurrentItem()).setIsCorrect(true);
                mSongDescriptions.get(mCustomePager.getCurrentItem()).setUserChoise(chosenAnswer);
                mUserAnswerList.add(mSongDescriptions.get(mCustomePager.getCurrentItem()));
                mIsPressed = false;
                // Colors the progress indicator for this page: green for right, red for wrong.
                paintInticators(mCustomePager.getCurrentItem(), R.drawable.green_circle);

                mScore += mStageNumber * 100;
                mScoreText.setText(getString(R.string.upper_rate_string) + String.valueOf(mScore));
                mVibrator.vibrate(TIME_VIBRATE);
            } else {
                mWrongSound.start();
                mCounterMistakes++;
                mWrongSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        v.setBackgroundResource(R.drawable.gray_circle);
                    }
                });

                v.setBackgroundResource(R.drawable.red_circle);

                mSongDescriptions.get(mCustomePager.getCurrentItem()).setIsCorrect(false);
                mSongDescriptions.get(mCustomePager.getCurrentItem()).setUserChoise(chosenAnswer);
                mUserAnswerList.add(mSongDescriptions.get(mCustomePager.getCurrentItem()));
                mIsPressed = false;
                paintInticators(mCustomePager.getCurrentItem(), R.drawable.red_circle);
                mVibrator.vibrate(TIME_VIBRATE);
            }
            mCustomePager.setScrollDurationFactor(8);
            // The stage stops at the third mistake or after answering page index 9, the tenth
            // page. A third mistake on the last page still counts as game over, because mistakes
            // are checked first.
            if (mCounterMistakes == 3 || mCustomePager.getCurrentItem() == 9) {
                mVibrator.vibrate(TIME_VIBRATE_END);
                mTickingSound.stop();
                if (mCounterMistakes == 3) {
                    gameOver();
                } else {
                    completeStage();
                }
            } else {
                // Otherwise the next song is shown with a smooth scroll.
                mCustomePager.setCurrentItem(mCustomePager.getCurrentItem() + 1, true);
            }
        }
    }

    private void completeStage() {
        // The bonus only appears when all ten answers were right. For stage 2 the dialog announces
        // 1000 points.
        if (mAnswerRightCounter == 10) {
            BonusAlert(getString(R.string.bonus_string) + String.valueOf(mStageNumber * 500) + getString(R.string.won_in_string),
                    getString(R.string.good_luck_next_level_string),
                    R.drawable.bonus);
        } else {
            nextLevel();
        }
    }

    private void nextLevel() {
        mWinSound.start();
        // Results are stored in the application object before ResultActivity starts.
        mAppContriller.setUserResults(mUserAnswerList);
        Toast.makeText(this, getString(R.string.finish_level_string), Toast.LENGTH_SHORT).show();
        mIsPressed = true;
        // Saving here lets the next stage start from this score.
        mAppPrefs.saveScore(mScore);
        // The pre-increment passes the following stage; finishing stage 2 sends 3.
        startActivity(new Intent(this, ResultActivity.class)
                .putExtra(STAGE, ++mStageNumber)
                .putExtra(ANSWER_RIGHT, mAnswerRightCounter));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        // Finishing removes this screen, so Back from the results screen does not return to it.
        finish();
    }

    private void gameOver() {
        mAppContriller.setUserResults(mUserAnswerList);
        mLoseGameSound.start();
        boolean isNewRecord = false;
        mIsPressed = true;
        // The best score is replaced only when strictly exceeded.
        if (mScore > mAppPrefs.getScoreOfNewRecord()) {
            mAppPrefs.saveNewRecord(mScore);
            isNewRecord = true;
        }
        // Resets the running score, so a new game starts at zero.
        mAppPrefs.saveScore(0);
        startActivity(new Intent(this, ResultActivity.class)
                .putExtra(STAGE, 1)
                .putExtra(NEW_RECORD, isNewRecord));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        finish();
    }

    /**
     * Maps pager index 0–9 to the ten indicator views. Any other index changes nothing.
     */
    private void paintInticators(int currentItem, int color) {
        switch (currentItem) {
            case 0:
                mOne.setBackgroundResource(color);
                break;
            case 1:
                mTwo.setBackgroundResource(color);
                break;
            case 2:
                mThree.setBackgroundResource(color);
                break;
            case 3:
                mFour.setBackgroundResource(color);
                break;
            case 4:
                mFive.setBackgroundResource(color);
                break;
            case 5:
                mSix.setBackgroundResource(color);
                break;
            case 6:
                mSeven.setBackgroundResource(color);
                break;
            case 7:
                mEight.setBackgroundResource(color);
                break;
            case 8:
                mNine.setBackgroundResource(color);
                break;
            case 9:
                mTen.setBackgroundResource(color);
                break;
        }
    }

    /**
     * The countdown ticks once per 1000 ms. Each tick advances the progress bar by one and lowers
     * mCountDownSeconds, which first shows 60.
     */
    private void startCount() {
        mTextCounterTimer = findViewById(R.id.textView1);
        mTextCounterTimer.setText(String.valueOf(mCountDownSeconds));
        final ProgressBar progressBar = findViewById(R.id.circularProgressBar);
        // The bar starts empty; the first tick also sets 0 because mCounter is post-incremented.
        progressBar.setProgress(0);   // Main Progress
        try {
            progressBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After gameOver or nextLevel call finish, isFinishing stops the next tick, so
                    // the runnable does not keep firing after the stage ends.
                    if (!mCancelRunnable && !isFinishing()) {
                        progressBar.setProgress(mCounter++);

                        try {
                            // The posted runnable already runs on the UI thread, so runOnUiThread
                            // executes this block right away.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Ticking begins on the tick that displays 10.
                                    if (mCountDownSeconds == 10) {
                                        mTickingSound.start();
                                    }
                                    // The post-decrement shows the current value, then lowers it.
                                    // Tick 1 shows 60 and leaves 59; tick 61 shows 0 and takes the
                                    // else branch.
                                    if (mCountDownSeconds != 0) {
                                        mTextCounterTimer.setText(String.valueOf(mCountDownSeconds--));
                                    } else {
                                        mTextCounterTimer.setText(String.valueOf(mCountDownSeconds--));
                                        // Ends the game only once on timeout, even if another tick
                                        // arrives before the activity finishes.
                                        if (!mIsOver) {
                                            mIsOver = true;
                                            gameOver();
                                        }
                                    }
                                }
                            });
                        } catch (Exception e) {
                            Log.d(TAG, e.toString());
                        }
                        // The runnable reschedules itself until mCancelRunnable is set or the
                        // screen finishes.
                        progressBar.postDelayed(this, 1000);
                    }
                }
            }, 1000);
        } catch (Exception e1) {
            Log.d(TAG, e1.toString());
        }

    }

    @Override
    protected void onDestroy() {
        // Each player created in initalize is released here, so none is used after destroy. The
        // win and lose sounds start just before finish, so one still playing is released when it
        // ends.
        mCancelRunnable = true;
        mRightSound.release();
        mWrongSound.release();
        MediaPlayer.OnCompletionListener releaseWhenDone = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        };
        mLoseGameSound.setOnCompletionListener(releaseWhenDone);
        mWinSound.setOnCompletionListener(releaseWhenDone);
        // A player still playing is left for releaseWhenDone to free on completion.
        if (!mLoseGameSound.isPlaying())
            mLoseGameSound.release();
        if (!mWinSound.isPlaying())
            mWinSound.release();
        // Bonus and ticking players are released even if they are still sounding.
        mBonusSound.release();
        mTickingSound.release();
        super.onDestroy();
    }

    /**
     * Alert for different situations
     *
     * @param text  title of alert
     * @param content   content of alert
     * @param imageRes  image resourse drawable
     */
    private void BonusAlert(String text, String content, int imageRes) {
        mBonusSound.start();
        // Stops the countdown so a timeout cannot call gameOver while the dialog is open.
        mCancelRunnable = true;
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_SmileWindow;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be dismissed with Back; only the OK button leaves it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.feedback_dialog);
        TextView titleTextView = dialog.findViewById(R.id.title_dialog_text_view);
        titleTextView.setText(text);
        TextView contentTextView = dialog.findViewById(R.id.content_dialog_text);
        contentTextView.setText(content);
        final ImageView alertImageView = dialog.findViewById(R.id.alert_image);
        alertImageView.setImageResource(imageRes);
        alertImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertImageView.startAnimation(AnimationUtils.loadAnimation(StartGameActivity.this, R.anim.image_click));
            }
        });
        Button okBonusButton = dialog.findViewById(R.id.button_dialog);
        okBonusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVibrator.vibrate(TIME_VIBRATE_END);
                // The bonus is added before nextLevel, so the saved score includes it. For stage 2
                // that is +1000.
                mScore += mStageNumber * 500;
                nextLevel();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back does not leave directly; it asks for confirmation first.
        dialogInsureBeforExit();
    }

    /**
     * The countdown keeps running while this dialog is shown.
     */
    private void dialogInsureBeforExit() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set title
        alertDialogBuilder.setTitle(R.string.exit_title_string);

        // set dialog message
        alertDialogBuilder
                .setMessage(R.string.are_you_sure_exit_string)
                .setCancelable(false)
                .setPositiveButton(R.string.yes_string, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Leaving mid-stage drops the running score and closes without a results
                        // screen.
                        mAppPrefs.saveScore(0);
                        finish();
                    }
                })
                .setNegativeButton(R.string.no_string, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Cancelling returns to the current question with nothing changed.
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    /**
     * Serves the prebuilt fragments by position. POSITION_NONE makes the pager treat every page as
     * changed whenever the data set is reported changed.
     */
    class MyPageAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments;

        public MyPageAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }
    }

}
