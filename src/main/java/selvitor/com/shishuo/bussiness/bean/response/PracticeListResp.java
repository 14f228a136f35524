/*
 * Response bean that carries a list of MetaPractice entries under the practices key, on top of
 * BaseResp, and is null until set or parsed.
 */
package selvitor.com.shishuo.bussiness.bean.response;

import selvitor.com.shishuo.bussiness.bean.MetaPractice;

import java.util.List;

public class PracticeListResp extends BaseResp {

    private List<MetaPractice> practices;

    public List<MetaPractice> getPractices() {
        return practices;
    }

    public void setPractices(List<MetaPractice> practices) {
        this.practices = practices;
    }
}
