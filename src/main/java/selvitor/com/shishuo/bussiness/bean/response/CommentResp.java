/*
 * Response bean for one MetaComment, parsed from a comment key; it stays null when that key is
 * absent.
 */
package selvitor.com.shishuo.bussiness.bean.response;

import selvitor.com.shishuo.bussiness.bean.MetaComment;

public class CommentResp extends BaseResp {
    private MetaComment comment;

    public MetaComment getComment() {
        return comment;
    }

    public void setComment(MetaComment comment) {
        this.comment = comment;
    }
}
