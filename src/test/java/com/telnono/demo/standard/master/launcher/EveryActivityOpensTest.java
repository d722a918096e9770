/*
 * Opens each activity of the app's manifest under Robolectric in one test, and records failures
 * instead of stopping at the first. `open` builds a screen, waits until no progress dialog shows,
 * and notes an exception or a newly shown confirmation dialog. The shared `opened` map keeps a
 * class from being built twice and counts what was tried. Caller screens open before the screens
 * they lead to, and their first list row supplies a real intent. A last pass over the manifest
 * opens what is left with a bare intent, then the test checks that every entry was tried and
 * nothing failed.
 */
package com.telnono.demo.standard.master.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.cai.Statement;
import com.telnono.demo.standard.master.testutil.Backend;
import com.telnono.demo.standard.master.testutil.Session;
import com.telnono.demo.standard.master.ui.CaiActivity;
import com.telnono.demo.standard.master.ui.CaiPicturesListActivity;
import com.telnono.demo.standard.master.ui.CaiPicturesMainActivity;
import com.telnono.demo.standard.master.ui.CameraUtil;
import com.telnono.demo.standard.master.ui.DashboardActivity;
import com.telnono.demo.standard.master.ui.DashboardDrillDownActivity;
import com.telnono.demo.standard.master.ui.DrillDownDetailsActivity;
import com.telnono.demo.standard.master.ui.DrivingTrendDetailsActivity;
import com.telnono.demo.standard.master.ui.FullscreenGalleryActivity;
import com.telnono.demo.standard.master.ui.GraphActivity;
import com.telnono.demo.standard.master.ui.GraphActivityWorkingDays;
import com.telnono.demo.standard.master.ui.MyTripsMaster;
import com.telnono.demo.standard.master.ui.SelectVehicleActivity;
import com.telnono.demo.standard.master.ui.TrafficInfoActivity;
import com.telnono.demo.standard.master.ui.TrafficInfoDetailsActivity;
import com.telnono.demo.standard.master.ui.TripMapsActivity;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.dialogutil.ProgressDialog;
import com.telnono.demo.standard.master.ui.fragments.DrillDownItem;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens every activity of the manifest as its callers open it: signed in, after the screens that
 * cache what it reads, with the extras its callers put. A missing layout, view or resource, or a
 * call the server refuses, shows here at once.
 */
@RunWith(RobolectricTestRunner.class)
public class EveryActivityOpensTest {

    /**
     * Keyed by class name in insertion order. A null value marks a screen counted as tried even
     * though no intent reached it (see openFromRow). Its size is compared with the manifest's
     * activity count at the end.
     */
    private final Map<String, Intent> opened = new LinkedHashMap<>();
    /**
     * One line per failed screen. They are joined and compared with an empty string at the end, so
     * every failure appears in one assertion message.
     */
    private final List<String> failures = new ArrayList<>();

    private static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** Opens the screen, lets its calls answer, and notes what went wrong; returns null then. */
    private Activity open(Intent intent) {
        String name = intent.getComponent().getClassName();
        // A class already tried returns null without being built again, so the manifest pass skips
        // screens opened earlier with their proper extras.
        if (opened.containsKey(name)) return null;
        // Recorded before building, so a screen that throws during setup still counts as tried.
        opened.put(name, intent);
        // Taken before the screen is built, so a confirmation dialog left by an earlier screen is
        // not blamed on this one.
        Dialog before = ShadowDialog.getLatestDialog();
        try {
            // setup() drives the activity through create, start, resume and visible, so layout
            // inflation and view lookups run here.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(name), intent).setup();
            // Waits while the newest dialog is a showing ProgressDialog; a screen that never shows
            // one passes at once.
            Backend.awaitUntil(() -> {
                Dialog latest = ShadowDialog.getLatestDialog();
                return !(latest instanceof ProgressDialog && latest.isShowing());
            });
            Dialog latest = ShadowDialog.getLatestDialog();
            // A confirmation dialog that is new since this screen started and is still showing is
            // treated as an error the screen reports, and its message text becomes the failure
            // line.
            if (latest != before && latest instanceof DialogConfirmation && latest.isShowing()) {
                failures.add(name + ": shows \"" + ((TextView) latest.findViewById(R.id.textViewConfirmationMessage)).getText() + "\"");
            }
            return controller.get();
        } catch (Throwable t) {
            StringWriter trace = new StringWriter();
            t.printStackTrace(new PrintWriter(trace));
            // Keeps the trace only up to the first Robolectric frame, so the failure shows the
            // exception and the app's frames without the runner's long tail.
            failures.add(name + ": " + trace.toString().split("\n\tat org.robolectric")[0]);
            return null;
        }
    }

    /**
     * Class.forName yields Class<?>; this cast is not checked at runtime.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(String name) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(name);
    }

    /** The intent a tap on the list's first row starts, if the list has a row. */
    private static Intent clickFirstRow(Activity activity, int listId) {
        // A null caller means its own open failed or was skipped; openFromRow then records the
        // screen as unreachable.
        if (activity == null) return null;
        ListView list = activity.findViewById(listId);
        // A list with no adapter or no rows yields no intent, and that case is reported by
        // openFromRow.
        if (list.getAdapter() == null || list.getAdapter().getCount() == 0) return null;
        // Clicks position 0 with a freshly inflated row view, then idles the main looper so work
        // posted by the click runs before the started intent is read.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Opens the target with the extras its caller's first row puts. With no row, the target is
     * marked tried with a null intent, so the manifest pass won't open it without extras, and a
     * failure names it.
     */
    private void openFromRow(Activity caller, int listId, Class<? extends Activity> screen) {
        Intent row = clickFirstRow(caller, listId);
        if (row == null) {
            opened.put(screen.getName(), null);
            failures.add(screen.getName() + ": its caller lists nothing to open it from");
        } else {
            open(row);
        }
    }

    @Test
    public void everyActivityOfTheManifestOpens() throws Exception {
        // Started before any screen, since screens here make server calls through the backend.
        Backend.start();
        // The launcher as logout leaves it: no session.
        open(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        // Only the launcher opens signed out; every screen after this line finds a session.
        Session.signIn("demo", "demo1234", 0);

        // Callers first: they cache what the screens they open read, or give the row's extras.
        open(intent(DashboardActivity.class));
        open(intent(DashboardDrillDownActivity.class));
        open(intent(GraphActivity.class));
        // MyTripsMaster's trips list supplies TripMapsActivity's extras; if MyTripsMaster itself
        // fails, open returns null and openFromRow reports the trip map too.
        openFromRow(open(intent(MyTripsMaster.class)), R.id.tripsList, TripMapsActivity.class);
        openFromRow(open(intent(TrafficInfoActivity.class)), R.id.listView, TrafficInfoDetailsActivity.class);
        open(intent(SelectVehicleActivity.class).putExtra("FROM", "PROFILE").putExtra("key_bundled_vehicle_control", true));
        open(intent(GraphActivityWorkingDays.class).putExtra(GraphActivityWorkingDays.KEY_TRENDS_INTERVAL, GraphActivity.INTERVAL_WEEKLY));
        open(intent(DrillDownDetailsActivity.class)
                .putExtra(DrillDownDetailsActivity.KEY_DRILLDOWN_INTERVAL_TYPE, GraphActivity.INTERVAL_WEEKLY)
                .putExtra(DrillDownDetailsActivity.KEY_DRILLDOWN_DETAILS_TYPE, DrillDownItem.DD_ITEM_TYPE.HARSH_BRAKING)
                .putExtra(DrillDownDetailsActivity.KEY_DRILLDOWN_PERIOD, "Semana"));
        // Midnight of this week's Monday (Joda weeks start on Monday). For example, on a Thursday
        // this is 00:00 three days back.
        DateTime monday = DateTime.now().withDayOfWeek(1).withTimeAtStartOfDay();
        // The end date is one millisecond before the next Monday, so the interval covers Monday
        // 00:00:00.000 to Sunday 23:59:59.999.
        open(intent(DrivingTrendDetailsActivity.class)
                .putExtra(DrivingTrendDetailsActivity.KEY_DRIVER_RATING_TYPE, DrivingTrendDetailsActivity.DRIVER_RATING_TYPE_TREND.HARSH_BRAKING.name())
                .putExtra("key_period_string", "Semana")
                .putExtra("key_active_value", 0)
                .putExtra("key_start_date", monday.getMillis())
                .putExtra("key_end_date", monday.plusWeeks(1).minusMillis(1).getMillis())
                .putExtra("key_interval", DrivingTrendDetailsActivity.INTERVAL_WEEKLY));

        // The statement flow: CaiActivity starts a new statement, each screen names itself as caller.
        Statement.current = new Statement();
        open(intent(CaiActivity.class));
        open(intent(CaiPicturesMainActivity.class).putExtra("caller", "CaiActivity"));
        open(intent(CaiPicturesListActivity.class).putExtra("caller", "CaiPicturesMainActivity").putExtra("list", "cai"));
        open(intent(CameraUtil.class).putExtra("list", "cai"));
        open(intent(FullscreenGalleryActivity.class).putExtra("list", "cai").putExtra("position", 0));
        // CaiImpactsPicturesActivity, like the rest, is opened with no extras but its caller's name.

        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Every manifest activity reaches open here. Those already in `opened` return at once, so
        // only the rest start with a bare intent.
        for (ActivityInfo activity : activities) {
            Intent plain = new Intent().setClassName(RuntimeEnvironment.getApplication(), activity.name);
            if (activity.name.endsWith("CaiImpactsPicturesActivity")) plain.putExtra("caller", "CaiPicturesMainActivity");
            open(plain);
        }

        // The counts match when each manifest activity has one entry in `opened`, whether it
        // opened, failed, or had no row to open from.
        assertEquals(activities.length, opened.size());
        // Comparing against an empty string makes a failing assertion print every collected
        // failure at once.
        assertEquals("", String.join("\n", failures));
    }
}
