/*
 * Response bean that carries a list of MetaNews entries under the newses key, on top of the
 * BaseResp status.
 */
package selvitor.com.shishuo.bussiness.bean.response;

import selvitor.com.shishuo.bussiness.bean.MetaNews;

import java.util.List;

public class NewsListResp extends BaseResp {
    private List<MetaNews> newses;

    public List<MetaNews> getNewses() {
        return newses;
    }

    public void setNewses(List<MetaNews> newses) {
        this.newses = newses;
    }
}
