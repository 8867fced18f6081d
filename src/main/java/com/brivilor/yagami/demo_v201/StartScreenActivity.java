/*
 * Home screen. onCreate loads the best score, best streak, two running totals and the sound
 * setting from the "sharedprf" preferences, plays an entry sound if sound is on, and wires three
 * buttons. Start opens choosequestioncountActivity for a result; that activity relays the quiz
 * values back to onActivityResult, which stores a new best score or streak only when it is beaten
 * and adds the totals to the stored sums. Statistics opens showresultActivity with the four
 * in-memory values, which the update methods keep equal to what they write. The sound button flips
 * the setting and saves it.
 */
package com.brivilor.yagami.demo_v201;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class StartScreenActivity extends AppCompatActivity  {

    /**
     * Preference keys in the SHARED_PREFS file for the four stored statistics.
     */
    public static final String KEY_ZEDIZED = "keyzedized";
    /**
     * Request code for the count chooser; onActivityResult handles only this code.
     */
    private static final int REQUEST_CODE = 1;
    public static final  String KEY_HIGHSCORE = "keyhighscore";
    public static final String KEY_SULANSWERED = "sulanswered3";
    public static final  String KEY_REALCOUNTER = "realcounter3";
    public static final String SHARED_PREFS = "sharedprf";
    private int highscore;
    private int highzedized;
    /**
     * Running totals across rounds: questions shown and correct answers.
     */
    private int realcounter = 0;
    private int sulanswered = 0;

    /**
     * Sound setting stored under "sound"; it defaults to on when nothing has been stored.
     */
    private boolean soundbool;
    private Button soundstate;

    private TextView appname;

    private MediaPlayer ring;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start_screen);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        loadHighscore();
        loadHighzedized();
        loadRealcounter();
        loadSulanswered();

        loadSoundState();

        ring = MediaPlayer.create(this,R.raw.enter);

        if (soundbool){ring.start();}

        Button buttonstartQuiz = findViewById(R.id.start_quiz);
        Button statisticsButton = findViewById(R.id.view_static_button);
        soundstate = findViewById(R.id.soundstate_button);

        statisticsButton.setBackgroundResource(R.drawable.buttonnext);

        buttonstartQuiz.setBackgroundResource(R.drawable.buttonstartbackground);


        buttonstartQuiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                choosequestion();

            }
        });


        statisticsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StartScreenActivity.this, showresultActivity.class);
                intent.putExtra("highscore", highscore);
                intent.putExtra("highzedized", highzedized);
                intent.putExtra("rlcn",realcounter);
                intent.putExtra("slan", sulanswered);
                // Request code 5 is not handled in onActivityResult, so any result from this
                // screen is ignored.
                startActivityForResult(intent, 5);
            }
        });

        if (soundbool){
            soundstate.setBackgroundResource(R.drawable.ic_volume_up_black_32dp);
        }else {
            soundstate.setBackgroundResource(R.drawable.ic_volume_off_black_32dp);
        }

        soundstate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundbool = !soundbool;
                if (soundbool){
                    soundstate.setBackgroundResource(R.drawable.ic_volume_up_black_32dp);
                }else {
                    soundstate.setBackgroundResource(R.drawable.ic_volume_off_black_32dp);
                }
               // Saved on every toggle so the next launch restores it.
               updateSoundState();
            }
        });


    }



    private void choosequestion() {


        Intent intent = new Intent(this, choosequestioncountActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE) {
            // Values are read only for RESULT_OK; the extras use the chooser's names ending in 2,
            // and missing ones default to 0.
            if (resultCode == RESULT_OK) {

                int score = data.getIntExtra("extrascore2", 0);
                int zedized = data.getIntExtra("extrazedized2", 0);
                int rlcounter = data.getIntExtra("realcounter2",0);
                int slanswered = data.getIntExtra("sulanswered2",0);



            // Best values are replaced only when strictly beaten; the totals change only for a
            // positive value, so a round with no correct answers leaves the correct-answer total
            // unchanged.
            if (score > highscore) {
                updateHighscore(score); }
                if (zedized > highzedized){
                    updateHighzedized(zedized);
                }
                if (rlcounter > 0) {
                    updateRealCounter(rlcounter);
                }
                if (slanswered > 0) {
                    updateSulAnswered(slanswered);
                }

        }
            }

    }


    private void loadHighscore(){
        SharedPreferences prefs = getSharedPreferences(SHARED_PREFS,MODE_PRIVATE);

        highscore = prefs.getInt(KEY_HIGHSCORE,0);
    }

    private void loadHighzedized(){

        SharedPreferences prfs = getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);

        highzedized = prfs.getInt(KEY_ZEDIZED, 0);
    }

    private void loadRealcounter(){
        SharedPreferences prfs = getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);

        realcounter = prfs.getInt(KEY_REALCOUNTER, 0);

    }
    private void loadSulanswered(){
        SharedPreferences prfs = getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);

        sulanswered = prfs.getInt(KEY_SULANSWERED, 0);

    }

    private void loadSoundState(){

        SharedPreferences pref = getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);

        soundbool = pref.getBoolean("sound", true);
    }

    /**
     * The field is updated first, so the statistics button sends the new value without reloading
     * it.
     */
    private void updateHighscore(int newhighscore){
        highscore = newhighscore;

        SharedPreferences prefs = getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_HIGHSCORE, highscore);
        editor.apply();
    }

    private void updateHighzedized(int newzedized){
        highzedized = newzedized;

        SharedPreferences prefs = getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_ZEDIZED, highzedized);
        editor.apply();
    }
    /**
     * Adds to the running total rather than replacing it: a stored 30 plus a 10-question round
     * writes 40.
     */
    private void updateRealCounter(int realcounter2){
        realcounter += realcounter2;

        SharedPreferences prefs = getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_REALCOUNTER, realcounter);
        editor.apply();
    }

    private void updateSulAnswered(int sulanswered2){
        // Correct answers accumulate the same way.
        sulanswered += sulanswered2;

        SharedPreferences prefs = getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_SULANSWERED, sulanswered);
        editor.apply();

    }
    private void updateSoundState(){
        SharedPreferences prefs = getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("sound", soundbool);
        editor.apply();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the entry-sound player.
        ring.release();
    }

    }
