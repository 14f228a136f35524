/*
 * Holds the userID and token pair plus nine profile strings, from username and description through
 * to sex. Each field has a plain getter and setter, and nothing is validated.
 */
package selvitor.com.shishuo.bussiness.bean.request;

public class MyInfoCreate {
    private String userID;
    private String token;
    /**
     * username is the only profile field here with no same-named field in MetaUser. The other
     * eight profile fields share MetaUser's names and string type.
     */
    private String username;
    private String description;
    private String school;
    private String education;
    private String style;
    /**
     * level, subject and item are strings, as in MetaUser and ConfigInfoSave, but unlike
     * ConfigInfoSave this request has no province field.
     */
    private String level;
    private String subject;
    private String item;
    /**
     * sex is a plain string, and no allowed values are enforced.
     */
    private String sex;

    public MyInfoCreate() {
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
