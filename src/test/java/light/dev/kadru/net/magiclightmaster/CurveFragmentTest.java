/*
 * Drives the curve section through its buttons, dialogs, list and seek bar the way a user would.
 * Each test begins with App.start so the Global statics are back at their first values. Points are
 * entered through EnterNewPointDialog and the camera exposition through EnterCameraExpoDialog;
 * both are found among the activities the app started and answered through App.returnResult. The
 * assertions then read the static CurveFragment.theGraph, the point views and the texts on screen.
 * Together the tests fix the overlay cycle, the step distance and state of points, the three point
 * limit, selection and deletion, help toasts, what comes back after a restart, and the sound and
 * vibration cues.
 */
package light.dev.kadru.net.magiclightmaster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.Spinner;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CurveFragmentTest {

    /**
     * Adds a point through Plus and the new point dialog. The ISO and shutter stay at the
     * camera's (ISO 800, 1/50), aperture is an index into the 1 EV table.
     */
    private static ExpositionPoint addPoint(ActivityController<MainLayoutActivity> app, boolean incident,
                                            int surface, int aperture, String name) {
        // Plus starts EnterNewPointDialog for a result. openStarted skips earlier started intents,
        // such as the intro of the first launch, until it reaches that dialog.
        App.view(app.get(), R.id.Plus_ib).performClick();
        EnterNewPointDialog dialog = App.openStarted(app.get(), EnterNewPointDialog.class).get();
        App.view(dialog, incident ? R.id.radio_inc : R.id.radio_refl).performClick();
        ((Spinner) App.view(dialog, R.id.spinner_surface_reflection)).setSelection(surface);
        // Idles so whatever the spinner selection posts has run before the pickers are set.
        App.idle();
        ((NumberPicker) App.view(dialog, R.id.aperturePicker)).setValue(aperture);
        ((NumberPicker) App.view(dialog, R.id.isoPicker)).setValue(3);
        ((NumberPicker) App.view(dialog, R.id.shutterPicker)).setValue(1);
        ((EditText) App.view(dialog, R.id.entered_name)).setText(name);
        // OK finishes the dialog with its result, and returnResult takes the app through pause,
        // stop, the result and resume before the graph is read.
        App.view(dialog, R.id.okButton).performClick();
        App.returnResult(app, dialog);
        // Points keep the order they were added in (the second point added is list row 1 in the
        // limit test), so the last index holds the new one.
        return CurveFragment.theGraph.getPoint(CurveFragment.theGraph.getQuantityOfPoints() - 1);
    }

    /** Sets the camera exposition through Expo and its dialog; arguments are table indices. */
    private static void setCameraExpo(ActivityController<MainLayoutActivity> app, int aperture, int iso, int shutter, int nd) {
        // The same round trip as for a point: Expo starts the dialog for a result, and its OK
        // result goes back through returnResult.
        App.view(app.get(), R.id.Expo_ib).performClick();
        EnterCameraExpoDialog dialog = App.openStarted(app.get(), EnterCameraExpoDialog.class).get();
        ((NumberPicker) App.view(dialog, R.id.ce_aperturePicker)).setValue(aperture);
        ((NumberPicker) App.view(dialog, R.id.ce_isoPicker)).setValue(iso);
        ((NumberPicker) App.view(dialog, R.id.ce_shutterPicker)).setValue(shutter);
        ((NumberPicker) App.view(dialog, R.id.ce_factorNDPicker)).setValue(nd);
        App.view(dialog, R.id.ce_okButton).performClick();
        App.returnResult(app, dialog);
    }

    /**
     * getCreatedFromResId gives the drawable resource the picture was made from, so pictures
     * compare as R.drawable IDs.
     */
    private static int picture(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * The overlay draws onto a 400x400 canvas that is not attached to any view. The count of lines
     * drawn shows whether the curve is part of the current overlay mode.
     */
    private static int linesDrawnByTheOverlay() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        // onDraw is called directly, so nothing depends on the view being invalidated or laid out.
        MainLayoutActivity.CurveF.overlayBack.onDraw(canvas);
        return shadowOf(canvas).getLinePaintHistoryCount();
    }

    @Test
    public void zonesCyclesTheOverlayOverTheCameraCurve() {
        // On a fresh start the graph carries the highs and lows arrays of the default camera.
        MainLayoutActivity activity = App.start().get();
        assertArrayEquals(activity.getResources().getIntArray(R.array.canon_50d_Highs), CurveFragment.theGraph.getCurveValuesHighs());
        assertArrayEquals(activity.getResources().getIntArray(R.array.canon_50d_Lows), CurveFragment.theGraph.getCurveValuesLows());
        ImageView zones = App.view(activity, R.id.Zones_ib);
        View upper = App.view(activity, R.id.upperZone);
        View bottom = App.view(activity, R.id.bottomZone);

        // First click: zones only, both zone views shown and no curve lines drawn.
        zones.performClick();
        assertEquals(R.drawable.vis_zones_button, picture(zones));
        assertEquals(View.VISIBLE, upper.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals(0, linesDrawnByTheOverlay());

        // Second click: zones with the curve. The upper zone now has a real height and the overlay
        // draws lines.
        zones.performClick();
        assertEquals(R.drawable.vis_zones_curve_button, picture(zones));
        assertEquals(View.VISIBLE, upper.getVisibility());
        assertTrue(upper.getLayoutParams().height > 0);
        assertTrue(linesDrawnByTheOverlay() > 0);

        // Third click: back to the clean mode, with both zones hidden.
        zones.performClick();
        assertEquals(R.drawable.vis_clean_button, picture(zones));
        assertEquals(View.INVISIBLE, upper.getVisibility());
        assertEquals(View.INVISIBLE, bottom.getVisibility());
    }

    @Test
    public void theCameraExpositionDialogSetsTheExpositionAndMovesThePoints() {
        ActivityController<MainLayoutActivity> app = App.start();
        // Incident reading, surface index 2 (18%), aperture index 0, with ISO and shutter at the
        // camera's values: the same exposition as the camera.
        ExpositionPoint face = addPoint(app, true, 2, 0, "Face");
        assertEquals(0, face.getExpoDeltaInSteps());

        // Picker indices for f/2.8, ISO 100, 1/125 and ND 8, as the texts checked below show.
        setCameraExpo(app, 2, 0, 2, 3);

        assertEquals("Camera: ISO 100 \n t= 1/125 \nND: 8", App.text(app.get(), R.id.camera_settings_window));
        assertEquals("f/2.8", App.text(app.get(), R.id.fnum));
        // The bar position is computed with integer division first: 640 / 9 = 71, times 2 gives
        // 142, the position for aperture index 2.
        assertEquals(640 / 9 * 2, ((SeekBar) App.view(app.get(), R.id.shutter_seekbar)).getProgress());
        // ISO -3 EV, aperture -2 EV, shutter -1.32 EV, ND -3 EV: -9.32 EV, -28 steps of 1/3 EV.
        assertEquals(-28, face.getExpoDeltaInSteps());
        // -28 lies below -21, the total noise limit of the default curve.
        assertEquals(Global.EXPO_STATE_TOTAL_NOISE, face.getExpoState());
    }

    @Test
    public void draggingTheApertureBarChangesTheFNumberAndThePoints() {
        ActivityController<MainLayoutActivity> app = App.start();
        ExpositionPoint face = addPoint(app, true, 2, 0, "Face");
        SeekBar bar = App.view(app.get(), R.id.shutter_seekbar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();

        // Tracking start clears Global.qExpositionChangeStopped, and a progress change made by the
        // user already rewrites the f-number text.
        drag.onStartTrackingTouch(bar);
        bar.setProgress(640);
        drag.onProgressChanged(bar, 640, true);
        assertEquals("f/22", App.text(app.get(), R.id.fnum));
        assertFalse(Global.qExpositionChangeStopped);
        drag.onStopTrackingTouch(bar);

        // The stop of tracking sets the flag back and moves the point.
        assertTrue(Global.qExpositionChangeStopped);
        // From f/1.4 to f/22 is 8 EV, 24 steps of 1/3 EV, which gives -24. That is below -21, so
        // the state is total noise.
        assertEquals(-24, face.getExpoDeltaInSteps());
        assertEquals(Global.EXPO_STATE_TOTAL_NOISE, face.getExpoState());
    }

    @Test
    public void pointsAreAddedColouredByTheirStateUpToThree() {
        ActivityController<MainLayoutActivity> app = App.start();
        App.view(app.get(), R.id.Plus_ib).performClick();
        EnterNewPointDialog hints = App.openStarted(app.get(), EnterNewPointDialog.class).get();
        // Each hint button shows its own prompt and hides the other one.
        App.view(hints, R.id.qhint_incident).performClick();
        assertEquals(View.VISIBLE, App.view(hints, R.id.prompt_incident).getVisibility());
        App.view(hints, R.id.qhint_reflected).performClick();
        assertEquals(View.GONE, App.view(hints, R.id.prompt_incident).getVisibility());
        assertEquals(View.VISIBLE, App.view(hints, R.id.prompt_reflected).getVisibility());

        // An empty name is replaced by a numbered default, "Point 1".
        ExpositionPoint green = addPoint(app, true, 2, 0, "");
        // f/4 is 3 EV above the camera's f/1.4, so +9 steps. That is inside the 7..9 band, so low
        // contrast in the highlights and a yellow picture.
        ExpositionPoint yellow = addPoint(app, true, 2, 3, "Sky");
        ExpositionPoint red = addPoint(app, false, 0, 7, "Lamp");

        assertEquals("Point 1", green.getName());
        assertEquals(R.drawable.curvepointimage_green, picture(green.pointView));
        assertEquals(Global.EXPO_STATE_LOW_CONTRAST_HL, yellow.getExpoState());
        assertEquals(R.drawable.curvepointimage_yellow, picture(yellow.pointView));
        assertEquals(Global.EXPO_STATE_OVEREXPOSURE, red.getExpoState());
        assertEquals(R.drawable.curvepointimage_red, picture(red.pointView));
        // Point views are added as children of graphparent.
        assertSame(App.view(app.get(), R.id.graphparent), red.pointView.getParent());
        ListView list = App.view(app.get(), R.id.curve_point_edit_list);
        assertEquals(3, list.getAdapter().getCount());
        // A list row reads name | f-number | shutter | ISO | reading type with its surface
        // percentage.
        assertEquals("Sky | f/4.0 | 1/50 | ISO800 | Incident (18%)", list.getAdapter().getItem(1));
        assertEquals("Lamp | f/16.0 | 1/50 | ISO800 | Reflected (18.0%)", list.getAdapter().getItem(2));

        // A fourth point only raises a toast.
        App.view(app.get(), R.id.Plus_ib).performClick();
        assertEquals("The free version holds at most 3 points", ShadowToast.getTextOfLatestToast());
        // Nothing new was started: the newest started activity is still the intro of the start.
        assertEquals(IntroductionActivity.class.getName(),
                shadowOf(app.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aPointIsSelectedFromTheListOrTheGraphAndCleared() {
        ActivityController<MainLayoutActivity> app = App.start();
        ExpositionPoint face = addPoint(app, true, 2, 0, "Face");
        ListView list = App.view(app.get(), R.id.curve_point_edit_list);
        View panel = App.view(app.get(), R.id.ingraph_info_panel);

        // Clicking a row selects the point: the panel opens, the point's picture switches to the
        // selected one, and the row is checked.
        shadowOf(list).performItemClick(0);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Face | normal", App.text(app.get(), R.id.ig_curve_point_line));
        assertEquals(R.drawable.curvepointimageselected_green, picture(face.pointView));
        assertEquals(0, list.getCheckedItemPosition());

        // Clicking the selected row again clears the selection and restores the normal picture.
        shadowOf(list).performItemClick(0);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(R.drawable.curvepointimage_green, picture(face.pointView));

        // The point view selects as well, and a click on the empty graph clears the selection to
        // -1.
        face.pointView.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(R.drawable.curvepointimageselected_green, picture(face.pointView));
        App.view(app.get(), R.id.graphparent).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(-1, CurveFragment.theGraph.currSelectedItemPosition);
    }

    @Test
    public void aLongPressedPointIsDeletedOnOkOnly() {
        ActivityController<MainLayoutActivity> app = App.start();
        ExpositionPoint first = addPoint(app, true, 2, 0, "A");
        addPoint(app, true, 2, 1, "B");
        ListView list = App.view(app.get(), R.id.curve_point_edit_list);

        // The long-press listener is called directly with a null view, opening the delete
        // confirmation for row 0.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        App.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Cancel has no listener, so both points remain.
        App.idle();
        assertEquals(2, CurveFragment.theGraph.getQuantityOfPoints());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        App.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete point", shadowOf(dialog).getTitle().toString());
        View shown = first.pointView;
        // Before the deletion createPointView returns false. Afterwards, with the same view now
        // detached from its parent, it returns true.
        assertFalse(first.createPointView(app.get()));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.idle();
        assertEquals(1, CurveFragment.theGraph.getQuantityOfPoints());
        // The remaining point moves down to index 0, and the list follows with one row.
        assertEquals("B", CurveFragment.theGraph.getPoint(0).getName());
        assertEquals(1, list.getAdapter().getCount());
        assertSame(shown, first.pointView);
        assertNull(first.pointView.getParent());
        assertTrue(first.createPointView(app.get()));
    }

    @Test
    public void longPressesGiveHelpAndEttrIsNotAvailable() {
        MainLayoutActivity activity = App.start().get();
        String[] help = activity.getResources().getStringArray(R.array.helper_messages);
        // The loop starts at 1, so the button at index i shows message i of helper_messages; entry
        // 0 is never used.
        int[] buttons = {0, R.id.Plus_ib, R.id.ETTR_ib, R.id.Zones_ib, R.id.Expo_ib};
        for (int i = 1; i < buttons.length; i++) {
            App.view(activity, buttons[i]).performLongClick();
            assertEquals(help[i], ShadowToast.getTextOfLatestToast());
        }
        // A short click on ETTR only reports that it is not available.
        App.view(activity, R.id.ETTR_ib).performClick();
        assertEquals(activity.getString(R.string.ettr_not_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expositionPointsAndLaunchesComeBackAfterARestart() {
        ActivityController<MainLayoutActivity> app = App.start();
        addPoint(app, true, 0, 2, "Wall");
        addPoint(app, false, 0, 4, "Shade");
        setCameraExpo(app, 1, 1, 3, 0);
        String expo = App.text(app.get(), R.id.camera_settings_window);
        // Full destroy, then App.restart in the same process: the Global statics and the saved
        // data are kept.
        app.pause().stop().destroy();

        MainLayoutActivity again = App.restart().get();
        assertEquals(expo, App.text(again, R.id.camera_settings_window));
        // Camera aperture index 1 comes back as f/2.
        assertEquals("f/2", App.text(again, R.id.fnum));
        assertEquals(2, CurveFragment.theGraph.getQuantityOfPoints());
        ExpositionPoint wall = CurveFragment.theGraph.getPoint(0);
        assertEquals("Wall", wall.getName());
        assertTrue(wall.isIncidentMeasured());
        // Incident surface index 0 is stored as reflection index 80.
        assertEquals(80, wall.getReflectionIndex());
        assertEquals(2.8f, wall.getExposition().getFNumber(), 0.001);
        assertEquals("Shade", CurveFragment.theGraph.getPoint(1).getName());
        assertFalse(CurveFragment.theGraph.getPoint(1).isIncidentMeasured());
        // Counts the first start and the restart.
        assertEquals(2, Global.launches);
    }

    @Test
    public void soundAndVibrationFollowTheSetting() {
        ActivityController<MainLayoutActivity> app = App.start();
        addPoint(app, true, 2, 0, "Face");
        Vibrator vibrator = (Vibrator) app.get().getSystemService(Context.VIBRATOR_SERVICE);
        // Lets two seconds of posted work run before the cues are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Keeps the player from before the click, so the test can check it has ended once the
        // click brings a new one.
        MediaPlayer alert = MainLayoutActivity.CurveF.soundVibroInstance.mp;
        App.view(app.get(), R.id.graphparent).performClick();
        SoundVibro sound = MainLayoutActivity.CurveF.soundVibroInstance;
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(alert).getState());
        assertTrue(shadowOf(vibrator).isVibrating());
        // The click vibrates for 70 ms and plays the settled sound on the new player.
        assertEquals(70, shadowOf(vibrator).getMilliseconds());
        assertEquals(SoundVibro.SOUND_SETTLED, sound.currSound);
        assertTrue(sound.mp.isPlaying());

        // With pref_sound_fx off and the setting applied, a row click neither vibrates nor changes
        // the sound.
        PreferenceManager.getDefaultSharedPreferences(app.get()).edit().putBoolean("pref_sound_fx", false).commit();
        MainLayoutActivity.CurveF.updatePerSettingsInCurveFragment();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf((ListView) App.view(app.get(), R.id.curve_point_edit_list)).performItemClick(0);
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(SoundVibro.SOUND_SETTLED, sound.currSound);
    }
}
