/*
 * Holds one notification as mutable Strings. NotificationListAdapter shows description, date and
 * time exactly as set, so their format is whatever the caller stored.
 */
package com.ralrizo.hindalco.egranth.DMS.entity;

public class Notification {
    private String id;
    private String description;
    private String notificationDate;
    private String notificationTime;

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNotificationDate() {
        return notificationDate;
    }

    public void setNotificationDate(String notificationDate) {
        this.notificationDate = notificationDate;
    }

    public String getNotificationTime() {
        return notificationTime;
    }

    public void setNotificationTime(String notificationTime) {
        this.notificationTime = notificationTime;
    }
}
