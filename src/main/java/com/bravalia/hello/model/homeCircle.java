package com.bravalia.hello.model;

/**
 * A circle of a feed row's horizontal strip: a user, a tag or the tournament. `variable` is the strip's header.
 */
public class homeCircle {
    private String text;
    private String id;
    private String image;
    private String type;
    private String variable;

    public homeCircle() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVariable() {
        return variable;
    }

    public void setVariable(String variable) {
        this.variable = variable;
    }
}
