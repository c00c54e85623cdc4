/*
 * A notification-style card that holds ticker and content texts, icon and picture file paths,
 * image lists for folded and expanded flippers, and click actions. isSupportType narrows the base
 * check to certain folded and expanded types. filterCardBeforeDisplay fails the card when
 * notifications are turned off for the app, and otherwise defers to the base filter.
 * getDisplayMeta flattens everything into the base Bundle under short keys. It adds flipper keys
 * only for non-empty lists and adds click actions up to a fixed count.
 */
package com.samsung.android.sdk.ppmt.content;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.feedback.FeedbackEvent;

import java.util.ArrayList;

public class NotificationCard extends Card {
	private static final String TAG = NotificationCard.class.getSimpleName();
	
	private String mTicker;
	private int mFoldedType;
	private int mExpandedType;
	
	private String mContentTitle;
	private String mContentText;
	private String mSubContentText;
	
	private String mSmallIconPath;
	private String mLargeIconPath;
	private String mBigPicturePath;
	private String mBannerPicturePath;
	
	/**
	 * Both lists start empty rather than null, so getDisplayMeta can call isEmpty on them safely.
	 */
	private ArrayList<String> mFoldedFlipperPaths = new ArrayList<String>();
	private ArrayList<String> mExpandedFlipperPaths = new ArrayList<String>();
	private int mFoldedFlipPeriod;
	private int mExpandedFlipPeriod;
	private int mFoldedFlipAnim;
	private int mExpandedFlipAnim;
	
	/**
	 * May stay null, which getDisplayMeta checks for before adding click actions.
	 */
	private ArrayList<CardAction> mClickActions;

	public NotificationCard(String mid, String msgtype, String marketingType, int appIconId, String targetId) {
		super(mid, msgtype, marketingType, appIconId, targetId);
	}
	
	/**
	 * Supported only when the base check passes, the folded type is 1 to 3, and the expanded type
	 * is one of the four listed constants.
	 */
	@Override
	public boolean isSupportType() {
		boolean isSupportType = super.isSupportType();
		
		if(isSupportType && (mFoldedType >= 1 && mFoldedType <= 3)) {
			switch(mExpandedType) {
			case CardData.Notification.E_TYPE_NONE:
			case CardData.Notification.E_TYPE_BIGIMAGE:
			case CardData.Notification.E_TYPE_BIGTEXT:
			case CardData.Notification.E_TYPE_VIEWFLIPPER:
				isSupportType = true;
				break;
			default:
				isSupportType = false;
			}
		} else {
			isSupportType = false;
		}
		
		return isSupportType;
	}
	
	/**
	 * On Jelly Bean and later, the card is marked failed with DISABLE_NOTI_OPTION and not shown.
	 * Because the check itself runs only on KitKat and later, API levels 16 to 18 always fall
	 * through to the base filter.
	 */
	@Override
	public boolean filterCardBeforeDisplay(Context context) {
		boolean isPermit;
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && isDisabledNotiSettingOpt(context)) {
			Slog.w(TAG, "["+getMid()+"] cannot show noti : disabled 'show notification' option");
			setCardToFail(context, FeedbackEvent.DISABLE_NOTI_OPTION, null);
			isPermit = false;
		} else {
			isPermit = super.filterCardBeforeDisplay(context);
		}
		
		return isPermit;
	}
	
	/**
	 * Calls AppOpsManager.checkOp by reflection for this app's uid and package.
	 */
	private boolean isDisabledNotiSettingOpt(Context context) {
		boolean isDisabled = false;
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {		
				// AppOpsManager.checkOp(OP_POST_NOTIFICATION, uid, package) via reflection; 0 means allowed
				Object appOpsManager = context.getSystemService("appops");
				int errCode = ((Integer) Class.forName("android.app.AppOpsManager").getMethod("checkOp", int.class, int.class, String.class)
						.invoke(appOpsManager, new Object[] { 
								Integer.valueOf(11), 
								Integer.valueOf(context.getApplicationInfo().uid),
								context.getPackageName() }))
						.intValue();
				// Any nonzero mode counts as disabled. An exception during the lookup leaves the
				// result false, so the card is treated as allowed.
				isDisabled = (errCode != 0);
			} catch (Exception e) {
			}
		}
		
		
		return isDisabled;
	}
	
	public int getFoldedType() {
		return mFoldedType;
	}

	public void setFoldedType(int foldedType) {
		this.mFoldedType = foldedType;
	}

	public int getExpandedType() {
		return mExpandedType;
	}

	public void setExpandedType(int expandedType) {
		this.mExpandedType = expandedType;
	}

	public String getTicker() {
		return mTicker;
	}

	public void setTicker(String ticker) {
		this.mTicker = ticker;
	}

	public String getContentTitle() {
		return mContentTitle;
	}

	public void setContentTitle(String contentTitle) {
		this.mContentTitle = contentTitle;
	}

	public String getContentText() {
		return mContentText;
	}

	public void setContentText(String contentText) {
		this.mContentText = contentText;
	}

	public String getSubContentText() {
		return mSubContentText;
	}

	public void setSubContentText(String subContentText) {
		this.mSubContentText = subContentText;
	}

	public String getSmallIconPath() {
		return mSmallIconPath;
	}

	public void setSmallIconPath(String smallIconPath) {
		this.mSmallIconPath = smallIconPath;
	}

	public String getLargeIconPath() {
		return mLargeIconPath;
	}

	public void setLargeIconPath(String largeIconPath) {
		this.mLargeIconPath = largeIconPath;
	}

	public String getBigPicturePath() {
		return mBigPicturePath;
	}

	public void setBigPicturePath(String bigPicturePath) {
		this.mBigPicturePath = bigPicturePath;
	}
	
	public String getBannerPicturePath() {
		return mBannerPicturePath;
	}

	public void setBannerPicturePath(String bannerPicturePath) {
		this.mBannerPicturePath = bannerPicturePath;
	}

	/**
	 * Returns the card's own list, so changes a caller makes appear in getDisplayMeta.
	 */
	public ArrayList<String> getFoldedFlipperPaths() {
		return mFoldedFlipperPaths;
	}

	/**
	 * Appends in call order and keeps duplicates, and that order carries into the f_flip_path
	 * entry.
	 */
	public void putFoldedFlipperPaths(String path) {
		this.mFoldedFlipperPaths.add(path);
	}

	public ArrayList<String> getExpandedFlipperPaths() {
		return mExpandedFlipperPaths;
	}

	public void putExpandedFlipperPaths(String path) {
		this.mExpandedFlipperPaths.add(path);
	}

	public int getFoldedFlipPeriod() {
		return mFoldedFlipPeriod;
	}

	public void setFoldedFlipPeriod(int foldedFlipPeriod) {
		this.mFoldedFlipPeriod = foldedFlipPeriod;
	}

	public int getExpandedFlipPeriod() {
		return mExpandedFlipPeriod;
	}

	public void setExpandedFlipPeriod(int expandedFlipPeriod) {
		this.mExpandedFlipPeriod = expandedFlipPeriod;
	}

	public int getFoldedFlipAnim() {
		return mFoldedFlipAnim;
	}

	public void setFoldedFlipAnim(int foldedFlipAnim) {
		this.mFoldedFlipAnim = foldedFlipAnim;
	}

	public int getExpandedFlipAnim() {
		return mExpandedFlipAnim;
	}

	public void setExpandedFlipAnim(int expandedFlipAnim) {
		this.mExpandedFlipAnim = expandedFlipAnim;
	}
	
	public ArrayList<CardAction> getClickActions() {
		return mClickActions;
	}

	public void setClickActions(ArrayList<CardAction> clickActions) {
		this.mClickActions = clickActions;
	}

	/**
	 * Builds on the base Bundle, so keys added here override any base key with the same name.
	 */
	@Override
	public Bundle getDisplayMeta() {
		Bundle meta = super.getDisplayMeta();
		meta.putString("ticker", getTicker());
		meta.putInt("f_type", getFoldedType());
		meta.putInt("e_type", getExpandedType());
		meta.putString("content_title", getContentTitle());
		meta.putString("content_text", getContentText());
		meta.putString("sub_content_text", getSubContentText());
		meta.putInt("app_icon", getAppIconId());
		meta.putString("small_icon", getSmallIconPath());
		meta.putString("large_icon", getLargeIconPath());
		meta.putString("big_picture", getBigPicturePath());
		meta.putString("banner", getBannerPicturePath());
		
		// The period and animation are sent only alongside a non-empty path list.
		if(!getFoldedFlipperPaths().isEmpty()) {
			meta.putStringArrayList("f_flip_path", getFoldedFlipperPaths());
			meta.putInt("f_flip_period", getFoldedFlipPeriod());
			meta.putInt("f_flip_anim", getFoldedFlipAnim());
		}
		
		if(!getExpandedFlipperPaths().isEmpty()) {
			meta.putStringArrayList("e_flip_path", getExpandedFlipperPaths());
			meta.putInt("e_flip_period", getExpandedFlipPeriod());
			meta.putInt("e_flip_anim", getExpandedFlipAnim());
		}
		
		if(getClickActions() != null) {
			// Each action becomes its own bundle under click_action0, click_action1 and so on.
			// Actions beyond MAX_ACTION_COUNT are dropped.
			for(int i=0; i<CardData.MAX_ACTION_COUNT && i<getClickActions().size(); i++) {
				CardAction action = getClickActions().get(i);
				meta.putBundle("click_action"+i, action.toBundle());
			}
		}
		
		return meta;
	}
}
