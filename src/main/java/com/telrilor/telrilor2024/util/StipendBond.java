/*
 * Groups a cid with years, stipend and penalty values for each of three prefixes (ug, pg, ss) in a
 * mutable holder. Each setter stores its value unchanged and each getter returns it.
 */
package com.telrilor.telrilor2024.util;

public class StipendBond {

    /**
     * These fields have package access and default to 0, so a year count, stipend or penalty that
     * was never set cannot be told apart from one set to zero.
     */
    int cid;
    int ugyears;
    int pgyears;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getUgyears() {
        return ugyears;
    }

    public void setUgyears(int ugyears) {
        this.ugyears = ugyears;
    }

    public int getPgyears() {
        return pgyears;
    }

    public void setPgyears(int pgyears) {
        this.pgyears = pgyears;
    }

    public int getSsyears() {
        return ssyears;
    }

    public void setSsyears(int ssyears) {
        this.ssyears = ssyears;
    }

    public int getUgstipend() {
        return ugstipend;
    }

    public void setUgstipend(int ugstipend) {
        this.ugstipend = ugstipend;
    }

    public int getPgstipend() {
        return pgstipend;
    }

    public void setPgstipend(int pgstipend) {
        this.pgstipend = pgstipend;
    }

    public int getSsstipend() {
        return ssstipend;
    }

    public void setSsstipend(int ssstipend) {
        this.ssstipend = ssstipend;
    }

    public int getUgpenalty() {
        return ugpenalty;
    }

    public void setUgpenalty(int ugpenalty) {
        this.ugpenalty = ugpenalty;
    }

    public int getPgpenalty() {
        return pgpenalty;
    }

    public void setPgpenalty(int pgpenalty) {
        this.pgpenalty = pgpenalty;
    }

    public int getSspenalty() {
        return sspenalty;
    }

    public void setSspenalty(int sspenalty) {
        this.sspenalty = sspenalty;
    }

    /**
     * These fields sit below the accessors that use them, which Java allows. No unit or range is
     * enforced on them here, so negative values are stored as given.
     */
    int ssyears;
    int ugstipend;
    int pgstipend;
    int ssstipend;
    int ugpenalty;
    int pgpenalty;
    int sspenalty;
}
