/*
 * Plain data holder for a class recruitment announcement: who posted it, its identifier, the class
 * time span, the enrollment deadline, the number of class hours, a description, the per-hour fee,
 * the class size and a live address. Each getter and setter reads or writes its field directly,
 * with no validation or conversion, so dates and times stay as the strings supplied.
 */
package selvitor.com.shishuo.bussiness.bean;

public class MetaAnnouncement {
    private  MetaUser user;//发布人
    private String announcementID;
    private String classtimestart;
    private String classtimeend;
    private String classtime;
    private String expirydate;//招募限截至日期
    private int classhours;//课时数
    private String description;//课程说明
    /**
     * Held as a float, so fractional fees are allowed but are subject to binary rounding; for
     * example, 0.1 is not stored exactly.
     */
    private float money;//课时费
    private int limit;//班级人数
    private String liveaddress;//直播地址


    /**
     * The no-argument constructor leaves every reference field null and the numeric fields at zero
     * until setters fill them.
     */
    public MetaAnnouncement(){}
    public MetaUser getUser() {
        return user;
    }

    public void setUser(MetaUser user) {
        this.user = user;
    }
    public String getAnnouncementID(){ return announcementID;}

    public void setAnnouncementID(String announcementID){this.announcementID=announcementID;}

    public String getClasstimestart() {
        return classtimestart;
    }

    public void setClasstimestart(String classtimestart) {
        this.classtimestart = classtimestart;
    }

    public int getClasshours() {
        return classhours;
    }

    public void setClasshours(int classhours) {
        this.classhours = classhours;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getLiveaddress() {
        return liveaddress;
    }

    public void setLiveaddress(String liveaddress) {
        this.liveaddress = liveaddress;
    }

    public String getExpirydate() {
        return expirydate;
    }

    public void setExpirydate(String expirydate) {
        this.expirydate = expirydate;
    }

    public String getClasstime() {
        return classtime;
    }

    public void setClasstime(String classtime) {
        this.classtime = classtime;
    }

    public String getClasstimeend() {
        return classtimeend;
    }

    public void setClasstimeend(String classtimeend) {
        this.classtimeend = classtimeend;
    }
}
