/*
 * Checks the speed-limit and crashes screens against Backend in the same way as
 * FindMeGeofenceTest, whose dialog, progress and map helpers are imported statically. Each test
 * signs in through Session with a chosen voucher index, opens a screen and waits with
 * Backend.awaitUntil for its loaded state. It then acts on views and asserts. Failure paths come
 * from replacing the stored token with one the server rejects, or from clearing the active
 * network.
 */
package com.telnono.demo.standard.master.services;

import static com.telnono.demo.standard.master.services.FindMeGeofenceTest.dialogShown;
import static com.telnono.demo.standard.master.services.FindMeGeofenceTest.loading;
import static com.telnono.demo.standard.master.services.FindMeGeofenceTest.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.kyleduo.switchbutton.SwitchButton;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.testutil.Backend;
import com.telnono.demo.standard.master.testutil.Session;
import com.telnono.demo.standard.master.ui.CrashesActivity;
import com.telnono.demo.standard.master.ui.SpeedLimitActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DecimalFormat;
import java.time.Duration;

/** Issue 7: speed limit and crashes, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SpeedLimitCrashesTest {

    @Before
    public void startServer() {
        Backend.start();
    }

    // ---------------------------------------------------------------- speed limit

    private static RadioButton radio(SpeedLimitActivity activity, int id) {
        // findViewById's generic return type lets each helper give back the concrete view type
        // without a cast.
        return activity.findViewById(id);
    }

    private static SwitchButton limitSwitch(SpeedLimitActivity activity) {
        return activity.findViewById(R.id.switchSpeedLimit);
    }

    private static String shownLimit(SpeedLimitActivity activity) {
        return ((TextView) activity.findViewById(R.id.textViewSpeedLimit)).getText().toString();
    }

    /** Opens the screen and waits for the server's value to be checked. */
    private static SpeedLimitActivity openSpeedLimit(int radioId) {
        SpeedLimitActivity activity = Robolectric.setupActivity(SpeedLimitActivity.class);
        // The given radio button turning checked is the sign that the server's value arrived, so
        // callers pass the button that matches that voucher's limit.
        Backend.awaitUntil(() -> radio(activity, radioId).isChecked());
        return activity;
    }

    @Test
    public void loadsAnOnLimitAndEnablesItsChoice() {
        Session.signIn("demo", "demo1234", 0); // V-1001: on, 90
        // radioButton2 matches this voucher's limit of 90, as the shown text below confirms.
        SpeedLimitActivity activity = openSpeedLimit(R.id.radioButton2);

        assertTrue(limitSwitch(activity).isChecked());
        assertTrue(radio(activity, R.id.radioButton2).isChecked());
        assertFalse(radio(activity, R.id.radioButton1).isChecked());
        assertEquals(activity.getString(R.string.SPEED_LIMIT_VALUE_90), shownLimit(activity));
        // With the limit on, the other choices are enabled as well.
        assertTrue(radio(activity, R.id.radioButton1).isEnabled());
    }

    @Test
    public void theSwitchEnablesTheChoiceAndSaveWritesIt() {
        Session.signIn("demo", "demo1234", 1); // V-1002: off, 130
        SpeedLimitActivity activity = openSpeedLimit(R.id.radioButton3);
        assertEquals(activity.getString(R.string.SPEED_LIMIT_VALUE_130), shownLimit(activity));
        // With the limit off the choices stay disabled until the switch below is turned on.
        assertFalse(radio(activity, R.id.radioButton1).isEnabled());

        limitSwitch(activity).setChecked(true);
        assertTrue(radio(activity, R.id.radioButton1).isEnabled());
        activity.findViewById(R.id.layoutSpeedLimit).performClick();
        radio(activity, R.id.radioButton1).performClick();
        assertEquals(activity.getString(R.string.SPEED_LIMIT_VALUE_50), shownLimit(activity));
        activity.findViewById(R.id.textViewHeaderRightOption).performClick();
        // Save shows a progress dialog. Once none is up, the write has been answered and a new
        // screen can read it back.
        Backend.awaitUntil(() -> !loading());

        SpeedLimitActivity reloaded = Robolectric.setupActivity(SpeedLimitActivity.class);
        // The reload waits on the switch rather than on a radio button, since the expected state
        // is on with 50.
        Backend.awaitUntil(() -> limitSwitch(reloaded).isChecked());
        assertTrue(radio(reloaded, R.id.radioButton1).isChecked());
        assertFalse(radio(reloaded, R.id.radioButton3).isChecked());
    }

    @Test
    public void aFailedSaveSaysSo() {
        Session.signIn("demo", "demo1234", 0);
        SpeedLimitActivity activity = openSpeedLimit(R.id.radioButton2);
        Preferences.setToken("expired"); // the server no longer knows the session

        activity.findViewById(R.id.textViewHeaderRightOption).performClick();
        Backend.awaitUntil(() -> dialogShown(R.string.SPEED_LIMIT_UPDATE_FAILURE));
    }

    // ---------------------------------------------------------------- crashes

    @Test
    public void listsTheCrashesWithTheirG() {
        Session.signIn("demo", "demo1234", 0); // V-1001: 1534 and 2210 mG
        CrashesActivity activity = Robolectric.setupActivity(CrashesActivity.class);
        ListView list = activity.findViewById(R.id.crashesList);
        // Waits for both crashes before reading any row.
        Backend.awaitUntil(() -> list.getAdapter().getCount() == 2);

        // getView(1, null, list) builds the second row fresh, so its text can be read without the
        // list being laid out.
        View second = list.getAdapter().getView(1, null, list);
        // Position 1 shows " 02", so row names count from 1 with two digits after a leading space.
        assertEquals(" 02", ((TextView) second.findViewById(R.id.textViewCrashName)).getText().toString());
        // 2210 mG is shown in G with two decimals: 2210 / 1000 = 2.21. It is formatted with the
        // default locale's DecimalFormat so the decimal separator matches the app's.
        assertEquals(new DecimalFormat("#0.00").format(2.21) + " G",
                ((TextView) second.findViewById(R.id.textViewCrashDistance)).getText().toString());
    }

    @Test
    public void aFailedLoadClosesItsProgressAndShowsTheNoDataLabel() {
        Session.signIn("demo", "demo1234", 0);
        // The token is replaced before the screen opens, so the very first load is refused.
        Preferences.setToken("expired"); // the server no longer knows the session
        CrashesActivity activity = Robolectric.setupActivity(CrashesActivity.class);
        Backend.awaitUntil(() -> !loading());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the fade-in

        TextView info = activity.findViewById(R.id.textViewCrashesInfo);
        // Scale and alpha both at 1 mean the no-data label has finished animating into full view.
        assertEquals(1f, info.getScaleX(), 0f);
        assertEquals(1f, info.getAlpha(), 0f);
    }

    @Test
    public void aTapShowsTheCrashOnTheMapAndBackClosesIt() {
        Session.signIn("demo", "demo1234", 0);
        CrashesActivity activity = Robolectric.setupActivity(CrashesActivity.class);
        ListView list = activity.findViewById(R.id.crashesList);
        Backend.awaitUntil(() -> list.getAdapter().getCount() == 2);
        View container = activity.findViewById(R.id.frameLayoutCrashesMapContainer);

        // Clicking row 1 with id 1 opens the map container with that crash's single marker.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        GoogleMap map = map(activity, R.id.mapFragmentTripEventsCore);

        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, map.getMarkers().size());
        assertEquals(new LatLng(40.308, -3.732), map.getMarkers().get(0).getPosition());

        // Back closes the map first instead of finishing the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, container.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutAConnectionItSaysSo() {
        Session.signIn("demo", "demo1234", 0);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen find no connection. The dialog is expected right
        // after setup, with no wait, and the list stays empty.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        CrashesActivity activity = Robolectric.setupActivity(CrashesActivity.class);

        assertTrue(dialogShown(R.string.ERROR_NO_CONN));
        assertEquals(0, ((ListView) activity.findViewById(R.id.crashesList)).getAdapter().getCount());
    }
}
