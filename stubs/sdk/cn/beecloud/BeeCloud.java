// Stand-in for the BeeCloud payment SDK (cn.beecloud.BeeCloud), which no registry serves.
// It keeps the app id and secret that BCPay needs before it takes a payment request.
package cn.beecloud;

public class BeeCloud {

    static String appId;
    static String appSecret;

    public static void setAppIdAndSecret(String id, String secret) {
        appId = id;
        appSecret = secret;
    }
}
