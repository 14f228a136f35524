/*
 * Response bean whose only own field is a MetaUpdate, mapped from an androidupdate key; no code
 * value is held here.
 */
package selvitor.com.shishuo.bussiness.bean.response;

import selvitor.com.shishuo.bussiness.bean.MetaUpdate;

public class GetVerCodeResp extends BaseResp {

    private MetaUpdate androidupdate;

    public MetaUpdate getAndroidupdate() {
        return androidupdate;
    }

    public void setAndroidupdate(MetaUpdate androidupdate) {
        this.androidupdate = androidupdate;
    }
}
