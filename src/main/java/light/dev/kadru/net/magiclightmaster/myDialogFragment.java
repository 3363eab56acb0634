/*
 * Builds an AlertDialog from a title, a message and an action code kept in the fragment's
 * arguments, which the system keeps when it re-creates the fragment. OK acts only when the action
 * code is Global.DELETE_THE_POINT, and then calls deletePoint on the static graph of
 * CurveFragment. With any other code OK just closes the dialog, and Cancel has no listener at all.
 */
package light.dev.kadru.net.magiclightmaster;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * An OK / Cancel dialog. OK carries out the action it was made with; Cancel only closes it.
 */
public class myDialogFragment extends DialogFragment {

    public static myDialogFragment newInstance(String title, String message, int action) {
        myDialogFragment fragment = new myDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putInt("action", action);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read once and made final so the anonymous OK listener can capture it.
        final int action = getArguments().getInt("action");
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setMessage(getArguments().getString("message"))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // deletePoint takes no index: it works on whatever the graph noted in
                        // waitingPointPositionToDelete before the dialog was shown.
                        if (action == Global.DELETE_THE_POINT) CurveFragment.theGraph.deletePoint();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
