/*
 * Drives the app's activities under Robolectric and checks the behavior behind each screen: the
 * start screen's sound setting, the chooser's question counts, answering and scoring in the quiz,
 * how results travel back into the saved records, the statistics screen, question history, the
 * banner, back handling and the bank itself. Clicks are followed through open(), which takes the
 * intent that a click started and builds the next activity from it. Answers are picked by content:
 * option() looks up the shown question's text in bank(), which is filled from QuizDbHelper, and
 * then finds the button that shows the correct or a wrong option. Each test starts with fresh
 * preferences and no database file, which the bank test's first assertion relies on.
 */
package com.brivilor.yagami.demo_v201;

import static com.brivilor.yagami.demo_v201.StartScreenActivity.KEY_HIGHSCORE;
import static com.brivilor.yagami.demo_v201.StartScreenActivity.KEY_REALCOUNTER;
import static com.brivilor.yagami.demo_v201.StartScreenActivity.KEY_SULANSWERED;
import static com.brivilor.yagami.demo_v201.StartScreenActivity.KEY_ZEDIZED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One test for each job in the order of shared/JOBS.md, with the rules that the job rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizAppTest {

    private Application context;
    /**
     * The start screen's preference file, holding the sound setting and the four record counters.
     */
    private SharedPreferences records;
    /**
     * Cache for bank(); JUnit makes a new instance for each test, so the bank is read at most once
     * per test.
     */
    private final Map<String, Question> bank = new HashMap<>();

    @Before
    public void setUp() {
        // The host's part: Robolectric's MediaPlayer plays only with media info registered.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        context = RuntimeEnvironment.getApplication();
        // Opened under the app's own file name, so values written here are the ones the activities
        // read.
        records = context.getSharedPreferences(StartScreenActivity.SHARED_PREFS, Context.MODE_PRIVATE);
    }

    @Test
    public void startScreenPlaysTheEntrySoundUnlessTheSavedSettingIsOff() {
        StartScreenActivity start = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
        // With nothing saved, sound is on: the entry player runs and the button shows the
        // volume-up image.
        assertTrue(playing(start, "ring"));
        assertEquals(R.drawable.ic_volume_up_black_32dp, background(start.findViewById(R.id.soundstate_button)));

        // commit writes synchronously, so the next activity built reads the off setting.
        records.edit().putBoolean("sound", false).commit();
        StartScreenActivity silent = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
        assertFalse(playing(silent, "ring"));
        assertEquals(R.drawable.ic_volume_off_black_32dp, background(silent.findViewById(R.id.soundstate_button)));
    }

    @Test
    public void soundButtonFlipsItsImageAndSavesTheSetting() {
        View sound = Robolectric.buildActivity(StartScreenActivity.class).setup().get()
                .findViewById(R.id.soundstate_button);
        // Each click flips both the image and the saved boolean, so two clicks restore the
        // starting state with sound saved as on.
        sound.performClick();
        assertEquals(R.drawable.ic_volume_off_black_32dp, background(sound));
        assertFalse(records.getBoolean("sound", true));
        sound.performClick();
        assertEquals(R.drawable.ic_volume_up_black_32dp, background(sound));
        assertTrue(records.getBoolean("sound", false));
    }

    @Test
    public void startOpensTheChooserWhoseButtonsSendTheirCounts() {
        StartScreenActivity start = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
        choosequestioncountActivity chooser = open(start, R.id.start_quiz, choosequestioncountActivity.class);
        int[] buttons = {R.id.question10_button, R.id.question20_button, R.id.question30_button,
                R.id.question40_button, R.id.questionuntil5_button};
        // Same order as buttons; the until-five-wrong button sends 5.
        int[] counts = {10, 20, 30, 40, 5};
        for (int i = 0; i < buttons.length; i++) {
            // The chosen count reaches the quiz as the "number" extra.
            assertEquals(counts[i], open(chooser, buttons[i], QuizActivity.class).getIntent().getIntExtra("number", 0));
        }
    }

    @Test
    public void untilFiveWrongRunsOverTheWholeBankAndEndsAtTheFifthWrongAnswer() {
        QuizActivity quiz = quiz(R.id.questionuntil5_button);
        // Four wrong answers leave the quiz running and show no dialog.
        play(quiz, false, false, false, false);
        assertNull(ShadowDialog.getLatestDialog());
        // The fifth wrong answer changes the next button's label, but the result dialog appears
        // only after next is pressed.
        option(quiz, false).performClick();
        assertEquals("დამთავრება", text(quiz, R.id.button_next));
        next(quiz);
        Dialog fifthWrong = ShadowDialog.getLatestDialog();
        assertNotNull(fifthWrong);

        // Second run: four wrong, then right answers up to one question short of the bank. With 90
        // questions that is 4 + 85 = 89 answered, so no new dialog yet, and the 90th ends the
        // quiz.
        QuizActivity whole = quiz(R.id.questionuntil5_button);
        play(whole, false, false, false, false);
        for (int i = 4; i < bank().size() - 1; i++) {
            play(whole, true);
        }
        // getLatestDialog spans the whole test, so assertSame proves no new dialog was shown.
        assertSame(fifthWrong, ShadowDialog.getLatestDialog());
        play(whole, true);
        assertNotSame(fifthWrong, ShadowDialog.getLatestDialog());
    }

    @Test
    public void anAnswerMarksTheChoiceRedAndTheCorrectOptionGreenAndLocksTheOptions() {
        QuizActivity quiz = quiz(R.id.question10_button);
        // The question text shown in the light view is the key into the bank.
        Question question = bank().get(text(quiz, R.id.light));
        // Compared as sets, so the check does not depend on which button shows which option.
        assertEquals(Set.of(question.getOption1(), question.getOption2(), question.getOption3(), question.getOption4()),
                Set.of(quiz.rb1.getText().toString(), quiz.rb2.getText().toString(),
                        quiz.rb3.getText().toString(), quiz.rb4.getText().toString()));

        // Pressing next with nothing chosen shows a toast and keeps the same question.
        next(quiz);
        assertEquals(" აირჩიე პასუხი ", ShadowToast.getTextOfLatestToast());
        assertEquals(question.getQuestion(), text(quiz, R.id.light));

        RadioButton wrong = option(quiz, false);
        RadioButton right = option(quiz, true);
        // Choosing a wrong option colors it red, colors the correct one green and disables all
        // four buttons.
        wrong.performClick();
        assertEquals(R.drawable.redrbbackground, background(wrong));
        assertEquals(R.drawable.greenrbbackground, background(right));
        assertFalse(quiz.rb1.isEnabled() || quiz.rb2.isEnabled() || quiz.rb3.isEnabled() || quiz.rb4.isEnabled());
        assertEquals("შემდეგი", text(quiz, R.id.button_next));
    }

    @Test
    public void theResultGoesThroughTheChooserToTheStartScreenRecords() {
        // Order is high score, streak, question counter, answered count; only the counter starts
        // above zero.
        saveRecords(0, 0, 20, 0);
        StartScreenActivity start = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
        choosequestioncountActivity chooser = open(start, R.id.start_quiz, choosequestioncountActivity.class);
        QuizActivity quiz = open(chooser, R.id.question10_button, QuizActivity.class);
        // right, right, wrong, right: the longest streak is 2
        play(quiz, true, true, false, true, false, false, false, false, false);
        option(quiz, false).performClick();
        assertEquals("დამთავრება", text(quiz, R.id.button_next));
        next(quiz);

        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("შენი ქულაა: 3\nზედიზედ სწორად გაცემული: 2",
                ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Confirming the result dialog finishes the quiz.
        assertTrue(quiz.isFinishing());

        // Robolectric does not deliver results between activities, so the test hands the quiz's
        // result to the chooser, which finishes and passes a result on, and then hands that to the
        // start screen.
        shadowOf(chooser).receiveResult(quiz.getIntent(), shadowOf(quiz).getResultCode(), shadowOf(quiz).getResultIntent());
        assertTrue(chooser.isFinishing());
        shadowOf(start).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // Score 3 and streak 2 replace the zeros, the counter grows by the ten questions from 20
        // to 30, and the answered count gains the three right answers.
        assertRecords(3, 2, 30, 3);
    }

    @Test
    public void onlyLargerRecordsReplaceTheBestAndZeroTotalsAreSkipped() {
        // Incoming score 4 does not beat 5, so 5 stays; streak 4 beats 3; the counter goes from 20
        // to 30; the answered count stays 10, since 0 is added.
        saveRecords(5, 3, 20, 10);
        StartScreenActivity start = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
        Intent chooser = open(start, R.id.start_quiz, choosequestioncountActivity.class).getIntent();
        shadowOf(start).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("extrascore2", 4)
                .putExtra("extrazedized2", 4).putExtra("realcounter2", 10).putExtra("sulanswered2", 0));
        assertRecords(5, 4, 30, 10);
    }

    @Test
    public void statisticsShowTheRecordsWithATruncatedPercentageAndGoBack() {
        StartScreenActivity empty = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
        // With no records at all, the answered field shows 0 with 0%.
        assertEquals("0 (0%)", text(open(empty, R.id.view_static_button, showresultActivity.class), R.id.sulanswred_text));

        // Two of three is 66.67%, which shows as 66, so the percentage is truncated, not rounded.
        saveRecords(7, 4, 3, 2);
        StartScreenActivity start = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
        showresultActivity stats = open(start, R.id.view_static_button, showresultActivity.class);
        assertEquals("7", text(stats, R.id.hscore));
        assertEquals("4", text(stats, R.id.zscore));
        assertEquals("3", text(stats, R.id.realcounter_text));
        assertEquals("2 (66%)", text(stats, R.id.sulanswred_text));
        stats.findViewById(R.id.button_back).performClick();
        Intent back = shadowOf(stats).getNextStartedActivity();
        assertEquals(StartScreenActivity.class.getName(), back.getComponent().getClassName());
        // Back returns to the start screen below instead of stacking another one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
    }

    @Test
    public void aCountedQuizSkipsTheSavedQuestionsAndKeepsTheLastFifty() {
        // Any bank question will do as the one already seen.
        Question seen = bank().values().iterator().next();
        // The history lives in a separate preference file as a Gson JSON list of Question under
        // "task list".
        SharedPreferences history = context.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        history.edit().putString("task list", new Gson().toJson(List.of(seen))).commit();
        QuizActivity quiz = quiz(R.id.question40_button);
        // The shuffle decides the order: the saved question is moved to be the next one asked, and
        // the list is cut to 40, so skipping it leaves 39 questions and the quiz ends after them.
        List<Question> order = ReflectionHelpers.getField(quiz, "questionList");
        for (int i = 0; i < order.size(); i++) {
            if (order.get(i).getQuestion().equals(seen.getQuestion())) {
                Collections.swap(order, i, 1);
            }
        }
        order.subList(40, order.size()).clear();
        Set<String> shown = new HashSet<>();
        // Thirty-nine right answers should end the quiz.
        for (int i = 0; i < 39; i++) {
            shown.add(text(quiz, R.id.light));
            play(quiz, true);
        }
        Dialog firstResult = ShadowDialog.getLatestDialog();
        assertNotNull(firstResult);
        // Thirty-nine distinct questions were shown, and the saved one was not among them.
        assertEquals(39, shown.size());
        assertFalse(shown.contains(seen.getQuestion()));

        // A second quiz of 40 brings the history past 50; the oldest entries go.
        QuizActivity second = quiz(R.id.question40_button);
        String last = null;
        // Forty right answers, keeping the text of the last question shown.
        for (int i = 0; i < 40; i++) {
            last = text(second, R.id.light);
            play(second, true);
        }
        // A new dialog means the second quiz ended after its forty questions.
        assertNotSame(firstResult, ShadowDialog.getLatestDialog());
        List<Question> saved = new Gson().fromJson(history.getString("task list", null),
                new TypeToken<List<Question>>() {}.getType());
        // The history is capped at 50, the newest entry goes at the end, and the oldest entries
        // are dropped from the front.
        assertEquals(50, saved.size());
        assertEquals(last, saved.get(49).getQuestion());
    }

    @Test
    public void theQuizSoundButtonTurnsTheAnswerSoundOffAndOn() {
        QuizActivity quiz = quiz(R.id.question10_button);
        View sound = quiz.findViewById(R.id.sound_button);
        // Sound off before answering: the answer plays nothing.
        sound.performClick();
        assertEquals(R.drawable.ic_volume_off_black_32dp, background(sound));
        play(quiz, true);
        assertFalse(playing(quiz, "sound"));

        sound.performClick();
        assertEquals(R.drawable.ic_volume_up_black_32dp, background(sound));
        // Only answering, without pressing next, so the sound is checked at the moment of the
        // answer.
        option(quiz, true).performClick();
        assertTrue(playing(quiz, "sound"));
    }

    @Test
    public void theBannerOpensThePromoAddressOnlyOnWifi() {
        QuizActivity quiz = quiz(R.id.question10_button);
        // Before a Wi-Fi network is set as active, a banner click starts nothing.
        quiz.findViewById(R.id.banner).performClick();
        assertNull(shadowOf(quiz).getNextStartedActivity());

        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // With an active, connected Wi-Fi network, the click starts a view intent for the promo
        // address.
        quiz.findViewById(R.id.banner).performClick();
        Intent browser = shadowOf(quiz).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://promo.example/banner", browser.getDataString());
    }

    @Test
    public void backTwiceLeavesBeforeAnyAnswerAndShowsTheResultAfterOne() {
        QuizActivity quiz = quiz(R.id.question10_button);
        // The first back press only shows a toast and starts nothing; the second goes to the start
        // screen.
        quiz.onBackPressed();
        assertEquals("დააჭირე ისევ გამოსასვლელად", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(quiz).getNextStartedActivity());
        quiz.onBackPressed();
        assertEquals(StartScreenActivity.class.getName(),
                shadowOf(quiz).getNextStartedActivity().getComponent().getClassName());

        QuizActivity answered = quiz(R.id.question10_button);
        // After one answer, the first back press shows nothing and the second shows the result
        // dialog instead of leaving.
        option(answered, true).performClick();
        answered.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        answered.onBackPressed();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(answered).getNextStartedActivity());
    }

    @Test
    public void theBankIsFilledOnFirstUseAndReturnsEveryQuestion() {
        // No database file exists until the helper is first used.
        assertFalse(context.getDatabasePath("quiz.db").exists());
        List<Question> questions = new QuizDbHelper(context).getAllQuestions();
        assertTrue(context.getDatabasePath("quiz.db").exists());
        assertTrue(questions.size() >= 90);
        // Equal sizes also show that no two questions share a text, because bank() keys the
        // questions by text and would merge any duplicates.
        assertEquals(questions.size(), bank().size());
    }

    private void saveRecords(int highscore, int zedized, int realcounter, int sulanswered) {
        // Same argument order as assertRecords.
        records.edit().putInt(KEY_HIGHSCORE, highscore).putInt(KEY_ZEDIZED, zedized)
                .putInt(KEY_REALCOUNTER, realcounter).putInt(KEY_SULANSWERED, sulanswered).commit();
    }

    private void assertRecords(int highscore, int zedized, int realcounter, int sulanswered) {
        // Compares all four at once, so a failure shows every value; a missing key reads as 0.
        assertEquals(List.of(highscore, zedized, realcounter, sulanswered), List.of(records.getInt(KEY_HIGHSCORE, 0),
                records.getInt(KEY_ZEDIZED, 0), records.getInt(KEY_REALCOUNTER, 0), records.getInt(KEY_SULANSWERED, 0)));
    }

    /** Question text to question, read once per test through the app's own helper. */
    private Map<String, Question> bank() {
        // Filled on first use, through the helper, and reused for the rest of the test.
        if (bank.isEmpty()) {
            for (Question question : new QuizDbHelper(context).getAllQuestions()) {
                bank.put(question.getQuestion(), question);
            }
        }
        return bank;
    }

    /** Clicks a button and opens the activity that it started, which must be of the given type. */
    private static <T extends Activity> T open(Activity from, int button, Class<T> type) {
        from.findViewById(button).performClick();
        // Takes the next intent recorded as started by from; the assertion below fails if it is
        // not for the expected activity type.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building the activity from that intent passes its extras through the full start-up
        // lifecycle.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private QuizActivity quiz(int countButton) {
        // Goes through a fresh chooser, so the count extra is set exactly as the app sets it.
        return open(Robolectric.buildActivity(choosequestioncountActivity.class).setup().get(), countButton,
                QuizActivity.class);
    }

    /** The option button that shows the current question's correct (or a wrong) option. */
    private RadioButton option(QuizActivity quiz, boolean right) {
        // The shown question's correct text is its option1 in the bank.
        String correct = bank().get(text(quiz, R.id.light)).getOption1();
        for (RadioButton option : new RadioButton[] {quiz.rb1, quiz.rb2, quiz.rb3, quiz.rb4}) {
            // With right true, this returns the button showing the correct text; with right false,
            // it returns the first button showing any other text.
            if (option.getText().toString().equals(correct) == right) {
                return option;
            }
        }
        throw new AssertionError("no such option");
    }

    private void play(QuizActivity quiz, boolean... answers) {
        for (boolean right : answers) {
            // Each answer is a click on an option followed by next; tests that must stop before
            // next call option() directly.
            option(quiz, right).performClick();
            next(quiz);
        }
    }

    private static void next(QuizActivity quiz) {
        quiz.findViewById(R.id.button_next).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int background(View view) {
        // Identifies which drawable resource set the background, so images are compared by
        // resource id.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static boolean playing(Activity activity, String player) {
        // Reads the activity's private MediaPlayer by field name.
        return ReflectionHelpers.<MediaPlayer>getField(activity, player).isPlaying();
    }
}
