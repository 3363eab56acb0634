/*
 * Holds the camera model chosen by index into the cameras_names string array, plus fields for a
 * booster. The booster starts as "Unknown booster" with id -1 and no aperture increase.
 */
package light.dev.kadru.net.magiclightmaster;

import android.content.res.Resources;

public class CameraBody {
    String 	        boosterName;
    float 			boosterApertureIncrease;
    int 			boosterID;
    private int 	cameraID;
    private String 	name;
    Resources 		myRes;
    private static final String TAG = "CameraBody";

    public CameraBody(Resources res, int cameraID) {
    	myRes = res;
    	assignCameraByID(cameraID);
    	boosterName = "Unknown booster";
    	boosterApertureIncrease = 0;
    	boosterID = -1;
    }


    public void assignCameraByID(int cameraID){
    	// Only indexes 0 to length-1 are accepted. Any other value is reported to the debugger,
    	// and the previous id and name stay as they were; for a new object the name is null.
    	if(cameraID <= myRes.getStringArray(R.array.cameras_names).length-1 && cameraID >= 0){
    		this.cameraID = cameraID;
    		this.name = myRes.getStringArray(R.array.cameras_names)[cameraID];
    	} else {
    		MainLayoutActivity.debugger.sendMessage(TAG, "CameraID is invalid, cannot initiate CameraBody");
    	}
    }

    // GETTERS

    public int getCameraID(){
    	return this.cameraID;
    }

    public String getCameraName(){
    	return this.name;
    }

    // BOOSTERS
    public void setNewBooster(int boosterID){
    	// Only the id changes here; boosterName and boosterApertureIncrease keep their values.
    	this.boosterID = boosterID;
    }


}
