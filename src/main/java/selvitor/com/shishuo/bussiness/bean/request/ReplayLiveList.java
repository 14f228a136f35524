/*
 * Request body for /live/replays. ReplayLiveListActivity_2 fills userID and token from the
 * logged-in user and roomId from its own intent extra.
 */
package selvitor.com.shishuo.bussiness.bean.request;

public class ReplayLiveList {
    private String userID;
    private String token;
    private String roomId;

    public ReplayLiveList() {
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

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
