/*
 * Reads per-camera curve data from Android array resources, using a camera id that is the position
 * of the camera in the cameras_names string array. getHighsLows builds a resource name from the
 * integer_arrays_names entry plus a "_Highs" or "_Lows" suffix and resolves it by name at run
 * time. The other getters index fixed int arrays with the same id. Failures are reported through
 * MainLayoutActivity.debugger and become null or 0 instead of exceptions, so callers must check
 * for those values.
 */
package light.dev.kadru.net.magiclightmaster;

import android.content.res.Resources;

public class CurveDataBase {

	public static String TAG = "CurveDataBase";
	Resources res;
	String packageName;

	public CurveDataBase(Resources resources, String packageName) {
		this.res = resources;
		this.packageName=packageName;
	}
	
	/**
	 * Returns 0 on failure. getIdentifier itself also returns 0 when no array of that name exists,
	 * and getHighsLows treats 0 as "not found".
	 */
	private int getResourceId(String resource) {
		int result;
		try {
			result = res.getIdentifier(resource, "array", this.packageName);
		} catch(Exception exc) {
			result = 0;
			MainLayoutActivity.debugger.sendMessage(TAG, "Cannot get id of resource: " + resource);
		}
		return result;
	}
	
	public int [] getHighsLows(int camId, String hl) {	
		int [] result=null;
		// Valid ids run from 0 to the cameras_names length minus 1. The same index picks the base
		// name in integer_arrays_names, so both arrays must list cameras in the same order. For
		// example, if entry 2 of integer_arrays_names is N, then camId 2 with "Highs" resolves the
		// array named N_Highs.
		if(camId <= this.res.getStringArray(R.array.cameras_names).length -1 && camId >= 0)
		{
			// Only these two exact, case-sensitive suffixes pass; "highs" or null reaches the
			// invalid-postfix branch.
			if ("Highs".equals(hl) || "Lows".equals(hl))	{		
				int arrayId = getResourceId((this.res.getStringArray(R.array.integer_arrays_names)[camId])+"_"+hl);
				
				if(arrayId != 0) {			
					result = this.res.getIntArray(arrayId);
					if(result == null) {
					
						MainLayoutActivity.debugger.sendMessage(TAG, "getIntArray(): Cannot get the array"
								+ " of point values for " + this.res.getStringArray(R.array.cameras_names)[camId]);
						result = null;
					}
				} else {
					MainLayoutActivity.debugger.sendMessage(TAG, "Cannot get the array"
							+ " of int values for " + this.res.getStringArray(R.array.cameras_names)[camId]);
					result = null;
				}
			} else {
				MainLayoutActivity.debugger.sendMessage(TAG, "getHighsLows() postfix is invalid: " + hl);
				result = null;
			}		
			
		}
		else {
			MainLayoutActivity.debugger.sendMessage(TAG, "getHighs() CameraID is invalid, cannot initiate CameraBody");
			result=null;
		}		
		return result;
	}
	
	
	public int getNumberOfCameras() {
		return res.getInteger(R.integer.number_of_curves);
	}
	
	/**
	 * A missing array or an out-of-range camId is caught and yields 0. The four point getters
	 * below follow the same fallback.
	 */
	public int getIncrementSteps(int camId) {
		int steps=0;
		try {
			steps = res.getIntArray(R.array.number_of_steps_in_1EV)[camId];
		} catch (Exception exc) {
			MainLayoutActivity.debugger.sendMessage(TAG, "getIncrementSteps () - error reading from xml");
		}
		return steps;	
	}
	
	public float getPointOfMidGray(int camId) {
		float point=0F;
		try {
			// The cast binds to the array element, so the division is done in float. A stored 25
			// gives 2.5 rather than 2.
			point = (float) res.getIntArray(R.array.point_of_midgray)[camId]/10;
		} catch (Exception exc) {
			MainLayoutActivity.debugger.sendMessage(TAG, "getPointOfMidGray () - error reading from xml");
		}
		return point;	
	}
	public int getOverexposurePoint(int camId) {
		int point=0;
		try {
			point = res.getIntArray(R.array.overexpose_start_after_steps)[camId];
		} catch (Exception exc) {
			MainLayoutActivity.debugger.sendMessage(TAG, "getIncrementSteps () - error reading from xml");
		}
		return point;	
	}
	public int getLowContrastInHighsPoint(int camId) {
		int point=0;
		try {
			point = res.getIntArray(R.array.low_contrast_in_highs_start_after_steps)[camId];
		} catch (Exception exc) {
			MainLayoutActivity.debugger.sendMessage(TAG, "getLowContrastPoint () - error reading from xml");
		}
		return point;	
	}
	public int getTotalNoisePoint(int camId) {
		int point=0;
		try {
			point = res.getIntArray(R.array.total_noise_start_after_steps)[camId];
		} catch (Exception exc) {
			MainLayoutActivity.debugger.sendMessage(TAG, "getIncrementSteps () - error reading from xml");
		}
		return point;	
	}
	public int getLowContrastInLowsPoint(int camId) {
		int point=0;
		try {
			point = res.getIntArray(R.array.low_contrast_in_lows_start_after_steps)[camId];
		} catch (Exception exc) {
			MainLayoutActivity.debugger.sendMessage(TAG, "getLowContrastPoint () - error reading from xml");
		}
		return point;	
	}
	
	/**
	 * Exact, case-sensitive linear scan. The first match wins if names repeat, and the result is
	 * -1 when nothing matches. A null camName throws NullPointerException at equals.
	 */
	public int findCameraIDByName(String camName) {
		int id = -1;
		for(int i=0; i<this.res.getStringArray(R.array.cameras_names).length; i++)
		{
			if( camName.equals( this.res.getStringArray(R.array.cameras_names)[i]) ) {				
				id = i;
				break;
			}			
		}
		return id;
	}

	

	
}
