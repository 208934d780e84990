package com.bravalia.hello.model;

import java.util.ArrayList;
import java.util.List;

/** A tag group: a Contact (title, id) with an image, a background colour and its tags as Contacts. */
public class ContactNew extends Contact {
    private String image, bgcolor;
    private List<Contact> contacts = new ArrayList<>();

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(ArrayList<Contact> contacts) {
        this.contacts = contacts;
    }
}
