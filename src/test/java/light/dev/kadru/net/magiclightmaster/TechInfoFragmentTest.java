/*
 * Opens the tech-info section of MainLayoutActivity and checks the first camera's name and its
 * text from index 0 of cameras_tech_info. It then enters minutes and taps Calc to check the
 * footage size and how text that is not a number is rejected. Last, it checks that the entry comes
 * back after the activity is destroyed and restarted.
 */
package light.dev.kadru.net.magiclightmaster;

import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TechInfoFragmentTest {

    @Test
    public void techInfoShowsTheCameraAndSizesItsFootage() {
        ActivityController<MainLayoutActivity> app = App.start();
        MainLayoutActivity activity = app.get();
        App.showSection(activity, Global.TECH_INFO_FRAGMENT_ID);
        assertEquals("Canon 50D RAW ML", App.text(activity, R.id.camera_name));
        assertEquals(activity.getResources().getStringArray(R.array.cameras_tech_info)[0],
                App.text(activity, R.id.tech_info_body1));
        EditText minutes = App.view(activity, R.id.volumeInMin);
        TextView result = App.view(activity, R.id.volume_result);

        minutes.setText("10");
        App.view(activity, R.id.calc_button).performClick();
        // 10 minutes give 42 GB, which is 4.2 GB a minute; 2.5 minutes below give 2.5 × 4.2 = 10.5
        // GB.
        assertEquals("42 GB", result.getText().toString());

        minutes.setText("ten");
        App.view(activity, R.id.calc_button).performClick();
        // A non-number shows "...." and a check-values toast.
        assertEquals("....", result.getText().toString());
        assertEquals(activity.getString(R.string.check_values), ShadowToast.getTextOfLatestToast());

        minutes.setText("2.5");
        App.view(activity, R.id.calc_button).performClick();
        assertEquals("10.5 GB", result.getText().toString());
        app.pause().stop().destroy();

        MainLayoutActivity again = App.restart().get();
        App.showSection(again, Global.TECH_INFO_FRAGMENT_ID);
        assertEquals("2.5", ((EditText) App.view(again, R.id.volumeInMin)).getText().toString());
    }
}
