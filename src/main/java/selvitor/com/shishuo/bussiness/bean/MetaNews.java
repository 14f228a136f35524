/*
 * Bundles one post with its ID, author, text, updated time, image paths and the MetaReply list
 * beneath it. All of these are exposed through plain accessors with no checks.
 */
package selvitor.com.shishuo.bussiness.bean;

import java.util.List;

/**
 * A tribe post; images are server paths that get the media-host prefix.
 */
public class MetaNews {
    private String newsID;
    private MetaUser user;
    private String content;
    private String updated;
    /**
     * getImages and setImages hand over the array itself, so changes made through either reference
     * show up in this object. A null array stays null.
     */
    private String[] images;
    /**
     * Replies are MetaReply objects, and each one carries its own newsID. Nothing here checks that
     * those IDs match this post's newsID.
     */
    private List<MetaReply> replies;

    public MetaNews() {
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

    public String[] getImages() {
        return images;
    }

    public void setImages(String[] images) {
        this.images = images;
    }

    public List<MetaReply> getReplies() {
        return replies;
    }

    public void setReplies(List<MetaReply> replies) {
        this.replies = replies;
    }
}
