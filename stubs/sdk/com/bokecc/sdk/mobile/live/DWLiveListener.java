// Stand-in for the CC (bokecc) live SDK's DWLiveListener: events of the room being played,
// delivered on the main looper.
package com.bokecc.sdk.mobile.live;

import com.bokecc.sdk.mobile.live.pojo.ChatMessage;

public interface DWLiveListener {

    void onPublicChatMessage(ChatMessage msg);
}
