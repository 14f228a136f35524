/*
 * Response bean that carries one MetaLesson under the lesson key, on top of the BaseResp status.
 */
package selvitor.com.shishuo.bussiness.bean.response;

import selvitor.com.shishuo.bussiness.bean.MetaLesson;

public class LessonDetailResp extends BaseResp {
    private MetaLesson lesson;

    public MetaLesson getLesson() {
        return lesson;
    }

    public void setLesson(MetaLesson lesson) {
        this.lesson = lesson;
    }
}
