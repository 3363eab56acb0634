package light.dev.kadru.net.magiclightmaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as a phone would, under Robolectric, and hands results back to it.
 */
final class App {

    private App() {
    }

    /**
     * A new start of the app. Robolectric keeps static fields between tests, so the process-wide
     * settings in Global go back to their values of a fresh process first.
     */
    static ActivityController<MainLayoutActivity> start() {
        Global.overlayMode = Global.OVERLAY_MODE_CLEAN;
        Global.incidentFlag = false;
        Global.pickup_aperture_value = 0;
        Global.pickup_iso_value = 0;
        Global.pickup_shutter_value = 0;
        Global.mediaEffectsEnabled = true;
        Global.qExpositionChangeStopped = true;
        WBCalibrationManager.init(false, WBCalibrationManager.CALIBRATION_CONSTANT);
        return restart();
    }

    /** A start after an earlier one in the same process: statics and saved data stay. */
    static ActivityController<MainLayoutActivity> restart() {
        // The host's part: a phone plays the raw sounds, Robolectric has to be told they exist.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        ActivityController<MainLayoutActivity> controller = Robolectric.buildActivity(MainLayoutActivity.class).setup();
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void showSection(MainLayoutActivity activity, int section) {
        shadowOf(activity).clickMenuItem(section);
        idle();
    }

    static <T extends View> T view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Opens the activity of the given type that the app started, as the user would see it.
     */
    static <T extends Activity> ActivityController<T> openStarted(Activity from, Class<T> type) {
        Intent started;
        do {
            started = shadowOf(from).getNextStartedActivityForResult().intent;
        } while (!started.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, started).setup();
    }

    /**
     * The other activity finished: the app goes through stop, gets the result, and comes back.
     */
    static void returnResult(ActivityController<MainLayoutActivity> app, Activity finished) {
        app.pause().stop();
        shadowOf(app.get()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        app.restart().resume();
        idle();
    }
}
