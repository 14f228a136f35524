/*
 * Holds the userID and token pair, a lessonID, the comment text and a type string.
 */
package selvitor.com.shishuo.bussiness.bean.request;

public class CommentCreate {
    private String userID;
    private String token;
    private String lessonID;
    /**
     * content is stored as given, with no trimming or length check.
     */
    private String content;
    /**
     * type is free text, and no set of allowed values is enforced in this class.
     */
    private String type;

    public CommentCreate() {
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLessonID() {
        return lessonID;
    }

    public void setLessonID(String lessonID) {
        this.lessonID = lessonID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
