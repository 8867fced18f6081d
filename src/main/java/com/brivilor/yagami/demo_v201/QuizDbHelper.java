/*
 * Stores the question bank in an SQLite table and hands it out as Question objects.
 * SQLiteOpenHelper runs onCreate only when the database file does not exist yet, so the table is
 * created and filled from the raw resource once, and later opens reuse the stored rows.
 * getAllQuestions reads every row in the column order of COLUMNS and builds one Question per row.
 * It then closes the helper's database, so each call opens it again.
 */
package com.brivilor.yagami.demo_v201;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The question bank. On first use it creates its table and fills it from res/raw/questions, one
 * question a line: the question and its four options separated by "|", the correct option first.
 */
public class QuizDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "quiz.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "quiz_questions";
    /**
     * The order matters: index i names both the i-th field of a resource line and the i-th cursor
     * column that getAllQuestions reads back.
     */
    private static final String[] COLUMNS = {"question", "option1", "option2", "option3", "option4"};

    /**
     * Kept only so onCreate can open the raw resource, which runs later than the constructor, on
     * first database access.
     */
    private final Context context;

    public QuizDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "question TEXT, option1 TEXT, option2 TEXT, option3 TEXT, option4 TEXT)");

        // Reads the resource as UTF-8 text, one question per line.
        Scanner scanner = new Scanner(context.getResources().openRawResource(R.raw.questions), "UTF-8");
        while (scanner.hasNextLine()) {
            // split takes a regex, so the pipe is escaped. Each line needs at least five fields,
            // or fields[i] goes out of range in the loop below, and any field after the fifth is
            // ignored; "Q|a|b|c|d" gives exactly five.
            String[] fields = scanner.nextLine().split("\\|");
            ContentValues values = new ContentValues();
            for (int i = 0; i < COLUMNS.length; i++) {
                values.put(COLUMNS[i], fields[i]);
            }
            // One row per line; _id is assigned by AUTOINCREMENT, so lines are stored in file
            // order with ids 1, 2, 3 and so on.
            db.insert(TABLE_NAME, null, values);
        }
        scanner.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only one.
    }

    public List<Question> getAllQuestions() {
        List<Question> questionList = new ArrayList<>();
        // No selection, grouping or ordering, so every row is returned and no order is requested.
        Cursor c = getReadableDatabase().query(TABLE_NAME, COLUMNS, null, null, null, null, null);
        while (c.moveToNext()) {
            questionList.add(new Question(c.getString(0), c.getString(1), c.getString(2),
                    c.getString(3), c.getString(4)));
        }
        c.close();
        // Closes the helper's database after reading; a later getReadableDatabase call reopens it,
        // which the tests rely on when they call this method more than once.
        close();
        return questionList;
    }
}
