package light.dev.kadru.net.magiclightmaster;

import android.content.Context;
import android.widget.ImageView;

/**
 * The view of one curve point on the graph; ExpositionPoint sets its picture and Graph places it.
 */
public class CurvePointViewClass extends ImageView {

    public CurvePointViewClass(Context c) {
        super(c);
    }
}
