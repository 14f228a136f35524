/*
 * Runs an asynchronous HTTP exchange with OkHttp and turns the reply into a typed BaseResp for a
 * Pipe listener. A request overload stores the path, payload, sample response object, optional
 * attachments and listener in fields. request() then checks the busy flag and the network,
 * serializes the payload with fastjson, and sends it as a JSON POST or a multipart POST, or sends
 * a GET once setGetRequest was called. Success and failure paths all end in complete(), which
 * reads the body, parses it into the sample's class or else into ErrorInfo, picks a result code
 * and notifies the listener. The shared isRequesting and call fields limit each instance to one
 * request at a time.
 */
package selvitor.com.shishuo.bussiness.bo;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import selvitor.com.shishuo.Application;
import selvitor.com.shishuo.bussiness.Pipe;
import selvitor.com.shishuo.bussiness.bean.ErrorInfo;
import selvitor.com.shishuo.bussiness.bean.response.BaseResp;
import selvitor.com.shishuo.bussiness.util.Common;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * bo class base <br/>
 * one request <--> one http instance, asynchronous <br/>
 * parsing is json <br/>
 * 
 */
public class BoBase<T_P extends BaseResp> implements Pipe {
    /**
     * path is appended to this prefix by plain concatenation with no separator added, so callers
     * supply the leading slash.
     */
    public static final String BASE_URL = "http://api.example:8090";
    public static final MediaType JSON_STR
            = MediaType.parse("application/json; charset=utf-8");
    /**
     * request() sets it and complete() or cancel() clears it; while it is true, further request()
     * calls are ignored, not queued.
     */
    protected boolean isRequesting = false;
    /**
     * complete() hands it the result with this BoBase as owner; when it is null, the result is
     * dropped.
     */
    protected Pipe listener = null;
    /**
     * Holds the OkHttp call in flight so that cancel() can abort it; the callbacks clear it once
     * they finish.
     */
    private Call call = null;
    /**
     * Only setGetRequest turns this off and only setPostRequest turns it back on. The request
     * overloads leave it unchanged, so a GET setting persists across later requests.
     */
    private boolean isPost = true;
    private Object postRequest = null;
    /**
     * Sample instance whose runtime class parseData uses as the parse target; the instance itself
     * is never filled in.
     */
    private Object responseObject = null;
    private File file = null;
    private File[] files = null;
    protected String path = "";
    /**
     * Each BoBase builds its own OkHttpClient.
     */
    OkHttpClient client = new OkHttpClient();

    public BoBase() {
    }

    public Object getPostRequest() {
        return postRequest;
    }

    public void setListener(Pipe listener) {
        this.listener = listener;
    }

    public boolean isRequesting() {
        return isRequesting;
    }

    /**
     * Sends the serialized payload as a JSON body and enqueues the call. The callbacks run on
     * OkHttp's background threads, so the listener is called off the caller's thread.
     */
    private void post(String url,String json) throws IOException {
        RequestBody body = RequestBody.create(JSON_STR, json);
        Request request = new Request.Builder()
                .url(BASE_URL + url)
                .post(body)
                .build();
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The parameter call hides the field, so the stored call has to be cleared through
                // BoBase.this.call.
                if ((call != null) && (call.isCanceled() == false)) {
                    call.cancel();
                    BoBase.this.call = null;
                }
                Log.e("bo.Base",e.getMessage());
                // Passing null data always makes complete() report NET_FAIL.
                complete(postRequest, null, NET_FAIL);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful means a 2xx code. A 4xx or 5xx reply takes the else branch and
                // becomes NET_FAIL without its body being read, so such a body never reaches
                // ErrorInfo parsing.
                if (response.isSuccessful()) {
                    Log.e("bo.Base", "response.is successfull: " + response.message());
                    // complete() reads the whole body with bytes(), which also closes it, so this
                    // branch needs no close.
                    complete(call, response.body(), NET_SUCCESS);
                } else {
                    Log.e("bo.Base", "response.is NOT successfull: " + response.message());
                    complete(postRequest, null, NET_FAIL);
                    response.close();
                }
                // This runs after complete(), so the listener has already been notified by the
                // time the field is cleared.
                if ((call != null) && (call.isCanceled() == false)) {
                    call.cancel();
                    BoBase.this.call = null;
                }
            }
        });
    }

    /**
     * Re-expresses the JSON payload as multipart form fields, one text part per top-level key
     * holding obj.getString(key), then adds the file.
     */
    private void post(String url,String json,File file) throws IOException {
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);

        JSONObject obj = null;
        try {
            obj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Iterator<String> it = obj.keys();
        while (it.hasNext()) {
            String key = it.next();
            String value;
            try {
                value = obj.getString(key);
                requestBody.addFormDataPart(key,value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The part name depends on a substring of the URL. A path containing
        // /accounts/changeavatar sends the file as part "file", a path containing
        // /lesson/uploadvideo sends it as "thumbnails", and any other path attaches no file.
        if(file != null) {
            RequestBody imageBody = RequestBody.create(MediaType.parse("image/*"), file);

            if (url.contains("/lesson/uploadvideo")) {
                requestBody.addFormDataPart("thumbnails", file.getName(), imageBody);
            } else if (url.contains("/accounts/changeavatar")) {
                requestBody.addFormDataPart("file", file.getName(), imageBody);
            }
        }

        Request request = new Request.Builder()
                .url(BASE_URL + url)
                .post(requestBody.build())
                .build();

        call = client.newCall(request);
        // Handles completion the same way as the JSON post: failures and non-2xx replies end as
        // NET_FAIL, and a success hands the body to complete().
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if ((call != null) && (call.isCanceled() == false)) {
                    call.cancel();
                    BoBase.this.call = null;
                }
                Log.e("bo.Base",e.getMessage());
                complete(postRequest, null, NET_FAIL);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    Log.e("bo.Base", "response.is successfull: " + response.message());
                    complete(call, response.body(), NET_SUCCESS);
                } else {
                    Log.e("bo.Base", "response.is NOT successfull: " + response.message());
                    complete(postRequest, null, NET_FAIL);
                    response.close();
                }
                if ((call != null) && (call.isCanceled() == false)) {
                    call.cancel();
                    BoBase.this.call = null;
                }
            }
        });
    }

    /**
     * Builds the same text parts as the single-file post, then adds every file in the array.
     */
    private void post(String url,String json,File[] files) throws IOException {
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);

        JSONObject obj = null;
        try {
            obj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Iterator<String> it = obj.keys();
        while (it.hasNext()) {
            String key = it.next();
            String value;
            try {
                value = obj.getString(key);
                requestBody.addFormDataPart(key,value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // An empty array adds no parts; each file goes under the same part name, newsimages, and
        // only its filename tells the parts apart.
        if(files.length != 0) {
            for (int i=0;i<files.length;i++) {
                RequestBody imageBody = RequestBody.create(MediaType.parse("image/*"), files[i]);
                String filename = files[i].getName();

                requestBody.addFormDataPart("newsimages", filename, imageBody);
            }
        }

         Request request = new Request.Builder()
                 .url(BASE_URL + url)
                 .post(requestBody.build())
                 .build();

         call = client.newCall(request);
         call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if ((call != null) && (call.isCanceled() == false)) {
                    call.cancel();
                    BoBase.this.call = null;
                }
                Log.e("bo.Base",e.getMessage());
                complete(postRequest, null, NET_FAIL);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    Log.e("bo.Base", "response.is successfull: " + response.message());
                    complete(call, response.body(), NET_SUCCESS);
                } else {
                    Log.e("bo.Base", "response.is NOT successfull: " + response.message());
                    complete(postRequest, null, NET_FAIL);
                    response.close();
                }
                if ((call != null) && (call.isCanceled() == false)) {
                    call.cancel();
                    BoBase.this.call = null;
                }
            }
        });
    }

    /**
     * Stores every input before request() reads them, and clears files so that the single-file
     * branch is taken.
     */
    public void request(String paramStr, Object postObject, Object retObj,File file, Pipe listener) {
        path = paramStr;
        postRequest = postObject;
        responseObject = retObj;
        this.listener = listener;
        this.file = file;
        this.files = null;

        request();

    }

    /**
     * file is left as it was, but request() checks files before file, so a non-null array takes
     * precedence.
     */
    public void request(String paramStr, Object postObject, Object retObj,File[] files, Pipe listener) {
        path = paramStr;
        postRequest = postObject;
        responseObject = retObj;
        this.listener = listener;
        this.files = files;

        request();

    }

    /**
     * Clears both attachments, so a file from an earlier upload is not sent again as multipart.
     */
    public void request(String paramStr, Object postObject, Object retObj, Pipe listener) {
        path = paramStr;
        postRequest = postObject;
        responseObject = retObj;
        this.listener = listener;
        this.file = null;
        this.files = null;

        request();

    }

    /**
     * Returns silently when a request is already running, so the fields must be set before calling
     * it.
     */
    public void request() {
        if (isRequesting == false) {
            isRequesting = true;
            // Without a network it completes at once on the calling thread and creates no call.
            // The listener is then invoked synchronously here, and from an OkHttp thread in every
            // other case.
            if (false == Common.isNetworkAvailable(Application
                    .getInstance())) {
                complete(postRequest, null, NET_FAIL);
            } else {
                if (isPost) {
                    String urlString = path;
                    // fastjson serializes postRequest through its getters; multipart posts also
                    // start from this text and split it back into fields.
                    String json = JSON.toJSONString(postRequest);
                    // Only payloads under 51200 characters (1024 * 50) are logged.
                    if (json.length() < 1024 * 50) {
                        Log.i("bo.Base", "api send data: \n\t" + json);
                    }
                    try {

                        // files is checked first, then file, then the plain JSON body.
                        if(files != null) {
                            this.post(urlString,json,files);
                        } else if (file != null) {
                            this.post(urlString,json,file);
                        } else {
                            this.post(urlString,json);
                        }
                    } catch (IOException e) {
                        Log.e("bo.Base",e.getMessage());
                        complete(postRequest, null, NET_FAIL);
                    }
                } else {
                    // The GET uses path alone and has no body; postRequest is not sent.
                    call = client.newCall(new Request.Builder().url(BASE_URL + path).build());
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            complete(postRequest, null, NET_FAIL);
                        }
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // A non-2xx reply passes null here. complete() replaces errCode on
                            // every path, so the NET_SUCCESS argument does not stop that reply
                            // from ending as NET_FAIL.
                            complete(call, response.isSuccessful() ? response.body() : null, NET_SUCCESS);
                            // Closes the response after complete() has already consumed its body.
                            response.close();
                        }
                    });
                }
            }

        }
    }

    /**
     * Empty here; constructPostData calls it just before it serializes postRequest.
     */
    public void preProcRequest() {

    }

    public void setPostRequest(Object obj) {
        postRequest = obj;
        isPost = true;
    }

    /**
     * The string becomes the whole URL suffix for the GET, query included.
     */
    public void setGetRequest(String paramString) {
        path = paramString;
        isPost = false;
    }

    /**
     * Returns null when postRequest is null; otherwise returns the fastjson text encoded in the
     * platform's default charset.
     */
    private byte[] constructPostData() {
        byte[] ret = null;
        if (postRequest != null) {
            this.preProcRequest();
            String json = JSON.toJSONString(postRequest);
            if (json.length() < 1024 * 50) {
                Log.i("bo.Base", "api send data: \n\t" + json);
            }
            ret = json.getBytes();
        } else {
            Log.e("bo.Base", "api request data is null!!");
        }

        return ret;
    }

    /**
     * Logs the body decoded as UTF-8 and ignores any decoding error, then parses the bytes into
     * responseObject's class. A fastjson parse error gives null, which makes complete() try
     * ErrorInfo next.
     */
    protected BaseResp parseData(byte[] data) {
        try {

            Log.i("bo.Base",
                    "api response body data: \n\t" + new String(data, "utf-8"));
        } catch (Exception e) {
        }

        try {
            return JSON.parseObject(data, responseObject.getClass());
        } catch (com.alibaba.fastjson.JSONException e) {
            return null;
        }

    }
    /**
     * cancel() itself does not call the listener. OkHttp reports a cancelled enqueued call through
     * onFailure, which still ends in complete().
     */
    public void cancel() {
        if ((call != null) && (call.isCanceled() == false)) {
            call.cancel();
            call = null;
        }

        isRequesting = false;
    }

    /**
     * Only cancels the current call; the client is left as it is.
     */
    public void close() {
        cancel();
    }

    @Override
    public void complete(Object owner, Object data, int errCode) {
        isRequesting = false;
        byte[] buff = null;

        // data must be a ResponseBody or null; the cast fails for any other type.
        if (data != null) {
            ResponseBody responseBody = (ResponseBody) data;
            if(responseBody != null) {
                try {
                    // An IOException while reading leaves buff null, which is reported as
                    // NET_FAIL.
                    buff = responseBody.bytes();
                } catch (IOException e) {
                }
            }
        }

        BaseResp responseRet = null;
        // Every branch below overwrites the incoming errCode, so the result depends only on
        // whether a body arrived and how it parses.
        if (buff == null) {
            errCode = NET_FAIL;
            Log.i("bo.Base",
                    "api recieve data fail: \n\tnetwork unavailable, check local network, or server can't connect!");
        } else {
            responseRet = parseData(buff);
            if (null != responseRet) {
                String status = responseRet.getStatus();
                // The comparison ignores case and handles null: "SUCCESS" passes, while a null or
                // any other status gives SERVER_ERROR, and the parsed response is still passed on.
                if (false == "success".equalsIgnoreCase(status)) {
                    errCode = SERVER_ERROR;
                    Log.i("bo.Base",
                            "api recieve data fail: \n\tserver error, and result info : < "
                                    + JSON.toJSONString(responseRet) + " >");
                } else {
                    errCode = NET_SUCCESS;
                    Log.i("bo.Base", "api recieve data success: \n\t"
                            + JSON.toJSONString(responseRet));
                }
            } else {
                // When the body does not parse as the expected class, it is parsed again as
                // ErrorInfo. If that works, the listener receives an ErrorInfo instance, not the
                // expected response type.
                try {
                    responseRet = JSON.parseObject(buff, ErrorInfo.class);
                } catch (com.alibaba.fastjson.JSONException e) {
                    responseRet = null;
                }
                if (null != responseRet) {
                    ErrorInfo errInfo = (ErrorInfo) responseRet;
                    errCode = SERVER_ERROR;
                    Log.i("bo.Base",
                            "api recieve data fail: \n\tserver error, and result info : < "
                                    + errInfo.getStatus() + " >");
                } else {
                    // Neither parse produced an object, so the listener receives null with
                    // PARSE_FAIL.
                    errCode = PARSE_FAIL;
                    Log.i("bo.Base",
                            "api recieve data fail: \n\tjson data can't parse, check data format from server!");
                }
            }
        }

        // The listener receives this BoBase as owner, so a single listener can tell several BoBase
        // instances apart.
        if (null != listener) {
            listener.complete(this, responseRet, errCode);
        }
    }
}
