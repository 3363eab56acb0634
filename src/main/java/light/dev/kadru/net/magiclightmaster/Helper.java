/*
 * Shows a hint message chosen by index from the helper_messages string array as a long toast. An
 * index outside the array is logged and ignored.
 */
package light.dev.kadru.net.magiclightmaster;

import android.content.Context;
import android.content.res.Resources;

/**
 * Class to hold hints and tips messages and manage functions which concern them
 */
public class Helper {

    private static final String TAG = "Helper";
    Context context;

    public Helper(Context c) {
        this.context = c;
    }

    public void showHelpMessage(int messageID) {
        // Valid IDs run from 0 to the array length minus 1; anything else is logged and the method
        // returns without showing a toast.
        if ((messageID > context.getResources().getStringArray(R.array.helper_messages).length - 1) || (messageID < 0)) {
            MainLayoutActivity.debugger.sendMessage(TAG, "MessageID is invalid, cannot find the message");
            return;
        }
        try {
            String message = context.getResources().getStringArray(R.array.helper_messages)[messageID];
            MainLayoutActivity.utils.toasterLong(message); // show the message
        } catch (Resources.NotFoundException e) {
            MainLayoutActivity.debugger.sendMessage(TAG, "Cannot find the message from the resource string array");
        }

        return;
    }

}
