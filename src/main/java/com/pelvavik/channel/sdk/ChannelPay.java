/*
 * Extends the OPPO channel with Umeng analytics. Umeng is set up when the application starts, and
 * pause and resume run the base behaviour before notifying MobclickAgent. Both the banner and the
 * other ad layout params come from AdUtils.
 */
package com.pelvavik.channel.sdk;

import android.app.Application;
import android.util.Log;
import android.widget.FrameLayout;

import com.pelvavik.utils.AdUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class ChannelPay extends OppoChannelPay {

	@Override
	public void initApplication(Application app) {
		Log.i(TAG, "init-umeng");
		UMConfigure.init(app, null, null, UMConfigure.DEVICE_TYPE_PHONE, null);
	}
	
	@Override
	public FrameLayout.LayoutParams getChannelLayoutParams() {
		// The OPPO banner handler reads these params when it adds the banner view to the decor
		// view.
		return AdUtils.getLayoutParams();
	}

	@Override
	public FrameLayout.LayoutParams getOtherLayoutParams() {
		return AdUtils.getLayoutParams();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause-umeng");
		MobclickAgent.onPause(getContext());
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume-umeng");
		MobclickAgent.onResume(getContext());
	}
}
