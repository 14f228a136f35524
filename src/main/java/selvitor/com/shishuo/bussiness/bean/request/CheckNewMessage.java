/*
 * Holds only the userID and token pair, both strings stored and returned as given.
 */
package selvitor.com.shishuo.bussiness.bean.request;

public class CheckNewMessage {
    /**
     * Both fields stay null until their setters are called.
     */
    private String userID;
    private String token;

    public CheckNewMessage() {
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
}
