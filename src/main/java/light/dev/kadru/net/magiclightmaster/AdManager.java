/*
 * Puts a banner ad into a given RelativeLayout and passes the hosting screen's lifecycle on to it.
 * The constructor picks the ad unit from an ad id; placeNewBanner builds, centres and loads the
 * banner. pause, resume and stop then act on that one banner.
 */
package light.dev.kadru.net.magiclightmaster;

import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdManager {
	private AdView bannerAdView;
	private Context context;
	private String banner_ad_unit_id;
	private String developer_device_id;
	
	
	/**
	 * The ad unit id comes from string resources, picked by the Global id. For an id that matches
	 * no case, banner_ad_unit_id stays null.
	 */
	public AdManager(Context context, int ad_id){
		this.context = context;
		developer_device_id = context.getResources().getString(R.string.developer_device_id);
		switch(ad_id){
			case Global.CURVE_FRAGMENT_AD_ID:
				banner_ad_unit_id = context.getResources().getString(R.string.curve_frag_banner_ad_unit_id);
				break;
			case Global.TECHINFO_FRAGMENT_AD_ID:
				banner_ad_unit_id = context.getResources().getString(R.string.techinfo_frag_banner_ad_unit_id);
				break;
			case Global.WB_METER_FRAGMENT_AD_ID:
				banner_ad_unit_id = context.getResources().getString(R.string.wbmeter_frag_banner_ad_unit_id);
				break;
		
		}
			
	}
	
	public void placeNewBanner(RelativeLayout relLay){
		bannerAdView = new AdView(context);
		bannerAdView.setAdSize(AdSize.BANNER);
		bannerAdView.setAdUnitId(banner_ad_unit_id);
		relLay.addView(bannerAdView);
	    // The cast only works after addView, because a RelativeLayout parent gives the child
	    // RelativeLayout.LayoutParams.
	    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bannerAdView.getLayoutParams();
	    lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
	    bannerAdView.setLayoutParams(lp);
	    // Requests from the emulator and from the developer device id in resources are marked as
	    // test devices.
	    AdRequest adRequest = new AdRequest.Builder()
		  .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		  .addTestDevice(developer_device_id)
		  .build();
		bannerAdView.loadAd(adRequest);
	}
	
	
	public void pause(){
		// If placeNewBanner has not run, bannerAdView is null. The NullPointerException is caught
		// and printed, so callers need not check first.
		try{
		bannerAdView.pause();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
			
	public void resume(){
		try{
		bannerAdView.resume();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void stop(){
		try{
		bannerAdView.destroy();
		}catch(Exception e){}
	}
	

	
}
