/*
 * Covers the life cycle of MainLayoutActivity under Robolectric. It checks the statics and the
 * curve section on start, menu switching with matching titles, and a rotation that re-creates the
 * activity yet keeps the section, while a new start goes back to the curve. It also checks that
 * the intro opens only on the first launch, that settings are applied to the section on screen
 * when the settings activity returns, and that each section shows an ad banner. App.start resets
 * process-wide state first; App.restart keeps it to stand for a later start in the same process.
 */
package light.dev.kadru.net.magiclightmaster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.preference.ListPreference;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainLayoutActivityTest {

    /**
     * showSection puts each fragment in android.R.id.content, so this is the fragment on screen.
     */
    private static Fragment shown(MainLayoutActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void startsOnTheCurveSectionAndSwitchesSections() {
        MainLayoutActivity activity = App.start().get();
        assertNotNull(MainLayoutActivity.debugger);
        assertNotNull(MainLayoutActivity.utils);
        assertNotNull(MainLayoutActivity.theHelper);
        // setup and the idle in App have run the transaction scheduled in onCreate.
        assertSame(MainLayoutActivity.CurveF, shown(activity));
        assertTrue(MainLayoutActivity.CurveF.isVisible());
        assertEquals("Curve", activity.getTitle().toString());

        // The menu item ID is the section number, so the click goes straight to showSection.
        App.showSection(activity, Global.METER_FRAGMENT_ID);
        assertSame(MainLayoutActivity.MeterF, shown(activity));
        assertEquals("WB meter", activity.getTitle().toString());

        App.showSection(activity, Global.TECH_INFO_FRAGMENT_ID);
        assertTrue(shown(activity) instanceof TechInfoFragment);
        assertEquals("Tech info", activity.getTitle().toString());

        App.showSection(activity, Global.CURVE_FRAGMENT_ID);
        assertSame(MainLayoutActivity.CurveF, shown(activity));
        assertEquals("Curve", activity.getTitle().toString());
    }

    /** Turns the phone to the other orientation: the system re-creates the activity. */
    private static void turn(ActivityController<MainLayoutActivity> app) {
        Configuration turned = new Configuration(app.get().getResources().getConfiguration());
        turned.orientation = turned.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        app.configurationChange(turned);
        App.idle();
    }

    @Test
    public void turningThePhoneKeepsTheShownSection() {
        ActivityController<MainLayoutActivity> app = App.start();
        App.showSection(app.get(), Global.METER_FRAGMENT_ID);
        turn(app);
        assertSame(MainLayoutActivity.MeterF, shown(app.get()));
        // isResumed shows that the MeterF made by the new onCreate is the fragment actually
        // running.
        assertTrue(MainLayoutActivity.MeterF.isResumed());
        assertEquals("WB meter", app.get().getTitle().toString());

        App.showSection(app.get(), Global.TECH_INFO_FRAGMENT_ID);
        turn(app);
        assertTrue(shown(app.get()) instanceof TechInfoFragment);
        assertEquals("Tech info", app.get().getTitle().toString());

        // A new start has no saved state, so it opens on the curve section.
        app.pause().stop().destroy();
        MainLayoutActivity fresh = App.restart().get();
        assertSame(MainLayoutActivity.CurveF, shown(fresh));
        assertEquals("Curve", fresh.getTitle().toString());
    }

    @Test
    public void theIntroOpensOnTheFirstStartOnly() {
        ActivityController<MainLayoutActivity> first = App.start();
        Intent intro = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(IntroductionActivity.class.getName(), intro.getComponent().getClassName());

        IntroductionActivity introduction = Robolectric.buildActivity(IntroductionActivity.class, intro).setup().get();
        introduction.findViewById(R.id.intro_done_button).performClick();
        assertTrue(introduction.isFinishing());

        first.pause().stop().destroy();
        MainLayoutActivity second = App.restart().get();
        // The second start in the same process starts no intro.
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    /** Opens the settings from the menu, sets the given keys to the given values and goes back. */
    private static void changeInSettings(MainLayoutActivity activity, String... keysAndValues) {
        // Menu item 0 is the settings item.
        shadowOf(activity).clickMenuItem(0);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Global.SETTINGS_INFO, started.requestCode);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started.intent).setup().get();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            ((ListPreference) settings.findPreference(keysAndValues[i])).setValue(keysAndValues[i + 1]);
        }
        // The result is RESULT_CANCELED, yet onActivityResult still refreshes the section, because
        // it checks only the request code.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void theShownSectionAppliesChangedSettings() {
        ActivityController<MainLayoutActivity> app = App.start();
        MainLayoutActivity activity = app.get();
        // Takes the intro intent off the started list, so the settings screen opened later is read
        // next.
        shadowOf(activity).getNextStartedActivity(); // the intro

        changeInSettings(activity, "pref_camera", "Canon 5D Mark III RAW ML", "pref_exposure_step", "2");

        assertEquals("Canon 5D Mark III RAW ML", App.text(activity, R.id.cam_name));
        assertEquals(-24, CurveFragment.theGraph.getTotalNoisePoint());
        // Exposure step "2" selects the half-EV aperture and ISO tables.
        assertEquals(R.array.aperture_range_halfEVstep, Global.apertureRangeTable);
        assertEquals(R.array.iso_range_halfEVstep, Global.isoRangeTable);

        // With tech info on screen, the same settings return calls the tech info refresh instead
        // of the curve one.
        App.showSection(activity, Global.TECH_INFO_FRAGMENT_ID);
        changeInSettings(activity, "pref_camera", "Canon 50D RAW ML");

        assertEquals("Canon 50D RAW ML", App.text(activity, R.id.camera_name));
        assertEquals(activity.getResources().getStringArray(R.array.cameras_tech_info)[0],
                App.text(activity, R.id.tech_info_body1));
    }

    @Test
    public void eachSectionOfTheFreeVersionShowsTheBanner() {
        MainLayoutActivity activity = App.start().get();
        // Each row pairs a section number with the container of its banner.
        int[][] banners = {
                {Global.CURVE_FRAGMENT_ID, R.id.adLayout},
                {Global.METER_FRAGMENT_ID, R.id.adLayout_wbmeter},
                {Global.TECH_INFO_FRAGMENT_ID, R.id.adLayout_tech}};
        for (int[] banner : banners) {
            App.showSection(activity, banner[0]);
            ViewGroup place = App.view(activity, banner[1]);
            assertEquals(View.VISIBLE, place.getVisibility());
            // Exactly one child, an AdView, in each container.
            assertEquals(1, place.getChildCount());
            assertTrue(place.getChildAt(0) instanceof AdView);
        }
    }
}
