/*
 * Holds a set of integer rank values together with cid and couid in one mutable object. Every
 * value is read and written through a plain getter and setter with no checks, so any int,
 * including negatives, is stored exactly as given.
 */
package com.telrilor.telrilor2024.util;

public class Rank {

    /**
     * These fields have package access, so code in this package can write them directly without
     * the setters. Any field never set reads as 0.
     */
    int cid;
    int couid;
    int rank;
    int ismgmt;
    int aiqrank;
    int aiqmrank;
    int opnrank;

    public int getNrirank() {
        return nrirank;
    }

    public void setNrirank(int nrirank) {
        this.nrirank = nrirank;
    }

    /**
     * Where a field is declared has no effect in Java, so nrirank and sqrank behave the same as
     * the fields above.
     */
    int nrirank;
    int sqrank;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getCouid() {
        return couid;
    }

    public void setCouid(int couid) {
        this.couid = couid;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getIsmgmt() {
        return ismgmt;
    }

    public void setIsmgmt(int ismgmt) {
        this.ismgmt = ismgmt;
    }

    public int getAiqrank() {
        return aiqrank;
    }

    public void setAiqrank(int aiqrank) {
        this.aiqrank = aiqrank;
    }

    public int getAiqmrank() {
        return aiqmrank;
    }

    public void setAiqmrank(int aiqmrank) {
        this.aiqmrank = aiqmrank;
    }

    public int getOpnrank() {
        return opnrank;
    }

    public void setOpnrank(int opnrank) {
        this.opnrank = opnrank;
    }

    public int getSqrank() {
        return sqrank;
    }

    public void setSqrank(int sqrank) {
        this.sqrank = sqrank;
    }

    public int getSqmrank() {
        return sqmrank;
    }

    public void setSqmrank(int sqmrank) {
        this.sqmrank = sqmrank;
    }

    /**
     * A new Rank returns 0 from getSqmrank until setSqmrank is called.
     */
    int sqmrank;
}
