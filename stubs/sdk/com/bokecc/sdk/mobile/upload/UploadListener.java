// Stand-in for the CC (bokecc) video SDK's upload listener: the result of Uploader.start,
// delivered on the uploader's own thread.
package com.bokecc.sdk.mobile.upload;

public interface UploadListener {

    void onSuccess(String videoId);

    void onFailure(String message);
}
