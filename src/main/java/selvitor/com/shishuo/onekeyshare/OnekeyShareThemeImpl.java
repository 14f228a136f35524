package selvitor.com.shishuo.onekeyshare;

import android.content.Context;
import android.content.res.Configuration;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import selvitor.com.shishuo.onekeyshare.themes.classic.PlatformPage;
import selvitor.com.shishuo.onekeyshare.themes.classic.land.PlatformPageLand;
import selvitor.com.shishuo.onekeyshare.themes.classic.port.PlatformPagePort;

import java.util.ArrayList;

/**
 * Holds what is shared (title, text, url), the platforms offered (QQ and WeChat), any extra
 * CustomerLogo entries and an optional ShareContentCustomizeCallback, and shows the share panel
 * that fits the screen's orientation.
 */
public class OnekeyShareThemeImpl {

    /**
     * Set only by show and null before it; PlatformPage casts it to Activity for its toasts.
     */
    private Context context;
    private String title;
    private String text;
    private String url;
    /**
     * Cleared and refilled by every show, so repeated calls never duplicate QQ and WeChat.
     */
    private ArrayList<Platform> platforms = new ArrayList<>();
    /**
     * Not cleared by show: every added logo stays for later panels of this instance.
     */
    private ArrayList<CustomerLogo> customerLogos = new ArrayList<>();
    private ShareContentCustomizeCallback customizeCallback;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void addCustomerLogo(CustomerLogo logo) {
        customerLogos.add(logo);
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    public Context getContext() {
        return context;
    }

    public ArrayList<Platform> getPlatforms() {
        return platforms;
    }

    public ArrayList<CustomerLogo> getCustomerLogos() {
        return customerLogos;
    }

    /** The share content for one platform, passed through the customize callback when there is one. */
    public Platform.ShareParams getShareParams(Platform platform) {
        // A fresh object per call, so changes made by the callback affect only this platform's
        // share.
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setText(text);
        params.setUrl(url);
        if (customizeCallback != null) {
            customizeCallback.onShare(platform, params);
        }
        return params;
    }

    /** context is the activity the panel shows over. */
    public void show(Context context) {
        this.context = context;
        // ShareSDK is initialised before the QQ and Wechat objects are built from the same
        // context.
        ShareSDK.initSDK(context);
        platforms.clear();
        platforms.add(new QQ(context));
        platforms.add(new Wechat(context));
        PlatformPage page;
        // Orientation is read once here; the page does not change if the screen turns afterwards.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            page = new PlatformPageLand(this);
        } else {
            page = new PlatformPagePort(this);
        }
        page.onCreate();
    }
}
