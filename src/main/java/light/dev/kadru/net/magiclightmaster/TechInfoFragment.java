/*
 * Shows technical information for the camera chosen in the default preferences and estimates the
 * storage a recording of a given length needs. onCreateView builds the view, shows or hides the ad
 * banner, finds the camera's position in the camera names list and fills the text from the
 * parallel tech info array. The click listener later uses that same position to read a per-minute
 * footage factor and multiply it by the minutes entered. The minutes field is kept in the instance
 * state and in the activity's private preferences under the key "VOLUME", and both are read back
 * when the view is created.
 */
package light.dev.kadru.net.magiclightmaster;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Brief info on camera technical parameters, along with storage sizing tools
 */

public class TechInfoFragment extends Fragment {
    private static final String TAG = "TechInfoFragment";
    /**
     * Position of the selected camera in the camera names array, also used as the index into the
     * tech info and raw footage arrays, so those arrays must have matching order and at least as
     * many entries; it stays 0 when no name matches.
     */
    private int camera_index;
    AdManager adManager;
    private View rootView;
    TextView volumeResult;

    /**
     * Empty constructor is required for fragments
     */
    public TechInfoFragment() {
    }

    /**
     * Returns a new instance of this fragment
     */
    public static TechInfoFragment newInstance() {
        TechInfoFragment fragment = new TechInfoFragment();
        return fragment;
    }

    /**
     * This method should be called whenever default settings are changed to update the text data
     * in the TechInfoFragment itself.
     */
    public void updatePerSettingsInTechInfoFragment() {
        // Depends on rootView and volumeResult set by onCreateView, so calling this before the
        // view exists throws a NullPointerException.
        TextView techInfo1 =  (TextView) rootView.findViewById(R.id.tech_info_body1);
        TextView camName =  (TextView) rootView.findViewById(R.id.camera_name);

        String cameraNameStr = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext()).getString("pref_camera", "--");
        camName.setText(cameraNameStr);
        if(cameraNameStr == "--") {
            MainLayoutActivity.debugger.sendMessage(TAG, "Camera is not defined in default preferences");
            techInfo1.setText("--");
        }

        String[] cameras_table = getActivity().getResources().getStringArray(R.array.cameras_names);
        boolean found = false;
        camera_index = 0;
        for (int i = 0; i < cameras_table.length; i++) {
            // The first entry whose text contains the stored name wins, so with entries "X one"
            // and "X two" a stored name "X" selects index 0.
            if (cameras_table[i].contains(cameraNameStr)) {
                found = true;
                camera_index = i;
                break;
            }
        }
        if (!found) {
            MainLayoutActivity.debugger.sendMessage(TAG, "Camera " + cameraNameStr + " is not found in the camera list");
        }
        techInfo1.setText(getActivity().getResources().getStringArray(R.array.cameras_tech_info)[camera_index]);

        // Clears the old estimate, because it was computed with the previous camera's factor.
        volumeResult.setText("....");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.techinfo_layout, container, false);

        RelativeLayout adParent = (RelativeLayout) rootView.findViewById(R.id.adLayout_tech);
        if (Global.isProVersion()) {
            adParent.setVisibility(View.GONE);
        } else {

            adParent.setVisibility(View.VISIBLE);
            if (adManager == null) {
                // Built only once per fragment instance and reused when the view is recreated;
                // each recreation places a new banner into the new layout.
                adManager = new AdManager(getActivity(), Global.TECHINFO_FRAGMENT_AD_ID);
            }
            adManager.placeNewBanner(adParent);
        }

        TextView techInfo1 = (TextView) rootView.findViewById(R.id.tech_info_body1);
        TextView camName = (TextView) rootView.findViewById(R.id.camera_name);

        String cameraNameStr = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext()).getString("pref_camera", "--");
        camName.setText(cameraNameStr);
        if(cameraNameStr == "--") {
            MainLayoutActivity.debugger.sendMessage(TAG, "Camera is not defined in default preferences");
            techInfo1.setText("--");
        }

        String[] cameras_table = getActivity().getResources().getStringArray(R.array.cameras_names);
        boolean found = false;
        camera_index = 0;
        for (int i = 0; i < cameras_table.length; i++) {
            if (cameras_table[i].contains(cameraNameStr)) {
                found = true;
                camera_index = i;
                break;
            }
        }
        if (!found) {
            MainLayoutActivity.debugger.sendMessage(TAG, "Camera " + cameraNameStr + " is not found in the camera list");
        }
        // Without a match, camera_index is still 0, so the first camera's data is shown under the
        // stored name.
        techInfo1.setText(getActivity().getResources().getStringArray(R.array.cameras_tech_info)[camera_index]);

        final EditText volumeInMin = (EditText) rootView.findViewById(R.id.volumeInMin);
        final Button calcButton = (Button) rootView.findViewById(R.id.calc_button);
        volumeResult = (TextView) rootView.findViewById(R.id.volume_result);



        // check on saved instance state and restore values from there.
        if (savedInstanceState != null) {
            String notes = savedInstanceState.getString("VOLUME");
            volumeInMin.setText(notes);
        }

        // restore values from SharedPreferences
        String sPNotes = getActivity().getPreferences(Context.MODE_PRIVATE).getString("VOLUME", "0");
        // Runs after the saved state restore, so any stored value other than "0" replaces the text
        // the bundle put back.
        if (!sPNotes.equals("0")) volumeInMin.setText( sPNotes);

        calcButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Locale loc = Locale.getDefault();
                try {
                    // The English default is in effect when the DecimalFormat below is built, so
                    // the result uses '.' as the decimal separator. The previous default is put
                    // back after formatting, also when the input cannot be parsed.
                    Locale.setDefault(Locale.ENGLISH);
                    // The factor is read from the array at the selected camera's index; for
                    // example a factor of 1.5 with 20 minutes entered gives 30.0, shown as "30
                    // GB", and 0.25 with 7 minutes gives "1.75 GB".
                    float index = Float.parseFloat(getActivity().getResources().getStringArray(R.array.cameras_raw_footage_index)[camera_index].trim());
                    float result = index * Float.parseFloat(volumeInMin.getText().toString().trim());

                    // The pattern keeps at most two decimal places and drops trailing zeros.
                    volumeResult.setText(new DecimalFormat("###.##").format(result) + " GB");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    volumeResult.setText("....");
                    MainLayoutActivity.utils.toasterLong(getResources().getString(R.string.check_values));
                } catch (Resources.NotFoundException  e) {
                    e.printStackTrace();
                } finally {
                    Locale.setDefault(loc);
                }

            }
        });

        return rootView;
    }

    @Override
    public void onStop() {
        // Stores the minutes field so that the next onCreateView can restore it from the
        // preferences.
        saveSettings();

        // In the pro branch adManager is never created, so the exception thrown here is caught and
        // only logged.
        try{ adManager.stop(); } catch (Exception e){e.printStackTrace();}

        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        EditText volumeInMin = (EditText) rootView.findViewById(R.id.volumeInMin);
        // Same key as the preferences entry, and onCreateView reads it back from
        // savedInstanceState.
        outState.putString("VOLUME",volumeInMin.getText().toString());

        super.onSaveInstanceState(outState);
    }

    // save values which might be changed to SharedPreferences, so they can be restored partly (in case when Android kills the app and start it again.)
    private void saveSettings() {
        EditText volumeInMin = (EditText) rootView.findViewById(R.id.volumeInMin);

        // Getting a reference to the SharedPreferences
        SharedPreferences sPrefs = getActivity().getPreferences(Context.MODE_PRIVATE);
        // Uses the hosting activity's own private preferences, not the default preferences that
        // hold the camera name.
        SharedPreferences.Editor sPEditor = sPrefs.edit();

        sPEditor.putString("VOLUME", volumeInMin.getText().toString());

        // Apply the edits!
        sPEditor.commit();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((MainLayoutActivity) activity).onSectionAttached(Global.TECH_INFO_FRAGMENT_ID);
    }
}
