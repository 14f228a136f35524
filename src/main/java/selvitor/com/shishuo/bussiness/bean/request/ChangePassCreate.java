/*
 * Holds the userID and token pair, the current password, the new password and a second entry of
 * the new password.
 */
package selvitor.com.shishuo.bussiness.bean.request;

public class ChangePassCreate {
    private String userID;
    private String token;
    private String password;
    /**
     * newpassword and re_newpassword are separate fields, and this class does not compare them, so
     * any check that they match must be made outside it.
     */
    private String newpassword;
    /**
     * Because of the underscore, this field's accessors are getRe_newpassword and
     * setRe_newpassword.
     */
    private String re_newpassword;

    public ChangePassCreate() {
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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNewpassword() {
        return newpassword;
    }

    public void setNewpassword(String newpassword) {
        this.newpassword = newpassword;
    }

    public String getRe_newpassword() {
        return re_newpassword;
    }

    public void setRe_newpassword(String re_newpassword) {
        this.re_newpassword = re_newpassword;
    }
}
