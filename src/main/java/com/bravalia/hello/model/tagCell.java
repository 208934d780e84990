package com.bravalia.hello.model;

/**
 * A tag of a post: its name and id.
 */
public class tagCell {
    private String name;
    private String id;

    public tagCell() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
