/*
 * Plain data holder for a request carrying userID, token and practiceID. It has only getters and
 * setters and applies no checks, so any field left unset stays null.
 */
package selvitor.com.shishuo.bussiness.bean.request;

public class PracticeCreate {
    private String userID;
    private String token;
    private String practiceID;

    public PracticeCreate() {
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

    public String getPracticeID() {
        return practiceID;
    }

    public void setPracticeID(String practiceID) {
        this.practiceID = practiceID;
    }
}
