/*
 * Mutable holder for a college's name and type, set and read through plain accessors; both stay
 * null until set.
 */
package com.telrilor.telrilor2024.util;

/**
 * Holder for one college's details row.
 */
public class CollegeDetail {

    String name;
    String type;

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
}
