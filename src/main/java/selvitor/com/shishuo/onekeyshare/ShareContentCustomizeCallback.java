package selvitor.com.shishuo.onekeyshare;

import cn.sharesdk.framework.Platform;

/**定制化分享内容的回调*/
public interface ShareContentCustomizeCallback {

	/**
	 * 定制化分享内容
	 * 
	 * @param platform 即将分享的平台实例
	 * @param paramsToShare  即将分享的内容
	 */
	void onShare(Platform platform, Platform.ShareParams paramsToShare);

}
