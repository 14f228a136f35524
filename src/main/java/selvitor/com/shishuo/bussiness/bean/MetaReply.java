/*
 * Holds one reply: its own _id, the newsID of the post it belongs to, the replying MetaUser, the
 * name replied to, the content and an updated text. All are set through the setters.
 */
package selvitor.com.shishuo.bussiness.bean;

/**
 * A reply to a tribe post or to another reply's author (replytoName).
 */
public class MetaReply {
    /**
     * Because of the leading underscore, this field's accessors are get_id and set_id rather than
     * getId and setId.
     */
    private String _id;
    private String newsID;
    private MetaUser user;
    /**
     * replytoName stores only a name string, not a MetaUser or an ID, so the target user's other
     * fields cannot be reached from a reply.
     */
    private String replytoName;
    private String content;
    private String updated;

    public MetaReply() {
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getNewsID() {
        return newsID;
    }

    public void setNewsID(String newsID) {
        this.newsID = newsID;
    }

    public MetaUser getUser() {
        return user;
    }

    public void setUser(MetaUser user) {
        this.user = user;
    }

    public String getReplytoName() {
        return replytoName;
    }

    public void setReplytoName(String replytoName) {
        this.replytoName = replytoName;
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
