/*
 * Callback for reporting a request's result: non-negative status codes mark success, negative ones
 * mark failure.
 */
package selvitor.com.shishuo.bussiness;

//通道
public interface Pipe {

    int NET_SUCCESS = 0;
    int LOCAL_SUCCESS = 1;
    int MEMORY_SUCCESS = 2;
    int SERVER_ERROR = -1;
    int PARSE_FAIL = -2;
    int NET_FAIL = -3;
    int NET_TIMEOUT = -4;

    void complete(Object owner, Object data, int status);
}
