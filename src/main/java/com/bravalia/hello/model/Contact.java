/*
 * Stores three separate strings, text, id and variable, each read and written only through its own
 * getter and setter. No method checks or combines them, and the no-argument constructor leaves all
 * three null.
 */
package com.bravalia.hello.model;

public class Contact {
    private String text;

    private String id;
    private String variable;

    public Contact() {
    }

    public Contact(String id, String text, String variable) {
    }

    public String gettext() {
        return text;
    }
    public void settext(String text) {
        this.text = text;
    }

    public String getid() {
        return id;
    }
    public void setid(String id) {
        this.id = id;
    }

    public String getVariable() {
        return variable;
    }
    public void setVariable(String variable) {
        this.variable = variable;
    }
}
