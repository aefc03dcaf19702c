package com.brataren.huanbaoyun.entity;

/**
 * Completion record of one calendar day: tasks finished out of all.
 */
public class DayFinish {
    private int day;
    private int all;
    private int finish;

    public DayFinish(int day, int finish, int all) {
        this.day = day;
        this.finish = finish;
        this.all = all;
    }

    public int getDay() {
        return day;
    }

    public int getAll() {
        return all;
    }

    public int getFinish() {
        return finish;
    }
}
