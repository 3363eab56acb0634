/*
 * Dialog for calibrating colour temperature. It reads the last detected temperature and white
 * balance coefficient from its arguments, and lets the user enter the true Kelvin value. The user
 * can also clear the correction or close the dialog. An added entry is turned into a multiplier
 * and stored in WBCalibrationManager's static state. The status line first shows the manager's
 * status and then reports each action.
 */
package light.dev.kadru.net.magiclightmaster;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Use this class to start the corrections dialog
 */
public class WBCalibrationFragment extends DialogFragment {
    private static final String TAG = "CLOUD_MENU_FRAGMENT";
    /**
     * Number of reset presses needed before the correction is cleared.
     */
    private static final int RESET_BUTTON_THRESHOLD = 4;
    /**
     * Counts presses across the life of this dialog instance and goes back to 0 only when the
     * threshold is reached.
     */
    private int resetCount = 0;
    private EditText newValueView;
    private TextView statusView;
    private int lastSavedTemp;
    private double lastSavedWB_coeff;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle("Color Calibration");

        // The arguments bundle must hold both manager keys; a missing key reads back as 0 or 0.0.
        Bundle bundle = getArguments();
        lastSavedTemp = bundle.getInt(WBCalibrationManager.LAST_TEMP_KEY);
        lastSavedWB_coeff = bundle.getDouble(WBCalibrationManager.LAST_WB_COEFF_KEY);

        View view = inflater.inflate(R.layout.wb_calibration_dialog, container, false);
        view.findViewById(R.id.wb_calib_done_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().cancel();
            }
        });

        view.findViewById(R.id.wb_calib_add_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCorrection();
            }
        });

        view.findViewById(R.id.wb_calib_reset_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the threshold of 4, the first press shows "Press 3 time(s) to reset", and
                // the fourth press clears the correction.
                if (++resetCount == RESET_BUTTON_THRESHOLD) {
                    resetCount = 0;
                    resetCorrection();
                } else {
                    setStatus("Press " + (RESET_BUTTON_THRESHOLD - resetCount) + " time(s) to reset");
                }
            }
        });

        ((TextView)view.findViewById(R.id.wb_calib_old_value)).setText("Old value: " + lastSavedTemp + "K");
        newValueView = (EditText)view.findViewById(R.id.wb_calib_new_value);
        statusView = (TextView)view.findViewById(R.id.wb_calib_status);
        // Must run after statusView is assigned, because setStatus writes straight into it.
        updateStatus();

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    private void addCorrection() {
        int result = 0;
        boolean errorParsing = false;
        String newValue = newValueView.getText().toString().trim();
        try{
            // Only whole numbers are accepted, so an entry like "5600.5" or an empty field goes to
            // the error path and the field is cleared.
            result = Integer.parseInt(newValue);
        }catch (Exception e){
            newValueView.clearComposingText();
            newValueView.setText("");
            errorParsing = true;
        }

        if (errorParsing) {
            setStatus("Invalid entry, please correct");
        } else {
            // Builds the multiplier from the coefficient saved when the temperature was detected
            // and the entered Kelvin value. Each new entry replaces the stored index, so at most
            // one correction exists at a time.
            double correctorMultiplicator = ColorCalculator.calculateColorTemperatureCorrectionMultiplier(lastSavedWB_coeff, result);
            WBCalibrationManager.setCalibrationIndex(correctorMultiplicator);
            setStatus("You have one valid correction");
        }
    }

    private void updateStatus() {
        String statMess = WBCalibrationManager.getStatus();
        setStatus(statMess);
    }

    private void setStatus(String statMess) {
        statusView.setText(statMess);
    }

    private void resetCorrection() {
        WBCalibrationManager.resetCorrection();
        setStatus("You have cleared all corrections");
    }
}
