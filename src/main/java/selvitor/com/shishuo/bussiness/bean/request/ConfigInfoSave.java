/*
 * Holds the userID and token pair plus item, level, subject and province, the same four profile
 * fields that MetaUser holds under these names.
 */
package selvitor.com.shishuo.bussiness.bean.request;

public class ConfigInfoSave {
    private String userID;
    private String token;
    /**
     * These four fields are strings, as in MetaUser, so values move between the two classes
     * without conversion. None of them is checked here.
     */
    private String item;
    private String level;
    private String subject;
    private String province;

    public ConfigInfoSave() {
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

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
