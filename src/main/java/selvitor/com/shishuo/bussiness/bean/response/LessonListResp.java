/*
 * Response bean that carries a list of MetaLesson entries under the lessons key; the list is null
 * until it is set or parsed.
 */
package selvitor.com.shishuo.bussiness.bean.response;

import selvitor.com.shishuo.bussiness.bean.MetaLesson;

import java.util.List;

public class LessonListResp extends BaseResp {

    private List<MetaLesson> lessons;

    public List<MetaLesson> getLessons() {
        return lessons;
    }

    public void setLessons(List<MetaLesson> lessons) {
        this.lessons = lessons;
    }
}
