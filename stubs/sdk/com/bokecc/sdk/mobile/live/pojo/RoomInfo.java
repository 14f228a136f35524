// Stand-in for the CC (bokecc) live SDK's RoomInfo: the room logged into, passed to
// DWLiveLoginListener.onLogin (the app reads nothing from it).
package com.bokecc.sdk.mobile.live.pojo;

public class RoomInfo {
}
