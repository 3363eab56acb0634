/*
 * Builds the shared helpers and all three section fragments on every creation, a re-creation
 * included, and publishes all but the tech info fragment through static fields. It then swaps one
 * fragment into the content area. Menu item IDs are the section numbers themselves, so a menu
 * choice goes straight to showSection. onSaveInstanceState stores the shown number so a
 * re-creation brings the same section back. Settings open for a result under Global.SETTINGS_INFO,
 * and on return only the curve or tech info section, if it is the one on screen, is told to
 * re-read them.
 */
package light.dev.kadru.net.magiclightmaster;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The app's start. It holds the objects the other classes reach statically and shows one of the
 * three sections (curve, WB meter, tech info) at a time, chosen from the options menu.
 */
public class MainLayoutActivity extends ActionBarActivity {

    /**
     * Shares the item ID space with the section numbers passed to menu.add, so it has to differ
     * from each Global section ID, or onOptionsItemSelected would open the settings in place of
     * that section.
     */
    private static final int SETTINGS_MENU_ID = 0;
    private static final String SECTION_KEY = "section";

    public static Debugger debugger;
    public static Utils utils;
    public static Helper theHelper;
    public static CurveFragment CurveF;
    public static MeterFragment MeterF;
    private TechInfoFragment techInfoF;
    /**
     * Set by showSection before its transaction and read both on saving state and when the
     * settings return, so it always names the last section requested.
     */
    private int currentSection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        debugger = new Debugger(this, true);
        debugger.setToastEnable(false);
        utils = new Utils(this);
        theHelper = new Helper(this);
        // New fragment objects are made on every creation. showSection then replaces whatever sits
        // in android.R.id.content, so the static fields and the fragment shown end up as the same
        // objects.
        CurveF = CurveFragment.newInstance();
        MeterF = MeterFragment.newInstance();
        techInfoF = TechInfoFragment.newInstance();
        // Re-created by the system (the phone turned): the section shown before comes back.
        showSection(savedInstanceState == null ? Global.CURVE_FRAGMENT_ID : savedInstanceState.getInt(SECTION_KEY));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SECTION_KEY, currentSection);
    }

    /**
     * Replaces the fragment on screen with the one of the section number given.
     */
    public void showSection(int number) {
        Fragment fragment;
        switch (number) {
            case Global.METER_FRAGMENT_ID: fragment = MeterF; break;
            case Global.TECH_INFO_FRAGMENT_ID: fragment = techInfoF; break;
            // Any number other than the meter or tech info ID, an unknown one included, shows the
            // curve fragment.
            default: fragment = CurveF; break;
        }
        currentSection = number;
        // commit() only schedules the replacement on the main thread, so the new fragment is not
        // in place when this method returns.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    /**
     * Titles are set only for the three known numbers; any other number leaves the title as it
     * was.
     */
    public void onSectionAttached(int number) {
        switch (number) {
            case Global.CURVE_FRAGMENT_ID: setTitle(R.string.title_section1); break;
            case Global.METER_FRAGMENT_ID: setTitle(R.string.title_section2); break;
            case Global.TECH_INFO_FRAGMENT_ID: setTitle(R.string.title_section3); break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, Global.CURVE_FRAGMENT_ID, Menu.NONE, R.string.title_section1);
        menu.add(Menu.NONE, Global.METER_FRAGMENT_ID, Menu.NONE, R.string.title_section2);
        menu.add(Menu.NONE, Global.TECH_INFO_FRAGMENT_ID, Menu.NONE, R.string.title_section3);
        menu.add(Menu.NONE, SETTINGS_MENU_ID, Menu.NONE, R.string.action_settings);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item other than settings carries a section number as its ID, so it goes to
        // showSection unchanged.
        if (item.getItemId() == SETTINGS_MENU_ID) {
            startActivityForResult(new Intent(this, SettingsActivity.class), Global.SETTINGS_INFO);
        } else {
            showSection(item.getItemId());
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code alone decides this, so a cancelled settings screen still refreshes the
        // section. The meter section gets no call here.
        if (requestCode == Global.SETTINGS_INFO) {
            if (currentSection == Global.CURVE_FRAGMENT_ID) CurveF.updatePerSettingsInCurveFragment();
            if (currentSection == Global.TECH_INFO_FRAGMENT_ID) techInfoF.updatePerSettingsInTechInfoFragment();
        }
    }
}
