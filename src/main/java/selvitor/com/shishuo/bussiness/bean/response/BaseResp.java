package selvitor.com.shishuo.bussiness.bean.response;

/**
 * Common part of every server reply: status is "success" or another word, errcode tells why
 * a request failed (0 when the reply carries no code).
 */
public class BaseResp {
    private String status;
    /**
     * Helper.showRequestError treats 1 as an expired login and sends the user back to
     * FirstActivity_2.
     */
    private int errcode;

    public BaseResp() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }
}
