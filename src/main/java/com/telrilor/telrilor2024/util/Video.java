/*
 * Mutable data holder: each of its five package-private fields has a plain getter and setter with
 * no checks, so an unset int reads 0 and an unset string reads null.
 */
package com.telrilor.telrilor2024.util;

/**
 * Holder for one ebook entry: url opens the book, description links its preview.
 */
public class Video {

    int id;
    String name;
    String description;
    String url;
    /**
     * A whole number, with no unit or range enforced here.
     */
    int price;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
