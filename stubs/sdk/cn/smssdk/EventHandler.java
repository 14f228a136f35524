// Stand-in for SMSSDK's event handler (cn.smssdk.EventHandler); subclasses override afterEvent.
package cn.smssdk;

public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
