/*
 * Host activity for ad popups. start() launches it with a popup type; onCreate makes the window
 * full-screen and adds an AdFragmentDlg, which builds its dialog through AdPopupDlgFactory. When
 * the dialog is dismissed or cancelled, the fragment finishes the activity, and only a cancel also
 * queues a sticky popup-closed event in AdBroadCastReceiver. Pause and resume are forwarded to an
 * optional AdFragmentLifeCycleListener.
 */
package com.samsung.common.advertise;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.samsung.common.advertise.AdPopupDlgFactory.ADPOPUP_TYPE;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.settings.SettingManager;

public class AdPopupActivity extends Activity
{	
			
	public static void start(ADPOPUP_TYPE type)
	{
	    Intent intent = new Intent(MilkApplication.getContext(), AdPopupActivity.class);
	    // Needed because the launch uses the application context, not an activity.
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    intent.putExtra("EXTRA_AD_POPUP_TYPE", type.getValue());
	    MilkApplication.getContext().startActivity(intent);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	
		
		overridePendingTransition(0,0);
		
		// make activity full-screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// A missing extra falls back to INTERSTITIAL. A number that matches no type becomes NONE,
		// which no case handles, so the window keeps its default background.
		int typeNumber = getIntent().getIntExtra("EXTRA_AD_POPUP_TYPE", ADPOPUP_TYPE.INTERSTITIAL.getValue());
		
		switch (ADPOPUP_TYPE.create(typeNumber))
		{
    		case VIDEO:
    			getWindow().setBackgroundDrawableResource(2131689719);
				break;
    			
    		case INTERSTITIAL:break;
    			
    		case POSTROLL:break;
		}
		
		showAdPopup(typeNumber);
	}
     	
	
    /**
     * Removes any fragment already under the same tag in the same transaction.
     * commitAllowingStateLoss lets the commit run even after state has been saved, but then the
     * change is not restored.
     */
    void showAdPopup(int typeNumber)
    {    	
    	FragmentTransaction transaction = getFragmentManager().beginTransaction();
    	
    	Fragment previous = getFragmentManager().findFragmentByTag("AD_POPUP_DIALOG_FRAGMENT_TAG");
    	
    	try
    	{
	        if (previous != null)
	        {
	        	transaction.remove(previous);        	
	        }
	        
	        transaction.addToBackStack(null);
	        // Create and show the dialog.
	        AdFragmentDlg newFragment = AdFragmentDlg.newInstance(typeNumber);
	        
	        transaction.add(newFragment, "AD_POPUP_DIALOG_FRAGMENT_TAG");
	        transaction.commitAllowingStateLoss();
    	}
    	catch (IllegalStateException e)
    	{
    		MLog.error("AdPopupActivity", "showAdPopup", e.getMessage(), e);
    	}
    }

    /**
     * Keeps its popup type in its arguments so newInstance's value is read back in onCreate, which
     * runs before onCreateDialog asks the factory for the dialog.
     */
    public static class AdFragmentDlg extends DialogFragment
	{
		private ADPOPUP_TYPE popupType;
        private AdFragmentLifeCycleListener lifeCycleListener;

        public static AdFragmentDlg newInstance(int type)
		{
			AdFragmentDlg frag = new AdFragmentDlg();
			Bundle args = new Bundle();
			args.putInt("EXTRA_AD_POPUP_TYPE", type);
			frag.setArguments(args);
			return frag;
		}
		
		public void setLifeCycleListener(AdFragmentLifeCycleListener listener)
		{
		    lifeCycleListener = listener;
		}

        @Override
        public void onCancel(DialogInterface di)
        {            
            super.onCancel(di);
            MLog.debug("AdPopupActivity", "onCancel", "dialog ;" + di);
            
            if (getActivity() != null)
            {
                setLifeCycleListener(null);
                getActivity().finish();
                // Only the cancel path posts the close event, and subscribers receive it on the
                // next AdBroadCastReceiver.subscribe call.
                AdBroadCastReceiver.getInstance().postStickyAdPopupClosed(popupType);           
            }
        }
		
		@Override
        public void onDismiss(DialogInterface di)
        {
		    super.onDismiss(di);
            MLog.debug("AdPopupActivity", "onDismiss", "dialog ;" + di);
            
            if (getActivity() != null)
            {
                setLifeCycleListener(null);
                getActivity().finish();
            }
        }

        @Override
        public void onPause()
        {            
            super.onPause();
            if (lifeCycleListener != null)
            {
                lifeCycleListener.onPause2();
            }
        }
        
        @Override
        public void onStop()
        {            
        	super.onStop();
            if (getActivity() != null)
            {
            	SettingManager settingManager = SettingManager.getInstance(getActivity());
            	// Clears this setting on every stop, whatever the popup type, as long as the
            	// fragment is still attached.
            	settingManager.putBoolean("video_ad_palying", false);
            }
        }
        
        @Override
        public void onResume()
        {            
            super.onResume();
            if (lifeCycleListener != null)
            {
                lifeCycleListener.onResume2();
            }
        }

        @Override
        public void onCreate(Bundle savedInstance)
        {
        	super.onCreate(savedInstance);
        	
        	popupType = ADPOPUP_TYPE.create(getArguments().getInt("EXTRA_AD_POPUP_TYPE"));
        }

        @Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
		    // For NONE the factory builds no dialog and returns null.
		    return AdPopupDlgFactory.createDialog(popupType, this);
		}

    }
    
    /**
     * Pause and resume callbacks forwarded by AdFragmentDlg; the listener is cleared when the
     * dialog is cancelled or dismissed.
     */
    public interface AdFragmentLifeCycleListener
    {
        public void onPause2();    
        public void onResume2();
    }
}
