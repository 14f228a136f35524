/*
 * Holds only the userID and token pair, both strings that start null until set.
 */
package selvitor.com.shishuo.bussiness.bean.request;

public class Mylesson {
    private String userID;
    private String token;

    public Mylesson() {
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
