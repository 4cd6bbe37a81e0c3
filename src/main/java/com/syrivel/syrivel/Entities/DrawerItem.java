package com.syrivel.syrivel.Entities;

/**
 * A drawer entry holding an icon resource id, a title and a notification count.
 */
public class DrawerItem {
    int iconResId;
    int notificaitionCount;
    String title;

    /**
     * Starts with a notification count of 0.
     */
    public DrawerItem(int iconResId, String title) {
        this.iconResId = iconResId;
        this.title = title;
        this.notificaitionCount = 0;
    }

    public DrawerItem(int iconResId, String title, int notificaitionCount) {
        this.iconResId = iconResId;
        this.title = title;
        this.notificaitionCount = notificaitionCount;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getNotificaitionCount() {
        return notificaitionCount;
    }

    public void setNotificaitionCount(int notificaitionCount) {
        this.notificaitionCount = notificaitionCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
