package light.dev.kadru.net.magiclightmaster;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Rows of the curve point list, one per point, with the checked (selected) row marked.
 */
public class EditListAdapter extends ArrayAdapter<String> {

    public EditListAdapter(Context context, String[] values) {
        super(context, android.R.layout.simple_list_item_single_choice, values);
    }
}
