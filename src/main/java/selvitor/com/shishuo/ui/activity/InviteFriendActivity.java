/*
 * Builds a share panel each time the invite button is tapped: title, invite text and download
 * address, with QQ and WeChat added by OnekeyShareThemeImpl.show and a "copy link" cell added
 * here. A customize callback changes the WeChat text before it is sent, and the copy cell puts the
 * address on the clipboard.
 */
package selvitor.com.shishuo.ui.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import selvitor.com.shishuo.R;
import selvitor.com.shishuo.onekeyshare.CustomerLogo;
import selvitor.com.shishuo.onekeyshare.OnekeyShareThemeImpl;
import selvitor.com.shishuo.onekeyshare.ShareContentCustomizeCallback;

/**
 * Shows an invite text and opens the share panel (QQ, WeChat and "copy link") with the app's
 * download address.
 */
public class InviteFriendActivity extends Activity {

    // The download address MainActivity_2's update dialog opens.
    private static final String DOWNLOAD_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=selvitor.com.shishuo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
    }

    public void onInviteClicked(View view) {
        // A new share object is built on every tap, so nothing from an earlier panel carries over.
        OnekeyShareThemeImpl share = new OnekeyShareThemeImpl();
        share.setTitle(getString(R.string.app_name));
        share.setText(getString(R.string.social_invite_text));
        share.setUrl(DOWNLOAD_URL);
        // OnekeyShareThemeImpl.getShareParams runs this callback on freshly built params for each
        // platform tapped, so appending to the text never stacks on repeated shares.
        share.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // A WeChat text message shows no link, so the download address goes into its text.
                if (Wechat.NAME.equals(platform.getName())) {
                    paramsToShare.setText(paramsToShare.getText() + " " + DOWNLOAD_URL);
                }
            }
        });

        // This cell is shown after the QQ and WeChat cells, because PlatformPage lists the
        // platforms first.
        CustomerLogo copyLink = new CustomerLogo();
        copyLink.logo = BitmapFactory.decodeResource(getResources(), R.drawable.social_copy_link);
        copyLink.label = "复制链接";
        copyLink.listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Only the download address is copied; the invite text is not included.
                clipboard.setPrimaryClip(ClipData.newPlainText("url", DOWNLOAD_URL));
                Toast.makeText(InviteFriendActivity.this, "链接已复制", Toast.LENGTH_SHORT).show();
            }
        };
        share.addCustomerLogo(copyLink);
        // The activity is passed as the context, and PlatformPage casts it to Activity to show the
        // share result toasts, so the panel must be shown from an Activity.
        share.show(this);
    }

    public void onBackClicked(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng's onResume and onPause calls are paired so the analytics records the time spent on
        // the screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
