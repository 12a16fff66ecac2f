/*
 * Pairs an int icon id with a title string; both are set in the constructor and only read through
 * getters.
 */
package com.lorvalia.ventasfds.model;

public class ModelBaseDrawer {
    private int idIcon;
    private String title;

    public ModelBaseDrawer(int idIcon, String title) {
        this.idIcon = idIcon;
        this.title = title;
    }

    public int getIdIcon() {
        return idIcon;
    }

    public String getTitle() {
        return title;
    }
}
