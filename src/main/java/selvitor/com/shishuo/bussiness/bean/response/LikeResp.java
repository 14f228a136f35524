/*
 * Response bean that carries a boolean like flag and a MetaLesson; when the data has no flag, the
 * flag stays false.
 */
package selvitor.com.shishuo.bussiness.bean.response;

import selvitor.com.shishuo.bussiness.bean.MetaLesson;

public class LikeResp extends BaseResp {

    private boolean islike;

    private MetaLesson lesson;

    public boolean islike() {
        return islike;
    }

    public void setIslike(boolean islike) {
        this.islike = islike;
    }

    public MetaLesson getLesson() {
        return lesson;
    }

    public void setLesson(MetaLesson lesson) {
        this.lesson = lesson;
    }
}
