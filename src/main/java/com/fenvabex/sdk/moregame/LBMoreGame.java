package com.fenvabex.sdk.moregame;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsoluteLayout;

import com.yolanda.nohttp.NoHttp;

import java.util.Locale;

import lb.moregame.LBMoreGameButton;
import lb.moregame.LBMoreGameData;
import lb.moregame.LBMoreGameDataCenter;
import lb.moregame.LBMoreGameDialog;
import lb.moregame.Utils;

public abstract class LBMoreGame {
	public enum Platform {
		GooglePlay,
		Amazon
	}
	public enum ButtonTextColor {
		None, White, Black
	}
	
	private static boolean isInited = false;
	
	/*** init more game sdk*/
	public static void init(Activity activity, AbsoluteLayout container, String thisAppId, Platform platform, String channel) {
		if(!isInited) {
			isInited = true;
			NoHttp.init(activity.getApplication());
			if(platform == Platform.GooglePlay) {
				Utils.setDefUrl("market://search?q=examplestudio&c=apps");
			} else if(platform == Platform.Amazon) {
				Utils.setDefUrl("http://shortlink.example/store");
			}
		}
		Utils.init(activity, container, thisAppId, platform, channel);
	}
	
	/*** mark the activity as paused*/
	public static void onPause() {
		Utils.setAppPaused(true);
		LBMoreGameData.hideNotificationDialog();
		if(LBMoreGameButton.isInstanced()) {
			LBMoreGameButton.getInstance().hideOnPause();
		}
	}
	
	/*** mark the activity as resumed*/
	public static void onResume() {
		Utils.setAppPaused(false);
		if(LBMoreGameButton.isInstanced()) {
			LBMoreGameButton.getInstance().showOnResume();
		}
		
		checkOpenMoreGameDialog();
	}
	
	/**
	 * Runs on each resume; clearing the activity's intent after the first match keeps the dialog
	 * from reopening on later resumes.
	 */
	private static void checkOpenMoreGameDialog() {
		Activity activity = Utils.getActivity();
		if(activity != null) {
			Intent intent = activity.getIntent();
			// The dialog opens only when the launching intent carries the boolean extra
			// "openMoreGame" set to true.
			if(intent != null && intent.getBooleanExtra("openMoreGame", false)) {
				Utils.getActivity().setIntent(null);
				LBMoreGameDialog.show(Utils.getDefUrl());
			}
		}
	}
	
	/*** update more game data*/
	public static void updateData() {
		// Sends empty udid and ifa values and reports no purchase.
		updateData("", "", false);
	}
	
	/*** update more game data*/
	public static void updateData(String openUdid, String gaid, boolean iapPurchased) {
		// The query values are appended without URL encoding, so each value is sent exactly as
		// returned or passed in.
		StringBuilder strBuilder = new StringBuilder("https://www.moregame.example/MoreGame/get.jsp?devicetype=");
		// For any platform other than the two checked, devicetype is left empty.
		if(Utils.getPlatform() == Platform.GooglePlay) {
			strBuilder.append("GooglePlay");
		} else if(Utils.getPlatform() == Platform.Amazon) {
			strBuilder.append("Amazon");
		}
		strBuilder.append("&appid=");
		strBuilder.append(Utils.getThisAppId());
		strBuilder.append("&udid=");
		strBuilder.append(openUdid);
		strBuilder.append("&ifa=");
		strBuilder.append(gaid);
		strBuilder.append("&purchased=");
		strBuilder.append(iapPurchased ? "1" : "0");
		strBuilder.append("&mac=");
		strBuilder.append(Utils.getMacSHA1());
		strBuilder.append("&lang=");
		strBuilder.append(Locale.getDefault().getLanguage());
		strBuilder.append("&store=");
		strBuilder.append(Utils.getChannel());
		strBuilder.append("&version=2");
		strBuilder.append("&mnc=");
		strBuilder.append(Utils.getMNC());
		LBMoreGameDataCenter.getInstance().updateMoreGameData(strBuilder.toString(), Utils.getThisAppId());
	}
	
	/*** show more game dialog*/
	public static void showMoreGameDialog() {
		LBMoreGameDialog.show(Utils.getDefUrl());
	}
	
	/*** hide more game dialog*/
	public static void hideMoreGameDialog() {
		LBMoreGameDialog.close();
	}
	
	/*** show more game button
	 * default position, default size is 47x47 dp, default text color is white
	 */
	public static void showMoreGameButton() {
		// The side length is 47 dp converted to pixels, so it follows screen density.
		int w = Utils.dip2px(47.0F);
		showMoreGameButton(w, w);
	}
	
	/*** show more game button
	 * default position, default text color is white
	 */
	public static void showMoreGameButton(int width, int height) {
		// A position of -1, -1 is passed for both coordinates to request the default position.
		showMoreGameButton(-1, -1, width, height, ButtonTextColor.White);
	}
	
	/*** show more game button
	 * with the given position, size and text color
	 */
	public static void showMoreGameButton(int positionX, int positionY, int width, int height, ButtonTextColor textColor) {
		// Text color is sent as a digit: None is '0', Black is '2', and White or null is '1'.
		char tc;
		if(textColor == ButtonTextColor.None) {
			tc = '0';
		} else if(textColor == ButtonTextColor.Black) {
			tc = '2';
		} else {
			tc = '1';
		}
		LBMoreGameButton.getInstance().show(Utils.getDefUrl(), positionX, positionY, width, height, tc);
	}
	
	/*** hide more game button*/
	public static void hideMoreGameButton() {
		// Checks for an existing instance so hiding never creates a button.
		if(LBMoreGameButton.isInstanced()) {
			LBMoreGameButton.getInstance().hide();
		}
	}

	/*** query is more game enabled*/
	public static boolean isMoreGameEnabled() {
		return LBMoreGameDataCenter.getInstance().isMoregameEnabled();
	}
	
	/*** set a new app id for more game data*/
	public static void setThisAppId(String thisAppId) {
		Utils.setThisAppId(thisAppId);
	}
}
