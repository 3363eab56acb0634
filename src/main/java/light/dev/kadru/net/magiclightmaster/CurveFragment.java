/*
 * Shows an exposure-curve graph for one camera and keeps it in step with the camera's exposition
 * and the user's settings. onCreateView builds the views, restores the saved exposition into a new
 * Graph, then creates the static curve database and camera body, re-adds saved curve points and
 * applies the preferences through updatePerSettingsInCurveFragment. The aperture seek bar, the
 * exposition and new-point dialog activities and the overlay button all change the shared
 * exposition or the Global flags, then ask the graph to recalculate and the layout to redraw.
 * onStop writes the exposition and the points back to the activity's private preferences, which
 * onCreateView reads on the next start.
 */
package light.dev.kadru.net.magiclightmaster;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * Static fields theGraph, theCurveDataBase and theCameraBody are replaced by each onCreateView, so
 * other classes that read them see the objects of the most recently created view.
 */
public class CurveFragment extends Fragment {

    //-------------------------------------------------------
    private static final String        TAG               = "CurveFragment";
    /**
     * Flashing background started by totalVisualReDraw while the graph has no points; stopped when
     * the plus button is tapped or once points exist.
     */
    AnimationDrawable   plusButtonAnimation;
    private View        rootView;
    private ImageButton addNewPoint,
                        expoButton,
                        zonesButton,
                        ettrButton;
    /**
     * Overlay drawn over the graph background; updatePerSettingsInCurveFragment removes the old
     * one and inserts a fresh one each time it runs.
     */
    public GraphBackView overlayBack;
    private RelativeLayout
                        totalView,
                        graphView;
    private RelativeLayout adParent;
    private TextView    camSettingsWindow,
                        fNumber_tv;
    /**
     * Created only when the non-pro banner is shown, so it stays null in the pro case and onResume
     * and onPause guard their calls with try.
     */
    AdManager           adManager;
    private SeekBar     apertureSeekBar;

    //-------------------------------------------------------
    public static Graph  theGraph;
    /**
     * Current camera exposition; the seek bar changes it in place, while setTheCameraExposition
     * swaps in a new object.
     */
    private ExpositionState theCameraExposition;

    public SoundVibro soundVibroInstance;

    public static CurveDataBase   theCurveDataBase;
    public static CameraBody theCameraBody;
    /**
     * Shaded bands above and below the curve's low-contrast points, shown only in the two zone
     * overlay modes.
     */
    private View upperZone, bottomZone;
    private RelativeLayout inGraph_infoPanel;
    private TextView inGraph_infoPanel_line;


    /**
     * Returns a new instance of this fragment.
     */
    public static CurveFragment newInstance() {
        CurveFragment fragment = new CurveFragment();
        return fragment;
    }

    /**
     * A public no-argument constructor is what the fragment framework uses when it re-creates the
     * fragment.
     */
    public CurveFragment() {
    }

    /**
     * Re-reads the default shared preferences and rebuilds everything that depends on them: sound
     * flag, camera, aperture and ISO step tables, the zones button icon, the overlay view and the
     * zone bands. Runs from onCreateView, the zones button and totalVisualReDraw, so it needs
     * rootView and all views already bound.
     */
    public void updatePerSettingsInCurveFragment() {

    //---------------------------------------------------------------------------------------------------------
    // Refreshing what was changed in preferences in this
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
        // A missing preference reads as true, so effects start enabled.
        if (sharedPreferences.getBoolean("pref_sound_fx", true))
            Global.mediaEffectsEnabled = true;
            else Global.mediaEffectsEnabled = false;

    String cameraNameStr = sharedPreferences.getString("pref_camera", "Canon 50D RAW ML");
    // id stays 0 while no database exists; findCameraIDByName returning -1 means the name was not
    // found, which is only logged.
    int id = 0;
    if (theCurveDataBase != null)
        id = theCurveDataBase.findCameraIDByName(cameraNameStr);
    if (id != -1) {
        if (theCameraBody != null && theGraph != null)
            setCameraByID(id);
        }
        else {
            MainLayoutActivity.debugger.sendMessage(TAG, "Couldn't find in the database camera: " + cameraNameStr);
            }

    //-------------------------------------------------------------------------------------------------------------------
    // Tables with exposition increments
    String incrementalStepValueStr = sharedPreferences.getString("pref_exposure_step", "1");

    // Tests run in order and use contains, so the first digit that matches wins: "2" picks the
    // half-EV tables, "3" the third-EV tables. Any other value leaves the tables as they were,
    // which after initRangeTables are the whole-EV ones.
    if (incrementalStepValueStr.contains("1")) {
            Global.isoRangeTable = R.array.iso_range_1EVstep;
            Global.apertureRangeTable = R.array.aperture_range_1EVstep;
        } else if (incrementalStepValueStr.contains("2")) {
            Global.isoRangeTable = R.array.iso_range_halfEVstep;
            Global.apertureRangeTable = R.array.aperture_range_halfEVstep;
        } else if (incrementalStepValueStr.contains("3")) {
            Global.isoRangeTable = R.array.iso_range_thirdEVstep;
            Global.apertureRangeTable = R.array.aperture_range_thirdEVstep;
        } else
            MainLayoutActivity.debugger.sendMessage(TAG, "Couldn't detect the increment steps value: " + incrementalStepValueStr);
        // The seek bar is placed against the aperture table just chosen.
        apertureSeekBar.setProgress(calculateFNumber2Progress(theCameraExposition.getFNumber(), apertureSeekBar.getMax()));
    //----------------------------------------------------------------------------------------------------------------
        switch(Global.overlayMode)
            {
            // Each mode gets its own icon; an unknown mode leaves the previous icon.
            case Global.OVERLAY_MODE_CLEAN: zonesButton.setImageResource(R.drawable.vis_clean_button); break;
            case Global.OVERLAY_MODE_ZONES: zonesButton.setImageResource(R.drawable.vis_zones_button); break;
            case Global.OVERLAY_MODE_CURVE_N_ZONES: zonesButton.setImageResource(R.drawable.vis_zones_curve_button); break;
            }

        // Removing the old overlay first keeps repeated calls from stacking overlays inside
        // graphView.
        if (overlayBack != null)
            graphView.removeView(overlayBack);

        overlayBack = new GraphBackView(getActivity().getBaseContext(), theGraph);

        ImageView back1 = (ImageView) rootView.findViewById(R.id.main_graph_iv);

        // Inserting just after main_graph_iv draws the overlay over that image and under the later
        // children; if the image were absent, indexOfChild gives -1 and the overlay goes to
        // position 0.
        int positionToInsert = graphView.indexOfChild(back1) + 1;
        graphView.addView(overlayBack, positionToInsert);
        overlayBack.setAdjustViewBounds(true);
        // The params are set once so they are RelativeLayout params, then fetched again to add the
        // centering and top-alignment rules.
        overlayBack.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) overlayBack.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        overlayBack.setLayoutParams(layoutParams);

        totalView.requestLayout();
        // Recomputes the graph area size before the zone code below reads getAreaHeight.
        initGraphParent();

        // Y values are on a 0..1024 scale and a 50-pixel margin is kept above and below the usable
        // area. With areaHeight 600 the usable height is 500; a high point at Y 512 gives an upper
        // band 500+50-250 = 300 pixels tall.
        if (Global.overlayMode == Global.OVERLAY_MODE_ZONES || Global.overlayMode == Global.OVERLAY_MODE_CURVE_N_ZONES) {
            int usableAreaHeight = theGraph.getAreaHeight() - 100;
            float YVal = theGraph.getYValue(theCurveDataBase.getLowContrastInHighsPoint(id));
            int yShift = usableAreaHeight + 50 - (int) (usableAreaHeight * YVal / 1024);
            upperZone.getLayoutParams().height = Global.ZeroOrMore(yShift);
            upperZone.setVisibility(View.VISIBLE);

            // An area height under 10 means the graph has not been sized by layout yet, so the
            // computed shifts are logged.
            if (theGraph.getAreaHeight() < 10) {
                MainLayoutActivity.debugger.sendMessage(TAG, "Upper Zone: areaHeight | YVal | yShift = " +
                        theGraph.getAreaHeight() + " | " + YVal + " | " + yShift);
            }

            YVal = theGraph.getYValue(theCurveDataBase.getLowContrastInLowsPoint(id));
            // Same scale for the lower band: with usable height 500 and Y 256, the band is 125+50
            // = 175 tall and starts at 550-125 = 425, so it ends at 600, the bottom of the area.
            yShift = (int) (usableAreaHeight * YVal / 1024) + 50;

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(theGraph.getAreaWidth(), Global.ZeroOrMore(yShift));

            lp.setMargins(0, usableAreaHeight + 50 - (int) (usableAreaHeight * YVal / 1024), 0, 0);
            bottomZone.setLayoutParams(lp);
            bottomZone.getLayoutParams().height = Global.ZeroOrMore(yShift);
            bottomZone.setVisibility(View.VISIBLE);

            if (theGraph.getAreaHeight() < 10) {
                MainLayoutActivity.debugger.sendMessage(TAG, "Lower Zone: areaHeight | YVal | yShift = " +
                        theGraph.getAreaHeight() + " | " + YVal + " | " + yShift);
            }
        } else {
            // INVISIBLE hides the bands but keeps their place in the layout.
            upperZone.setVisibility(View.INVISIBLE);
            bottomZone.setVisibility(View.INVISIBLE);
            }

    }


    /**
     * Points the camera body, the name label and the graph's curve tables at one database entry,
     * then recalculates the points against the new curve; callers check that theCameraBody and
     * theGraph exist first.
     */
    private void setCameraByID(int id) {

        theCameraBody.assignCameraByID(id);
        TextView camName = (TextView) rootView.findViewById(R.id.cam_name);
        camName.setText(theCameraBody.getCameraName());
        theGraph.initializeCurveTables (theCurveDataBase, id);
        theGraph.recalculatePoints();
    }

//---------------------------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    //=====================================================================================================================
                rootView = inflater.inflate(R.layout.curve_layout_portrait, container, false);
                // ----------------  Banner define and show -----------------------------------
                adParent =  (RelativeLayout)  rootView.findViewById(R.id.adLayout);
                // The pro version hides the banner layout entirely; otherwise one AdManager is
                // kept per fragment instance and a new banner is placed each time the view is
                // created.
                if (Global.isProVersion() ) adParent.setVisibility(View.GONE);
                else {
                    adParent.setVisibility(View.VISIBLE);
                    if (adManager == null) adManager       = new AdManager(getActivity(), Global.CURVE_FRAGMENT_AD_ID);
                    adManager.placeNewBanner(adParent);
                    }
/////////////////////////////////////////////////////

        totalView = (RelativeLayout) rootView.findViewById(R.id.total_view);
        graphView = (RelativeLayout) rootView.findViewById(R.id.graphparent);

        ListView             editListView = (ListView)         rootView.findViewById(R.id.curve_point_edit_list);

        bottomZone = rootView.findViewById(R.id.bottomZone);
        upperZone = rootView.findViewById(R.id.upperZone);
        inGraph_infoPanel = (RelativeLayout)  rootView.findViewById(R.id.ingraph_info_panel);
        inGraph_infoPanel_line = (TextView)  rootView.findViewById(R.id.ig_curve_point_line);


        camSettingsWindow = (TextView) rootView.findViewById(R.id.camera_settings_window);
        fNumber_tv     = (TextView) rootView.findViewById(R.id.fnum);

        // Whole-EV tables are set before the seek bar first converts an f-number;
        // updatePerSettingsInCurveFragment may later switch them to the preferred step.
        initRangeTables();

        //----------------------------------------------------------------------------
        soundVibroInstance = new SoundVibro(getActivity());

        apertureSeekBar = (SeekBar) rootView.findViewById(R.id.shutter_seekbar);
        // Progress runs 0..640 and is mapped onto an index into the current aperture table, so the
        // granularity depends on the table size, not on this maximum.
        apertureSeekBar.setMax(640);
        apertureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
           @Override
           public void onStopTrackingTouch(SeekBar seekBar) {
               // Points are recalculated once, when the drag ends, and the flag marks the
               // exposition change as finished.
               Global.qExpositionChangeStopped = true;
               theGraph.recalculatePoints();
           }

           @Override
           public void onStartTrackingTouch(SeekBar seekBar) {
           }

           @Override
           public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

               // Only user drags change the exposition; setProgress calls made in code arrive with
               // fromUser false and leave it alone.
               if (fromUser) {
                    Global.qExpositionChangeStopped = false;
                    // setFNumber changes the current exposition in place.
                    float currFNum = calculateProgress2FNumber(progress, seekBar.getMax());
                    theCameraExposition.setFNumber(currFNum);
                    // Refreshes the camera text, the graph exposure and the f-number label from
                    // the changed exposition.
                    setTheCameraExposition(theCameraExposition) ;
                    //----------------------------------------------------
                    theGraph.updateEditList();
                }
           }
        });

    //------------------------------------------------------------------------------
    //    New Point Button
    //------------------------------------------------------------------------------
        addNewPoint = (ImageButton) rootView.findViewById(R.id.Plus_ib);

        // Returning false leaves the long press unconsumed, so the plain click can still follow
        // when the finger lifts.
        addNewPoint.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MainLayoutActivity.theHelper.showHelpMessage(Global.CONTROL_ADD_NEW_POINT);
                return false;
            }
        });

        addNewPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each step has its own try so a failure stopping the animation does not keep the
                // background from being cleared.
                try {
                    if (plusButtonAnimation!=null)plusButtonAnimation.stop();
                } catch (Exception e) {e.printStackTrace();}
                try {
                    addNewPoint.setBackgroundResource(R.drawable.transparent_background);
                } catch (Exception e) {e.printStackTrace();}

                // Without pro, adding fails once three points exist: with 3 points, 3+1 > 3 and a
                // toast is shown instead.
                if (!Global.isProVersion() && ( theGraph.getQuantityOfPoints() + 1 > 3) ) MainLayoutActivity.utils.toasterLong(getResources().getString(R.string.no_adding_point));
                else {

                    soundVibroInstance.sound(true, SoundVibro.SOUND_NEWTHING);

                    // The entered values come back in onActivityResult under
                    // Global.ADDING_NEW_POINT.
                    Intent intentEnterNewPoint = new Intent(getActivity(), EnterNewPointDialog.class);

                    // request code 2: new curve point
                    startActivityForResult(intentEnterNewPoint, Global.ADDING_NEW_POINT);
                }

            }
        });

    //------------------------------------------------------------------------------
    //    Camera exposition button
    //------------------------------------------------------------------------------

        expoButton = (ImageButton) rootView.findViewById(R.id.Expo_ib);

        expoButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MainLayoutActivity.theHelper.showHelpMessage(Global.CONTROL_CAMERA_EXPO);
                return false;
            }
        });

        expoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current exposition is sent as extras so the dialog opens on the values now
                // in use.
                Intent intentSetCameraExpo = new Intent(getActivity(), EnterCameraExpoDialog.class);
                intentSetCameraExpo.putExtra("CAM_ISO",              theCameraExposition.getIso());
                intentSetCameraExpo.putExtra("CAM_SHUTTER",          theCameraExposition.getShutter());
                intentSetCameraExpo.putExtra("CAM_FNUMBER",          theCameraExposition.getFNumber());
                intentSetCameraExpo.putExtra("CAM_ND",               theCameraExposition.getFactorND());
                // request code 3: camera exposition
                startActivityForResult(intentSetCameraExpo, Global.SETTING_CAMERA_EXPO);
            }
        });

        //------------------------------------------------------------------------------
        //    "Zones" button
        //------------------------------------------------------------------------------
        zonesButton = (ImageButton) rootView.findViewById(R.id.Zones_ib);

        zonesButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MainLayoutActivity.theHelper.showHelpMessage(Global.CONTROL_ZONES);
                return false;
            }
        });

        zonesButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Cycles clean, zones, curve and zones, then back to clean; the update call then sets
            // the icon and shows or hides the bands.
            switch(Global.overlayMode)
            {
            case Global.OVERLAY_MODE_CLEAN: Global.overlayMode = Global.OVERLAY_MODE_ZONES;break;
            case Global.OVERLAY_MODE_ZONES: Global.overlayMode = Global.OVERLAY_MODE_CURVE_N_ZONES;break;
            case Global.OVERLAY_MODE_CURVE_N_ZONES: Global.overlayMode = Global.OVERLAY_MODE_CLEAN;break;
            }
            updatePerSettingsInCurveFragment();
            }
        });

        ettrButton  = (ImageButton) rootView.findViewById(R.id.ETTR_ib);

        ettrButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MainLayoutActivity.theHelper.showHelpMessage(Global.CONTROL_ETTR);
                return false;
            }
        });

        ettrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ETTR button only shows a toast.
                MainLayoutActivity.utils.toasterShort(getString(R.string.ettr_not_available));

            }
        });


    //------------------ Check again to see if it is first launch --------------------------------------------------------------
        SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        // The launch counter lives in the activity's private preferences, the same file
        // saveSettings writes; the incremented value is stored only when onStop runs.
        Global.launches = sharedPref.getInt("LAUNCHES", 0);
        // increase launches quantity:
        Global.launches++;

        // The introduction is shown only on the first counted launch.
        if ( Global.launches == 1 )showIntro();

        // Defaults used when nothing was saved yet: ISO 800, f/1.4, shutter 50, ND 1.
        int iso_cam =                   sharedPref.getInt   ("ISO_CAM",         800);
        float fnumber_cam =             sharedPref.getFloat ("FNUMBER_CAM",     1.4f);
        int shutter_cam =               sharedPref.getInt   ("SHUTTER_CAM",     50);
        int ndfactor_cam =              sharedPref.getInt   ("NDFACTOR_CAM",    1);

//---------------------------------------------------------------------------------------------------------
         theCameraExposition =     new ExpositionState (iso_cam, fnumber_cam, shutter_cam, ndfactor_cam);
         theGraph =                new Graph(theCameraExposition, 1, graphView, getActivity(), editListView);

         setFNum_TextView(theCameraExposition.getFNumber());
         // Setting progress from code here does not change the exposition, since the listener
         // ignores non-user changes.
         apertureSeekBar.setProgress(calculateFNumber2Progress(theCameraExposition.getFNumber(),apertureSeekBar.getMax()));

        //-----------------------------------------------------------------------------
         theCurveDataBase = new CurveDataBase(getActivity().getResources(), getActivity().getPackageName());
         // The camera body starts on entry 0 until the preferred camera is looked up below.
         theCameraBody    = new CameraBody(getResources(), 0);

        // With readAgain false, the XML defaults are written only for preferences that were never
        // set.
        PreferenceManager.setDefaultValues(getActivity().getBaseContext(), R.xml.preferences, false);
        String cameraNameStr = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext()).getString("pref_camera", "Canon 50D RAW ML");
         int id = 0;
         if (theCurveDataBase != null) id = theCurveDataBase.findCameraIDByName(cameraNameStr);
         // Same lookup as in updatePerSettingsInCurveFragment; an unknown camera name is only
         // logged.
         if (id != -1) {
                if (theCameraBody != null && theGraph !=null) setCameraByID(id);
                }
         else {
                    MainLayoutActivity.debugger.sendMessage(TAG, "Couldn't find in the database camera: " + cameraNameStr);
                }
        //-------------------------------------------------------------------------------------------------------------------------
            String[] initialList = theGraph.getCurvePointStringArray();
            // The adapter starts from the graph's point strings, taken before saved points are
            // re-added.
            EditListAdapter adapter = new EditListAdapter(getActivity(), initialList);
            editListView.setAdapter(adapter);

        //---------------------------------------------------------------------------------------------------------
        int qPoints = sharedPref.getInt ("QUANTITY_OF_POINTS", 0);
        // Re-adds the points written by saveCurvePoints; a count of 0 means none were stored.
        if (qPoints > 0) {
               restoreCurvePoints( qPoints, sharedPref );
            }

        // Runs on layout passes until the graph has a real size. The removal test reads the area
        // height set on an earlier pass, so the listener keeps going while the height is still 10
        // or less, each time resizing and redrawing.
        totalView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener(){
                   @Override
                   public void onGlobalLayout() {

                       MainLayoutActivity.debugger.sendMessage(TAG, "addOnGlobalLayoutListener...start");


                       if (theGraph.getAreaHeight() > 10) totalView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                       initGraphParent();
                       totalVisualReDraw();

                   }
        });

        // Pushes the restored exposition into the labels and the graph before the preferences are
        // applied.
        setTheCameraExposition (theCameraExposition) ;

        updatePerSettingsInCurveFragment();

        return rootView;
    }

//--------------------------------------------------------------------------------------------
    public void initGraphParent() {

        // The graph height follows the background drawable's aspect ratio at the view's current
        // width. For a 1000x500 drawable the ratio is 2.0, so a width of 720 gives a height of
        // 360; before layout the width is 0, and so is the height.
        try {
            int x = getResources().getDrawable(R.drawable.main_graph_back_grad2).getIntrinsicWidth();
            int y = getResources().getDrawable(R.drawable.main_graph_back_grad2).getIntrinsicHeight();

            float intrinsicAspectRatio = (float) x / (float) y;
            int finalX = graphView.getWidth();
            int finalY = (int) ((float) finalX / intrinsicAspectRatio);
            graphView.setMinimumHeight(finalY);

            theGraph.setAreaHeight(finalY);
            theGraph.setAreaWidth (finalX);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

//============================================================================================
    public void totalVisualReDraw() {


        try {

            // With no points the plus button flashes to invite the first entry; its old background
            // is kept in Global.backPlus before being replaced.
            if (theGraph.getQuantityOfPoints() == 0) {
                Global.backPlus = addNewPoint.getBackground();

                addNewPoint.setBackgroundResource(R.drawable.plus_button_flash);
                // The cast relies on plus_button_flash being an animation drawable; any failure is
                // caught below and only logged.
                plusButtonAnimation = (AnimationDrawable) addNewPoint.getBackground();
                plusButtonAnimation.start();
            }

            else {
                if (plusButtonAnimation!=null)plusButtonAnimation.stop();
                addNewPoint.setBackgroundResource(R.drawable.transparent_background);
            }
        } catch (Exception e) {MainLayoutActivity.debugger.sendMessage(TAG, "Error processing animation");}



        // Also re-applies the preferences, so every redraw rebuilds the overlay and the zone
        // bands.
        updatePerSettingsInCurveFragment();

        theGraph.recalculatePoints();

        totalView.requestLayout();

    }

//======================================================================================================================
// DLG stuff
//======================================================================================================================
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
          // SETTINGS_INFO results are only logged here.
          if (requestCode == Global.SETTINGS_INFO) {
            MainLayoutActivity.debugger.sendMessage(TAG, "ERROR  -- SETTINGS_INFO was sent to Fragment");
         }
         if (requestCode == Global.ADDING_NEW_POINT) {


             // Only a confirmed result carrying data adds a point; a cancel changes nothing.
             if (resultCode == Activity.RESULT_OK) {

                 if (data!=null)
                 {

                     int iso = data.getIntExtra("iso", 100);
                     int shutter = data.getIntExtra("shutter",50);
                     float aperture = data.getFloatExtra("aperture",2.8f);
                     String name = data.getStringExtra("name");

                     boolean incident_flag = data.getBooleanExtra("incident_flag", true);

                     // Only one of the two values is read, chosen by incident_flag: incident
                     // points take the reflection extra, others take midGray; the unused value
                     // keeps its default, 20 or 18.0.
                     int incidentIndexFromIntent = 20;
                     float grayPointFromIntent = 18.0f;
                     if (incident_flag)
                         incidentIndexFromIntent = data.getIntExtra("reflection", 100);
                     else
                         grayPointFromIntent = data.getFloatExtra("midGray", 18f);

                     // New points are stored with an ND factor of 1.
                     ExpositionState enteredExpositionPoint = new ExpositionState(iso, aperture, shutter, 1);

                     theGraph.addPoint(enteredExpositionPoint, incident_flag, incidentIndexFromIntent, grayPointFromIntent, name);
                 }
             }
        }

        // An accepted camera exposition replaces the current one, and the seek bar is moved to the
        // nearest entry for its f-number.
        if (requestCode == Global.SETTING_CAMERA_EXPO) {

            if (resultCode == Activity.RESULT_OK) {

                if (data!=null)
                {
                    int iso =       data.getIntExtra("iso", 100);
                    int shutter =   data.getIntExtra("shutter",50);
                    float aperture= data.getFloatExtra("aperture",2.8f);
                    int nd        = data.getIntExtra("factornd",1);

                         ExpositionState enteredExpositionPoint = new ExpositionState(iso, aperture, shutter, nd);
                        setTheCameraExposition (enteredExpositionPoint) ;

                        int progress = calculateFNumber2Progress(enteredExpositionPoint.getFNumber(),apertureSeekBar.getMax());
                        apertureSeekBar.setProgress(progress);
                }
            }
        }
    }

    public void showDialogDeletePointOKorCancel() {

        // The dialog is shown through the activity's framework FragmentManager, not the support
        // one, and carries Global.DELETE_THE_POINT as its code.
        myDialogFragment newFragment = myDialogFragment.newInstance(getResources().getString(R.string.delete_point_header), getResources().getString(R.string.delete_point_confirm), Global.DELETE_THE_POINT);
        newFragment.show(getActivity().getFragmentManager(),"thedialog");
    }


//-----------------------------------------------------------------------------------------------
// F-Number calculation's stuff
//-----------------------------------------------------------------------------------------------

    public float calculateProgress2FNumber(int progress, int maxValue) {

        // Maps progress to a table entry by dividing the range into equal steps of (max+1)/size.
        // With max 640 and a 10-entry table the step is 64.1, so progress 640 gives index 9, the
        // last entry; the +1 keeps the index below size at full progress.
        float selected_aperture = 0;
        String[] aper_range = getResources().getStringArray(getApertureRangeTable());
        int size = aper_range.length;
        float step=(float)(maxValue+1)/size;
        int index = (int) ((float) progress / step);
        selected_aperture     = Float.parseFloat(aper_range[index].trim());
        return selected_aperture;
    }


    /**
     * Linear search for the entry nearest fnum; the strict comparison keeps the earlier index on
     * ties. Starting the distance at 100 means entries 100 or more away never win, and then index
     * 0 is returned and logged.
     */
    public int calculateFNumber2Index(float fnum) {

        String[] aper_range = getResources().getStringArray(getApertureRangeTable());

        int closest = 0;
        float distance = 100;
        for(int i=0;i<aper_range.length;i++) {
            if( Math.abs(fnum - Float.parseFloat(aper_range[i].trim()) ) < distance) {
                closest = i;
                distance = Math.abs(fnum - Float.parseFloat(aper_range[i].trim()));
            }
        }


        if ( (closest == 0) && (distance == 100)) MainLayoutActivity.debugger.sendMessage(TAG, "ERROR: calculateFNumber2Index finds no closest value");
        return closest;
    }


    /**
     * Scales the nearest index to progress as max/size*index: with max 640, a 10-entry table and
     * index 3 the progress is 192.
     */
    public int calculateFNumber2Progress(float fnum, int maxValue) {

        int progress = 0;
        int index = 0;

        int size = getResources().getStringArray(getApertureRangeTable()).length;
        index = calculateFNumber2Index(fnum);

        progress = (int) ((float)maxValue/size*index);

        return progress;
    }

    /**
     * Whole values print without decimals, as f/8; others keep one decimal, as f/5.6.
     * DecimalFormat takes its separator from the default locale, which setTheCameraExposition
     * switches to English for this call.
     */
    public void setFNum_TextView(float aperture) {


        long iPart = (long) aperture;

        if (aperture == iPart)
            fNumber_tv.setText("f/" + new DecimalFormat("##").format(aperture));
        else
            fNumber_tv.setText("f/" + new DecimalFormat("##.#").format(aperture));

    }


    /**
     * Both return resource ids of arrays, held in Global and switched by the preferences.
     */
    public int getApertureRangeTable() {return Global.apertureRangeTable;}
    public int getISORangeTable() {return Global.isoRangeTable;}

    /**
     * Makes expo the current exposition, shows ISO, shutter and ND (as -- when the factor is 1 or
     * less), hands it to the graph and recalculates the points.
     */
    public void setTheCameraExposition(ExpositionState expo) {

        theCameraExposition = expo;
        String ndPostfix = "--";
        if( expo.getFactorND() > 1 ) ndPostfix = "" + expo.getFactorND();
        camSettingsWindow.setText(getResources().getString(R.string.camera_in_expo) + expo.getIso() + " \n t= 1/" +expo.getShutter()+" \nND: "+ndPostfix);
        theGraph.setExposure (expo);

        // The default locale is swapped only around the f-number label so the decimal point prints
        // as a dot, then the previous locale is restored.
        java.util.Locale loc = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.ENGLISH);

        setFNum_TextView(expo.getFNumber());
        java.util.Locale.setDefault(loc);

        theGraph.recalculatePoints();
        totalView.requestLayout();

    }


    public boolean xxxxxCommander_addNewPoint() {

        boolean success = true;

        Dialog dial = new Dialog(getActivity(),R.style.AppTheme);
        dial.setContentView(R.layout.enter_new_point_dialog);
        dial.setCancelable(true);
        dial.setTitle(getString(R.string.enter_new_point_title));

        final NumberPicker pick_ap = (NumberPicker) dial.findViewById(R.id.aperturePicker);
        final NumberPicker pick_iso = (NumberPicker) dial.findViewById(R.id.isoPicker);
        final NumberPicker pick_shut = (NumberPicker) dial.findViewById(R.id.shutterPicker);

        // The pickers work on indices into the whole-EV tables and display the table strings,
        // starting on indices 2, 3 and 5.
        final String[] aper_range = getResources().getStringArray(R.array.aperture_range_1EVstep);
        pick_ap.setMaxValue(aper_range.length - 1);
        pick_ap.setMinValue(0);
        pick_ap.setDisplayedValues(aper_range);
        pick_ap.setWrapSelectorWheel(false);
        pick_ap.setValue(2);

        final String[] iso_range = getResources().getStringArray(R.array.iso_range_1EVstep);
        pick_iso.setMaxValue(iso_range.length - 1);
        pick_iso.setMinValue(0);
        pick_iso.setDisplayedValues(iso_range);
        pick_iso.setWrapSelectorWheel(false);
        pick_iso.setValue(3);

        final String[] shut_range = getResources().getStringArray(R.array.shutter_range_1EVstep);
        pick_shut.setMaxValue(shut_range.length - 1);
        pick_shut.setMinValue(0);
        pick_shut.setDisplayedValues(shut_range);
        pick_shut.setWrapSelectorWheel(false);
        pick_shut.setValue(5);


        Button button = (Button) dial.findViewById(R.id.okButton);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                float ap;
                int sh,iso;
                boolean error = false;

                try {
                    ap = Float.parseFloat(aper_range[pick_ap.getValue()].trim());
                    // Shutter strings are parsed after dropping the first "1/", so "1/125" reads
                    // as 125.
                    sh = Integer.parseInt(shut_range[pick_shut.getValue()].trim().replaceFirst("1/", ""));
                    iso = Integer.parseInt(iso_range[pick_iso.getValue()].trim());

                } catch (Exception e) {
                    MainLayoutActivity.debugger.sendMessage(TAG,"Cannot parse selected values");
                }


            }
        });


        dial.show();

        return success;
    }


    /**
     * The null check covers calls made before onCreateView has bound the panel.
     */
    public void clearInfoPanel() {
        if (inGraph_infoPanel!=null) inGraph_infoPanel.setVisibility(View.GONE);
    }
    /**
     * Fills the in-graph panel with the point's name and a text for its exposition state, draws
     * its icon and marks it selected; an unknown state is logged and leaves the text after the
     * separator empty.
     */
    public void showInInfoPanel(ExpositionPoint pointToShow) {

        String expoState="";
        switch (pointToShow.getExpoState())
        {
        case Global.EXPO_STATE_NORMAL: expoState = getResources().getString(R.string.expo_normal);                 break;
        case Global.EXPO_STATE_LOW_CONTRAST_HL: expoState = getResources().getString(R.string.expo_low_contrast);           break;
        case Global.EXPO_STATE_LOW_CONTRAST_LL: expoState = getResources().getString(R.string.expo_low_contrast_high_noise);break;
        case Global.EXPO_STATE_OVEREXPOSURE: expoState = getResources().getString(R.string.expo_overexposure);           break;
        case Global.EXPO_STATE_TOTAL_NOISE: expoState = getResources().getString(R.string.expo_underexposure);          break;
        default: MainLayoutActivity.debugger.sendMessage(TAG, "showInInfoPanel() - unknown exposition state of a curve point "+pointToShow.getName()); break;
        }

        inGraph_infoPanel.setVisibility(View.VISIBLE);
        inGraph_infoPanel_line.setText(pointToShow.getName()+" | "+expoState);
        ImageView ig_icon = (ImageView) rootView.findViewById(R.id.ig_point_icon);
        pointToShow.drawSelectedPicIntoImageView(ig_icon);
        pointToShow.drawPointAsSelected();


    }


    @Override
    public void onStop() {
        // Settings are written before the sound resources are released, while theGraph still holds
        // the points.
        saveSettings();

        soundVibroInstance.release();
        super.onStop();
    }

    @Override
    public void onResume() {
        // The instance made in onCreateView, or already released in onStop, is released first.
        soundVibroInstance.release();
        soundVibroInstance = new SoundVibro(getActivity());
        // The graph may have been resized while the fragment was away, so the area is re-measured
        // and everything redrawn.
        initGraphParent();
        totalVisualReDraw();
        // adManager is null in the pro version; the resulting exception is caught and printed.
        try {adManager.resume();} catch (Exception e) {e.printStackTrace();}
        super.onResume();
    }

    @Override
    public void onPause() {try {adManager.pause();} catch (Exception e) {e.printStackTrace();}
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing extra goes into the bundle; the exposition and points persist through the
        // preferences instead.
        super.onSaveInstanceState(outState);

    }



    /**
     * Writes the activity's private preferences, the same file onCreateView reads launches,
     * exposition and points from.
     */
    private void saveSettings() {

        SharedPreferences sharedPref =  getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor sPEditor = sharedPref.edit();

        sPEditor.putInt ("LAUNCHES",         Global.launches);
        sPEditor.putFloat("FNUMBER_CAM",     theCameraExposition.getFNumber());
        sPEditor.putInt("SHUTTER_CAM",       theCameraExposition.getShutter());
        sPEditor.putInt("ISO_CAM",           theCameraExposition.getIso());
        sPEditor.putInt("NDFACTOR_CAM",      theCameraExposition.getFactorND());

        // Without pro at most the first three points are saved: a graph with 5 points stores
        // indices 0 to 2.
        int qPoints = Global.isProVersion() ? theGraph.getQuantityOfPoints() : Math.min(theGraph.getQuantityOfPoints(), 3);
        saveCurvePoints( qPoints, sPEditor );
        // commit writes synchronously before onStop continues.
        sPEditor.commit();


    }

    /**
     * Each point is stored under keys suffixed with its index. Keys for higher indices from an
     * earlier, larger save stay in the file, but restore reads only as many as QUANTITY_OF_POINTS
     * says.
     */
    private void saveCurvePoints(int quantity, SharedPreferences.Editor editor)     {

        editor.putInt ("QUANTITY_OF_POINTS", quantity);
        if (quantity > 0)   {
            for (int i=0; i < quantity; i++) {
                editor.putString    ("NAME_"+i,          theGraph.getPoint(i).getName());
                editor.putFloat     ("FNUMBER_"+i,       theGraph.getPoint(i).getExposition().getFNumber());
                editor.putInt       ("SHUTTER_"+i,       theGraph.getPoint(i).getExposition().getShutter());
                editor.putInt       ("ISO_"+i,           theGraph.getPoint(i).getExposition().getIso());
                editor.putInt       ("NDFACTOR_"+i,      theGraph.getPoint(i).getExposition().getFactorND());
                editor.putBoolean   ("INCIDENT_FLAG_"+i, theGraph.getPoint(i).isIncidentMeasured());
                editor.putInt       ("REFLEX_"+i,        theGraph.getPoint(i).getReflectionIndex());
                editor.putFloat     ("GRAY_"+i,          theGraph.getPoint(i).getGrayPoint());
            }
        }

    }

    /**
     * Rebuilds each point in index order from the same keys, so the graph receives them in the
     * order they were saved; each missing key falls back to its own default.
     */
    private void restoreCurvePoints(int quantity, SharedPreferences prefs)     {

        if (quantity > 0)   {
            for (int i=0; i < quantity; i++) {

                String              name         = prefs.getString  ("NAME_"+i,                getString(R.string.none));
                float               fnum         = prefs.getFloat   ("FNUMBER_"+i,            2.8f);
                int                 shut         = prefs.getInt     ("SHUTTER_"+i,            50);
                int                 iso          = prefs.getInt     ("ISO_"+i,                100);
                int                 nd           = prefs.getInt     ("NDFACTOR_"+i,           1);
                boolean             incident_flag= prefs.getBoolean ("INCIDENT_FLAG_"+i,      true);
                int                 reflexIndex = prefs.getInt     ("REFLEX_"+i,             200);
                Float               grayPoint    = prefs.getFloat   ("GRAY_"+i,               18f);

                ExpositionState restoredExpositionPoint = new ExpositionState(iso, fnum, shut, nd);

                theGraph.addPoint(restoredExpositionPoint, incident_flag, reflexIndex, grayPoint, name);

            }
        }


    }
//=====================================================================
//    Decoration part
//=====================================================================
    @Override
    public void onAttach(Activity activity) {
        // The host must be a MainLayoutActivity; any other activity makes this cast throw.
        super.onAttach(activity);

        ((MainLayoutActivity) activity).onSectionAttached(Global.CURVE_FRAGMENT_ID);

    }

    /**
     * The activity is started only if the intent could be built; a failure creating it is printed
     * and skipped.
     */
    public void showIntro() {

        Intent intent = null; // First, declare an empty intent
        try {
            intent = new Intent(getActivity(), IntroductionActivity.class); // Declare the intent, set the context and the Activity that should be launched
        } catch (Exception e) {e.printStackTrace();}

        if (intent != null) { // If the intent was created
            startActivity(intent); // launch it with the intent
        }
    }

    /**
     * Resets all four range tables to the whole-EV arrays; only the aperture and ISO tables are
     * later switched by the step preference.
     */
    private void initRangeTables() {

        Global.apertureRangeTable = R.array.aperture_range_1EVstep;
        Global.shutterRangeTable = R.array.shutter_range_1EVstep;
        Global.isoRangeTable = R.array.iso_range_1EVstep;
        Global.factorNDRangeTable = R.array.factornd_range_1EVstep;

    }

}
