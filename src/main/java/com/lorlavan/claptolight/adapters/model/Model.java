package com.lorlavan.claptolight.adapters.model;

/**
 * One row of the main screen's menu: a drawable id and its text.
 */
public class Model {
    int id;
    String value;

    public Model(int id, String value) {
        this.id = id;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
