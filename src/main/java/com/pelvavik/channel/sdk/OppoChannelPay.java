/*
 * Connects the game to the OPPO game center and ad SDKs. Payment goes through GameCenterSDK single
 * pay and exit goes through its exit callback. Banner, interstitial and reward video ads report
 * back through getAdCallBack(). init() must run first, because it creates the interstitial and
 * reward video objects that showPopupAD and showVideoAD use. The banner is refreshed by a static
 * Timer that polls every five seconds and posts to bannerHandler, which rebuilds the banner. The
 * banner timing fields and the per-showing flags are state shared between these calls and the SDK
 * listeners.
 */
package com.pelvavik.channel.sdk;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.pelvavik.channel.common.ChannelAdCallBack;
import com.pelvavik.channel.common.ChannelSdkInterface;
import com.pelvavik.channel.common.ExistCallBack;
import com.pelvavik.channel.common.InnerAdCallBack;
import com.pelvavik.channel.util.Utils;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.oppo.mobad.api.MobAdManager;
import com.oppo.mobad.api.ad.BannerAd;
import com.oppo.mobad.api.ad.InterstitialAd;
import com.oppo.mobad.api.ad.RewardVideoAd;
import com.oppo.mobad.api.listener.IBannerAdListener;
import com.oppo.mobad.api.listener.IInterstitialAdListener;
import com.oppo.mobad.api.listener.IRewardVideoAdListener;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class OppoChannelPay extends ChannelSdkInterface {

	private BannerAd mBannerAd;
	private RewardVideoAd mRewardVideoAd;
	private InterstitialAd mInterstitialAd;
	/**
	 * Set by a click, by a landing-page open or by video completion; onVideoPlayClose uses it to
	 * choose between success and failure.
	 */
	private boolean isVideoComplete;
	/**
	 * True once onVideoPlayComplete has reported success, so that the close event does not report
	 * a second time.
	 */
	private boolean isVideoRewarded;
	/**
	 * Lets only the first of fail, close or click report for one interstitial showing;
	 * showChannelAD resets it.
	 */
	private boolean isInterstitialReported = false;

	/**
	 * Static, so all instances share one refresh loop; dismissBanner cancels and clears both the
	 * timer and the task.
	 */
	private static Timer  mTimer;
    private static TimerTask mTimerTask;
    /**
     * Time of the last user close; it starts at 0, so the first timer check passes this gap.
     */
    private long bannerCloseTime;
    private static long refreshBannerTime;

	/**
	 * Built with the no-argument constructor, so it uses the Looper of the thread that creates
	 * this object, and messages posted from the Timer thread are handled there. Each message
	 * destroys the current banner, builds a new one, adds its view to the decor view and then
	 * loads it.
	 */
	private Handler bannerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.i(TAG, "showBanner!");
			if (mBannerAd != null) {
				mBannerAd.destroyAd();
				mBannerAd = null;
			}
			// 调用下面代码即可加载banner广告
					FrameLayout contentFrameLayout = (FrameLayout) getContext().getWindow().getDecorView();
					String appId = Utils.getConfigMapValStr("CHN_BANNER_POSITION_ID");
					mBannerAd = new BannerAd(getContext(), appId);
					// 设置广告监听器
					mBannerAd.setAdListener(new IBannerAdListener() {
						@Override
						public void onAdReady() {
							Log.i("IBannerAdListener", "onAdReady");
						}

						@Override
						public void onAdShow() {
							Log.i("IBannerAdListener", "onAdShow");
						}

						@Override
						public void onAdFailed(String s) {
							Log.i("IBannerAdListener", "onAdFailed:errMsg=" + (s == null ? "" : s));
							// Failure is reported through the singleton's callback, and the view
							// added at creation is then removed from the decor view.
							getInstance(getContext()).getAdCallBack().onBannerFailed();
							FrameLayout contentLayout = (FrameLayout) getContext().getWindow().getDecorView();
							View bannerView = mBannerAd.getAdView();
							if (bannerView != null) {
								contentLayout.removeView(bannerView);
							}
						}

						@Override
						public void onAdClose() {
							Log.i("IBannerAdListener", "onAdClose");
							// Recorded so the refresh task waits a full banner interval after a
							// close before it loads another banner.
							bannerCloseTime = System.currentTimeMillis();

							FrameLayout contentLayout = (FrameLayout) getContext().getWindow().getDecorView();
							View bannerView = mBannerAd.getAdView();
							if (bannerView != null) {
								contentLayout.removeView(bannerView);
							}
						}

						@Override
						public void onAdClick() {
							Log.i("IBannerAdListener", "onAdClick");
						}
					});
					// 获取广告view
					View bannerAdView = mBannerAd.getAdView();
					if (bannerAdView != null) {
						contentFrameLayout.addView(
								bannerAdView,
								getInstance(getContext()).getChannelLayoutParams()
								);
					}
					// 调用loadAd加载广告
					mBannerAd.loadAd();
		}
	};

	@Override
	public void pauseGame() {
		showPopupAD();
	}

	@Override
	public void init() {
		GameCenterSDK.init(Utils.getConfigMapValStr("APP_SECRET"), getContext());
		initChannelInterstitialAd();
		Log.i("test","AxTool-init");
	}

	@Override
	public void pay(String price, String goodsName, String payCode) {
		// Integer.parseInt throws NumberFormatException on a non-integer price such as "9.9",
		// before any SDK call is made.
		int amount = Integer.parseInt(price); // 以分为单位。比如10元，需要传入1000
		// The random value is added to the millisecond timestamp as a number before conversion to
		// a string; for example, 1000 plus 5 gives "1005". The same ID fills both string arguments
		// of PayInfo.
		String orderID = System.currentTimeMillis()+(new Random().nextInt(1000))+"";
		PayInfo payInfo = new PayInfo(orderID, orderID, amount);
		payInfo.setProductDesc(goodsName);
		payInfo.setProductName(goodsName);
		GameCenterSDK.getInstance().doSinglePay(getContext(), payInfo, new SinglePayCallback() {
			@Override
			public void onSuccess(String resultMsg) {
				getChannelPayBack().paySuccess();
			}

			@Override
			public void onFailure(String resultMsg, int resultCode) {
				// Failure is only logged; paySuccess is the only result this method sends to
				// getChannelPayBack().
				Log.i(TAG, "pay onFailure:code=" + resultCode + ",msg=" + (resultMsg == null ? "" : resultMsg));
			}

			@Override
			public void onCallCarrierPay(PayInfo payInfo, boolean needNetwork) {
				Log.i(TAG, "OPPO运营商支付");
			}
		});
	}

	@Override
	public void exit(final ExistCallBack exitCallBack) {
		GameCenterSDK
				.getInstance()
				.onExit(getContext(),
						new GameExitCallback() {
							@Override
							public void exitGame() {
								// The activity finishes, the ad manager exits and the caller's
								// exit callback runs, all before System.exit(0) ends the process.
								getContext().finish();
								MobAdManager.getInstance().exit(getContext());
								exitCallBack.exit();
								System.exit(0);
							}
						});
	}
	
	@Override
	protected void showVideoAD() {
		// The flags are reset for each showing. If the ad is null or not ready, nothing is shown
		// and no callback fires.
		isVideoComplete = false;
		isVideoRewarded = false;
		if(mRewardVideoAd != null){
			if (mRewardVideoAd.isReady()) {
				mRewardVideoAd.showAd();
				// Starts loading the next video right after showing, so one may be ready for the
				// following call.
				mRewardVideoAd.loadAd();
			}
		}
	}

	@Override
	public void showBanner() {
		if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
					// Example: with a banner interval of 30000 ms and a close at time T, the ticks
					// up to T+30000 fail the strict gap check. The next banner then loads on the
					// first five-second tick after that.
					long currentTime = System.currentTimeMillis();
					long bannerCloseSpace = currentTime - bannerCloseTime;
					long refreshSpace = currentTime - refreshBannerTime;
					long bannerTime = Utils.getAdBannerTime();
					if (bannerCloseSpace > bannerTime &&
							refreshSpace > bannerTime) {
						refreshBannerTime = System.currentTimeMillis();
						bannerHandler.sendEmptyMessage(0);
					}
                }
            };
        }
        // A loop already running is left to its timer; dismissBanner drops it so a new one starts.
        if (mTimer == null) {
            mTimer = new Timer();
            // The first run is immediate and later runs follow every 5000 ms, so refreshes happen
            // only on these ticks.
            mTimer.schedule(mTimerTask, 0, 5000);
        }
	}

	@Override
	public void showPopupAD() {
		showChannelAD();
	}

	@Override
	public void onDestroy() {
		// Releases the interstitial and stops the banner loop before the base class cleanup runs.
		destroyInterstitialAd();
		dismissBanner();
		super.onDestroy();
	}

	@Override
	public void dismissBanner() {
		// Both the timer and the task are nulled so that a later showBanner builds a new pair. A
		// cancelled TimerTask cannot be scheduled again.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if(mBannerAd != null) {
			mBannerAd.destroyAd();
			mBannerAd = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Called from init(). Creates the interstitial with its listener, then creates and preloads
	 * the reward video. The listeners turn SDK events into onSuccess, onFailed or onCloseAd calls.
	 */
	private void initChannelInterstitialAd() {
		String appId = Utils.getConfigMapValStr("CHN_INTERSTITIAL_ID");
		mInterstitialAd = new InterstitialAd(getContext(), appId);
		// 设置插屏广告监听器
		mInterstitialAd.setAdListener(new IInterstitialAdListener() {
			@Override
			public void onAdShow() {
				Log.i("IInterstitialAdListener","onOppoShowAd");
				getAdCallBack().onShowAd(true);
			}

			// Shows as soon as loading finishes, so the loadAd call in showChannelAD is what leads
			// to display.
			@Override
			public void onAdReady(){
				// 广告资源已经就绪，之后可调用showAd展示广告
				mInterstitialAd.showAd();
			}

			@Override
			public void onAdFailed(String message) {
				ChannelAdCallBack cpack = getAdCallBack();
				if (cpack != null) {
					// For example, a click followed by a close reports only onSuccess, because the
					// click sets the flag first.
					if (!isInterstitialReported) {
						isInterstitialReported = true;
						cpack.onFailed();
					}
				}
			}

			@Override
			public void onAdClose() {
				InnerAdCallBack cpack = getAdCallBack();
				if (cpack != null) {
					if (!isInterstitialReported) {
						isInterstitialReported = true;
						cpack.onCloseAd();
					}
				}
			}

			@Override
			public void onAdClick() {
				ChannelAdCallBack cpack = getAdCallBack();
				if (cpack != null) {
					if (!isInterstitialReported) {
						isInterstitialReported = true;
						cpack.onSuccess();
					}
				}
			}
		});

		mRewardVideoAd = new RewardVideoAd(getContext(), Utils.getConfigMapValStr("CHN_NATIVE_POSITION_ID"),
				new IRewardVideoAdListener() {
					@Override
					public void onAdSuccess() {
					}

					@Override
					public void onAdFailed(String errMsg) {
						getAdCallBack().onFailed();
					}

					// A click counts as completion, as does a landing-page open, so a later close
					// reports success.
					@Override
					public void onAdClick(long reportTime) {
						isVideoComplete = true;
					}

					@Override
					public void onLandingPageOpen() {
						isVideoComplete = true;
					}

					@Override
					public void onLandingPageClose() {
					}

					@Override
					public void onVideoPlayStart() {
					}

					@Override
					public void onVideoPlayClose(long playTime) {
						// A completion has already reported success for this showing.
						if (isVideoRewarded) {
							return;
						}
						// With no completion event, a close after a click still reports onSuccess,
						// and a close with neither event reports onFailed.
						if (isVideoComplete) {
							getAdCallBack().onSuccess();
						} else {
							getAdCallBack().onFailed();
						}
					}

					@Override
					public void onVideoPlayComplete() {
						// Reports success only if no click came first; after a click, success is
						// left to onVideoPlayClose.
						if (!isVideoComplete) {
							isVideoRewarded = true;
							getAdCallBack().onSuccess();
						}
						isVideoComplete = true;
					}

					@Override
					public void onVideoPlayError(String errMsg) {
						getAdCallBack().onFailed();
					}

					@Override
					public void onReward(Object... args) {

					}
				});
		mRewardVideoAd.loadAd();
	}

	private void showChannelAD() {
		// Cleared before each load so the new showing can report once.
		isInterstitialReported = false;
		if (mInterstitialAd != null) {
			mInterstitialAd.loadAd();
		}
	}

	private void destroyInterstitialAd() {
		if (mInterstitialAd != null) {
			mInterstitialAd.destroyAd();
		}
	}

}
