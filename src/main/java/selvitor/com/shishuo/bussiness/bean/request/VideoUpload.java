/*
 * Plain data holder for an upload request: the user's id and token, a videoID, a description text,
 * two lesson type codes and a questionID. It only stores values and applies no checks.
 */
package selvitor.com.shishuo.bussiness.bean.request;

public class VideoUpload {
    private String userID;
    private String token;
    private String videoID;
    private String description;
    /**
     * The two lesson types are ints, so they read as 0 when never set, while the String fields
     * read as null.
     */
    private int lessonType1;
    private int lessonType2;
    private String questionID;

    public VideoUpload() {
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

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public String getQuestionID() {
        return questionID;
    }

    public void setQuestionID(String questionID) {
        this.questionID = questionID;
    }
}
