/*
 * Plain data holder describing one lesson: identifiers, thumbnail, like and comment counts,
 * description, teacher, video and live-room details, payment and subscription state, comments,
 * price, purchase count and classification fields. Each getter and setter reads or writes its
 * field directly, with no checks, copies or derived values, so callers get back exactly what was
 * stored.
 */
package selvitor.com.shishuo.bussiness.bean;

import java.util.List;

public class MetaLesson {

    private String lessonID;
    private String thumbnails;
    /**
     * Counts are plain ints with no lower bound enforced; the setters accept negative values.
     */
    private int likenums;
    private int commentnums;
    private String description;
    private MetaTeacher teacher;//打包teacher
    private String videoID;
    /**
     * Kept separate from liveroom: the two are independent fields, and setting one does not change
     * the other.
     */
    private String liveRoomID;//直播间的ID
    private MetaQuestion question;
    private String videoType;

    /**
     * The update time is kept as an unparsed string.
     */
    private String updated;
    private String paystate;//付款状态
    private MetaLive liveInfo;//直播相关信息
    /**
     * The live password pair is held as a separate MetalivePassword object, which is null until
     * set.
     */
    private MetalivePassword livePassword;
    private String liveroom;

    /**
     * This is a boxed Boolean, so it can be null as well as true or false; unboxing a null from
     * getStatus into a boolean throws a NullPointerException.
     */
    private Boolean status;//订阅状态
    private String billID;

    /**
     * setComments stores the given list reference itself, so later changes to that list show
     * through getComments; the field is null until set.
     */
    private List<MetaComment> comments;//评论列表
    /**
     * Float price: fractional values are allowed, with binary rounding, so 0.1 is not exact.
     */
    private float price;
    /**
     * A plain int that stays 0 when never set.
     */
    private int purchased;

    /**
     * type1, type2, subject and level are free strings; no allowed set of values is enforced here.
     */
    private String type1;
    private String type2;
    private String subject;
    private String level;
    private String descriptext;


    /**
     * The no-argument constructor leaves references null and the counts and price at zero.
     */
    public MetaLesson(){}

    public String getLessonID() {
        return lessonID;
    }

    public void setLessonID(String lessonID) {
        this.lessonID = lessonID;
    }

    public String getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(String thumbnails) {
        this.thumbnails = thumbnails;
    }

    public int getLikenums() {
        return likenums;
    }

    public void setLikenums(int likenums) {
        this.likenums = likenums;
    }

    public int getCommentnums() {
        return commentnums;
    }

    public void setCommentnums(int commentnums) {
        this.commentnums = commentnums;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public MetaTeacher getTeacher() {
        return teacher;
    }

    public void setTeacher(MetaTeacher teacher) {
        this.teacher = teacher;
    }
    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public MetaQuestion getQuestion() {
        return question;
    }

    public void setQuestion(MetaQuestion question) {
        this.question = question;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getLiveRoomID() {
        return liveRoomID;
    }

    public void setLiveRoomID(String liveRoomID) {
        this.liveRoomID = liveRoomID;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getPaystate() {
        return paystate;
    }

    public void setPaystate(String paystate) {
        this.paystate = paystate;
    }

    public MetaLive getLiveInfo() {
        return liveInfo;
    }

    public void setLiveInfo(MetaLive liveInfo) {
        this.liveInfo = liveInfo;
    }

    public MetalivePassword getLivePassword() {
        return livePassword;
    }

    public void setLivePassword(MetalivePassword livePassword) {
        this.livePassword = livePassword;
    }

    public String getLiveroom() {
        return liveroom;
    }

    public void setLiveroom(String liveroom) {
        this.liveroom = liveroom;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public String getBillID() {
        return billID;
    }

    public void setBillID(String billID) {
        this.billID = billID;
    }

    public List<MetaComment> getComments() {
        return comments;
    }

    public void setComments(List<MetaComment> comments) {
        this.comments = comments;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getPurchased() {
        return purchased;
    }

    public void setPurchased(int purchased) {
        this.purchased = purchased;
    }

    public String getType1() {
        return type1;
    }

    public void setType1(String type1) {
        this.type1 = type1;
    }

    public String getType2() {
        return type2;
    }

    public void setType2(String type2) {
        this.type2 = type2;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getDescriptext() {
        return descriptext;
    }

    public void setDescriptext(String descriptext) {
        this.descriptext = descriptext;
    }
}
