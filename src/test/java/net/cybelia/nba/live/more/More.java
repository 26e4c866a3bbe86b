package net.cybelia.nba.live.more;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.activity.BaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests in this folder. */
class More {

    /** A plain activity from which the app's open(...) methods start the screen under test. */
    static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Builds the activity from the Intent the app started on from. */
    static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Calls a no-argument BaseActivity method that only code reaches (protected). */
    static void call(BaseActivity activity, String name) throws Exception {
        Method method = BaseActivity.class.getDeclaredMethod(name);
        method.setAccessible(true);
        method.invoke(activity);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list items of the latest app.AlertDialog. */
    static List<String> items(Dialog dialog) {
        ListView list = dialog.findViewById(R.id.dialogList);
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(list.getAdapter().getItem(i).toString());
        }
        return items;
    }

    /** Taps the list item of the dialog. */
    static void pick(Dialog dialog, int position) {
        ListView list = dialog.findViewById(R.id.dialogList);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}
