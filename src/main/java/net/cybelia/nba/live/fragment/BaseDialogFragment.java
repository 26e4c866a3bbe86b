/*
 * Gives dialog fragments helpers that show a long toast from a message string or a string
 * resource. The instance helpers take the context from the host activity and do nothing while no
 * activity is attached. The static helpers do nothing when given a null context.
 */
package net.cybelia.nba.live.fragment;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {
    protected void toast(String msg) {
        Activity activity = getActivity();
        if (activity != null) {
            Context context = activity.getBaseContext();
            toast(context, msg);
        }
    }

    protected void toast(int resId) {
        Activity activity = getActivity();
        if (activity != null) {
            Context context = activity.getBaseContext();
            toast(context, resId);
        }
    }

    public static void toast(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
        }
    }

    public static void toast(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }
}
