/*
 * Activity that collects one metering point (aperture, ISO, shutter, a name and incident or
 * reflected mode) and returns it to the caller through setResult. onCreate loads the three pickers
 * with string arrays, wires the question-mark hints and the reflection spinner, then calls
 * initValues to restore the previous picker positions and mode from Global. The OK handler parses
 * the displayed strings at the chosen picker indices and writes the indices back to Global. It
 * then puts the values into the result Intent, adding either a spinner-based reflection percent or
 * a preference-based mid-gray value depending on mode.
 */
package light.dev.kadru.net.magiclightmaster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

public class EnterNewPointDialog extends ActionBarActivity implements QuestionMarkHint.OnHintSelectedListener {
    private static final String TAG = "EnterNewPointDialog";
    private RelativeLayout totalView;
    RadioGroup mode_selector;
    RadioButton incidentMode;
    RadioButton reflectedMode;
    /**
     * Holds INCIDENT_MODE or REFLECTED_MODE; only setIncidentMode and setReflectedMode assign it,
     * and the OK handler reads it to choose which extras to send.
     */
    int mode;
    private static final int INCIDENT_MODE = 0;
    private static final int REFLECTED_MODE = 1;
    Spinner reflSpinner;
    NumberPicker pick_ap, pick_iso, pick_shut;
    TextView calibIndex;
    EditText enteredName;
    private QuestionMarkHint reflectedHint, incidentHint;
    /**
     * Last spinner position chosen; initValues starts it at 2, and getReflectionIndex turns it
     * into a percent.
     */
    private int spinnerResult;

    @Override
    public void onHintSelected() {
        disableAllHints();
    }

    /**
     * Hides only the hints that are currently visible; onHintSelected and a tap on the root layout
     * both route here, so any tap outside a hint closes both.
     */
    public void disableAllHints() {
        if (reflectedHint.isVisible) reflectedHint.setInvisible();
        if (incidentHint.isVisible) incidentHint.setInvisible();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enter_new_point_dialog);

        totalView = (RelativeLayout) findViewById(R.id.total_view);
        totalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableAllHints();
            }
        });

        reflectedHint = new QuestionMarkHint(this, (ImageView) findViewById(R.id.qhint_reflected), (TextView) findViewById(R.id.prompt_reflected));
        incidentHint = new QuestionMarkHint(this, (ImageView) findViewById(R.id.qhint_incident), (TextView) findViewById(R.id.prompt_incident));

        calibIndex = (TextView) findViewById(R.id.reflected_index_text);

        //fill the aperture, iso and shutter pickup values
        pick_ap = (NumberPicker) findViewById(R.id.aperturePicker);
        pick_iso = (NumberPicker) findViewById(R.id.isoPicker);
        pick_shut = (NumberPicker) findViewById(R.id.shutterPicker);

        final String[] aper_range = getResources().getStringArray(Global.apertureRangeTable);
        // The picker works on indices 0..length-1 and only displays the strings, so getValue
        // returns a position, not a number; with 8 strings the range is 0..7. Turning wrap off
        // makes the wheel stop at both ends.
        pick_ap.setMaxValue(aper_range.length - 1);
        pick_ap.setMinValue(0);
        pick_ap.setDisplayedValues(aper_range);
        pick_ap.setWrapSelectorWheel(false);


        final String[] iso_range = getResources().getStringArray(Global.isoRangeTable);
        pick_iso.setMaxValue(iso_range.length - 1);
        pick_iso.setMinValue(0);
        pick_iso.setDisplayedValues(iso_range);
        pick_iso.setWrapSelectorWheel(false);

        final String[] shut_range = getResources().getStringArray(R.array.shutter_range_1EVstep);
        pick_shut.setMaxValue(shut_range.length - 1);
        pick_shut.setMinValue(0);
        pick_shut.setDisplayedValues(shut_range);
        pick_shut.setWrapSelectorWheel(false);

        mode_selector = (RadioGroup) findViewById(R.id.reflected_vs_incident_selector);
        incidentMode = (RadioButton) findViewById(R.id.radio_inc);
        reflectedMode = (RadioButton) findViewById(R.id.radio_refl);

        enteredName = (EditText) findViewById(R.id.entered_name);

        reflSpinner = (Spinner) findViewById(R.id.spinner_surface_reflection);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.reflected_surface_options, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        reflSpinner.setAdapter(adapter);
        // Stores the position so getReflectionIndex can map it later; nothing is computed here.
        reflSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                spinnerResult = position;
                MainLayoutActivity.debugger.sendMessage(TAG, "Spinner selected = " + spinnerResult);
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
                MainLayoutActivity.debugger.sendMessage(TAG, "Spinner onNothingSelected ");
            }
        });

        // Must run after every view lookup and after the spinner adapter is set, because it
        // touches the pickers, calibIndex and the spinner.
        initValues();

        Button button = (Button) findViewById(R.id.okButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float selected_aperture;
                int selected_shutter;
                int selected_iso;
                String enter_name;
                boolean error = false;
                //read values from the pickup chart
                Intent intent;

                try {
                    //Sprawdz wartosci zaznaczone: parsuj i przekazuj
                    selected_aperture = Float.parseFloat(aper_range[pick_ap.getValue()].trim());
                    // Strips a leading "1/" so the shutter is kept as its denominator: "1/125"
                    // becomes 125; an entry without "1/" is parsed as is.
                    selected_shutter = Integer.parseInt(shut_range[pick_shut.getValue()].trim().replaceFirst("1/", ""));
                    selected_iso = Integer.parseInt(iso_range[pick_iso.getValue()].trim());
                    enter_name = enteredName.getText().toString();
                } catch (Exception e) {
                    selected_aperture = 1;
                    selected_shutter = 25;
                    selected_iso = 800;
                    enter_name = "Point";
                    MainLayoutActivity.debugger.sendMessage(TAG, "Cannot parse selected values");
                    error = true;
                    intent = new Intent();
                    setResult(Activity.RESULT_CANCELED, intent);
                    finish();
                }

                // An empty name gets the dummy name plus the next point number, e.g. a graph with
                // 4 points gives suffix 5.
                if (enter_name.length() == 0) {
                    enter_name = getString(R.string.dummy_point_name) + (MainLayoutActivity.CurveF.theGraph.getQuantityOfPoints() + 1);
                }

                if (!error) {
                    // Picker indices, not parsed values, are saved so initValues can restore the
                    // same positions next time.
                    Global.pickup_aperture_value = pick_ap.getValue();
                    Global.pickup_iso_value = pick_iso.getValue();
                    Global.pickup_shutter_value = pick_shut.getValue();

                    intent = new Intent();
                    intent.putExtra("aperture", selected_aperture);
                    intent.putExtra("shutter", selected_shutter);
                    intent.putExtra("iso", selected_iso);
                    intent.putExtra("name", enter_name);
                    // Incident mode sends the spinner's reflection percent, and reflected mode
                    // sends the mid-gray value from preferences; Global.incidentFlag remembers the
                    // mode for the next opening.
                    if (mode == INCIDENT_MODE) {
                        intent.putExtra("incident_flag", true);
                        intent.putExtra("reflection", getReflectionIndex());
                        Global.incidentFlag = true;
                    } else if (mode == REFLECTED_MODE) {
                        intent.putExtra("incident_flag", false);
                        intent.putExtra("midGray", getMidGray());
                        Global.incidentFlag = false;
                    }

                    setResult(Activity.RESULT_OK, intent);

                    finish();
                }
            }

        });
    }

    /**
     * Maps spinner positions to percents: 0→80, 1→40, 2→18, 3→10. Any other position is logged and
     * falls back to 18.
     */
    private int getReflectionIndex() {
        switch (spinnerResult) {
            case 0:
                return 80;
            case 1:
                return 40;
            case 2:
                return 18;
            case 3:
                return 10;
        }
        MainLayoutActivity.debugger.sendMessage(TAG, "Couldnt get reflection from Spinner = " + spinnerResult);
        return 18;
    }

    /**
     * Reads the preference "pref_reflected_calibration" (default "18") and matches it by
     * substring. "18" is tested first and yields 18, "12.5" yields 12.5, and anything else is
     * logged and returns 0.
     */
    private float getMidGray() {
        Context context = super.getBaseContext();
        // Get the value of the preference
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String reflexionIndex = sharedPref.getString("pref_reflected_calibration", "18");
        float result = 0;
        if (reflexionIndex.contains("18")) {
            result = 18;

        } else if (reflexionIndex.contains("12.5")) {
            result = (float) 12.5;
        } else {
            MainLayoutActivity.debugger.sendMessage(TAG, "Couldn't detect the reflexion index: " + reflexionIndex);
        }
        return result;
    }

    /**
     * Handles clicks from either radio button and acts only when the clicked button is now
     * checked, choosing the mode by the view id.
     */
    public void onModeSelectorRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.radio_refl:
                if (checked) {
                    setReflectedMode();
                    MainLayoutActivity.debugger.sendMessage(TAG, "setReflected");
                }
                break;
            case R.id.radio_inc:
                if (checked) {
                    setIncidentMode();
                    MainLayoutActivity.debugger.sendMessage(TAG, "setIncident");
                }
                break;
        }
    }

    /**
     * Restores mode and picker positions from Global; each setValue is wrapped so a failing call
     * falls back to a fixed index.
     */
    private void initValues() {
        if (Global.incidentFlag) setIncidentMode();
        else setReflectedMode();

        try {
            pick_ap.setValue(Global.pickup_aperture_value);
        } catch (Exception e) {
            pick_ap.setValue(1);
        }

        try {
            pick_iso.setValue(Global.pickup_iso_value);
        } catch (Exception e) {
            pick_iso.setValue(3);
        }

        try {
            pick_shut.setValue(Global.pickup_shutter_value);
        } catch (Exception e) {
            pick_iso.setValue(5);
        }

        // Float concatenation shows the calibration value with a decimal, e.g. 18 becomes "18.0%".
        calibIndex.setText(getString(R.string.calib_const) + getMidGray() + "%");
        // Position 2 and spinnerResult 2 are set together so getReflectionIndex returns 18 even
        // before the user touches the spinner.
        reflSpinner.setSelection(2);
        spinnerResult = 2;
    }

    /**
     * Incident mode shows the spinner and hides the calibration text with INVISIBLE, which keeps
     * its space; reflected mode does the reverse and uses GONE for the spinner, which frees its
     * space.
     */
    public void setIncidentMode() {
        mode_selector.check(R.id.radio_inc);
        reflSpinner.setVisibility(View.VISIBLE);
        reflSpinner.setActivated(true);
        calibIndex.setVisibility(View.INVISIBLE);
        mode = INCIDENT_MODE;
    }

    public void setReflectedMode() {
        mode_selector.check(R.id.radio_refl);
        reflSpinner.setVisibility(View.GONE);
        reflSpinner.setActivated(false);
        calibIndex.setVisibility(View.VISIBLE);
        mode = REFLECTED_MODE;

    }

    /**
     * Disables every child button and hides the group; enableRadioGroup is its exact inverse.
     */
    public void disableRadioGroup(RadioGroup testRadioGroup) {
        for (int i = 0; i < testRadioGroup.getChildCount(); i++) {
            testRadioGroup.getChildAt(i).setEnabled(false);
        }
        testRadioGroup.setVisibility(View.INVISIBLE);
    }

    public void enableRadioGroup(RadioGroup testRadioGroup) {
        for (int i = 0; i < testRadioGroup.getChildCount(); i++) {
            testRadioGroup.getChildAt(i).setEnabled(true);
        }
        testRadioGroup.setVisibility(View.VISIBLE);
    }

}
