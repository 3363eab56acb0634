/*
 * Pins down the arithmetic and limits of the curve section by building ExpositionPoints directly
 * against the static graph after App.start, without going through any dialog. Distances are
 * counted in thirds of an EV from the default camera exposition, and the state of a point follows
 * from its distance, with strict limits. Deleting a point moves the selection along with its
 * point. CurveDataBase gives null or 0 for the unknown IDs and table names tried here, and an
 * unknown camera name in the settings leaves the default curve in place.
 */
package light.dev.kadru.net.magiclightmaster;

import static org.junit.Assert.*;

import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the curve section rests on, on the curve of the default camera (Canon 50D: 3 steps
 * per EV, mid gray 18%, overexposure after 9 steps, low contrast above 6 and below -15, total
 * noise below -21) and the default camera exposition (ISO 800, f/1.4, 1/50, ND1).
 */
@RunWith(RobolectricTestRunner.class)
public class CurveRulesTest {

    /**
     * The first argument is null, and the graph passed last supplies the camera exposition and
     * curve the point is measured against.
     */
    private static ExpositionPoint point(int iso, float f, int shutter, int nd, boolean incident, int reflection, float midGray) {
        return new ExpositionPoint(null, new ExpositionState(iso, f, shutter, nd), incident, reflection, midGray, CurveFragment.theGraph);
    }

    /** A reflected reading whose calibration puts it the given number of steps from mid gray. */
    private static int stateAt(int steps) {
        // Reflected calibration 18 * 2^(steps / 3): 18 is mid gray, so each third of a power of
        // two moves the reading one step. For example, 3 steps gives 36.
        ExpositionPoint p = point(800, 1.4f, 50, 1, false, 0, (float) (18 * Math.pow(2, steps / 3.0)));
        assertEquals(steps, p.getExpoDeltaInSteps());
        return p.getExpoState();
    }

    @Test
    public void theDistanceIsCountedInEvStepsFromTheCameraExposition() {
        App.start();
        assertEquals(0, point(800, 1.4f, 50, 1, true, 18, 0).getExpoDeltaInSteps());
        // Each EV is 3 steps. f/2.8 and ND 4 are 2 EV from the camera's f/1.4 and ND1 and give +6.
        // 1/100 and a 36% surface are 1 EV away and give +3. ISO 1600 is 1 EV away and gives -3.
        assertEquals(6, point(800, 2.8f, 50, 1, true, 18, 0).getExpoDeltaInSteps());
        assertEquals(3, point(800, 1.4f, 100, 1, true, 18, 0).getExpoDeltaInSteps());
        assertEquals(-3, point(1600, 1.4f, 50, 1, true, 18, 0).getExpoDeltaInSteps());
        assertEquals(6, point(800, 1.4f, 50, 4, true, 18, 0).getExpoDeltaInSteps());
        assertEquals(3, point(800, 1.4f, 50, 1, true, 36, 0).getExpoDeltaInSteps());
        assertEquals(-2, point(800, 1.4f, 50, 1, false, 0, 12.5f).getExpoDeltaInSteps());
        // Only 0.8 of a step or more rounds up: 1/61 is 0.86 step away, 1/59 is 0.72.
        assertEquals(1, point(800, 1.4f, 61, 1, true, 18, 0).getExpoDeltaInSteps());
        assertEquals(0, point(800, 1.4f, 59, 1, true, 18, 0).getExpoDeltaInSteps());
    }

    @Test
    public void theStateLimitsAreStrict() {
        App.start();
        // 6 and -15 are still normal, and 9 and -21 are still in their low contrast bands: a state
        // changes only strictly beyond its limit.
        assertEquals(Global.EXPO_STATE_NORMAL, stateAt(6));
        assertEquals(Global.EXPO_STATE_LOW_CONTRAST_HL, stateAt(7));
        assertEquals(Global.EXPO_STATE_LOW_CONTRAST_HL, stateAt(9));
        assertEquals(Global.EXPO_STATE_OVEREXPOSURE, stateAt(10));
        assertEquals(Global.EXPO_STATE_NORMAL, stateAt(-15));
        assertEquals(Global.EXPO_STATE_LOW_CONTRAST_LL, stateAt(-16));
        assertEquals(Global.EXPO_STATE_LOW_CONTRAST_LL, stateAt(-21));
        assertEquals(Global.EXPO_STATE_TOTAL_NOISE, stateAt(-22));
    }

    @Test
    public void deletingAPointKeepsTheSelectionOnTheSamePoint() {
        MainLayoutActivity activity = App.start().get();
        Graph graph = CurveFragment.theGraph;
        for (String name : new String[] {"A", "B", "C"}) {
            // Three points at the camera exposition, named A, B and C at indices 0 to 2.
            graph.addPoint(new ExpositionState(800, 1.4f, 50, 1), true, 18, 18f, name);
        }
        // Selects C.
        graph.processClickedPoint(2);

        graph.waitingPointPositionToDelete = 0;
        // Removing A, which lies before the selection, moves the selection index down to 1, still
        // on C.
        graph.deletePoint();
        assertEquals(1, graph.currSelectedItemPosition);
        assertEquals("C", graph.getPoint(1).getName());

        graph.waitingPointPositionToDelete = 1;
        // Removing the selected point clears the selection and hides the info panel.
        graph.deletePoint();
        assertEquals(-1, graph.currSelectedItemPosition);
        assertEquals(View.GONE, App.view(activity, R.id.ingraph_info_panel).getVisibility());

        // A further call removes nothing more: one point remains.
        graph.deletePoint();
        assertEquals(1, graph.getQuantityOfPoints());
    }

    @Test
    public void curveTablesAreFoundForKnownCamerasOnly() {
        MainLayoutActivity activity = App.start().get();
        CurveDataBase db = CurveFragment.theCurveDataBase;
        // Names match only in full: the short "Canon 5D" gives -1.
        assertEquals(1, db.findCameraIDByName("Canon 5D Mark III RAW ML"));
        assertEquals(-1, db.findCameraIDByName("Canon 5D"));
        // ID 2, -1 and a table name such as "Mids" give null. The increment and the overexposure
        // point give 0 for IDs 2 and -1.
        assertNull(db.getHighsLows(2, "Highs"));
        assertNull(db.getHighsLows(-1, "Lows"));
        assertNull(db.getHighsLows(0, "Mids"));
        assertEquals(0, db.getIncrementSteps(2));
        assertEquals(0, db.getOverexposurePoint(-1));
        assertEquals(18f, db.getPointOfMidGray(1), 0);

        // An unknown camera in the settings keeps the default camera's name and its -21 total
        // noise point.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("pref_camera", "Canon 5D").commit();
        MainLayoutActivity.CurveF.updatePerSettingsInCurveFragment();
        assertEquals("Canon 50D RAW ML", App.text(activity, R.id.cam_name));
        assertEquals(-21, CurveFragment.theGraph.getTotalNoisePoint());
    }
}
