/*
 * Runs one quiz round. onCreate loads every question from QuizDbHelper and the stored history of
 * recently shown questions, then reads the round length from the "number" extra, shuffles the list
 * and shows the first question. Tapping an option calls checkAnswer, which scores it, tracks the
 * streak and the wrong-answer count, and lets showSolution colour the buttons. The next button
 * then calls showNextQuestion, which skips questions already in the history, places the four
 * options in random order and ends the round through finishQuiz when the count or the wrong-answer
 * limit is reached. finishQuiz saves the history, shows a result dialog and, once that is
 * confirmed, returns score, best streak and questions shown to the caller.
 */
package com.brivilor.yagami.demo_v201;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class QuizActivity extends AppCompatActivity {

    /**
     * Result keys read by the chooser that started this activity with request code 2, which relays
     * them onward.
     */
    public static final String EXTRA_SCORE = "extrascore";
    public static final String EXTRA_ZEDIZED = "extrazedized";


    private Button buttonConfirmNext;
    private TextView textViewQuestion;
    private Button soundbut;
    private Button banner;
    SweetAlertDialog pd;

   public RadioButton rb1;
   public RadioButton rb2;
   public RadioButton rb3;
   public RadioButton rb4;


    private RadioGroup rbGroup;
    private ColorStateList textColorDefaultRb;
    private boolean answered;

    /**
     * All database questions, shuffled once in onCreate; showNextQuestion reads it at
     * questionCounter and may remove entries from it.
     */
    private List<Question> questionList;

    /**
     * Number of questions shown so far; it is compared with questionCountTotal and returned to the
     * caller.
     */
    private int realcounter = 0;

    /**
     * Current run of consecutive correct answers; a wrong answer resets it to 0.
     */
    private int zedizedcorrect;
    /**
     * How many questions the round may show: the chosen count, or the size of the whole list in
     * five-wrong mode.
     */
    private int questionCountTotal;
    /**
     * Index in questionList of the next question to show.
     */
    private int questionCounter;
    /**
     * Button position, 1 to 4, that holds the correct option for the current question.
     */
    private int correctAnswerNr;
    /**
     * Slot for each of the four options; generateRandomNumber fills it with a permutation of 1 to
     * 4.
     */
    private int[]num = new int[4];
    private Random randnum=new Random();


    /**
     * Option texts by slot; only indexes 1 to 4 are used, so a slot number equals a button
     * position.
     */
    private String[]options = new String[5];

    private Question currentQuestion;
    /**
     * Streak value recorded after every answer; finishQuiz takes its maximum as the best streak.
     */
    private ArrayList<Integer> zedized = new ArrayList<>();
    Integer maxZedized = 0;

    /**
     * True when the round runs over all questions until five wrong answers; in that mode the
     * shown-question history is neither read nor extended.
     */
    private boolean untilFiveWrong = false;

    private int score = 0;
    private int countWrongAnswer;
    /**
     * Time of the last back press, used for the rule that two presses within 2000 ms leave the
     * quiz.
     */
    private long backpressedtime;
    /**
     * Questions shown in earlier normal rounds, restored by loadData and saved as JSON by
     * saveData; once it holds 50 entries the oldest one is dropped before each addition.
     */
    private List<Question> mosulikitxebilist = new ArrayList<>();
    private ArrayList<Integer> mosulinumlist = new ArrayList<>();
    /**
     * Whether the correct-answer sound plays; it starts on for every round, and toggling it here
     * is not stored.
     */
    private boolean soundbool = true;

    private MediaPlayer sound;

    private Toast toast;
    /**
     * Set by showSolution, so onBackPressed shows the result dialog only after something was
     * answered.
     */
    private boolean anyAnswered = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        textViewQuestion = findViewById(R.id.light);

        sound = MediaPlayer.create(this,R.raw.answer);


        rbGroup = findViewById(R.id.radio_group);
        rb1 = findViewById(R.id.radio_option1);
        rb2 = findViewById(R.id.radio_option2);
        rb3 = findViewById(R.id.radio_option3);
        rb4 = findViewById(R.id.radio_option4);

        soundbut = findViewById(R.id.sound_button);
        banner = findViewById(R.id.banner);

        rb1.setBackgroundResource(R.drawable.rbbackground);
        rb2.setBackgroundResource(R.drawable.rbbackground);
        rb3.setBackgroundResource(R.drawable.rbbackground);
        rb4.setBackgroundResource(R.drawable.rbbackground);


        buttonConfirmNext = findViewById(R.id.button_next);
        buttonConfirmNext.setBackgroundResource(R.drawable.nextclickbackground);

        textColorDefaultRb = rb1.getTextColors();

        QuizDbHelper dbHelper = new QuizDbHelper(this);
        questionList = dbHelper.getAllQuestions();
        // loadData must run before the first showNextQuestion, which reads the history to skip
        // repeats.
        loadData();



        // The chooser passes 10, 20, 30, 40, or 5 for five-wrong mode; if the extra is missing,
        // the value is 0.
        questionCountTotal = getIntent().getIntExtra("number", 0);

        // 5 selects the mode that runs over all questions until five wrong answers
        if (questionCountTotal == 5) {
            questionCountTotal = questionList.size();
            untilFiveWrong = true;
            }
            else {countWrongAnswer = 0; untilFiveWrong = false;}






            // Shuffling once here fixes the question order for the round; showNextQuestion then
            // takes the questions in list order.
            Collections.shuffle(questionList);
            showNextQuestion();



        buttonConfirmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Until an option is tapped, the button only shows a prompt; once checkAnswer has
                // set answered, it moves on to the next question.
                if (!answered) {
                    if (!rb1.isChecked() && !rb2.isChecked() && !rb3.isChecked() && !rb4.isChecked()) {
                        displaytoast(" აირჩიე პასუხი ");
                    }
                } else {
                    showNextQuestion();
                }
            }
        });

       soundbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle only swaps the icon and the flag that checkAnswer reads.
                soundbool = !soundbool;

                if (soundbool){

                    soundbut.setBackgroundResource(R.drawable.ic_volume_up_black_32dp);

                }else{

                    soundbut.setBackgroundResource(R.drawable.ic_volume_off_black_32dp);
                }

            }
        });


        // Tapping an option checks it at once; there is no separate confirm step.
        rb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer();
            }
        });

        rb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer();
            }
        });

        rb3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer();
            }
        });

        rb4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer();
            }
        });

        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The banner opens its page in a browser only when the active network is Wi-Fi;
                // with no network or another network type, the tap does nothing.
                ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo nni = cm.getActiveNetworkInfo();

                if (nni != null) {
                    if (nni.getType() == ConnectivityManager.TYPE_WIFI) {

                        Uri uri = Uri.parse("http://promo.example/banner");
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);

                        startActivity(it);

                    }
                }

            }
        });
    }
    /**
     * Resets the buttons, then loads the question at questionCounter or finishes. After five wrong
     * answers the five-wrong check finishes instead of loading another question.
     */
    private void showNextQuestion() {


        // Clear the previous question's colours and selection before showing the next question or
        // the result.
        rb1.setTextColor(textColorDefaultRb);
        rb2.setTextColor(textColorDefaultRb);
        rb3.setTextColor(textColorDefaultRb);
        rb4.setTextColor(textColorDefaultRb);
        rb1.setBackgroundResource(R.drawable.rbbackground);
        rb2.setBackgroundResource(R.drawable.rbbackground);
        rb3.setBackgroundResource(R.drawable.rbbackground);
        rb4.setBackgroundResource(R.drawable.rbbackground);
        rbGroup.clearCheck();


        // Once a wrong answer has been counted, the limit is set again to the current list size.
        if (countWrongAnswer > 0){
            questionCountTotal = questionList.size();
        }


        // A question is shown only while fewer than questionCountTotal have been shown and fewer
        // than five wrong answers are counted.
        if (realcounter < questionCountTotal && countWrongAnswer < 5) {

            // skip questions that were already shown in earlier runs
            if (mosulikitxebilist.size() > 0 && !untilFiveWrong) {
                // Walks the history once, comparing each entry with whichever question sits at
                // questionCounter; a match removes it, so the next question slides into that index
                // and is compared with later entries. With history [A, B] and the list holding A
                // then B at that index, both are removed and the third question is shown.
                for (int i = 0; i < mosulikitxebilist.size() && questionCounter < questionList.size(); i++) {

                    String q = questionList.get(questionCounter).getQuestion();
                    if (mosulikitxebilist.get(i).getQuestion().equals(q)) {
                        questionList.remove(questionCounter);
                        Log.d("remove", "amoishala");
                    }

                }
            }

            // Removals can leave fewer questions than the count asks for; the quiz then ends here.
            if (questionCounter >= questionList.size()) {
                finishQuiz();
                return;
            }

            // Dropping the oldest entry before adding the new one keeps the history at 50 once it
            // reaches that size.
            if (mosulikitxebilist.size() == 50 && !untilFiveWrong) {
                mosulikitxebilist.remove(0);
            }

              currentQuestion = questionList.get(questionCounter);
            if (!untilFiveWrong) {
                mosulikitxebilist.add(currentQuestion);
            }

            textViewQuestion.setText(currentQuestion.getQuestion());
           // Refills num for this question before the options are placed.
           generateRandomNumber();

            // option 1 is the correct one; its shuffled slot is the answer
            options[num[0]] = currentQuestion.getOption1();
            options[num[1]] = currentQuestion.getOption2();
            options[num[2]] = currentQuestion.getOption3();
            options[num[3]] = currentQuestion.getOption4();

            correctAnswerNr = num[0];

            // Button N shows slot N, so a slot number equals the 1-based position checkAnswer
            // reads. For example, num = {3,1,4,2} puts option 1 on rb3 and sets correctAnswerNr
            // to 3.
            rb1.setText(options[1]);
            rb2.setText(options[2]);
            rb3.setText(options[3]);
            rb4.setText(options[4]);


            rb1.setEnabled(true);
            rb2.setEnabled(true);
            rb3.setEnabled(true);
            rb4.setEnabled(true);


            // Both counters advance only when a question is actually shown.
            questionCounter++;
            realcounter++;

            Log.d("counter", "question: " + questionCounter);


            // Cleared so the next button prompts again until this question is answered.
            answered = false;

        } else if (countWrongAnswer < 5) {
            finishQuiz();
        }

        // Five counted wrong answers end the round here, because the branch above neither shows a
        // question nor finishes in that case.
        if (countWrongAnswer >= 5){
            finishQuiz();
        }
    }

    /**
     * Saves the history first; the result is returned and the activity closes only when the dialog
     * is confirmed.
     */
    private void finishQuiz() {

                 saveData();
                showmosuliquestion();

        // Answers right, right, wrong, right record streaks 1, 2, 0, 1, so the best streak is 2.
        maxZedized = Collections.max(zedized);
        SweetAlertDialog dialog = new SweetAlertDialog(this).setTitleText("შენი შედეგი ");
        dialog.setContentText("შენი ქულაა: "+score+"\n"+"ზედიზედ სწორად გაცემული: "+maxZedized);
        dialog.setConfirmText("მთავარ გვერდზე დაბრუნება");
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                zedized.clear();
                Intent resultintent = new Intent();
                resultintent.putExtra(EXTRA_SCORE, score);
                resultintent.putExtra(EXTRA_ZEDIZED, maxZedized);
                // Tells the caller how many questions were shown this round.
                resultintent.putExtra("realcounter",realcounter);
                // Carries score, the number of correct answers, just like EXTRA_SCORE.
                resultintent.putExtra("sulanswered",score);
                setResult(RESULT_OK, resultintent);
                finish();

            }
        });

        dialog.show();



    }

    /**
     * Builds a random permutation of 1 to 4 by redrawing: num[0] is drawn freely, and each later
     * slot is drawn again until it differs from all earlier slots. For example, num[0]=2; num[1]
     * draws 2 and then 4; num[2] draws 3; num[3] draws 4 and then 1, giving {2,4,3,1}. The first
     * loop's draws are the first candidates tried for slots 1 to 3.
     */
    private void generateRandomNumber() {

        for(int i=0; i<4; i++)
        {

            num[i]=randnum.nextInt(4)+1;
        }
        num[0]=randnum.nextInt(4)+1;

        while (num[1]==num[0])
            num[1]=randnum.nextInt(4)+1;

        while(num[2]==num[1] || num[2]==num[0])
            num[2]=randnum.nextInt(4)+1;

        while(num[3]==num[2] || num[3]==num[1] || num[3]==num[0])
            num[3]= randnum.nextInt(4)+1;
    }


    /**
     * Turns the chosen button's index in the group into a position from 1 to 4 and compares it
     * with correctAnswerNr. A correct answer raises score and the streak, and plays the sound if
     * it is on. A wrong answer resets the streak and counts toward the five-wrong limit only while
     * questionCountTotal equals the list size, which holds in five-wrong mode. Every answer then
     * appends the streak to zedized and calls showSolution.
     */
    public void checkAnswer() {
        answered = true;
        RadioButton rbSelected = findViewById(rbGroup.getCheckedRadioButtonId());
        int answerNr = rbGroup.indexOfChild(rbSelected) + 1;

        if (answerNr == correctAnswerNr) {
            score++;
            if (soundbool){sound.start();}
            zedizedcorrect++;
        } else {
            if (questionCountTotal == questionList.size()) {
                 countWrongAnswer++; }

            zedizedcorrect = 0;
        }

        zedized.add(zedizedcorrect);



        showSolution(answerNr);


    }

    /**
     * Disables the buttons so each question is answered once, paints the chosen button red and
     * then the correct one green; because green is applied second, a correct choice ends up green
     * only.
     */
    private void showSolution(int  pasuxi) {
        rb1.setEnabled(false);
        rb2.setEnabled(false);
        rb3.setEnabled(false);
        rb4.setEnabled(false);
        anyAnswered = true;

        switch (pasuxi){
            case 1: rb1.setBackgroundResource(R.drawable.redrbbackground);

                break;
            case 2: rb2.setBackgroundResource(R.drawable.redrbbackground);

                break;
            case 3: rb3.setBackgroundResource(R.drawable.redrbbackground);

                break;
            case 4: rb4.setBackgroundResource(R.drawable.redrbbackground);

                break;
        }

        switch (correctAnswerNr){

            case 1: rb1.setBackgroundResource(R.drawable.greenrbbackground); break;
            case 2: rb2.setBackgroundResource(R.drawable.greenrbbackground); break;
            case 3: rb3.setBackgroundResource(R.drawable.greenrbbackground); break;
            case 4: rb4.setBackgroundResource(R.drawable.greenrbbackground); break;
        }



        // Uses the same test as showNextQuestion to choose between the continue label and the
        // finish label.
        if (realcounter < questionCountTotal && countWrongAnswer < 5) {
            buttonConfirmNext.setText("შემდეგი");
        } else {
            buttonConfirmNext.setText("დამთავრება");
        }
    }
    /**
     * Writes each remembered question and the history size to the log.
     */
    private void showmosuliquestion(){

        for (int i=0; i<mosulikitxebilist.size(); i++){

            Log.d("mosuli","question:"+ i + "   :"+mosulikitxebilist.get(i).getQuestion());
        }
        Log.d("mosuli","size()== "+mosulikitxebilist.size());

    }
    /**
     * Stores the history as a Gson JSON array under "task list"; apply writes it in the
     * background.
     */
    private void saveData(){

        SharedPreferences sharedPreferences = getSharedPreferences("shared preferences",MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Gson gson = new Gson();

        String json = gson.toJson(mosulikitxebilist);
        editor.putString("task list" ,json);
        editor.apply();

    }
    /**
     * When nothing is stored, Gson returns null, which is replaced by an empty list so later size
     * checks work.
     */
    private void loadData(){
        SharedPreferences sharedPreferences = getSharedPreferences("shared preferences",MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString("task list",null);
        Type type = new TypeToken<ArrayList<Question>>(){}.getType();
        mosulikitxebilist = gson.fromJson(json, type);

        if (mosulikitxebilist == null){
            mosulikitxebilist = new ArrayList<>();
        }
    }

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms of the previous one leaves the quiz. If something was
        // answered it shows the result dialog; otherwise it returns to the existing start screen
        // and clears the activities above it. The time is recorded on every press, so a slow
        // second press only shows the hint again.
        if (backpressedtime + 2000 > System.currentTimeMillis()) {
            if(anyAnswered){
            finishQuiz();} else {
                startActivity(new Intent(this,StartScreenActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        } else
        {
            Toast.makeText(this, "დააჭირე ისევ გამოსასვლელად", Toast.LENGTH_SHORT).show();
        }
        backpressedtime = System.currentTimeMillis();
        }

    /**
     * Cancels the current toast before showing a new one, so repeated taps replace the message
     * instead of queueing it.
     */
    private void displaytoast(String tst){

        if (toast != null){
            toast.cancel();
            toast = Toast.makeText(this," აირჩიე პასუხი ", Toast.LENGTH_SHORT);
            toast.show();
        }

    }
    @Override
    protected void onPause() {

        if( toast != null) {
            toast.cancel();

            super.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the answer-sound player created in onCreate.
        sound.release();
    }
}
