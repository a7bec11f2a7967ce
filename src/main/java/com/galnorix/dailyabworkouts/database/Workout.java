/*
 * Holds the data for one workout entry: a string id, an int image value, an order, an app section,
 * a name and a description. Each field has a plain getter and setter that stores or returns the
 * value unchanged.
 */
package com.galnorix.dailyabworkouts.database;

public class Workout {

    /**
     * No field is checked or given a default, so an unset int field reads 0 and an unset String
     * field reads null.
     */
    private String id;
    private int workoutImage;
    private int order;
    private int appSection;
    private String name;
    private String description;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getWorkoutImage() {
        return workoutImage;
    }

    public void setWorkoutImage(int workoutImage) {
        this.workoutImage = workoutImage;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getAppSection() {
        return appSection;
    }

    public void setAppSection(int appSection) {
        this.appSection = appSection;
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

}
