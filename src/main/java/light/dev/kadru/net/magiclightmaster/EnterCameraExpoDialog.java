/*
 * Lets the user pick aperture, ISO, shutter and ND factor on four NumberPickers backed by
 * string-array tables named in Global. Each picker's value is an index into its table. initValues
 * preselects the entries nearest to the CAM_ extras of the calling intent. OK parses the chosen
 * strings back into numbers. On success it returns them as the extras aperture, shutter, iso and
 * factornd with RESULT_OK; if any string fails to parse it returns RESULT_CANCELED. Shutter
 * entries have their "1/" prefix and ND entries their "ND" prefix removed before parsing.
 */
package light.dev.kadru.net.magiclightmaster;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

public class EnterCameraExpoDialog extends ActionBarActivity {
		
	private static final String TAG = "EnterCameraExpoDialog";
	private NumberPicker pick_ap;
	private NumberPicker pick_iso;
	private NumberPicker pick_shut;
	private NumberPicker pick_nd;

	@Override
	protected void onCreate(final Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
		  
        this.setContentView(R.layout.set_camera_expo);
       
        this.pick_ap=(NumberPicker)findViewById(R.id.ce_aperturePicker);
        this.pick_iso=(NumberPicker)findViewById(R.id.ce_isoPicker);
        this.pick_shut=(NumberPicker)findViewById(R.id.ce_shutterPicker);
        this.pick_nd=(NumberPicker)findViewById(R.id.ce_factorNDPicker);

        final String [] aper_range = getResources().getStringArray(Global.apertureRangeTable);
    	// Range 0 to length minus 1 makes each picker value a direct index into the displayed
    	// strings.
    	pick_ap.setMaxValue(aper_range.length-1);
    	pick_ap.setMinValue(0);
    	pick_ap.setDisplayedValues(aper_range);
    	pick_ap.setWrapSelectorWheel(false);
        
        final String [] iso_range = getResources().getStringArray(Global.isoRangeTable);
    	pick_iso.setMaxValue(iso_range.length-1);
    	pick_iso.setMinValue(0);
    	pick_iso.setDisplayedValues(iso_range);
    	pick_iso.setWrapSelectorWheel(false);
        
        final String [] shut_range = getResources().getStringArray(Global.shutterRangeTable);
    	pick_shut.setMaxValue(shut_range.length-1);
    	pick_shut.setMinValue(0);
    	pick_shut.setDisplayedValues(shut_range);
    	pick_shut.setWrapSelectorWheel(false);
        
        final String [] nd_range = getResources().getStringArray(Global.factorNDRangeTable);
    	pick_nd.setMaxValue(nd_range.length-1);
    	pick_nd.setMinValue(0);
    	pick_nd.setDisplayedValues(nd_range);
    	pick_nd.setWrapSelectorWheel(false);
      
        // Must run after the ranges are set, because NumberPicker.setValue clamps to the current
        // min and max.
        this.initValues();
        
        Button button = (Button) findViewById(R.id.ce_okButton);        
	    button.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				boolean error = false;
				float selected_aperture = 1.0f;
				int selected_shutter = 25;
				int selected_iso = 800;
				int selected_nd = 1;
				
				try {
					selected_aperture = Float.parseFloat(aper_range[pick_ap.getValue()].trim());				
					// "1/60" becomes 60, so the shutter returned is the denominator. This matches
					// what getIndexByValueShutter compares against.
					selected_shutter = Integer.parseInt(shut_range[pick_shut.getValue()].trim().replaceFirst("1/", ""));				
					selected_iso = Integer.parseInt(iso_range[pick_iso.getValue()].trim());
					selected_nd = Integer.parseInt(nd_range[pick_nd.getValue()].trim().replaceFirst("ND", ""));
				} catch (Exception e) {
					error = true;
					MainLayoutActivity.debugger.sendMessage(TAG, "Cannot parse selected values");
					Intent intent = new Intent();
					setResult(RESULT_CANCELED, intent);
					EnterCameraExpoDialog.this.finish();
				}
				if(!error) {
					Intent intent = new Intent();
					intent.putExtra("aperture", selected_aperture);
					intent.putExtra("shutter", selected_shutter);
					intent.putExtra("iso", selected_iso);
					intent.putExtra("factornd", selected_nd);
					setResult(RESULT_OK, intent);
					EnterCameraExpoDialog.this.finish();
				}
			}
		});
        
    }
	
	
	private void initValues() {
		
		Intent calledIntent = getIntent();
		// These defaults apply when the caller omits an extra.
		int iso = calledIntent.getIntExtra("CAM_ISO", 800);
		int shutter = calledIntent.getIntExtra("CAM_SHUTTER", 50);
		float fnumber = calledIntent.getFloatExtra("CAM_FNUMBER", 2.8f);
		int nd = calledIntent.getIntExtra("CAM_ND", 1);
		
		pick_ap.setValue(
						this.getIndexByValue(Float.valueOf(fnumber),
							Global.apertureRangeTable)
						);
		
		pick_iso.setValue(
				this.getIndexByValue( iso, 
						Global.isoRangeTable)
						);
		
		pick_shut.setValue(
				this.getIndexByValueShutter( shutter, 
						Global.shutterRangeTable)
						);
		
		pick_nd.setValue(
				this.getIndexByValueND( nd, 
						Global.factorNDRangeTable)
						);
	}
	
	/**
	 * Nearest-entry search over the table parsed as floats. The strict < keeps the earlier index
	 * on ties. For example, target 2.8 against entries 2, 2.8 and 4 gives distances 0.8, 0 and
	 * 1.2, so index 1 is chosen. Distance starts at 100, so only entries closer than 100 can win.
	 * Every entry must parse after trim, or NumberFormatException leaves onCreate.
	 */
	private int getIndexByValue(Float target, int table)
	{
		int result=0;
		String [] r = getResources().getStringArray(table);
		//begin the cycle of finding the closest value
		float dist = 100f;
		for(int i=0; i<r.length; i++)
		{
			if ( Math.abs(target - Float.parseFloat(r[i].trim()) ) < dist)
			{
				result=i;
				dist = Math.abs(target - Float.parseFloat(r[i].trim()) );			
			}
		}
		// Both conditions hold only when no entry came within 100. A close match at index 0 lowers
		// dist and is not logged.
		if(result==0 && dist==100F)
			MainLayoutActivity.debugger.sendMessage(TAG, "ERROR: getIndexByValue Float finds no closest value");
		return result;
	}
	
	/**
	 * Same search with an int target. For example, ISO 1000 against entries 800 and 1600 has no
	 * entry within 100, so it falls back to index 0.
	 */
	private int getIndexByValue(int target, int table)
	{
		int result=0;
		String [] r = getResources().getStringArray(table);
		//begin the cycle of finding the closest value
		float dist = 100f;
		for(int i=0; i<r.length; i++)
		{
			if ( Math.abs(target - Float.parseFloat(r[i].trim()) ) < dist)
			{
				result=i;
				dist = Math.abs(target - Float.parseFloat(r[i].trim()) );			
			}
		}
		if(result==0 && dist==100F)
			MainLayoutActivity.debugger.sendMessage(TAG, "ERROR: getIndexByValue Int finds no closest value");
		return result;
	}
	
	/**
	 * "ND8" compares as 8, so the target is the bare factor passed as CAM_ND.
	 */
	private int getIndexByValueND(int target, int table)
	{
		int result=0;
		String [] r = getResources().getStringArray(table);
		//begin the cycle of finding the closest value
		float dist = 100f;
		for(int i=0; i<r.length; i++)
		{
			if ( Math.abs(target - Float.parseFloat(r[i].trim().replaceFirst("ND", "") ) ) < dist)
			{
				result=i;
				dist = Math.abs(target - Float.parseFloat(r[i].trim().replaceFirst("ND", "") ) );			
			}
		}
		if(result==0 && dist==100F)
			MainLayoutActivity.debugger.sendMessage(TAG, "ERROR: getIndexByValue ND finds no closest value");
		return result;
	}
	
	/**
	 * "1/60" compares as 60, so CAM_SHUTTER must carry the denominator.
	 */
	private int getIndexByValueShutter(int target, int table)
	{
		int result=0;
		String [] r = getResources().getStringArray(table);
		//begin the cycle of finding the closest value
		float dist = 100f;
		for(int i=0; i<r.length; i++)
		{
			if ( Math.abs(target - Float.parseFloat(r[i].trim().replaceFirst("1/", "") ) ) < dist)
			{
				result=i;
				dist = Math.abs(target - Float.parseFloat(r[i].trim().replaceFirst("1/", "") ) );			
			}
		}
		if(result==0 && dist==100F)
			MainLayoutActivity.debugger.sendMessage(TAG, "ERROR: getIndexByValue Shutter Int finds no closest value");
		return result;
	}
	
}
