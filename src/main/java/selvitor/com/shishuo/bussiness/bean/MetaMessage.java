/*
 * Holds one message with its ID, title, content and updated text. The no-argument constructor and
 * per-field accessors let it be filled one field at a time.
 */
package selvitor.com.shishuo.bussiness.bean;

public class MetaMessage {
    /**
     * messageID is the only field that identifies the message. Nothing here checks it for null or
     * for duplicates.
     */
    private String messageID;
    private String title;
    private String content;
    private String updated;

    public MetaMessage() {
    }

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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
