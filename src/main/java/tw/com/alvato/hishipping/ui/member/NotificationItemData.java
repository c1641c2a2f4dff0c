/*
 * Holds one notification row: title, message, time, image, link, read flag, plm uid, push key,
 * push page and a numeric id. It is Serializable, so it can travel in a Bundle or Intent extra.
 * Every field is set in the constructor except pinned, which starts false and is the only one that
 * can change afterwards.
 */
package tw.com.alvato.hishipping.ui.member;

import java.io.Serializable;

public final class NotificationItemData implements Serializable {

    private String title;

    private String message;

    private String image;

    private boolean pinned;

    private String url;

    private String plmUid;

    private String pushKey;

    private String push_page;

    private String time;

    private String isRead;

    /**
     * Final, so getId returns the constructor's value for the object's whole life.
     */
    private final long id;

    /**
     * Parameter order differs from field order: time comes third and image fourth.
     */
    public NotificationItemData(String title, String message, String time, String image, String url, String isRead, String plm_uid, String push_key, String push_page, long id) {
        this.title = title;
        this.message = message;
        this.time = time;
        this.image = image;
        this.url = url;
        this.isRead = isRead;
        this.plmUid = plm_uid;
        this.pushKey = push_key;
        this.push_page = push_page;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getMessage() {
        return message;
    }

    public String getPlmUid() {
        return plmUid;
    }

    /**
     * Returns the push_key value passed to the constructor.
     */
    public String getRelatedId() {
        return pushKey;
    }

    public String getPushPage() {
        return push_page;
    }

    public String getTime() {
        return time;
    }

    /**
     * A String, not a boolean; it holds whatever the caller passed.
     */
    public String getIsRead() {
        return isRead;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }
}
