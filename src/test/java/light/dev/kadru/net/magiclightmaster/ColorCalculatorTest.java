/*
 * Checks two ColorCalculator results under Robolectric with native graphics, so Bitmap pixels hold
 * real values. The first is the colour temperature from the red and blue of a reading, under both
 * calibration modes, together with its correction multiplier. The second is the mean RGB of the
 * square at the centre of a frame.
 */
package light.dev.kadru.net.magiclightmaster;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorCalculatorTest {

    /**
     * Green is fixed at 128, so only the red and blue pair changes from one case to the next.
     */
    private static int temperature(int r, int b) {
        return ColorCalculator.calculateColorTemperatureFromRGB(new MeterCallBackData(r, 128, b));
    }

    @Test
    public void theTemperatureFollowsTheRedToBlueRatioAndTheCalibration() {
        // With init(false, 2.0), equal red and blue give 5200 and a red of half the blue reaches
        // the 13000 top. After init(true, 2.0), the same (50, 100) pair reads 5200.
        WBCalibrationManager.init(false, 2.0);
        assertEquals(5200, temperature(100, 100));
        assertEquals(13000, temperature(85, 100));
        assertEquals(13000, temperature(0, 0));
        assertEquals(2552, temperature(100, 0));
        assertEquals(13000, temperature(50, 100));

        WBCalibrationManager.init(true, 2.0);
        assertEquals(5200, temperature(50, 100));

        // At 5200 the multiplier is 1 for 1.0 and 0.5 for 2.0. At 2552, the temperature of pure
        // red, it is 0.
        assertEquals(1.0, ColorCalculator.calculateColorTemperatureCorrectionMultiplier(1.0, 5200), 0.001);
        assertEquals(0.5, ColorCalculator.calculateColorTemperatureCorrectionMultiplier(2.0, 5200), 0.001);
        assertEquals(0, ColorCalculator.calculateColorTemperatureCorrectionMultiplier(1.0, 2552), 0);
    }

    @Test
    public void theCentralSpotIsTheMeanOfItsNineteenPixelSquare() {
        // The 64x40 frame has its centre at (32, 20), and the filled square runs over x 23..41 and
        // y 11..29, 19 pixels each way. Any blue border pixel taken into the mean would pull the
        // result away from (45, 60, 30).
        Bitmap frame = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        for (int x = 23; x <= 41; x++) {
            for (int y = 11; y <= 29; y++) {
                frame.setPixel(x, y, Color.rgb(45, 60, 30));
            }
        }
        MeterCallBackData spot = ColorCalculator.getCentralSpotRGBData(frame);
        assertEquals(45, spot.r);
        assertEquals(60, spot.g);
        assertEquals(30, spot.b);
        // A null frame gives null, not an exception.
        assertNull(ColorCalculator.getCentralSpotRGBData(null));
    }
}
