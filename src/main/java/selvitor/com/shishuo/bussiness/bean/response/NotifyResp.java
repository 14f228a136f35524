/*
 * Response bean that carries one MetaNotify under the notify key, on top of the BaseResp status.
 */
package selvitor.com.shishuo.bussiness.bean.response;

import selvitor.com.shishuo.bussiness.bean.MetaNotify;

public class NotifyResp extends BaseResp {
    private MetaNotify notify;

    public MetaNotify getNotify() {
        return notify;
    }

    public void setNotify(MetaNotify notify) {
        this.notify = notify;
    }
}
