/*
 * Plain data holder for a reply request: the userID and token of the sender, the newsID it refers
 * to, the content text and a replytoName. It only stores the values it is given and checks none of
 * them, so every field left unset stays null.
 */
package selvitor.com.shishuo.bussiness.bean.request;

public class NewsReply {
    private String userID;
    private String token;
    private String newsID;
    private String content;
    private String replytoName;

    public NewsReply() {
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNewsID() {
        return newsID;
    }

    public void setNewsID(String newsID) {
        this.newsID = newsID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReplytoName() {
        return replytoName;
    }

    public void setReplytoName(String replytoName) {
        this.replytoName = replytoName;
    }
}
