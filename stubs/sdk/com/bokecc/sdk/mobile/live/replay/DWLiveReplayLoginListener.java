// Stand-in for the CC (bokecc) live SDK's DWLiveReplayLoginListener: the result of
// DWLiveReplay.startLogin, delivered on the main looper.
package com.bokecc.sdk.mobile.live.replay;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;

public interface DWLiveReplayLoginListener {

    void onException(DWLiveException e);

    void onLogin(TemplateInfo templateInfo);
}
