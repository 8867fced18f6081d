/*
 * Lets the player pick a round length and relays the quiz result back to the start screen. Each
 * button calls startquiz with 10, 20, 30 or 40, or with 5 for the mode that runs until five wrong
 * answers. startquiz launches QuizActivity with that value as the "number" extra under request
 * code 2. When that request returns RESULT_OK, onActivityResult copies the four values into a new
 * intent under keys ending in 2, sets it as this activity's result and finishes, so the start
 * screen receives them.
 */
package com.brivilor.yagami.demo_v201;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class choosequestioncountActivity extends AppCompatActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choosequestioncount);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);


        Button question10 = findViewById(R.id.question10_button);
        Button question20 = findViewById(R.id.question20_button);
        Button question30 = findViewById(R.id.question30_button);
        Button question40 = findViewById(R.id.question40_button);
        Button questionuntil5 = findViewById(R.id.questionuntil5_button);

        question10.setBackgroundResource(R.drawable.countclickbackground);
        question20.setBackgroundResource(R.drawable.countclickbackground);
        question30.setBackgroundResource(R.drawable.countclickbackground);
        question40.setBackgroundResource(R.drawable.countclickbackground);
        questionuntil5.setBackgroundResource(R.drawable.countclickbackground);



        question10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startquiz(10);

            }
        });
        question20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startquiz(20);
            }
        });
        question30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startquiz(30);
            }
        });
        question40.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startquiz(40);
            }
        });
        questionuntil5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QuizActivity reads 5 as the five-wrong mode, not as a count of five questions.
                startquiz(5);
            }
        });



    }

    private void startquiz(int count) {

        Intent intent = new Intent(this, QuizActivity.class);
        intent.putExtra("number", count);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes or results are ignored, and this screen stays open.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {

                // These keys match QuizActivity's EXTRA_SCORE and EXTRA_ZEDIZED values and its
                // realcounter and sulanswered extras; missing ones default to 0.
                int score = data.getIntExtra("extrascore", 0);
                int zedized = data.getIntExtra("extrazedized", 0);
                int realcounter = data.getIntExtra("realcounter",0);
                int sulanswered = data.getIntExtra("sulanswered",0 );

                Intent intent = new Intent();
                intent.putExtra("extrascore2", score);
                intent.putExtra("extrazedized2", zedized);
                intent.putExtra("realcounter2",realcounter);
                intent.putExtra("sulanswered2",sulanswered);
                setResult(RESULT_OK, intent);
                finish();

            }
        }
    }
}
