/*
 * Carries the schedule of a live class and the ID of its room. Every field is a string with a
 * getter and a setter, and nothing here parses or validates them.
 */
package selvitor.com.shishuo.bussiness.bean;

/**
 * Live-class info of a lesson: dates are ISO text ending in Z, class times are "HH:mm".
 */
public class MetaLive {
    /**
     * Dates and daily class times are separate fields, and nothing here combines them into one
     * moment.
     */
    private String startdate;
    private String enddate;
    private String classstarttime;
    private String classendtime;
    /**
     * enrolldeadline is held as text, so comparing it with a time needs parsing first.
     */
    private String enrolldeadline;
    /**
     * liveRoomID is the only field here that identifies a room, and it is stored exactly as given.
     */
    private String liveRoomID;

    public MetaLive() {
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getClassstarttime() {
        return classstarttime;
    }

    public void setClassstarttime(String classstarttime) {
        this.classstarttime = classstarttime;
    }

    public String getClassendtime() {
        return classendtime;
    }

    public void setClassendtime(String classendtime) {
        this.classendtime = classendtime;
    }

    public String getEnrolldeadline() {
        return enrolldeadline;
    }

    public void setEnrolldeadline(String enrolldeadline) {
        this.enrolldeadline = enrolldeadline;
    }

    public String getLiveRoomID() {
        return liveRoomID;
    }

    public void setLiveRoomID(String liveRoomID) {
        this.liveRoomID = liveRoomID;
    }
}
