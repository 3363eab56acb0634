/*
 * Shared constants and static state used across the app. It holds the control, fragment and dialog
 * codes, the exposure-state and overlay-mode codes, the resource IDs of the range tables, the
 * sensor values picked up from the camera, and a pro flag with its accessor. Groups reuse the same
 * numbers: ADDING_NEW_POINT and CONTROL_ETTR are both 2, and OVERLAY_MODE_ZONES and
 * CONTROL_ADD_NEW_POINT are both 1. A value must therefore be compared only against constants from
 * its own group. ZeroOrMore is a small clamp that Graph uses when it places points.
 */
package light.dev.kadru.net.magiclightmaster;

import android.graphics.drawable.Drawable;

public class Global {

    public static final int CURVE_POINT_VIEW_WIDTH = 50;
    public static final int OVERLAY_MODE_ZONES = 1;
    public static final int OVERLAY_MODE_CLEAN = 0;
    public static final int EXPO_STATE_NORMAL = 0;
    public static final int EXPO_STATE_LOW_CONTRAST_HL = 1;
    public static final int EXPO_STATE_LOW_CONTRAST_LL = 2;
    public static final int EXPO_STATE_OVEREXPOSURE = 3;
    public static final int EXPO_STATE_TOTAL_NOISE = 4;
    public static final int LATITUDE_MARGIN_IN_STEPS = 1;
    public static final int DELETE_THE_POINT = 10;
    /**
     * Graph.addPoint refuses a new point when the app is not the pro version and the point would
     * be the fourth one.
     */
    public static final int FREEVERSION_MAX_POINTS = 3;
    public static final int CONTROL_ADD_NEW_POINT = 1;
    public static final int ADDING_NEW_POINT = 2;
    public static final int CONTROL_ETTR = 2;
    public static final int CONTROL_ZONES = 3;
    public static final int CONTROL_CAMERA_EXPO = 4;
    public static final int CONTROL_SHUTTER = 5;
    public static final int CONTROL_GRAPH = 6;
    public static final int CONTROL_LIST = 7;
    public static final int SETTING_CAMERA_EXPO = 3;
    public static final int SETTINGS_INFO = 1;
    public static final int CURVE_FRAGMENT_AD_ID = 0;
    public static final int CURVE_FRAGMENT_ID = 1;
    public static final int METER_FRAGMENT_ID = 2;
    public static final int TECH_INFO_FRAGMENT_ID = 3;
    /**
     * GraphBackView draws the curve and the grid only when overlayMode equals this value.
     */
    public static final int OVERLAY_MODE_CURVE_N_ZONES = 2;
    public static final int TECHINFO_FRAGMENT_AD_ID = 1;
    public static final int WB_METER_FRAGMENT_AD_ID = 2;
    /* SENSOR SETTINGS */
    public static int pickup_iso_value;
    public static int pickup_shutter_value;
    public static int pickup_aperture_value;
    public static boolean qExpositionChangeStopped = true;
    /* END SENSOR SETTINGS */
    private static boolean IS_PRO_VERSION;
    public static int launches;
    public static int DIALOG_ACTION = 0;
    /**
     * These fields hold resource IDs of arrays, not the values themselves; each defaults to its
     * 1-EV-step array.
     */
    public static int apertureRangeTable = R.array.aperture_range_1EVstep;
    public static int shutterRangeTable = R.array.shutter_range_1EVstep;
    public static int isoRangeTable = R.array.iso_range_1EVstep;
    public static int factorNDRangeTable = R.array.factornd_range_1EVstep;
    public static boolean incidentFlag = false;
    public static Drawable backPlus;
    public static int overlayMode = OVERLAY_MODE_CLEAN;
    public static boolean mediaEffectsEnabled = true;

    public static void setPro(boolean p) {
        IS_PRO_VERSION = p;
    }

    public static boolean isProVersion() {
        return IS_PRO_VERSION;
    }

    /**
     * @return 0 if enter<0
     */
    public static int ZeroOrMore(int enter) {
        // Clamps negatives to zero, so -3 gives 0 and 5 gives 5; Graph uses it so a point's base x
        // offset never starts left of the area.
        if (enter < 0) {
            return 0;
        } else return enter;
    }

}
