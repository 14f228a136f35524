/*
 * Holds one practice item: an ID, a title, an updated text and content. All are strings filled
 * through the setters after the no-argument constructor.
 */
package selvitor.com.shishuo.bussiness.bean;

public class MetaPractice {
    /**
     * practiceID is the one identifying field. The title and content are kept verbatim, with no
     * length or null checks.
     */
    private String practiceID;
    private String title;
    private String updated;
    private String content;

    public MetaPractice() {
    }

    public String getPracticeID() {
        return practiceID;
    }

    public void setPracticeID(String practiceID) {
        this.practiceID = practiceID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
