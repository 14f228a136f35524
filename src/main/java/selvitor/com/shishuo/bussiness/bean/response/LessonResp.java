/*
 * Response bean that pairs one MetaLesson with one MetaQuestion on top of BaseResp. Either field
 * can be null on its own, because each is filled only when its key appears in the parsed JSON.
 */
package selvitor.com.shishuo.bussiness.bean.response;

import selvitor.com.shishuo.bussiness.bean.MetaLesson;
import selvitor.com.shishuo.bussiness.bean.MetaQuestion;

public class LessonResp extends BaseResp {
    private MetaLesson lesson;
    private MetaQuestion question;

    public MetaLesson getLesson() {
        return lesson;
    }

    public void setLesson(MetaLesson lesson) {
        this.lesson = lesson;
    }

    public MetaQuestion getQuestion() {
        return question;
    }

    public void setQuestion(MetaQuestion question) {
        this.question = question;
    }
}
