/*
 * Drives the find-me and geofence screens under Robolectric with real map fragments and a geocoder
 * shadow, checking markers, circles, dialogs and what the server stores. Before each test Backend
 * starts and Session signs in with a voucher. The screens then load their data asynchronously, so
 * every check first waits through Backend.awaitUntil on a visible condition, such as one marker on
 * the map. Polling is measured by counting shown progress dialogs while the main looper's clock is
 * advanced. Several helpers are package-private and static so that SpeedLimitCrashesTest can
 * import them.
 */
package com.telnono.demo.standard.master.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.kyleduo.switchbutton.SwitchButton;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.pois.Pois;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointPois;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.service.FetchAddressIntentService;
import com.telnono.demo.standard.master.testutil.Backend;
import com.telnono.demo.standard.master.testutil.StreetGeocoder;
import com.telnono.demo.standard.master.testutil.Session;
import com.telnono.demo.standard.master.ui.FindMeActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelPacificoImp;
import com.telnono.demo.standard.master.ui.GeofenceActivity;
import com.telnono.demo.standard.master.ui.dialogutil.ProgressDialog;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import retrofit.RetrofitError;
import retrofit.client.Response;

/** Issue 7: find my car and the target area (geofence), against the stand-in server and map. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StreetGeocoder.class)
public class FindMeGeofenceTest {

    /**
     * Matches the text after the street name: a space, a dash and a space, then a four-digit year,
     * two-digit month and day, a space and hours:minutes. There are no seconds, so a longer
     * timestamp fails the whole-string matches() call.
     */
    private static final String DATE = " - \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d";

    @Before
    public void signIn() {
        Backend.start();
        Session.signIn("demo", "demo1234", 0); // voucher V-1001
    }

    // ---------------------------------------------------------------- helpers

    static GoogleMap map(Activity activity, int fragmentId) {
        // A one-element array lets the lambda store the map, since a lambda may only capture
        // effectively final locals.
        final GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) activity.getFragmentManager().findFragmentById(fragmentId)).getMapAsync(m -> map[0] = m);
        // Idling the main looper lets the posted getMapAsync callback run before map[0] is read;
        // if the callback never runs, null is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** A finger lifted on the map's panel at (x, y). */
    static void tap(Activity activity, int fragmentId, float x, float y) {
        View panel = activity.getFragmentManager().findFragmentById(fragmentId).getView();
        // Only an ACTION_UP is dispatched, with no ACTION_DOWN before it. Down time, event time
        // and meta state are 0, and x, y are pixels within the fragment's view.
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void tapCentre(Activity activity, int fragmentId) {
        View panel = activity.getFragmentManager().findFragmentById(fragmentId).getView();
        // Taps half the panel's width and height, e.g. a 480 by 800 panel is tapped at (240, 400);
        // on a panel not yet laid out both are 0 and the tap lands in the corner.
        tap(activity, fragmentId, panel.getWidth() / 2f, panel.getHeight() / 2f);
    }

    static boolean dialogShown(int messageId) {
        String message = RuntimeEnvironment.getApplication().getString(messageId);
        // Looks through every dialog shown so far, not only the latest. A dialog counts only if it
        // is still showing and its confirmation text equals the string resource exactly.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(R.id.textViewConfirmationMessage);
            // text is null for dialogs that lack that view, hence the null check before comparing.
            if (dialog.isShowing() && text != null && message.contentEquals(text.getText())) return true;
        }
        return false;
    }

    /** True while a call's progress dialog (DialogFactory) is up. */
    static boolean loading() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Any single showing ProgressDialog makes this true, so awaitUntil(() -> !loading())
            // waits until none is up.
            if (dialog instanceof ProgressDialog && dialog.isShowing()) return true;
        }
        return false;
    }

    /** How many progress dialogs (one per call that shows one) have been shown. */
    private static int progressDialogs() {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Counts dialogs whether or not they are still showing, so the number only grows;
            // tests compare it before and after advancing the clock.
            if (dialog instanceof ProgressDialog) count++;
        }
        return count;
    }

    private static void assertAt(double latitude, double longitude, LatLng position) {
        // A tolerance of 1e-9 degrees absorbs floating-point rounding but no real offset.
        assertEquals(latitude, position.latitude, 1e-9);
        assertEquals(longitude, position.longitude, 1e-9);
    }

    // ---------------------------------------------------------------- find me

    @Test
    public void carTabShowsTheLastPositionAndItsStreetAndDate() {
        // setupActivity runs create, start and resume. The car marker appears only after the
        // server answers, hence the wait for exactly one marker.
        FindMeActivity activity = Robolectric.setupActivity(FindMeActivity.class);
        GoogleMap map = map(activity, R.id.frameLayoutFindMeMapContainer);
        Backend.awaitUntil(() -> map.getMarkers().size() == 1);

        Marker car = map.getMarkers().get(0);
        assertAt(40.477, -3.687, car.getPosition());
        assertEquals(R.drawable.map_pin_car, car.getIcon().resourceId);

        // The street-and-date text checked below is expected after a tap on the map panel's
        // centre, where the car marker sits.
        tapCentre(activity, R.id.frameLayoutFindMeMapContainer);
        TextView info = activity.findViewById(R.id.street_date);
        // The actual text is passed as the assertion message, so a mismatch reports what was
        // shown.
        assertTrue(info.getText().toString(), info.getText().toString().matches("Calle de Prueba" + DATE));
    }

    @Test
    public void updateForcesANewPositionAndPollsUntilTheScreenCloses() {
        FindMeActivity activity = Robolectric.setupActivity(FindMeActivity.class);
        GoogleMap map = map(activity, R.id.frameLayoutFindMeMapContainer);
        Backend.awaitUntil(() -> map.getMarkers().size() == 1);

        // The header's right option asks for a forced update, and the wait ends once its
        // confirmation dialog is on screen.
        activity.findViewById(R.id.textViewHeaderRightOption).performClick();
        Backend.awaitUntil(() -> dialogShown(R.string.FIND_ME_FORCE_UPDATE_MESSAGE));

        // Every run of the polling loop asks for the position under a progress dialog.
        int shown = progressDialogs();
        // idleFor advances the looper's clock and runs everything that falls due, so timer-driven
        // polls fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(shown + 1, progressDialogs());

        // Leaving through the side menu must stop the polling: a further 60 seconds adds no
        // progress dialog, so the count stays at shown + 1.
        activity.onSideMenuPacificoItemClicked(SideMenuViewModelPacificoImp.MY_TRIPS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(shown + 1, progressDialogs());
    }

    @Test
    public void backStopsThePolling() {
        FindMeActivity activity = Robolectric.setupActivity(FindMeActivity.class);
        Backend.awaitUntil(() -> map(activity, R.id.frameLayoutFindMeMapContainer).getMarkers().size() == 1);
        activity.findViewById(R.id.textViewHeaderRightOption).performClick();
        Backend.awaitUntil(() -> dialogShown(R.string.FIND_ME_FORCE_UPDATE_MESSAGE));

        int shown = progressDialogs();
        // Back is pressed before any poll has fired, so after 60 seconds the count must still be
        // shown, not shown + 1.
        activity.findViewById(R.id.imageButtonHeaderBack).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(shown, progressDialogs());
    }

    @Test
    public void theBackgroundPausesThePollingAndTheForegroundResumesIt() {
        ActivityController<FindMeActivity> screen = Robolectric.buildActivity(FindMeActivity.class).setup();
        Backend.awaitUntil(() -> map(screen.get(), R.id.frameLayoutFindMeMapContainer).getMarkers().size() == 1);
        screen.get().findViewById(R.id.textViewHeaderRightOption).performClick();
        Backend.awaitUntil(() -> dialogShown(R.string.FIND_ME_FORCE_UPDATE_MESSAGE));

        int shown = progressDialogs();
        // pause then stop take the screen to the background, and 60 seconds there must bring no
        // poll.
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(shown, progressDialogs());

        // start then resume bring it back, and within 20 seconds one more progress dialog shows
        // that polling resumed.
        screen.start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(shown + 1, progressDialogs());
    }

    @Test
    public void meTabShowsTheUserPositionAndAddress() {
        // The permission, an enabled GPS provider and a simulated fix are all in place before the
        // screen opens, so a last known location already exists when the user's tab is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.45);
        here.setLongitude(-3.69);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);

        FindMeActivity activity = Robolectric.setupActivity(FindMeActivity.class);
        GoogleMap map = map(activity, R.id.frameLayoutFindMeMapContainer);
        Backend.awaitUntil(() -> map.getMarkers().size() == 1);

        activity.findViewById(R.id.textViewTrovamiMyPosition).performClick();
        // The tap starts FetchAddressIntentService. Robolectric only records started services, so
        // the test runs it by hand with the captured intent.
        Intent lookup = shadowOf(activity).getNextStartedService();
        assertEquals(FetchAddressIntentService.class.getName(), lookup.getComponent().getClassName());
        Robolectric.buildIntentService(FetchAddressIntentService.class, lookup).create().startCommand(0, 1);
        // The single marker is expected to change from the car pin to the user's pin, so the wait
        // checks the icon and not just the count.
        Backend.awaitUntil(() -> map.getMarkers().size() == 1
                && map.getMarkers().get(0).getIcon().resourceId == R.drawable.my_pin_pos);

        assertAt(40.45, -3.69, map.getMarkers().get(0).getPosition());
        tapCentre(activity, R.id.frameLayoutFindMeMapContainer);
        TextView info = activity.findViewById(R.id.street_date);
        assertTrue(info.getText().toString(), info.getText().toString().matches("Calle de Prueba" + DATE));
    }

    @Test
    public void meTabWithGpsOffSaysSo() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is switched off and no permission is granted; the error dialog must already be
        // showing right after the click, with no wait.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        FindMeActivity activity = Robolectric.setupActivity(FindMeActivity.class);
        GoogleMap map = map(activity, R.id.frameLayoutFindMeMapContainer);
        Backend.awaitUntil(() -> map.getMarkers().size() == 1);

        activity.findViewById(R.id.textViewTrovamiMyPosition).performClick();

        assertTrue(dialogShown(R.string.ERROR_NOGPS));
    }

    @Test
    public void meTabWithoutAFixYetSaysSo() {
        // Permission and provider are set up as in the previous test, but no location is
        // simulated, so there is no fix to look up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        FindMeActivity activity = Robolectric.setupActivity(FindMeActivity.class);
        GoogleMap map = map(activity, R.id.frameLayoutFindMeMapContainer);
        Backend.awaitUntil(() -> map.getMarkers().size() == 1);

        activity.findViewById(R.id.textViewTrovamiMyPosition).performClick();
        Robolectric.buildIntentService(FetchAddressIntentService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        Backend.awaitUntil(() -> dialogShown(R.string.ERROR_LOCATION));

        // After the error the car pin is still the only marker on the map.
        assertEquals(R.drawable.map_pin_car, map.getMarkers().get(0).getIcon().resourceId);
    }

    // ---------------------------------------------------------------- geofence

    private static GeofenceActivity openGeofence() {
        // Opens the geofence screen and waits until the server's poi is drawn as one circle, so
        // each test starts from that loaded state.
        GeofenceActivity activity = Robolectric.setupActivity(GeofenceActivity.class);
        GoogleMap map = map(activity, R.id.map);
        Backend.awaitUntil(() -> map.getCircles().size() == 1);
        return activity;
    }

    private static SwitchButton geofenceSwitch(Activity activity) {
        return activity.findViewById(R.id.switchGeofence);
    }

    private static SeekBar radiusBar(Activity activity) {
        return activity.findViewById(R.id.seekBarGeofenceRadius);
    }

    /** A user's one-kilometre step on the seek bar. */
    private static void step(Activity activity, int keyCode) {
        // Sends only a key-down; a SeekBar moves its progress on DPAD left and right by its key
        // increment, which these tests expect to be one.
        radiusBar(activity).onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void loadsTheVoucherPoi() {
        GeofenceActivity activity = openGeofence();
        GoogleMap map = map(activity, R.id.map);

        // The loaded poi turns the switch on and sets progress 5, and the radius follows as
        // progress × 1000 = 5000 metres.
        assertTrue(geofenceSwitch(activity).isChecked());
        assertEquals(5, radiusBar(activity).getProgress());
        assertEquals("5", ((TextView) activity.findViewById(R.id.textViewGeofenceRadius)).getText().toString());
        Circle circle = map.getCircles().get(0);
        assertAt(40.4168, -3.7038, circle.getCenter());
        assertEquals(5000, circle.getRadius(), 0);
    }

    @Test
    public void aPoiThatArrivesBeforeTheMapIsReadyIsDrawnOnIt() {
        // Only create runs before the wait, so the poi can arrive before start and resume; the
        // circle check afterwards shows it was still drawn once the map was fetched.
        ActivityController<GeofenceActivity> screen = Robolectric.buildActivity(GeofenceActivity.class).create();
        Backend.awaitUntil(() -> geofenceSwitch(screen.get()).isChecked());
        screen.start().resume();

        assertAt(40.4168, -3.7038, map(screen.get(), R.id.map).getCircles().get(0).getCenter());
    }

    @Test
    public void aTapSetsTheCentreAndTheSeekBarTheRadius() {
        GeofenceActivity activity = openGeofence();
        GoogleMap map = map(activity, R.id.map);

        // (10, 10) is near the panel's top-left corner, so the tapped point lies north and west of
        // the loaded centre: a higher latitude and a lower, more negative longitude.
        tap(activity, R.id.map, 10, 10);
        LatLng tapped = map.getMarkers().get(0).getPosition();
        assertTrue(tapped.latitude > 40.4168 && tapped.longitude < -3.7038);
        // The circle is re-centred on the tapped marker, so the two positions are equal.
        assertEquals(tapped, map.getCircles().get(0).getCenter());

        step(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        // One step right moves progress from 5 to 6, and the radius to 6 × 1000 = 6000 metres.
        assertEquals(6000, map.getCircles().get(0).getRadius(), 0);
        assertEquals("6", ((TextView) activity.findViewById(R.id.textViewGeofenceRadius)).getText().toString());
    }

    @Test
    public void theRadiusIsTwoKilometresAtLeast() {
        GeofenceActivity activity = openGeofence();

        for (int i = 0; i < 4; i++) step(activity, KeyEvent.KEYCODE_DPAD_LEFT); // 5, 4, 3, 2, 1: put back to 2

        // Four steps left would reach 1, but the screen keeps a minimum of 2, so the radius is 2 ×
        // 1000 = 2000.
        assertEquals(2, radiusBar(activity).getProgress());
        assertEquals(2000, map(activity, R.id.map).getCircles().get(0).getRadius(), 0);
    }

    @Test
    public void saveWritesThePoiAndAReloadShowsIt() {
        GeofenceActivity activity = openGeofence();
        // Centre and radius both change before the save, so the reload can prove that both were
        // stored.
        tap(activity, R.id.map, 10, 10);
        LatLng tapped = map(activity, R.id.map).getMarkers().get(0).getPosition();
        step(activity, KeyEvent.KEYCODE_DPAD_RIGHT);

        activity.findViewById(R.id.textViewHeaderRightOption).performClick();
        Backend.awaitUntil(() -> dialogShown(R.string.GEOFENCE_SUCCESS_MESSAGE));

        // A fresh activity reads the poi back from the server: progress 6, radius 6000 and the
        // tapped centre.
        GeofenceActivity reloaded = openGeofence();
        assertTrue(geofenceSwitch(reloaded).isChecked());
        assertEquals(6, radiusBar(reloaded).getProgress());
        Circle circle = map(reloaded, R.id.map).getCircles().get(0);
        assertAt(tapped.latitude, tapped.longitude, circle.getCenter());
        assertEquals(6000, circle.getRadius(), 0);
    }

    @Test
    public void turningItOffSavesOff() {
        GeofenceActivity activity = openGeofence();
        GoogleMap map = map(activity, R.id.map);

        // Switching off removes the circle at once, before any save.
        geofenceSwitch(activity).setChecked(false);
        assertTrue(map.getCircles().isEmpty());
        activity.findViewById(R.id.textViewHeaderRightOption).performClick();
        // The answer to the "off" moves the camera back to its default place.
        Backend.awaitUntil(() -> map.getCameraTarget().equals(new LatLng(41.901192, 12.502012)));

        // The stored poi is read back through the app's endpoint: status "0" and radius 0.
        Pois pois = storedPois();
        assertEquals("0", pois.pois[0].status);
        assertEquals(0, pois.pois[0].radius);
    }

    @Test
    public void withoutAPoiItOffersADefaultCentreAndSavingWithNoCentreAsksForATap() {
        // The voucher's stored poi is deleted first, through the same endpoint the app uses, so
        // the screen opens with none.
        final String poiId = storedPois().pois[0].poiId;
        RestManager.getInstance().getUnhandledService(EndpointPois.class, "DELETE", "/REST/Api/resources/pois/" + poiId)
                .deletePoi(poiId, Preferences.getVoucherId(), new BaseRequestCallback<Pois>());
        Backend.awaitCallback();

        GeofenceActivity activity = openGeofence();
        GoogleMap map = map(activity, R.id.map);
        assertTrue(geofenceSwitch(activity).isChecked());
        // With no poi the screen offers this default centre and turns the switch on.
        assertAt(41.908886, 12.591521, map.getCircles().get(0).getCenter());

        // Toggling off and on clears the centre without a tap and leaves no marker, so the save
        // must ask for a tap instead of writing.
        geofenceSwitch(activity).setChecked(false);
        geofenceSwitch(activity).setChecked(true);
        assertTrue(map.getMarkers().isEmpty());
        activity.findViewById(R.id.textViewHeaderRightOption).performClick();

        assertTrue(dialogShown(R.string.ERROR_GEOFENCE_TOUCH_MAP));
    }

    @Test
    public void withoutAPoiSavingOffCreatesNoneAndANewOneCanBeTurnedOff() {
        Session.signIn("nuevo", "nuevo1234", 0); // V-3001: no poi
        GeofenceActivity activity = openGeofence();
        geofenceSwitch(activity).setChecked(false);
        activity.findViewById(R.id.textViewHeaderRightOption).performClick();
        // Saving off with no poi shows a progress dialog and stores nothing; the wait ends once no
        // progress dialog is up.
        Backend.awaitUntil(() -> !loading());
        assertEquals(0, storedPois().pois.length);

        // A tap now gives a centre and the save creates a poi. Switching off and saving again must
        // then write status "0" onto that new poi.
        tap(activity, R.id.map, 10, 10);
        activity.findViewById(R.id.textViewHeaderRightOption).performClick();
        Backend.awaitUntil(() -> dialogShown(R.string.GEOFENCE_SUCCESS_MESSAGE));
        geofenceSwitch(activity).setChecked(false);
        activity.findViewById(R.id.textViewHeaderRightOption).performClick();
        Backend.awaitUntil(() -> !loading());
        assertEquals("0", storedPois().pois[0].status);
    }

    /** The voucher's pois as the server holds them, read through the app's endpoint. */
    private static Pois storedPois() {
        // The array lets the anonymous callback hand back the result, and awaitUntil polls until
        // it is non-null.
        final Pois[] answer = new Pois[1];
        RestManager.getInstance().getUnhandledService(EndpointPois.class, "GET", "/REST/Api/resources/pois")
                .getPois(Preferences.getVoucherId(), new BaseRequestCallback<Pois>() {
                    @Override
                    public void success(Pois pois, Response response) {
                        answer[0] = pois;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A failed read is rethrown rather than ignored, so it cannot pass
                        // silently while the wait looks for an answer.
                        throw error;
                    }
                });
        Backend.awaitUntil(() -> answer[0] != null);
        return answer[0];
    }
}
