/*
 * Builds the dialog for each popup type. VIDEO gets an AdPopupVideoDlg, while INTERSTITIAL and
 * POSTROLL share a title-less, transparent Dialog whose layout depends on the type. That dialog
 * closes through its dismiss button, through the premium link after it launches the premium
 * screen, or when the embedded banner view asks through AdBannerListener.
 */
package com.samsung.common.advertise;

import android.app.Dialog;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.samsung.common.advertise.AdPopupActivity.AdFragmentDlg;
import com.samsung.common.deeplink.DeepLinkConstant;
import com.samsung.my.activity.MyPremiumActivity;
import com.samsung.radio.R;

public class AdPopupDlgFactory
{
	private static int getLayoutResId(final ADPOPUP_TYPE type)
	{
		// INTERSTITIAL gets one layout; POSTROLL and every other type get the other.
		return (type == ADPOPUP_TYPE.INTERSTITIAL) ? 2130968847 : 2130968846;
	}
	
	public static Dialog createDialog(final ADPOPUP_TYPE type, final AdFragmentDlg dlg)
	{	
		Dialog ret = null;
		
		// NONE matches no case, so null is returned.
		switch (type)
		{
			case VIDEO:
			{
				ret = new AdPopupVideoDlg(dlg);
				break;
			}
			case POSTROLL:
			case INTERSTITIAL:
			{
				final Dialog dialog = new Dialog(dlg.getActivity());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);				
				dialog.setContentView(getLayoutResId(type));
				
				dialog.findViewById(R.id.dismiss_button).setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View arg0)
					{
						dialog.dismiss();
					}
				});
				
				
				final TextView goTOPremium = (TextView) dialog.findViewById(R.id.red_banner_text);
				goTOPremium.setPaintFlags(goTOPremium.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				goTOPremium.setOnClickListener(new OnClickListener() 
				{					
					@Override
					public void onClick(View v)
					{
						MyPremiumActivity.launchPremium(dlg.getActivity(), DeepLinkConstant.TargetType.PRODUCT_TAB.getString());
								
						dialog.dismiss();
					}
				});
				
				// The layout's bannerView must be an AbsAdBannerView subclass, or the cast throws
				// ClassCastException. AdBannerEnding and AdBannerInterstital call this listener on
				// a failure code, which closes the popup.
				final AbsAdBannerView bannerContainer = ((AbsAdBannerView) dialog.findViewById(R.id.bannerView));
				
				bannerContainer.setBannerListener(new AdBannerListener()
				{
					@Override
					public void onRequestDismiss()
					{					
						dialog.dismiss();
					}
				});
				
				ret = dialog;
				break;
			}
		}
		
		return ret;
	}
	
	public enum ADPOPUP_TYPE
   	{
   		NONE(0), INTERSTITIAL(1), VIDEO(2), POSTROLL(3);

   		int value;

   		ADPOPUP_TYPE(int value)
   		{
   			this.value = value;
   		}

   		public int getValue()
   		{
   			return value;
   		}

   		/**
   		 * Lookup by numeric value; an unmatched number such as 7 yields NONE.
   		 */
   		public static ADPOPUP_TYPE create(int type)
   		{
   			for (ADPOPUP_TYPE popupType : ADPOPUP_TYPE.values())
   			{
   				if (popupType.getValue() == type)
   				{
   					return popupType;
   				}
   			}
   			return NONE;
   		}
   }
}
