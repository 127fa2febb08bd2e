// Stand-in for ShareSDK's OnekeyShare (the share sheet): it keeps what is set, shows no sheet
// and sends nothing. show(Context) posts a completed share to the main looper, where the
// callback set by then (the app sets it after show) gets onComplete(platform "ShortMessage",
// Platform.ACTION_SHARE, the shared fields).
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class OnekeyShare {
	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private volatile PlatformActionListener callback;
	private boolean ssoDisabled;

	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void setNotification(int icon, String title) {
		params.put("notifyIcon", icon);
		params.put("notifyTitle", title);
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/**
	 * Reports a completed share at once without any choice by the user, where the SDK calls back
	 * only after the user picks a platform and the share ends.
	 */
	public void show(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				PlatformActionListener l = callback;
				if (l != null) {
					l.onComplete(new Platform("ShortMessage"), Platform.ACTION_SHARE,
							new HashMap<String, Object>(params));
				}
			}
		});
	}
}
