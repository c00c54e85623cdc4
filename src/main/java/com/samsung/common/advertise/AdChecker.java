/*
 * Process-wide postroll switch. enablePostroll and disablePostroll set a flag, and
 * needToShowPostroll returns true only when that flag is set, the user has no active subscription
 * and the network is usable.
 */
package com.samsung.common.advertise;

import com.samsung.common.feature.MilkUIFeature;
import com.samsung.common.util.MLog;
import com.samsung.common.util.NetworkUtils;

public class AdChecker
{
    private static AdChecker instance = new AdChecker();
    
    private boolean showPostroll;
    
    private static String logTag = "AdChecker";
    
    private AdChecker() {}
    
    public static AdChecker getInstance()
    {
        return instance;
    }
    
    public void enablePostroll()
    {
        showPostroll = true;
    }
    
    public boolean needToShowPostroll()
    {
        // Subscription and network state are read on every call rather than cached, so the answer
        // can change without the flag changing.
        boolean hasActiveSubscription = MilkUIFeature.getInstance().isFeatureEnabled(MilkUIFeature.MilkFeature.HasActiveSubscription);
        
        MLog.debug(logTag, "NeedToShowAdPostroll", "has active subscription : " + hasActiveSubscription + ", bShowPostroll : " + showPostroll + ", NetworkEnable : "
        			+ NetworkUtils.isNetworkUsable());
        
        return (showPostroll && !hasActiveSubscription
        		&& NetworkUtils.isNetworkUsable()
        		); 
    }
    
    synchronized public void disablePostroll()
    {
        showPostroll = false;
    }
}
