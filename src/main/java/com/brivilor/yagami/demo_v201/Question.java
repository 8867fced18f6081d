/*
 * Holds one question's text and its four option texts, all set once in the constructor and read
 * only through getters, since the class has no setters; QuizDbHelper builds one per table row and
 * the tests also read and write it through Gson.
 */
package com.brivilor.yagami.demo_v201;

/**
 * One question of the bank and its four options; option 1 is the correct one.
 */
public class Question {

    private String question;
    /**
     * Carries the correct answer: the bank loads each line's first option here, and the tests find
     * the right button by comparing against this value.
     */
    private String option1;
    private String option2;
    private String option3;
    private String option4;

    public Question(String question, String option1, String option2, String option3, String option4) {
        this.question = question;
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        this.option4 = option4;
    }

    public String getQuestion() {
        return question;
    }

    public String getOption1() {
        return option1;
    }

    public String getOption2() {
        return option2;
    }

    public String getOption3() {
        return option3;
    }

    public String getOption4() {
        return option4;
    }
}
