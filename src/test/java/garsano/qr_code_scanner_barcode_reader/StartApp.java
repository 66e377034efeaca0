/*
 * Starts the app the way a launcher would, then prints what the first screen shows. The package
 * manager is asked for the activity matching a MAIN and LAUNCHER intent, and that intent, made
 * explicit, starts it. Once pending work has run, the title, an indented tree of visible views,
 * any permission request and a dialog still showing are printed in that order.
 */
package garsano.qr_code_scanner_barcode_reader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * Starts the app in Robolectric as Android does, from the manifest's launcher activity, and prints
 * what its screen shows. Not a test (surefire's default includes skip it): run it with
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        // Takes the first match, and throws IndexOutOfBoundsException if the manifest declares no
        // launcher.
        String name = launchers.get(0).activityInfo.name;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(launcher, launch.setClassName(packageName, name)).setup().get();
        // Lets posted work run so dialogs and permission requests made at start are present before
        // printing.
        ShadowLooper.idleMainLooper();
        System.out.println("Started " + name + ": \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView(), "  ");
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            System.out.println("Asks for: " + String.join(", ", request.requestedPermissions));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so only a showing one is printed.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog on top:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Since && binds tighter than ||, a view is printed if it is a TextView, is clickable, or
        // has an id from the app's own package. Platform ids such as android:id/content are
        // therefore not enough.
        boolean shown = view instanceof TextView || view.isClickable() || view.getId() != View.NO_ID
                && view.getResources().getResourcePackageName(view.getId()).equals(view.getContext().getPackageName());
        if (shown) {
            String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Only printed views add a level of indent, so skipped wrappers do not deepen the
                // tree.
                print(group.getChildAt(i), shown ? indent + "  " : indent);
            }
        }
    }
}
