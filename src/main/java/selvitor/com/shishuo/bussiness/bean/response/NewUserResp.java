/*
 * Reply that adds an isnew flag and a telephone string to the status and errcode inherited from
 * BaseResp; isnew stays false until set.
 */
package selvitor.com.shishuo.bussiness.bean.response;

public class NewUserResp extends BaseResp {
    private boolean isnew;
    private String telephone;

    public NewUserResp() {
    }

    public boolean isnew() {
        return isnew;
    }

    public void setIsnew(boolean isnew) {
        this.isnew = isnew;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
