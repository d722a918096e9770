/*
 * Drives the app end to end on Robolectric as one scripted run, in which each screen is built from
 * the intent the previous one started, so the steps only work in this order. Where a screen
 * changes only after the backend answers, the run polls with Backend.awaitUntil before going on.
 * next turns the last started intent into a live activity, classOf resolves that intent's class by
 * name, and show prints each screen reached.
 */
package com.telnono.demo.standard.master;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telnono.demo.standard.master.testutil.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start on its host: `mvn -B test -Dtest=AppStart` starts the backend stand-in, launches
 * the launcher activity on Robolectric, logs in as demo / demo1234, picks the first vehicle and
 * opens the dashboard, printing each screen it reaches. Surefire's default run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Backend.start();
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, so the run starts at whichever
        // activity the manifest marks as launcher instead of a named class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views exist before they are looked up.
        Activity splash = Robolectric.buildActivity(classOf(launch), launch).setup().get();
        show(splash);
        ((EditText) splash.findViewById(R.id.editTextSplashUsername)).setText("demo");
        ((EditText) splash.findViewById(R.id.editTextSplashPassword)).setText("demo1234");
        splash.findViewById(R.id.buttonSplashLogin).performClick();
        // Login is complete only once the splash screen finishes; asking for the next started
        // activity before that may find none.
        Backend.awaitUntil(splash::isFinishing);

        Activity vehicles = next(splash);
        ListView list = vehicles.findViewById(R.id.listViewSelectVehicle);
        // performItemClick needs a row view, so the adapter builds one for position 0 with no
        // recycled view; this selects the first vehicle in the list.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The header's right option confirms the choice, and the following next call expects it to
        // have started the next screen.
        vehicles.findViewById(R.id.textViewHeaderRightOption).performClick();

        Activity dashboard = next(vehicles);
        // The subtitle stays empty until the dashboard's data has arrived, so a non-empty subtitle
        // marks the screen as loaded before the score is read.
        Backend.awaitUntil(() -> text(dashboard, R.id.textViewHeaderSubtitle).length() > 0);
        System.out.println("  score " + text(dashboard, R.id.textViewDashboardProgressNumb));
    }

    private static Activity next(Activity from) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call consumes
        // one started activity; if nothing was started it returns null and classOf then fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(classOf(intent), intent).setup().get();
        show(activity);
        return activity;
    }

    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Only an explicit intent carries a component; for an implicit one getComponent
            // returns null and this line throws NullPointerException.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void show(Activity activity) {
        TextView title = activity.findViewById(R.id.textViewHeaderTitle);
        // Screens without the shared header have no title view, so findViewById returns null and
        // only the class name is printed.
        System.out.println("screen " + activity.getClass().getSimpleName() + (title != null ? ": " + title.getText() : ""));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
