package com.bravalia.hello.model;

import java.util.ArrayList;
import java.util.List;

/** A tag group: its title, id, image and background colour, and its tags as Contacts. */
public class ContactNew {
    private String text, id, image, bgcolor;
    private List<Contact> contacts = new ArrayList<>();

    public ContactNew() {
    }

    public String gettext() {
        return text;
    }

    public void settext(String text) {
        this.text = text;
    }

    public void setid(String id) {
        this.id = id;
    }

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
