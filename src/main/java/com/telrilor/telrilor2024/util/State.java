/*
 * Holds a name, an abbreviation, sid, two flag values and cnt in a mutable object with plain
 * getters and setters and no validation.
 */
package com.telrilor.telrilor2024.util;

public class State {

    /**
     * name and abr are null until their setters run, so callers must handle null. The int fields
     * start at 0.
     */
    String name;
    String abr;
    int sid;

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getUgflag() {
        return ugflag;
    }

    public void setUgflag(int ugflag) {
        this.ugflag = ugflag;
    }

    public int getPgflag() {
        return pgflag;
    }

    public void setPgflag(int pgflag) {
        this.pgflag = pgflag;
    }

    /**
     * These hold any int; nothing here limits them to 0 or 1.
     */
    int ugflag;
    int pgflag;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAbr() {
        return abr;
    }

    public void setAbr(String abr) {
        this.abr = abr;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    int cnt;
}
