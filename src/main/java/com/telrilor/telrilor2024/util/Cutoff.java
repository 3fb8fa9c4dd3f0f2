/*
 * Mutable holder for one cutoff row: quota, category and round as strings, and rank and score as
 * ints.
 */
package com.telrilor.telrilor2024.util;

/**
 * Row holder for one allotment or closing-cutoff entry of a college.
 */
public class Cutoff {

    String quota;
    String category;
    String round;
    /**
     * rank and score read 0 until set, so a 0 cannot be told apart from a value that was never
     * filled in.
     */
    int rank;
    int score;

    public String getQuota() {
        return quota;
    }

    public void setQuota(String quota) {
        this.quota = quota;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getRound() {
        return round;
    }

    public void setRound(String round) {
        this.round = round;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
