// Stand-in for the CC (bokecc) live SDK's Viewer: the logged-in viewer, passed to
// DWLiveLoginListener.onLogin (the app reads nothing from it).
package com.bokecc.sdk.mobile.live.pojo;

public class Viewer {
}
