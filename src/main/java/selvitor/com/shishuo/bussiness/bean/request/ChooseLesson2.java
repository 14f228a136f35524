/*
 * Holds the userID and token pair plus three int fields: lessonType1, lessonType2 and lessonLevel.
 */
package selvitor.com.shishuo.bussiness.bean.request;

public class ChooseLesson2 {
    private String userID;
    private String token;
    /**
     * The three lesson fields are ints that default to 0 when not set, so an unset value cannot be
     * told apart from an explicit 0 here.
     */
    private int lessonType1;
    private int lessonType2;
    private int lessonLevel;

    public ChooseLesson2() {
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

    public int getLessonType1() {
        return lessonType1;
    }

    public void setLessonType1(int lessonType1) {
        this.lessonType1 = lessonType1;
    }

    public int getLessonType2() {
        return lessonType2;
    }

    public void setLessonType2(int lessonType2) {
        this.lessonType2 = lessonType2;
    }

    public int getLessonLevel() {
        return lessonLevel;
    }

    public void setLessonLevel(int lessonLevel) {
        this.lessonLevel = lessonLevel;
    }
}
