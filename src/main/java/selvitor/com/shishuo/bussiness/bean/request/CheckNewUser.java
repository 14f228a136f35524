/*
 * Holds a single telephone string, with no userID or token, set through its setter after
 * construction.
 */
package selvitor.com.shishuo.bussiness.bean.request;

public class CheckNewUser {
    private String telephone;

    public CheckNewUser() {
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
