/*
 * Shows the results of a round by reading four integer extras from the launching intent, deriving
 * a whole-number percentage of the "slan" count over the "rlcn" count, and writing each value into
 * the layout's text views. The back button leads to the start screen.
 */
package com.brivilor.yagami.demo_v201;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class showresultActivity extends AppCompatActivity {

    private TextView hscore;
    private TextView zscore;
    private TextView realscore;
    private TextView answeredscore;
    private int highscore = 0;
    private int highzedized = 0;
    private int realcounter = 0;
    private int sulanswered = 0;
    private Button back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showresult);
        // disable any orientation change
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        Intent intent = getIntent();
        // A missing extra falls back to 0, so a launch without extras shows zeros and 0%.
        highscore = intent.getIntExtra("highscore", 0);
        highzedized = intent.getIntExtra("highzedized", 0);
        realcounter = intent.getIntExtra("rlcn", 0);
        sulanswered = intent.getIntExtra("slan", 0);

        // ---------- calculate procenti ----------------
        int procenti = 0;
        // Skipping the division when the count is zero avoids an ArithmeticException and leaves
        // the percentage at 0.
        if (realcounter > 0)
            procenti = ( sulanswered * 100) / realcounter;

        hscore = findViewById(R.id.hscore);
        zscore = findViewById(R.id.zscore);
        realscore = findViewById(R.id.realcounter_text);
        answeredscore = findViewById(R.id.sulanswred_text);
        hscore.setText(String.valueOf(highscore));
        zscore.setText(String.valueOf(highzedized));
        realscore.setText(String.valueOf(realcounter));
        // Multiplying before dividing keeps precision under integer division: with slan 7 and rlcn
        // 9, 700 / 9 truncates to 77, so this shows "7 (77%)".
        answeredscore.setText(sulanswered + " (" + procenti + "%)");
        back = findViewById(R.id.button_back);
        back.setBackgroundResource(R.drawable.nextclickbackground);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(showresultActivity.this, StartScreenActivity.class);
                // Returns to the start screen below and closes this one, instead of stacking a new
                // start screen.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
            }
        });
    }
}
