/*
 * Holds a meter result: an RGB triple, an error code and a colour temperature.
 */
package light.dev.kadru.net.magiclightmaster;

/**
 * Result data of a meter callback
 */
public class MeterCallBackData {

    static final int WB_CODE_TOO_DARK = 1;

    int errorCode;

    int r;
    int g;
    int b;
    int ColorTemperature;

    public MeterCallBackData(int _r, int _g, int _b) {
        r = _r;
        g = _g;
        b = _b;
    }

    public int toRGB() {
        // Packs the triple with full alpha; each component must lie within 0..255 or it spills
        // into its neighbour.
        int colorResult = (0xFF << 24) | (r << 16) | (g << 8) | b;
        return colorResult;
    }

    public MeterCallBackData() {
        this(0, 0, 0);
    }
}
