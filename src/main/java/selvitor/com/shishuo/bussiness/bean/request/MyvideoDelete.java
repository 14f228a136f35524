/*
 * Plain data holder for a request carrying userID, token and lessonID. It has only getters and
 * setters and applies no checks, so any field left unset stays null.
 */
package selvitor.com.shishuo.bussiness.bean.request;

public class MyvideoDelete {
    private String userID;
    private String token;
    private String lessonID;

    public MyvideoDelete() {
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
}
