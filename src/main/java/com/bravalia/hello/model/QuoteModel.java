/*
 * Holds an id, a small and a large background, and a light value as final strings set once in the
 * constructor. Each can be read both as a public field and through its getter.
 */
package com.bravalia.hello.model;

public class QuoteModel {

    public final String id;
    public final String bg_small;
    public final String bg_large;
    public final String light;

    public QuoteModel(String id, String bg_small, String bg_large, String light) {
        this.id = id;
        this.bg_small = bg_small;
        this.bg_large = bg_large;
        this.light = light;
    }

    public String getId() {
        return id;
    }

    public String getBg_small() {
        return bg_small;
    }

    public String getBg_large() {
        return bg_large;
    }

    public String getLight() {
        return light;
    }
}
