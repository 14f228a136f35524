/*
 * Response bean that adds one bill identifier to the status it inherits from BaseResp.
 */
package selvitor.com.shishuo.bussiness.bean.request;

import selvitor.com.shishuo.bussiness.bean.response.BaseResp;

public class BillDetailResp extends BaseResp {
    private String billID;
    public String getBillID() {
        return billID;
    }
    public void setBillID(String billID) {
        this.billID = billID;
    }
}
