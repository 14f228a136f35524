/*
 * Holds one question's ID, its text and its thumbnail paths, with plain accessors and no
 * validation.
 */
package selvitor.com.shishuo.bussiness.bean;

/**
 * An exam question; thumbnails are server paths that get the media-host prefix.
 */
public class MetaQuestion {
    private String questionID;
    private String questionContent;
    /**
     * The thumbnails array is stored and returned by reference, so edits through the getter or to
     * the array passed to the setter change this object. The array may be null or empty.
     */
    private String[] thumbnails;

    public MetaQuestion() {
    }

    public String getQuestionID() {
        return questionID;
    }

    public void setQuestionID(String questionID) {
        this.questionID = questionID;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }

    public String[] getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(String[] thumbnails) {
        this.thumbnails = thumbnails;
    }
}
