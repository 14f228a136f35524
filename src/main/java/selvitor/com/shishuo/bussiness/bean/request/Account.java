/*
 * Holds a telephone number, a password, a new password and a type, all as strings. Unlike most
 * request beans here, it has no userID or token.
 */
package selvitor.com.shishuo.bussiness.bean.request;

public class Account {
    private String telephone;
    private String password;
    /**
     * newpassword sits next to password, and nothing here checks that the two differ or that
     * either is non-empty.
     */
    private String newpassword;
    private String type;

    public Account() {
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
