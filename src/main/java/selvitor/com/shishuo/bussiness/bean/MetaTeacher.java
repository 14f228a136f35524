/*
 * Holds a teacher's nickname and avatar as strings, with a no-argument constructor and one getter
 * and one setter for each.
 */
package selvitor.com.shishuo.bussiness.bean;

public class MetaTeacher {
    private String nickname;
    private String avatar;

    public MetaTeacher() {
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
