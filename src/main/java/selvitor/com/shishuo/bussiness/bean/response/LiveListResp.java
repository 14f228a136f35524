/*
 * Response bean that carries a list of MetaLive entries under the lives key, on top of the
 * BaseResp status.
 */
package selvitor.com.shishuo.bussiness.bean.response;

import selvitor.com.shishuo.bussiness.bean.MetaLive;

import java.util.List;

public class LiveListResp extends BaseResp {
    private List<MetaLive> lives;

    public List<MetaLive> getLives() {
        return lives;
    }

    public void setLives(List<MetaLive> lives) {
        this.lives = lives;
    }
}
