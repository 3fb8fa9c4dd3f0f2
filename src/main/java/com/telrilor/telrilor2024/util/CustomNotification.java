/*
 * Mutable holder for one notification's four strings, all null until set.
 */
package com.telrilor.telrilor2024.util;

/**
 * Holder for one notification; videoId, when set, links a video.
 */
public class CustomNotification {

    String title;
    String message;
    String date;
    /**
     * NotificationListAdapter shows the Watch link only when this is non-null and not blank, and
     * appends it untrimmed to the video page prefix.
     */
    String videoId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
