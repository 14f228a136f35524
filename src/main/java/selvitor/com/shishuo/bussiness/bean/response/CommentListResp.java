/*
 * Response bean that carries a list of MetaComment entries; the field is null, not empty, when the
 * parsed JSON has no comments key.
 */
package selvitor.com.shishuo.bussiness.bean.response;

import selvitor.com.shishuo.bussiness.bean.MetaComment;

import java.util.List;

public class CommentListResp extends BaseResp {
    private List<MetaComment> comments;

    public List<MetaComment> getComments() {
        return comments;
    }

    public void setComments(List<MetaComment> comments) {
        this.comments = comments;
    }
}
