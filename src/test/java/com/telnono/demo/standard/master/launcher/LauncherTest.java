/*
 * Robolectric tests of the app's entry flow against the test backend: the splash screen's location
 * and login, choosing a vehicle, the dashboard's score colour and last-seen date, a touch sequence
 * on the menu button, and the side menu's rows and targets. Before each test, the backend is
 * started and the device is given location permission and a last known GPS fix. Most tests then
 * sign in through Session.signIn and build the screen under test directly. Results are read from
 * views, from Preferences, and from the intents each activity started, taken one per call. Where a
 * screen waits on a server answer, Backend.awaitUntil polls for a visible sign of it.
 */
package com.telnono.demo.standard.master.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telnono.demo.standard.master.MasterStandard;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.service.FetchAddressIntentService;
import com.telnono.demo.standard.master.testutil.Backend;
import com.telnono.demo.standard.master.testutil.StreetGeocoder;
import com.telnono.demo.standard.master.testutil.Session;
import com.telnono.demo.standard.master.ui.DashboardActivity;
import com.telnono.demo.standard.master.ui.MyTripsMaster;
import com.telnono.demo.standard.master.ui.ProfileActivity;
import com.telnono.demo.standard.master.ui.SelectVehicleActivity;
import com.telnono.demo.standard.master.ui.SettingsActivity;
import com.telnono.demo.standard.master.ui.SupportActivity;
import com.telnono.demo.standard.master.ui.custom.WheelView;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelPacificoImp;
import com.telnono.demo.standard.master.ui.screen_splash.implementations.SplashActivity;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Issue 3's jobs: start and log in, choose a vehicle, the dashboard's score, the side menu. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StreetGeocoder.class)
public class LauncherTest {

    /** The device knows where it is, and the app may ask. */
    @Before
    public void startServerAndPlaceTheDevice() {
        // Runs before each test, so every test starts the backend and has location permissions and
        // a known fix before any screen is built.
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.4168);
        here.setLongitude(-3.7038);
        here.setTime(System.currentTimeMillis());
        // Stored as the GPS provider's last known location, so a screen that asks LocationManager
        // for it gets this fix without waiting for an update.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /**
     * Fills both fields and clicks login. The answer arrives later, so callers wait afterwards
     * with Backend.awaitUntil.
     */
    private static void logIn(Activity splash, String user, String password) {
        ((EditText) splash.findViewById(R.id.editTextSplashUsername)).setText(user);
        ((EditText) splash.findViewById(R.id.editTextSplashPassword)).setText(password);
        splash.findViewById(R.id.buttonSplashLogin).performClick();
    }

    /**
     * Pops the next queued started intent from the shadow, so each call consumes one; it returns
     * null when nothing was started.
     */
    private static String startedClass(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The side menu row at an adapter position (0 is the header), laid out as the menu shows it. */
    private static View menuRow(Activity activity, int position) {
        // Idles the main looper so pending adapter changes apply. It then measures and lays out
        // the RecyclerView at a fixed 800x2400 so view holders are bound; a row that falls outside
        // that height has no holder, and the lookup below would fail.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView menu = activity.findViewById(R.id.side_menu_recycler_view);
        menu.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 800, 2400);
        return menu.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void clickMenuItem(Activity activity, SideMenuViewModelPacificoImp item) {
        // Adds one to the ordinal because position 0 is the header; for example, the enum's first
        // constant is row 1. The click goes to layoutSideMenu inside the row rather than to the
        // row itself.
        menuRow(activity, item.ordinal() + 1).findViewById(R.id.layoutSideMenu).performClick();
    }

    @Test
    public void launcherLogsInOrShowsTheFailureAndKeepsTheSession() {
        Context app = RuntimeEnvironment.getApplication();
        // The manifest's application class must be MasterStandard.
        assertTrue(app instanceof MasterStandard);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The splash starts FetchAddressIntentService. The test runs that intent synchronously
        // with handleIntent, then idles the main looper so the result reaches the location label.
        // Geocoding goes through the StreetGeocoder shadow, so the expected street is fixed.
        Robolectric.buildIntentService(FetchAddressIntentService.class, shadowOf(splash).getNextStartedService()).handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Calle de Prueba 1", text(splash, R.id.textViewSplashLocation));

        logIn(splash, "demo", "wrong");
        // A wrong password must show a confirmation dialog with the message, leave the splash
        // open, start nothing and store no token.
        Backend.awaitUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogConfirmation);
        Dialog failure = ShadowDialog.getLatestDialog();
        assertEquals("Usuario o contraseña incorrectos.", ((TextView) failure.findViewById(R.id.textViewConfirmationMessage)).getText().toString());
        assertFalse(splash.isFinishing());
        assertNull(startedClass(splash));
        assertNull(Preferences.getToken());

        logIn(splash, "demo", "demo1234");
        Backend.awaitUntil(splash::isFinishing);
        assertEquals(SelectVehicleActivity.class.getName(), startedClass(splash));
        assertNotNull(Preferences.getToken());
        assertEquals("demo", Preferences.getUserName());
        assertEquals("Lucía", Preferences.getLoginResponse().userFirstName);
        assertEquals(2, Preferences.getVouchersResponse().vouchers.length);
        assertNotNull(Preferences.getCryptedCredentials());

        // A second splash built from the same launch intent, with the session now stored, finishes
        // at once and goes straight to vehicle choice without a login.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(SelectVehicleActivity.class.getName(), startedClass(again));
    }

    @Test
    public void vehicleChoiceListsTheVouchersAndStoresThePickedOne() {
        Session.signIn("demo", "demo1234", 0);
        // Opened with FROM set to SPLASH; the side menu test below expects the same screen to be
        // opened with BASE.
        Intent fromSplash = new Intent(RuntimeEnvironment.getApplication(), SelectVehicleActivity.class).putExtra("FROM", "SPLASH");
        SelectVehicleActivity choice = Robolectric.buildActivity(SelectVehicleActivity.class, fromSplash).setup().get();
        ListView list = choice.findViewById(R.id.listViewSelectVehicle);
        // Reads each row by inflating it through the adapter, so the order checked is the
        // adapter's order.
        String[] rows = new String[list.getAdapter().getCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textViewListItemSelectVehicle)).getText().toString();
        }
        assertEquals("SEAT León - 1234 KLM, Renault Clio - 5678 HJB", String.join(", ", rows));

        // Picks position 1, the second voucher, then confirms with the header's right option. The
        // stored voucher id and the start of the dashboard follow from that confirm.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        choice.findViewById(R.id.textViewHeaderRightOption).performClick();
        assertEquals("V-1002", Preferences.getVoucherId());
        assertEquals(DashboardActivity.class.getName(), startedClass(choice));
        assertTrue(choice.isFinishing());
    }

    @Test
    public void dashboardShowsTheGlobalScoreInItsBandColourAndTheLastSeenDate() {
        Session.signIn("demo", "demo1234", 0); // global score 7.1, computed 40 minutes ago
        DashboardActivity dashboard = Robolectric.setupActivity(DashboardActivity.class);
        // The header subtitle being filled is taken as the sign that the dashboard has its data.
        Backend.awaitUntil(() -> text(dashboard, R.id.textViewHeaderSubtitle).length() > 0);

        // The backend's score of 7.1 shows as 7/10, and both the number and the wheel's fullColor
        // must use R.color.good.
        assertEquals("7/10", text(dashboard, R.id.textViewDashboardProgressNumb));
        int good = dashboard.getResources().getColor(R.color.good);
        assertEquals(good, ((TextView) dashboard.findViewById(R.id.textViewDashboardProgressNumb)).getCurrentTextColor());
        assertEquals(good, (int) ReflectionHelpers.<Integer>getField((WheelView) dashboard.findViewById(R.id.circleProgressViewDashboard), "fullColor"));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.circleProgressViewDashboard).getVisibility());
        String subtitle = text(dashboard, R.id.textViewHeaderSubtitle);
        // The score time is fixed at sign-in, while `now` here is read later, so a minute boundary
        // may pass between them. For example, sign-in at 10:00:59 stores 09:20:59, but a check at
        // 10:01:01 computes 09:21. That is why 09:21 or one minute earlier is accepted.
        DateTime seen = DateTime.now().minusMinutes(40);
        assertTrue(subtitle, subtitle.equals(lastSeen(dashboard, seen)) || subtitle.equals(lastSeen(dashboard, seen.minusMinutes(1))));
    }

    private static void touch(View view, int action, float y) {
        // Builds an event with down and event time 0, x 1 and the given y. It then advances the
        // main looper 300 ms so delayed work posted by the event runs before the next one.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void aTapAfterADragThatTheParentCancelledStillClicks() {
        Session.signIn("demo", "demo1234", 0);
        DashboardActivity dashboard = Robolectric.setupActivity(DashboardActivity.class);
        View menuButton = dashboard.findViewById(R.id.imageButtonHeaderMenu);
        // A press, a move far off the button (y 5000) and a cancel stand for a drag the parent
        // took over. The press and release that follow must still open the menu.
        touch(menuButton, MotionEvent.ACTION_DOWN, 1);
        touch(menuButton, MotionEvent.ACTION_MOVE, 5000);
        touch(menuButton, MotionEvent.ACTION_CANCEL, 5000);

        touch(menuButton, MotionEvent.ACTION_DOWN, 1);
        touch(menuButton, MotionEvent.ACTION_UP, 1);
        assertTrue(dashboard.getSlidingMenu().isMenuShowing());
        assertEquals(1f, menuButton.getAlpha(), 0.01f);
    }

    private static String lastSeen(Activity activity, DateTime date) {
        // For example, 5 March at 14:07 gives the DASHBOARD_LAST_SEEN text, a space, then "05 de",
        // the month name and "- 14:07". Joda formats the month name in the default locale.
        return activity.getString(R.string.DASHBOARD_LAST_SEEN) + " " + date.toString("dd") + " de " + date.toString("MMMM") + " - " + date.toString("HH:mm");
    }

    @Test
    public void sideMenuShowsTheUserAndVehicleOpensEachScreenAndLogsOut() {
        Session.signIn("demo", "demo1234", 0);
        DashboardActivity dashboard = Robolectric.setupActivity(DashboardActivity.class);
        Backend.awaitUntil(() -> text(dashboard, R.id.textViewHeaderSubtitle).length() > 0);

        View header = menuRow(dashboard, 0);
        assertEquals("Lucía Martín Ortega", ((TextView) header.findViewById(R.id.textViewSideMenuUsername)).getText().toString());
        assertEquals("Seat León", ((TextView) header.findViewById(R.id.textViewSideMenuVehicleName)).getText().toString());
        int pink = dashboard.getResources().getColor(R.color.white_pink);
        ((RecyclerView) dashboard.findViewById(R.id.side_menu_recycler_view)).getAdapter().notifyDataSetChanged();
        // Of rows 1 to 7, only rows 1 and 3 have a pink ColorDrawable background, and only row 4
        // lacks a textViewSideMenu title.
        for (int row = 1; row <= 7; row++) {
            Drawable background = menuRow(dashboard, row).getBackground();
            boolean isPink = background instanceof ColorDrawable && ((ColorDrawable) background).getColor() == pink;
            assertEquals("row " + row, row == 1 || row == 3, isPink);
            TextView title = menuRow(dashboard, row).findViewById(R.id.textViewSideMenu);
            assertEquals("row " + row, row == 4, title == null);
        }

        clickMenuItem(dashboard, SideMenuViewModelPacificoImp.MY_TRIPS);
        assertEquals(MyTripsMaster.class.getName(), startedClass(dashboard));
        // A second click on the same item must start MyTripsMaster again. Each startedClass call
        // takes one intent from the queue, so the first one is already consumed.
        clickMenuItem(dashboard, SideMenuViewModelPacificoImp.MY_TRIPS); // again, back from My trips
        assertEquals(MyTripsMaster.class.getName(), startedClass(dashboard));
        clickMenuItem(dashboard, SideMenuViewModelPacificoImp.PROFILE);
        assertEquals(ProfileActivity.class.getName(), startedClass(dashboard));
        clickMenuItem(dashboard, SideMenuViewModelPacificoImp.SUPPORT);
        assertEquals(SupportActivity.class.getName(), startedClass(dashboard));
        clickMenuItem(dashboard, SideMenuViewModelPacificoImp.TERMS);
        assertEquals(SettingsActivity.class.getName(), startedClass(dashboard));

        // The settings screen has the same side menu. There, the DASHBOARD item starts the
        // dashboard, and tapping the header's vehicle name opens vehicle choice with FROM set to
        // BASE.
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        clickMenuItem(settings, SideMenuViewModelPacificoImp.DASHBOARD);
        assertEquals(DashboardActivity.class.getName(), startedClass(settings));
        menuRow(settings, 0).findViewById(R.id.textViewSideMenuVehicleName).performClick();
        Intent choice = shadowOf(settings).getNextStartedActivity();
        assertEquals(SelectVehicleActivity.class.getName(), choice.getComponent().getClassName());
        assertEquals("BASE", choice.getStringExtra("FROM"));

        // Logging out starts the splash, finishes the dashboard and clears the token. A splash
        // built from that intent then stays open and starts nothing, unlike the signed-in launch
        // in the first test.
        clickMenuItem(dashboard, SideMenuViewModelPacificoImp.LOG_OUT);
        Intent launcher = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
        assertNull(Preferences.getToken());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        assertFalse(splash.isFinishing());
        assertNull(startedClass(splash));
    }
}
