/*
 * Singleton receiver that passes two app broadcasts, an ad-image impression and a popup close, on
 * to AdImpressionListener subscribers keyed by getKey(). It registers itself with the application
 * context when the first subscriber arrives and unregisters when the last one leaves. Popup-close
 * events are not broadcast at once: postStickyAdPopupClosed stores them, and every subscribe call
 * resends all stored intents until clearStickyActions or resetState empties the list.
 */
package com.samsung.common.advertise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.samsung.common.advertise.AdPopupDlgFactory.ADPOPUP_TYPE;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdBroadCastReceiver extends BroadcastReceiver
{

	private Map<String, AdImpressionListener> impressionListeners = new HashMap<String, AdImpressionListener>();
	private IntentFilter intentFilter;	
	/**
	 * Close intents waiting to be resent; subscribe sends them but does not remove them.
	 */
	private List<Intent> stickyIntents = new ArrayList<Intent>();

	private AdBroadCastReceiver()
	{		
		resetState();
	}
	
	/**
	 * Rebuilds the filter for the two actions and forgets all subscribers and pending intents, but
	 * does not unregister the receiver.
	 */
	public void resetState()
	{
		intentFilter = new IntentFilter();
		intentFilter.addAction("milk.advertise.impression.messge");
		intentFilter.addAction("milk.advertise.popup.close");
		
		stickyIntents.clear();
		impressionListeners.clear();
	}

    /**
     * Initialization holder: the instance is created when getInstance first touches this class.
     */
    private static class Singleton
    {
        private static final AdBroadCastReceiver instance = new AdBroadCastReceiver();
    }

	public static AdBroadCastReceiver getInstance()
	{
		return Singleton.instance;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{	
		try
		{
		    MLog.debug("Advert.AdBroadCastReceiver", "onReceive", "action : " + intent.getAction());
			// A null action makes the string switch throw NullPointerException, which the catch
			// below prints; unknown actions do nothing. A missing popup-type extra falls back to
			// VIDEO's value.
			switch (intent.getAction())
			{
				case "milk.advertise.impression.messge":					
					notifyImpression();
					break;	
					
				case "milk.advertise.popup.close":
					notifyPopupClosed(ADPOPUP_TYPE.create(intent.getIntExtra("EXTRA_POPUP_TYPE", ADPOPUP_TYPE.VIDEO.value)));
					break;		
			}
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void notifyImpression() throws NullPointerException
	{
		for(String key:impressionListeners.keySet())
		{
		    if (impressionListeners.get(key) != null)
		    {
		        impressionListeners.get(key).onPopupAdImage();
		    }
		}
	}

	private void notifyPopupClosed(ADPOPUP_TYPE type) throws NullPointerException
	{		
	    for(String key:impressionListeners.keySet())
        {
            if (impressionListeners.get(key) != null)
            {
                impressionListeners.get(key).onPopupClosed(type);
            }
        }		
	}

	public void subscribe(AdImpressionListener subscriber)
	{
		MLog.debug("Advert.AdBroadCastReceiver","subscribeAdImpression", "called");

		// Registration happens only while the map is empty, before the first subscriber is stored,
		// and requires senders to hold the given permission.
		if (impressionListeners.isEmpty())
		{
		    MLog.debug("Advert.AdBroadCastReceiver","subscribe ", "registerReceiver");
			MilkApplication.getContext().registerReceiver(this, intentFilter, "com.samsung.radio.permission.C2D_MESSAGE", null);
		}
		
		// A later subscriber with a key already present is ignored, and the first one stays
		// registered.
		if (impressionListeners.get(subscriber.getKey()) == null)
		{
	        MLog.debug("Advert.AdBroadCastReceiver","subscribe ", "register subscriber key :" + subscriber.getKey());
		    impressionListeners.put(subscriber.getKey(), subscriber);
		}

		// fire pending sticky events.
        if (!stickyIntents.isEmpty())
        {
            // Every stored intent is resent on every subscribe, so listeners already registered
            // receive the same close event again.
            for (Intent intent : stickyIntents)
            {
                MilkApplication.getContext().sendBroadcast(intent, "com.samsung.radio.permission.C2D_MESSAGE");
            }
        }
	}
	
	public void unsubscribe(AdImpressionListener subscriber)
	{				
		if (impressionListeners.get(subscriber.getKey()) != null)
		{
		    impressionListeners.remove(subscriber.getKey());
		    MLog.debug("Advert.AdBroadCastReceiver","unsubscribe ", "unsubscribe");
		}
		
		// Also reached when the key was never subscribed. Unregistering a receiver that is not
		// registered throws IllegalArgumentException, which is swallowed here.
		if (impressionListeners.isEmpty())
		{
			try
			{
				MilkApplication.getContext().unregisterReceiver(this);
			}
			catch (IllegalArgumentException e)
			{
				/* receiver was not registered */
			}
		}
	}

	public static void postAdPopupImage()
	{
	    MLog.debug("Advert.AdBroadCastReceiver","postAdPopupImage ", "postAdPopupImage");
	    // Sent without a permission, unlike the close intents resent by subscribe.
	    MilkApplication.getContext().sendBroadcast(new Intent("milk.advertise.impression.messge"));
	}

    public void postStickyAdPopupClosed(ADPOPUP_TYPE type)
    {
        MLog.debug("Advert.AdBroadCastReceiver","postStickyAdPopupClosed ", "postAdPopupClosed");
        Intent intent = new Intent("milk.advertise.popup.close");
        intent.putExtra("EXTRA_POPUP_TYPE", type.getValue());
        stickyIntents.add(intent);
        MLog.debug("Advert.AdBroadCastReceiver","postStickyAdPopupClosed ", "stickyActionList size :" + stickyIntents.size());
    }

	public void clearStickyActions()
	{
		if (stickyIntents != null)
		{
		    stickyIntents.clear();
		}
	}
	
	public boolean isSubscribed(String key)
	{
	    return impressionListeners.containsKey(key);
	}
}
