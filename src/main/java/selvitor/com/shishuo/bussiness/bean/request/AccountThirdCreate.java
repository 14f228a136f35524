/*
 * Holds userID, avatar, username and sex strings for one request, and has no token field.
 */
package selvitor.com.shishuo.bussiness.bean.request;

public class AccountThirdCreate {
    private String userID;
    private String avatar;
    private String username;
    /**
     * All four fields are plain strings stored as given. sex is text rather than a number or an
     * enum, so its values are not constrained here.
     */
    private String sex;

    public AccountThirdCreate() {
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
