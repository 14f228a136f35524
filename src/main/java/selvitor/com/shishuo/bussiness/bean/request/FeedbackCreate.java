/*
 * Holds the userID and token pair and one content string.
 */
package selvitor.com.shishuo.bussiness.bean.request;

public class FeedbackCreate {
    private String userID;
    private String token;
    /**
     * content is kept as given, and empty or null text is not rejected here.
     */
    private String content;

    public FeedbackCreate() {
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
