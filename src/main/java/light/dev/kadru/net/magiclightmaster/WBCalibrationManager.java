/*
 * Holds the white balance calibration state as static fields shared by the whole process. The
 * active index is one stored multiplier, which callers read through getCalibrationIndex only while
 * calibration is switched on. Otherwise they get the neutral constant 1. Setting the index and
 * switching calibration on are separate calls, and both can be set together through init.
 */
package light.dev.kadru.net.magiclightmaster;

public class WBCalibrationManager {
    public static double CALIBRATION_CONSTANT = 1;

    private static boolean isCalibrationOn = false;

    /**
     * Starts at the neutral value, which getStatus reads as meaning that no correction exists.
     */
    private static double calibrationIndex1 = CALIBRATION_CONSTANT;
    private static double calibrationIndex2 = CALIBRATION_CONSTANT;

    public static final String LAST_TEMP_KEY = "lastDetectedTemp";
    public static final String LAST_WB_COEFF_KEY = "lastWB_Coeff";


    public static void init(boolean isCalibrationOn, double calibrationIndex1) {
        WBCalibrationManager.isCalibrationOn = isCalibrationOn;
        WBCalibrationManager.calibrationIndex1 = calibrationIndex1;
    }

    public static void setCalibration(boolean calibrationStatus) {
        isCalibrationOn = calibrationStatus;
    }

    public static boolean isCalibrationOn() {
        return isCalibrationOn;
    }

    public static double getCalibrationIndex() {
        // While calibration is off the neutral 1 is returned, even when a correction is stored.
        return (isCalibrationOn)? (calibrationIndex1) : CALIBRATION_CONSTANT;
    }

    public static String getStatus() {
        String result;
        // Uses an exact comparison, so only a value of exactly 1 counts as having no correction.
        // The result does not depend on whether calibration is switched on.
        if (calibrationIndex1 == CALIBRATION_CONSTANT) {
            result = "No corrections so far";
        } else {
            result = "You have one correction entered";
        }
        return result;
    }

    public static void setCalibrationIndex(double newCorrection) {
        calibrationIndex1 = newCorrection;
    }

    /**
     * Sets the index back to neutral but leaves the on or off flag as it is.
     */
    public static void resetCorrection() {
        WBCalibrationManager.calibrationIndex1 = CALIBRATION_CONSTANT;
    }

    public static final int MAX_COLOR_TEMP_KELVIN = 12400;
}
