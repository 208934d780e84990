/*
 * An immutable pair of an id and a type, both public final strings assigned once.
 */
package com.bravalia.hello.model;

public class ProductEntry {

    public final String id;
    public final String type;


    public ProductEntry(String id, String type) {
        this.id = id;
        this.type = type;
    }
}
