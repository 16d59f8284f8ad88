/*
 * Lazily created singleton that starts the app's install and conversion trackers against one
 * Activity. Init stores the activity first and then runs the per-network initializers in a fixed
 * order. InitInmobiSdk, InitMMSdk and InitAppDriver all read that stored activity, so none of them
 * may be called before Init. The IMAdTracker path sets debug logging, starts the tracker and
 * reports a download goal. The MMAdvertiserSDK path tracks a conversion and, when the activity was
 * opened with a data URI, logs the parameters parsed from it.
 */
package org.brironor.dwt;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.inmobi.adtracker.androidsdk.IMAdTracker;
import com.inmobi.commons.IMCommonUtil;
import com.millennialmedia.android.MMAdvertiserSDK;

import java.util.HashMap;

import net.adways.appdriver.sdk.AppDriverTracker;

public class AdvertisementSDK {

	public static final String InmobiAppID="YOUR_INMOBI_APP_ID";   	  //Inmobi AppID;
	public static final String TapjoyAppID="YOUR_TAPJOY_APP_ID";    //TapjoyAppID;
	public static final String FackbookAdsAPP_ID="YOUR_FACEBOOK_ADS_APP_ID";                   //FackbookAdsAPPID;
	
	
	public static final String TapjoySecretKey="YOUR_TAPJOY_SECRET_KEY";   			   //TapjoySecretKey;
	private Activity m_ActivityPtr;
	/**
	 * Created on the first getInstance call and then shared by every later caller.
	 */
	private static AdvertisementSDK instance=null;
	private AdvertisementSDK()
	{
	
	}
	
	public static AdvertisementSDK getInstance()
	{
		if(instance == null)
		{ 		 
			instance = new AdvertisementSDK();
		}
		return instance;
	}
	
	public void Init(Activity activityPTR)
	{
		Log.e("initAdvertisementSDK", " initAdvertisementSDK");
		// Must be stored before the calls below, because a null activity makes InitInmobiSdk throw
		// a NullPointerException at getApplicationContext.
		m_ActivityPtr=activityPTR;
		InitInmobiSdk();
		InitMMSdk();
		InitSglFackbookAds();
		InitSglTapjoySdk();
		
		
	
	}
	
	
	public void InitInmobiSdk()
	{
		
		
		
		IMCommonUtil.setLogLevel(IMCommonUtil.LOG_LEVEL.DEBUG);
		// The tracker gets the application context, which outlives this activity.
		IMAdTracker.getInstance().init(m_ActivityPtr.getApplicationContext(),
				InmobiAppID);

		// Reports app download
		IMAdTracker.getInstance().reportAppDownloadGoal();
		Log.e("InitInmobiSdk", "Ok"); 

		
		
		
	}
	public void InitMMSdk()
	{
		 // Track conversions using a conversion ID.
        MMAdvertiserSDK.trackConversion(m_ActivityPtr, "YOUR_MM_CONVERSION_ID");
        
        // Parse params from deep link.
        Uri launchUri = m_ActivityPtr.getIntent().getData();
        // Without a data URI the activity was not opened from a link, so nothing is parsed or
        // logged.
        if (launchUri != null) {
            HashMap<String, Object> info = new HashMap<String, Object>();
            info.put("game", "sanguolie");
            MMAdvertiserSDK.setInfo(info);
            HashMap<String, String> params = MMAdvertiserSDK.parseUri(m_ActivityPtr, launchUri);
            StringBuilder sb = new StringBuilder("Welcome to Millennial Media's sample advertiser app.\n\n");
            if (params != null) {
                for (String key : params.keySet()) {
                    // Each parsed pair is appended after the greeting as one key: value line. A
                    // null result from parseUri leaves only the greeting.
                    sb.append(String.format("%s: %s\n", key, params.get(key)));
                }
            }
            
            Log.e("InitMMSdk",sb.toString());
        }
        
		
		
	}
	
	public void InitAppDriver()
	{
		AppDriverTracker.requestAppDriver(m_ActivityPtr,9660,"YOUR_APPDRIVER_SITE_KEY" );
		Log.e("AppDriverTracker","AppDriverTracker init Ok");
	}
	
	 public void InitSglFackbookAds()
	 {
			      Log.e("InitSglFackbookAds","Ok");  
			    
			   
	 }
	 




	 
	 public void InitSglTapjoySdk()
	 {
	 }
	 
	 
	 
}
