/*
 * Stores a text, an image URL, a list number and an id as strings that start null and are filled
 * through setters. Each getter returns exactly what was last set.
 */
package com.bravalia.hello.model;

public class SingleUser {
    private String text;
    private String imageUrl;
    /**
     * user_list_number is a String, so list numbers compare as text: "10" sorts before "2" unless
     * they are parsed first.
     */
    private String user_list_number;

    private String id;

    public SingleUser() {
    }

    public SingleUser(String id, String text, String variable) {
    }

    public String gettext() {
        return text;
    }
    public String getImageUrl() {
        return imageUrl;
    }
    public String getUser_list_number() {
        return user_list_number;
    }

    public String getid() {
        return id;
    }
    public void settext(String text) {
        this.text = text;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public void setUser_list_number(String user_list_number) {
        this.user_list_number = user_list_number;
    }

    public void setid(String id) {
        this.id = id;
    }
}
