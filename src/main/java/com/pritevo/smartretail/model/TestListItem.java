package com.pritevo.smartretail.model;

/**
 * A row of TestAdapter: a name and a drawable resource id.
 */
public class TestListItem {

    private String name;
    private int img;

    public TestListItem(String name, int img) {
        this.name = name;
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public int getImg() {
        return img;
    }
}
