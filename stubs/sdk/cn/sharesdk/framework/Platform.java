// Stand-in for ShareSDK's platform base class (cn.sharesdk.framework.Platform), which no registry
// serves. showUser and share answer through the PlatformActionListener on the main looper, after
// the call has returned: onError with a Throwable while no account of this platform is signed in
// (see ShareSDK's test hooks), else onComplete (showUser first fills the PlatformDb).
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final Context context;
    private PlatformActionListener listener;
    private PlatformDb db;

    public Platform(Context context) {
        this.context = context.getApplicationContext();
    }

    public abstract String getName();

    public PlatformDb getDb() {
        if (db == null) {
            db = new PlatformDb(context, getName());
        }
        return db;
    }

    public boolean isValid() {
        return getDb().isValid();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** true: no single sign-on through the client app. Neither way reaches an account here. */
    public void SSOSetting(boolean disabled) {
    }

    public void showUser(String account) {
        String[] user = ShareSDK.account(getName());
        if (user == null) {
            answer(ACTION_USER_INFOR, null, new Throwable("未登录" + getName() + "账号"));
            return;
        }
        getDb().save(user);
        HashMap<String, Object> res = new HashMap<>();
        res.put("nickname", user[1]);
        res.put("gender", user[2]);
        res.put("figureurl", user[3]);
        answer(ACTION_USER_INFOR, res, null);
    }

    public void share(ShareParams params) {
        if (ShareSDK.account(getName()) == null) {
            answer(ACTION_SHARE, null, new Throwable("未登录" + getName() + "账号，无法分享"));
            return;
        }
        ShareSDK.shared(getName(), params);
        HashMap<String, Object> res = new HashMap<>();
        res.put("title", params.getTitle());
        res.put("text", params.getText());
        res.put("url", params.getUrl());
        answer(ACTION_SHARE, res, null);
    }

    private void answer(final int action, final HashMap<String, Object> res, final Throwable error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onError(Platform.this, action, error);
                } else {
                    listener.onComplete(Platform.this, action, res);
                }
            }
        });
    }

    public static class ShareParams {
        private String title;
        private String text;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
