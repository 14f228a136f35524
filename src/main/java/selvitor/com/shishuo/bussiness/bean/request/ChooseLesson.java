/*
 * Request bean that holds a user identifier, a token and four lesson filter values. All of them
 * are plain strings with no defaults or checks. When fastjson serializes it, as BoBase does with
 * its payloads, the getter names become the JSON keys, so renaming a getter changes what is sent.
 */
package selvitor.com.shishuo.bussiness.bean.request;

public class ChooseLesson {
    private String userID;
    /**
     * Stored and returned exactly as given; nothing in this class validates it.
     */
    private String token;
    private String lessonType1;
    private String lessonType2;
    private String lessonLevel;
    private String lessonSubject;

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

    public String getLessonType1() {
        return lessonType1;
    }

    public void setLessonType1(String lessonType1) {
        this.lessonType1 = lessonType1;
    }

    public String getLessonType2() {
        return lessonType2;
    }

    public void setLessonType2(String lessonType2) {
        this.lessonType2 = lessonType2;
    }

    public String getLessonLevel() {
        return lessonLevel;
    }

    public void setLessonLevel(String lessonLevel) {
        this.lessonLevel = lessonLevel;
    }

    public String getLessonSubject() {
        return lessonSubject;
    }

    public void setLessonSubject(String lessonSubject) {
        this.lessonSubject = lessonSubject;
    }
}
