/*
 * Response bean that holds a list of MetaBill entries beside the status inherited from BaseResp.
 */
package selvitor.com.shishuo.bussiness.bean.response;

import selvitor.com.shishuo.bussiness.bean.MetaBill;

import java.util.List;

public class BillListResp extends BaseResp {
    private List<MetaBill> bills;
    public List<MetaBill> getBills() {
        return bills;
    }
    public void setBills(List<MetaBill> bills) {
        this.bills = bills;
    }
}
