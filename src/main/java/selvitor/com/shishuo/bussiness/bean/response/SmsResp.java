package selvitor.com.shishuo.bussiness.bean.response;

/**
 * The verification code the server sent by SMS, returned for the client to compare.
 */
public class SmsResp extends BaseResp {
    /**
     * An int, so it is 0 and never null when absent.
     */
    private int code;

    public SmsResp() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
