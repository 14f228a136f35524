/*
 * Holds the userID and token pair, an amount and a lessonID for one bill request.
 */
package selvitor.com.shishuo.bussiness.bean.request;

public class BillCreate {
    private String userID;
    private String token;
    /**
     * money is a float that defaults to 0 when it is never set, and no sign or range check is made
     * on it.
     */
    private float money;
    private String lessonID;

    public BillCreate() {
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

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public String getLessonID() {
        return lessonID;
    }

    public void setLessonID(String lessonID) {
        this.lessonID = lessonID;
    }
}
