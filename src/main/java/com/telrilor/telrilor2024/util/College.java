/*
 * Mutable holder for one college, built empty and filled through its setters. SharedPrefManager
 * saves each bookmarked college as one JSON object with these six fields under matching keys, and
 * rebuilds it with the same setters when reading. Unset ints read 0, an unset PGFlag reads false
 * and unset strings read null.
 */
package com.telrilor.telrilor2024.util;

/**
 * Row holder for a college in a list: name is shown as "n:Name" by the predictor and ranking lists.
 */
public class College {

    int cid;
    String name;
    String type;
    String state;
    int rank;
    boolean PGFlag;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public boolean getPGFlag() {
        return PGFlag;
    }

    public void setPGFlag(boolean PGFlag) {
        this.PGFlag = PGFlag;
    }
}
