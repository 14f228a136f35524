/*
 * Holds the ID and the start and end times of one replay, all as strings with plain accessors.
 */
package selvitor.com.shishuo.bussiness.bean;

/**
 * One recorded replay of a live room; times are "yyyy-MM-dd HH:mm:ss".
 */
public class MetaReplayLive {
    private String replayID;
    /**
     * The times stay as text, so computing a duration or sorting by time means parsing them first.
     * No check ensures that endTime comes after startTime.
     */
    private String startTime;
    private String endTime;

    public MetaReplayLive() {
    }

    public String getReplayID() {
        return replayID;
    }

    public void setReplayID(String replayID) {
        this.replayID = replayID;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
