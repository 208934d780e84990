/*
 * Holds one notification row as plain strings, each written and read through its own accessor.
 * Nothing is parsed, checked or converted, so a value comes back exactly as it was set, null
 * included. Three fields start with a value at construction and the rest start null.
 */
package com.bravalia.hello.model;

/**
 * One notification row. NotificationActivity sets only description, pitara_id, done and open, so the
 * fields the adapter reads of every row start at its "none": no right picture, a plain colour, no type.
 */
public class MovieNotification {
    /**
     * These fields start null, so a getter called before its setter returns null; done can be set
     * but has no getter in this class.
     */
    private String description, pitara_id, done, open, name, user_image, time_created, small_image, rightImage, user_id;
    /**
     * Starting at an empty string means getType returns "" rather than null when no type was ever
     * set.
     */
    private String type = "";
    /**
     * Kept as a hex colour string; setColor replaces it with whatever text it is given, without
     * checking the format.
     */
    private String color = "#FFFFFF";
    /**
     * A string, not a number, so compare it as text; setRight_pic stores any value unchanged.
     */
    private String right_pic = "0";

    /**
     * Leaves every field at its declared start value; callers fill the row through the setters.
     */
    public MovieNotification() {
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPitara_id() {
        return pitara_id;
    }

    public void setPitara_id(String pitara_id) {
        this.pitara_id = pitara_id;
    }

    public void setDone(String done) {
        this.done = done;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUser_image() {
        return user_image;
    }

    public void setUser_image(String user_image) {
        this.user_image = user_image;
    }

    public String getTime_created() {
        return time_created;
    }

    public void setTime_created(String time_created) {
        this.time_created = time_created;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSmall_image() {
        return small_image;
    }

    public void setSmall_image(String small_image) {
        this.small_image = small_image;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getRight_pic() {
        return right_pic;
    }

    public void setRight_pic(String right_pic) {
        this.right_pic = right_pic;
    }

    public String getRightImage() {
        return rightImage;
    }

    public void setRightImage(String rightImage) {
        this.rightImage = rightImage;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
