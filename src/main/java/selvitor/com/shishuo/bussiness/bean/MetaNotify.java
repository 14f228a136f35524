/*
 * Holds one notification: an ID, its content and an updated text, all strings set through the
 * setters after no-argument construction.
 */
package selvitor.com.shishuo.bussiness.bean;

public class MetaNotify {
    /**
     * notifyID is the only identifying field, and no field here is checked for null or format.
     */
    private String notifyID;
    private String content;
    private String updated;

    public MetaNotify() {
    }

    public String getNotifyID() {
        return notifyID;
    }

    public void setNotifyID(String notifyID) {
        this.notifyID = notifyID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }
}
