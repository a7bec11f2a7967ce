package com.galnorix.dailyabworkouts.database;

/**
 * Plain data holder for the set of one exercise in a workout: its start countdown and its length,
 * both in seconds.
 */
public class WorkoutExercise {

    private String id;
    private int isCardio;
    private int order;
    private int countDown;
    private int reps;
    private int seconds;
    private String note;

    public void setId(String id) {
        this.id = id;
    }

    public void setIsCardio(int isCardio) {
        this.isCardio = isCardio;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public void setReps(int reps) {
        this.reps = reps;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public void setNote(String note) {
        this.note = note;
    }

}
