// Stand-in for the CC (bokecc) live SDK's ChatMessage: one public chat message of a room.
package com.bokecc.sdk.mobile.live.pojo;

public class ChatMessage {

    private String userName;
    private String message;

    public ChatMessage(String userName, String message) {
        this.userName = userName;
        this.message = message;
    }

    public String getUserName() {
        return userName;
    }

    public String getMessage() {
        return message;
    }
}
