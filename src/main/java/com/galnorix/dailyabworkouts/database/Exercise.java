/*
 * A mutable bean for one exercise: every field starts null and holds whatever its setter last
 * stored, and getters exist for the title, subtitle, manual and video URL.
 */
package com.galnorix.dailyabworkouts.database;

import java.util.ArrayList;

/**
 * Plain data holder for one exercise as ParseUtil reads it from a workout file.
 */
public class Exercise {

    private String id;
    private String title;
    private String subTitle;
    private String manual;
    private String videoURL;
    private ArrayList<String> muscleId;
    private String type;
    private ArrayList<String> images;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getManual() {
        return manual;
    }

    public void setManual(String manual) {
        this.manual = manual;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show
     * through here; setImages works the same way.
     */
    public void setMuscleId(ArrayList<String> muscleId) {
        this.muscleId = muscleId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

}
