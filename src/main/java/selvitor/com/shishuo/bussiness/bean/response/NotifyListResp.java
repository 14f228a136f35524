/*
 * Response bean that carries a list of MetaNotify entries under the notifies key; the list stays
 * null when that key is absent.
 */
package selvitor.com.shishuo.bussiness.bean.response;

import selvitor.com.shishuo.bussiness.bean.MetaNotify;

import java.util.List;

public class NotifyListResp extends BaseResp {
    private List<MetaNotify> notifies;

    public List<MetaNotify> getNotifies() {
        return notifies;
    }

    public void setNotifies(List<MetaNotify> notifies) {
        this.notifies = notifies;
    }
}
