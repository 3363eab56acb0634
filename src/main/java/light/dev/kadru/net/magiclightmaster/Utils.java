/*
 * Wraps a stored Context so callers can show short or long toasts by passing only the text.
 */
package light.dev.kadru.net.magiclightmaster;

import android.content.Context;
import android.widget.Toast;

public class Utils {
    /**
     * The Context is kept for the life of this object and used for every toast it shows.
     */
    private Context context;

    public Utils(Context context) {
        this.context = context;
    }

    public void toasterShort (CharSequence text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void toasterLong (CharSequence text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.show();
    }
}
