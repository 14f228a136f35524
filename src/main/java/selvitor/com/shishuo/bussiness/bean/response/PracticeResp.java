/*
 * Response bean that carries one MetaPractice under the practice key; it stays null when that key
 * is absent.
 */
package selvitor.com.shishuo.bussiness.bean.response;

import selvitor.com.shishuo.bussiness.bean.MetaPractice;

public class PracticeResp extends BaseResp {
    private MetaPractice practice;

    public MetaPractice getPractice() {
        return practice;
    }

    public void setPractice(MetaPractice practice) {
        this.practice = practice;
    }
}
