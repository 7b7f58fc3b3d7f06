package com.lanvivo.pimember.response;

import android.graphics.drawable.Drawable;

/**
 * One spending category on the home screen wheel: its title, its icon and whether it is enabled.
 */
public class CategoryItem {

    private String title;
    private Drawable icon;
    private boolean enabled;

    /**
     * The icon is held by reference. The item keeps no Context to reload it.
     */
    public CategoryItem(String title, Drawable icon, boolean enabled) {
        this.title = title;
        this.icon = icon;
        this.enabled = enabled;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }
}
