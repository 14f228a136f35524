/*
 * Holds a user's profile together with the token paired with userID. Every field is a string with
 * its own getter and setter, filled after the no-argument constructor, and nothing is validated.
 */
package selvitor.com.shishuo.bussiness.bean;

/**
 * The logged-in user. item, level and subject are number codes as strings (see
 * ParseToStringUtil_2); avatar is a server path that gets the host prefix.
 */
public class MetaUser {
    private String userID;
    /**
     * token sits beside userID, and most of the request beans here carry that same pair of userID
     * and token as fields.
     */
    private String token;
    private String nickname;
    /**
     * avatar is the raw path as received, and no prefixing happens in this class.
     */
    private String avatar;
    private String sex;
    private String description;
    /**
     * item, level, subject and province also appear as strings in ConfigInfoSave, and all of them
     * except province appear in MyInfoCreate, so their values keep the same string form across
     * these classes.
     */
    private String item;
    private String level;
    private String subject;
    private String province;
    private String type;
    /**
     * school, education and style, like sex and description, have same-named string fields in
     * MyInfoCreate.
     */
    private String school;
    private String education;
    private String style;

    public MetaUser() {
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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }
}
