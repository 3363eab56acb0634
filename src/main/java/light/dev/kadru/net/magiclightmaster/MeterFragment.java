/*
 * Runs the white-balance meter screen: it inflates the meter layout, shows a banner ad unless the
 * app is the pro version, and ties a calibration switch and button to WBCalibrationManager.
 * Calibration state is read from the activity's private preferences in onCreateView and written
 * back in onStop, so changes made in between live only in WBCalibrationManager. onResume opens the
 * camera, asks for daylight white balance and attaches a CameraPreview; onPause detaches it and
 * releases the camera. renewData receives each measurement, caches the latest temperature and r/b
 * ratio for the calibration dialog, and updates the text views.
 */
package light.dev.kadru.net.magiclightmaster;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.util.List;

public class MeterFragment extends Fragment
        implements QuestionMarkHint.OnHintSelectedListener
{
    /**
     * Keys shared by the restore step in onCreateView and by saveSettings; the index is stored as
     * a float, so the double calibration index loses precision on each save.
     */
    public static final String CALIB_ON_KEY = "CALIB_ON";
    public static final String CALIB_INDEX_KEY = "CALIB_INDEX";

    private static final String TAG = "WBMeterFragment";

    /**
     * Created lazily and only when the app is not the pro version; it is kept across view
     * recreation, and onResume resumes it only if it exists.
     */
    private AdManager adManager;

    /**
     * Set in onResume and nulled by releaseCamera in onPause; renewData and the parameter helpers
     * check it for null.
     */
    private Camera mCamera;
    private CameraPreview mPreview;

    private QuestionMarkHint calibrationHint;

    @Override
    public void onHintSelected () {
        // hint was clicked
        disableAllHints();
    }

    /**
     * Must be called after onCreateView has assigned calibrationHint.
     */
    public void disableAllHints () {
        if (calibrationHint.isVisible) {
            calibrationHint.setInvisible();
        }
    }

    private View rootView;
    /**
     * Both are written by renewData and read when the calibrate button opens the dialog; they stay
     * 0 until the first non-null data arrives.
     */
    int lastDetectedColorTemperature;
    double lastDetectedWB_Coefficient;


    public MeterFragment() {
    }

    public static MeterFragment newInstance() {
        MeterFragment fragment = new MeterFragment();
        return fragment;
    }


    /*
        Inflating of view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.meter_layout, container, false);

		/*
    * Banner ad place on the rootView:
		* switch VISIBLE/GONE and load ad
		*/
        RelativeLayout adParent = (RelativeLayout) rootView.findViewById(R.id.adLayout_wbmeter);
        if (Global.isProVersion()) { // if pro version
            adParent.setVisibility(View.GONE);
        } else {
            adParent.setVisibility(View.VISIBLE);
            // Reuses the existing manager if the view is recreated while the fragment instance
            // survives.
            if (adManager == null) adManager = new AdManager(getActivity(), Global.WB_METER_FRAGMENT_AD_ID);
            adManager.placeNewBanner(adParent);
        }


        Button calibrateButton = (Button)rootView.findViewById(R.id.calibrate_button);
        Switch calSwitch = (Switch)rootView.findViewById(R.id.calibration_switch);

          /*
            UI actions
         */
        calibrationGroupUpdate();
        calSwitch.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // A click listener runs after the switch has toggled, so isChecked already holds
                // the new state; the new setting reaches preferences only at the next onStop.
                calibrationGroupUpdate();
                String mess;
                if (((Switch)rootView.findViewById(R.id.calibration_switch)).isChecked()) {
                    mess = getString(R.string.calibration_on);
                    WBCalibrationManager.setCalibration(true);
                }
                else {
                    mess = getString(R.string.calibration_off);
                    WBCalibrationManager.setCalibration(false);
                }
                MainLayoutActivity.utils.toasterLong(mess);
            }
        });

        // Passes the cached readings to the calibration dialog, e.g. temperature 5200 and ratio
        // 1.5 arrive as "lastDetectedTemp" and "lastWB_Coeff".
        calibrateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                WBCalibrationFragment wbCalibrationFragment = new WBCalibrationFragment();

                Bundle bundle = new Bundle();
                bundle.putInt("lastDetectedTemp", lastDetectedColorTemperature);
                bundle.putDouble("lastWB_Coeff", lastDetectedWB_Coefficient);
                wbCalibrationFragment.setArguments(bundle);

                wbCalibrationFragment.show(
                        getActivity().getSupportFragmentManager(), "wb_calibration");
                ft.commit();
            }
        });

        // Question marks:
        calibrationHint = new QuestionMarkHint(this, rootView.findViewById(R.id.qhint_calibrate),
                rootView.findViewById(R.id.prompt_calibration));

        /*
            Initializing all needed stuffs:
         */
        // background work
        SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        boolean calibOn = sharedPref.getBoolean(CALIB_ON_KEY, false);
        // Falls back to WBCalibrationManager.CALIBRATION_CONSTANT when no index has been saved
        // yet.
        double index = sharedPref.getFloat(CALIB_INDEX_KEY, (float) WBCalibrationManager.CALIBRATION_CONSTANT);
        // setChecked does not fire the OnClickListener, so the restored state reaches
        // WBCalibrationManager through init below rather than through setCalibration.
        if (calibOn) calSwitch.setChecked(true);
        calibrationGroupUpdate();
        WBCalibrationManager.init(calibOn, index);
        return rootView;
    }

    /**
     * Keeps the calibrate button usable only while the calibration switch is on; both views are
     * looked up again on each call.
     */
    private void calibrationGroupUpdate() {
        Button calibrateButton = (Button) rootView.findViewById(R.id.calibrate_button);
        Switch calSwitch = (Switch) rootView.findViewById(R.id.calibration_switch);

        if (calSwitch.isChecked()) {
            calibrateButton.setActivated(true);
            calibrateButton.setEnabled(true);
        } else {
            calibrateButton.setActivated(false);
            calibrateButton.setEnabled(false);
        }
    }


    /* Check if this device has a camera */
    private boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

    /*
        Main function of this frag. Updates data and info on UI.
     */
    public void renewData(MeterCallBackData data) {
        // A null result leaves the cached values and the screen unchanged.
        if (data != null) {
            lastDetectedColorTemperature = data.ColorTemperature;
            // Casting r first makes the division floating-point even for integral fields, e.g. r =
            // 300 and b = 200 give 1.5 rather than 1.
            lastDetectedWB_Coefficient = (double) data.r / data.b;

        /*
            PROCESS ERRORS or INFO
         */

            TextView wb_value = (TextView) rootView.findViewById(R.id.wb_value);
            if (wb_value != null) {
                String info = "";
                // The checks set the text in order, and the too-dark check runs last, so it
                // replaces the over-range warning; any other nonzero error code with an in-range
                // temperature shows an empty string.
                if (data.ColorTemperature > WBCalibrationManager.MAX_COLOR_TEMP_KELVIN)
                    info = "Color Temp > 12400K. Probably you need Calibration";
                else if (data.errorCode == 0)
                    info = "Color Temp = " + data.ColorTemperature + "K";
                if (data.errorCode == MeterCallBackData.WB_CODE_TOO_DARK)
                    info = getActivity().getString(R.string.wb_too_dark_message);
                wb_value.setText(info);
            }

            TextView wb_setting = (TextView) rootView.findViewById(R.id.wb_setting);
            // Runs only while the camera is open; it checks whether the camera's current
            // white-balance mode contains "daylight", the mode setDaylightWhiteBalance asks for.
            if ((wb_value != null) && (mCamera != null)) {
                Camera.Parameters parameters = mCamera.getParameters();
                if (parameters.getWhiteBalance().contains("daylight"))
                    wb_setting.setText("Camera set up correctly");
                else
                    wb_setting.setText("Camera set up with errors. Result may be wrong.");

                wb_setting.setVisibility(View.VISIBLE);
            }
        }
    }


    public static Camera getCameraInstance() {
        Camera c = null;
        try {
            // Camera.open() with no argument opens the first back-facing camera and throws if it
            // cannot, which turns into a null return here.
            c = Camera.open(); // attempt to get a Camera instance
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }



    @Override
    public void onStop() {
        super.onStop();
        // Settings are persisted on every stop, so values changed through the switch or the
        // calibration dialog survive a restart.
        saveSettings();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        MainLayoutActivity.debugger.sendMessage(TAG, "onResume");

        // Without a camera feature mCamera stays null and the branch below shows the error message
        // instead of the preview.
        if (checkCameraHardware(getActivity()))
            mCamera = getCameraInstance();
        else
            mCamera = null;

        try {
            if (mCamera != null) {
                mPreview = new CameraPreview(getActivity(), mCamera);
                MainLayoutActivity.debugger.sendMessage(TAG, "before WB sett");
                // White balance is set before the preview view is added, and the preview container
                // is left invisible while the error message is hidden.
                setDaylightWhiteBalance();
                MainLayoutActivity.debugger.sendMessage(TAG, "after WB sett");
                FrameLayout preview = (FrameLayout) rootView.findViewById(R.id.camera_preview);
                preview.addView(mPreview);
                rootView.findViewById(R.id.camera_preview).setVisibility(View.INVISIBLE);
                rootView.findViewById(R.id.camera_error_message).setVisibility(View.INVISIBLE);
            } else {
                try {
                    rootView.findViewById(R.id.camera_error_message).setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The manager exists only for non-pro builds that have built the view at least once.
        if (adManager != null) {
            adManager.resume();
        }
    }

    /**
     * Leaves the camera unchanged if supported modes cannot be read or daylight is not among them;
     * renewData then reports the camera setup as having errors.
     */
    private void setDaylightWhiteBalance() {
        if(mCamera!=null){
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> whiteBalanceSupportedModes;
            try{
                whiteBalanceSupportedModes = parameters.getSupportedWhiteBalance();
            }catch (Exception e){
                MainLayoutActivity.debugger.sendMessage(TAG, "Error getting WB modes");
                return;
            }
            if (whiteBalanceSupportedModes != null && whiteBalanceSupportedModes.contains(Camera.Parameters.WHITE_BALANCE_DAYLIGHT)) {
                try{parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_DAYLIGHT);}
                catch (Exception e) {
                    MainLayoutActivity.debugger.sendMessage(TAG, "setting up DAYLIGHT WB mode error");
                }
                // Parameters are pushed even if setWhiteBalance threw, so any other pending values
                // are still applied.
                setCameraParameters(parameters);
                MainLayoutActivity.debugger.sendMessage(TAG, "OK set: "+parameters.getWhiteBalance());
            }
        }
        else MainLayoutActivity.debugger.sendMessage(TAG, "setWhiteBalance (): " + "Camera is null");
    }

    void setCameraParameters(Camera.Parameters parameters) {
        MainLayoutActivity.debugger.sendMessage(TAG, "setCameraParameters");
        if (mCamera == null)
            MainLayoutActivity.debugger.sendMessage(TAG, "camera not opened!");
        else
            try {
                // setParameters throws RuntimeException when the camera rejects a value; it is
                // logged and the camera keeps its previous parameters.
                mCamera.setParameters(parameters);
                MainLayoutActivity.debugger.sendMessage(TAG, "done");
            } catch (RuntimeException e) { // Something went wrong:
                MainLayoutActivity.debugger.sendMessage(TAG, "failed to set parameters");
                e.printStackTrace();
            }
    }


    @Override
    public void onPause() {
        super.onPause();
        MainLayoutActivity.debugger.sendMessage(TAG, "onPause");
        try {
            ((FrameLayout) rootView.findViewById(R.id.camera_preview)).removeView(mPreview);
            releaseCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseCamera(){
        if (mCamera != null){
            try{
                // Clearing the preview callback first stops frame delivery before release; each
                // step has its own try so release still runs if clearing fails.
                mCamera.setPreviewCallback(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mCamera.release();        // release the camera for other applications
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Nulling the field makes renewData and the parameter helpers treat the camera as
            // closed until the next onResume.
            mCamera = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void saveSettings() {
        SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor sPEditor = sharedPref.edit();
        sPEditor.putBoolean(CALIB_ON_KEY, WBCalibrationManager.isCalibrationOn());
        sPEditor.putFloat(CALIB_INDEX_KEY, (float) WBCalibrationManager.getCalibrationIndex());
        // commit writes synchronously, so the values are stored before onStop returns.
        sPEditor.commit();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((MainLayoutActivity) activity).onSectionAttached(Global.METER_FRAGMENT_ID);
    }
}
