/*
 * Holds one drawer entry as an icon resource id, a title and a notification count, each readable
 * and replaceable through plain accessors.
 */
package com.syrivel.syrivel.Entities;

public class DrawerItem {
    int iconResId;
    int notificationCount;
    String title;

    /**
     * Starts the notification count at zero; the three-argument constructor takes the count from
     * the caller instead.
     */
    public DrawerItem(int iconResId, String title) {
        this.iconResId = iconResId;
        this.title = title;
        this.notificationCount = 0;
    }

    public DrawerItem(int iconResId, String title, int notificationCount) {
        this.iconResId = iconResId;
        this.title = title;
        this.notificationCount = notificationCount;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    /**
     * This accessor pair reads and writes notificationCount; callers must use the names as spelled
     * here.
     */
    public int getNotificaitionCount() {
        return notificationCount;
    }

    public void setNotificaitionCount(int notificationCount) {
        this.notificationCount = notificationCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
