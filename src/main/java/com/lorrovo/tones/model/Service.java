package com.lorrovo.tones.model;

/**
 * One entry of the side menu: the service name, its service number and its icon.
 */
public class Service {
    private String name;
    private int id;
    /**
     * A drawable resource id; 0 draws no icon in the menu.
     */
    private int icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
