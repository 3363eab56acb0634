/*
 * Drives the meter section of MainLayoutActivity under Robolectric. A shadow camera is given
 * white-balance modes, synthetic NV21 frames go in through its preview callback, and the tests
 * check the colour-temperature text, the tinted image, the preview across resumes, and the
 * calibration switch and dialog. startOnTheMeterWithACamera sets the shared fields app and camera,
 * so reading must come after it. Other tests skip the camera and hand MeterCallBackData straight
 * to renewData on the static MeterF. Calibration state is checked through WBCalibrationManager's
 * static flag and again after App.restart, so it must outlive the activity.
 */
package light.dev.kadru.net.magiclightmaster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeterFragmentTest {

    /**
     * RGB triples for frame(). Grey gives luma 150 and both chroma bytes 128, so it carries no
     * tint. Blue gives luma 88, Cr 108 and Cb 191.
     */
    private static final int[] GREY = {150, 150, 150};
    private static final int[] BLUE = {60, 80, 200};

    private ActivityController<MainLayoutActivity> app;
    private Camera camera;

    /**
     * The device's part: a camera with white-balance modes, and the preview surface coming up.
     */
    private MainLayoutActivity startOnTheMeterWithACamera() {
        // Declares the camera feature. withoutACameraTheMeterSaysSo leaves this out and gets the
        // camera error view instead.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Opens a camera only to set its white-balance values before the app starts, so the meter
        // finds auto and daylight modes. The camera is released before the app is started.
        Camera device = Camera.open();
        Camera.Parameters parameters = device.getParameters();
        parameters.set("whitebalance-values", "auto,daylight");
        parameters.set("whitebalance", "auto");
        device.setParameters(parameters);
        device.release();

        app = App.start();
        App.showSection(app.get(), Global.METER_FRAGMENT_ID);
        // The app's own camera, read from the meter fragment, is the one whose preview callback
        // reading() drives.
        camera = ReflectionHelpers.getField(MainLayoutActivity.MeterF, "mCamera");
        FrameLayout previewParent = App.view(app.get(), R.id.camera_preview);
        // Reports a 640x480 surface, the size frame() builds, to the preview the fragment put in
        // camera_preview.
        shadowOf((CameraPreview) previewParent.getChildAt(0)).getFakeSurfaceHolder().emitSurfaceChanged(ImageFormat.NV21, 640, 480);
        return app.get();
    }

    /** A 640x480 NV21 preview frame: one colour in the central 120x120 box, another around it. */
    private static byte[] frame(int[] centre, int[] edge) {
        int w = 640, h = 480;
        // NV21 holds w*h luma bytes followed by w*h/2 interleaved chroma bytes, one pair per 2x2
        // block. Here that is 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The centre box spans x 261..379 and y 181..299, because the distance from (320,
                // 240) must stay under 60.
                int[] c = Math.abs(x - w / 2) < 60 && Math.abs(y - h / 2) < 60 ? centre : edge;
                nv21[y * w + x] = (byte) Math.round(0.299 * c[0] + 0.587 * c[1] + 0.114 * c[2]);
                // Chroma is subsampled, so only the top-left pixel of each 2x2 block writes the
                // pair, at row y/2 of the chroma plane. Cr (V) goes first and Cb (U) second, as
                // NV21 orders them.
                if (y % 2 == 0 && x % 2 == 0) {
                    nv21[w * h + y / 2 * w + x] = (byte) Math.round(128 + 0.5 * c[0] - 0.418688 * c[1] - 0.081312 * c[2]);
                    nv21[w * h + y / 2 * w + x + 1] = (byte) Math.round(128 - 0.168736 * c[0] - 0.331264 * c[1] + 0.5 * c[2]);
                }
            }
        }
        return nv21;
    }

    /** Hands a frame to the camera's preview callback and waits for the meter to show a reading. */
    private String reading(byte[] frame) throws InterruptedException {
        TextView value = App.view(app.get(), R.id.wb_value);
        // Cleared so the loop below reacts only to text the new frame produces.
        value.setText("");
        shadowOf(camera).invokePreviewCallback(frame);
        // Polls up to 500 times, about five seconds, and idles the main looper each time so posted
        // updates reach the view. On timeout the empty text is returned.
        for (int i = 0; i < 500 && value.getText().length() == 0; i++) {
            Thread.sleep(10);
            App.idle();
        }
        return value.getText().toString();
    }

    private static int kelvin(String reading) {
        assertTrue(reading, reading.matches("Color Temp = \\d+K"));
        // Keeps only the digits, so "Color Temp = 5200K" gives 5200.
        return Integer.parseInt(reading.replaceAll("\\D", ""));
    }

    @Test
    public void theMeterReadsTheCentralSpotOfEachFrame() throws Exception {
        MainLayoutActivity activity = startOnTheMeterWithACamera();

        // A grey centre in a blue surround reads about 5200K, within 60.
        assertEquals(5200, kelvin(reading(frame(GREY, BLUE))), 60);
        assertEquals("Camera set up correctly", App.text(activity, R.id.wb_setting));
        ImageView tinted = App.view(activity, R.id.false_colors_new__image);
        assertEquals(View.VISIBLE, tinted.getVisibility());
        // The tinted bitmap is 480 wide, the frame's height rather than its 640 width.
        assertEquals(480, ((BitmapDrawable) tinted.getDrawable()).getBitmap().getWidth());

        // With the colours swapped, the blue centre goes past the 12400K limit.
        assertEquals("Color Temp > 12400K. Probably you need Calibration", reading(frame(BLUE, GREY)));
        int[] dark = {45, 45, 45};
        // A uniform frame of luma 45 is reported as too dark.
        assertEquals(activity.getString(R.string.wb_too_dark_message), reading(frame(dark, dark)));
    }

    @Test
    public void eachResumeShowsOnePreviewOfTheNewCamera() {
        startOnTheMeterWithACamera();
        app.pause().resume();
        app.pause().resume();
        FrameLayout previewParent = App.view(app.get(), R.id.camera_preview);
        // After two pause/resume cycles the parent must hold exactly one child, and it must be the
        // fragment's current mPreview.
        assertEquals(1, previewParent.getChildCount());
        assertSame(ReflectionHelpers.getField(MainLayoutActivity.MeterF, "mPreview"), previewParent.getChildAt(0));
    }

    @Test
    public void thePreviewKeepsRunningWhenItsSurfaceChanges() {
        // Drives Preview by hand in surface order: resume, created, then changed. Previewing must
        // still be on after the change.
        Preview preview = new Preview(App.start().get());
        preview.onResume();
        preview.surfaceCreated(preview.getHolder());
        preview.surfaceChanged(preview.getHolder(), ImageFormat.NV21, 640, 480);
        assertTrue(shadowOf(preview.getCamera()).isPreviewing());
    }

    @Test
    public void withoutACameraTheMeterSaysSo() {
        // No camera feature is declared here, so the meter shows its error view.
        MainLayoutActivity activity = App.start().get();
        App.showSection(activity, Global.METER_FRAGMENT_ID);
        assertEquals(View.VISIBLE, App.view(activity, R.id.camera_error_message).getVisibility());
    }

    @Test
    public void theCalibrationSwitchIsToldSavedAndRestored() {
        app = App.start();
        App.showSection(app.get(), Global.METER_FRAGMENT_ID);
        Switch calibration = App.view(app.get(), R.id.calibration_switch);
        // The Calibrate button follows the switch and stays disabled while calibration is off.
        assertFalse(App.view(app.get(), R.id.calibrate_button).isEnabled());

        calibration.performClick();
        assertEquals("WB calibration is on", ShadowToast.getTextOfLatestToast());
        assertTrue(App.view(app.get(), R.id.calibrate_button).isEnabled());
        assertTrue(WBCalibrationManager.isCalibrationOn());

        // After a full teardown and App.restart, the switch and the button must both come back on.
        app.pause().stop().destroy();
        app = App.restart();
        App.showSection(app.get(), Global.METER_FRAGMENT_ID);
        calibration = App.view(app.get(), R.id.calibration_switch);
        assertTrue(calibration.isChecked());
        assertTrue(App.view(app.get(), R.id.calibrate_button).isEnabled());

        calibration.performClick();
        assertEquals("WB calibration is off", ShadowToast.getTextOfLatestToast());
        assertFalse(App.view(app.get(), R.id.calibrate_button).isEnabled());
        assertFalse(WBCalibrationManager.isCalibrationOn());
    }

    /** Taps Calibrate and returns the view of the calibration dialog it shows. */
    private static View openCalibrationDialog(MainLayoutActivity activity) {
        App.view(activity, R.id.calibrate_button).performClick();
        // Lets the fragment transaction run so the dialog can be found by its tag.
        App.idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("wb_calibration")).getView();
    }

    @Test
    public void theCalibrationDialogStoresACorrectionThatLaterReadingsUse() throws Exception {
        MainLayoutActivity activity = startOnTheMeterWithACamera();
        App.view(activity, R.id.calibration_switch).performClick();
        assertEquals(5200, kelvin(reading(frame(GREY, BLUE))), 60);

        View view = openCalibrationDialog(activity);
        TextView status = view.findViewById(R.id.wb_calib_status);
        EditText newValue = view.findViewById(R.id.wb_calib_new_value);
        assertEquals("No corrections so far", status.getText().toString());

        // Empty and non-numeric entries are rejected with the same status.
        newValue.setText("");
        view.findViewById(R.id.wb_calib_add_button).performClick();
        assertEquals("Invalid entry, please correct", status.getText().toString());
        newValue.setText("warm");
        view.findViewById(R.id.wb_calib_add_button).performClick();
        assertEquals("Invalid entry, please correct", status.getText().toString());

        newValue.setText("6500");
        view.findViewById(R.id.wb_calib_add_button).performClick();
        assertEquals("You have one valid correction", status.getText().toString());
        view.findViewById(R.id.wb_calib_done_button).performClick();
        App.idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("wb_calibration"));
        // After one 6500K correction the same frame reads 6500, within 5, so the correction maps
        // this reading onto the entered value.
        assertEquals(6500, kelvin(reading(frame(GREY, BLUE))), 5);

        view = openCalibrationDialog(activity);
        status = view.findViewById(R.id.wb_calib_status);
        // Reset needs four taps. After three, the status asks for one more; the fourth clears all
        // corrections, and the reading returns to about 5200K.
        for (int tap = 1; tap < 4; tap++) view.findViewById(R.id.wb_calib_reset_button).performClick();
        assertEquals("Press 1 time(s) to reset", status.getText().toString());
        view.findViewById(R.id.wb_calib_reset_button).performClick();
        assertEquals("You have cleared all corrections", status.getText().toString());
        assertEquals(5200, kelvin(reading(frame(GREY, BLUE))), 60);
    }

    private static String shown(TextView value, int kelvin, int errorCode) {
        // Skips the camera: builds a result with the given temperature and error code and passes
        // it straight to renewData.
        MeterCallBackData data = new MeterCallBackData(100, 100, 100);
        data.ColorTemperature = kelvin;
        data.errorCode = errorCode;
        MainLayoutActivity.MeterF.renewData(data);
        return value.getText().toString();
    }

    @Test
    public void theReadingTextFollowsTheErrorCodeAndTheTemperatureLimit() {
        MainLayoutActivity activity = App.start().get();
        App.showSection(activity, Global.METER_FRAGMENT_ID);
        TextView value = App.view(activity, R.id.wb_value);
        // 12400K is still shown as a value, while 12401K crosses the limit, so the limit is
        // inclusive.
        assertEquals("Color Temp = 12400K", shown(value, 12400, 0));
        assertEquals("Color Temp > 12400K. Probably you need Calibration", shown(value, 12401, 0));
        // The too-dark code takes precedence over the temperature, and code 2 leaves the text
        // empty.
        assertEquals(activity.getString(R.string.wb_too_dark_message), shown(value, 13000, MeterCallBackData.WB_CODE_TOO_DARK));
        assertEquals("", shown(value, 5000, 2));
    }
}
