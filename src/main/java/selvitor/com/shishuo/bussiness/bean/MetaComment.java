/*
 * Holds one comment: the MetaUser who wrote it, an updated text and the content. The fields can be
 * set through the three-argument constructor or through the setters.
 */
package selvitor.com.shishuo.bussiness.bean;

public class MetaComment {
    /**
     * The author is held as a reference to a whole MetaUser, not just an ID.
     */
    private MetaUser user;
    private String updated;
    private String content;

    public MetaComment() {
    }

    /**
     * Stores the three arguments as given, with no null checks and no copying.
     */
    public MetaComment(MetaUser user, String updated, String content) {
        this.user = user;
        this.updated = updated;
        this.content = content;
    }

    public MetaUser getUser() {
        return user;
    }

    public void setUser(MetaUser user) {
        this.user = user;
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
