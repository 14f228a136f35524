/*
 * Holds the userID and token pair plus a pagestart value for one listing request.
 */
package selvitor.com.shishuo.bussiness.bean.request;

public class BillList {
    private String userID;
    private String token;
    /**
     * pagestart is an int that defaults to 0 when not set. Nothing here bounds it or checks that
     * it is non-negative.
     */
    private int pagestart;

    public BillList() {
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

    public int getPagestart() {
        return pagestart;
    }

    public void setPagestart(int pagestart) {
        this.pagestart = pagestart;
    }
}
