/*
 * Response bean with a single hasnew flag, which is false when the data omits it.
 */
package selvitor.com.shishuo.bussiness.bean.response;

public class NewMessageResp extends BaseResp {
    private boolean hasnew;

    public boolean isHasnew() {
        return hasnew;
    }

    public void setHasnew(boolean hasnew) {
        this.hasnew = hasnew;
    }
}
