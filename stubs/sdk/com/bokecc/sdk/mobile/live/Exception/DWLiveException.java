// Stand-in for the CC (bokecc) live SDK's DWLiveException: the error a failed room or replay
// login reports to its listener; getMessage() holds the reason.
package com.bokecc.sdk.mobile.live.Exception;

public class DWLiveException extends Exception {

    public DWLiveException(String message) {
        super(message);
    }
}
