/*
 * Response bean that carries an ArrayList of MetaReplayLive entries and an integer count on top of
 * BaseResp.
 */
package selvitor.com.shishuo.bussiness.bean.response;

import selvitor.com.shishuo.bussiness.bean.MetaReplayLive;

import java.util.ArrayList;

public class ReplayLiveListResp extends BaseResp {
    private ArrayList<MetaReplayLive> replays;
    /**
     * A separate field that is not derived from replays, so it can differ from replays.size().
     */
    private int count;


    public ArrayList<MetaReplayLive> getReplays() {
        return replays;
    }

    public void setReplays(ArrayList<MetaReplayLive> replays) {
        this.replays = replays;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
