/*
 * Robolectric tests for a trip's map screen: the route line, end pins with street-and-time
 * windows, the event list, the header buttons, the map fragment on the crashes screen, and the
 * info page's web content. setUp starts the backend and signs in before every test. The class-wide
 * shadow makes every reverse geocoding return the same street. Three of the four tests open
 * today's first trip from My trips, build the map screen from the recorded intent, and get the map
 * through getMapAsync and a main-looper idle. One test swaps in a counting geocoder shadow to see
 * which thread the pin lookups run on.
 */
package com.telnono.demo.standard.master.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.testutil.Backend;
import com.telnono.demo.standard.master.testutil.StreetGeocoder;
import com.telnono.demo.standard.master.testutil.Session;
import com.telnono.demo.standard.master.ui.CrashesActivity;
import com.telnono.demo.standard.master.ui.InfoPageActivity;
import com.telnono.demo.standard.master.ui.MyTripsMaster;
import com.telnono.demo.standard.master.ui.TripMapsActivity;
import com.telnono.demo.standard.master.ui.fragments.TripMapFragment;

import org.apache.commons.lang3.text.WordUtils;
import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Issue 5, jobs 2 and 3: a trip on its map (TripMapsActivity) and the info page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StreetGeocoder.class)
public class TripMapsTest {

    @Before
    public void setUp() {
        Backend.start();
        Session.signIn("demo", "demo1234", 0); // V-1001: T1001 today 12:44-12:55 UTC, 5 points, 3 events
    }

    @Test
    public void aTappedTripShowsItsRouteAndEventsOnTheMap() {
        TripMapsActivity screen = openFirstTripOfToday();
        GoogleMap map = map(screen);
        ListView events = screen.findViewById(R.id.tripsListContent);
        // Waits for the line, the events and both pins, and for the second pin's title to change
        // from "B". Only then do the pin windows below show the looked-up street.
        Backend.awaitUntil(() -> map.getPolylines().size() == 1 && events.getAdapter().getCount() > 0
                && map.getMarkers().size() == 2 && !"B".equals(map.getMarkers().get(1).getTitle()));
        DateTime today = DateTime.now();

        assertEquals("Viaje 01", text(screen.findViewById(android.R.id.content), R.id.header_title_trip));
        // Unlike My trips, this subtitle formats the month in the default locale, with the comma
        // inside the capitalised month text.
        assertEquals(today.toString("dd") + " de " + WordUtils.capitalizeFully(today.toString("MMMM,")) + " " + today.toString("yyyy"),
                text(screen.findViewById(android.R.id.content), R.id.header_subtitle_trip));

        // The route: an orange line through the five points, a pin at each end whose window gives street and local time.
        assertEquals(Color.rgb(255, 99, 3), map.getPolylines().get(0).getColor());
        assertEquals(5, map.getPolylines().get(0).getPoints().size());
        assertEquals(2, map.getMarkers().size());
        String day = today.toString("dd.MM.yy");
        assertEquals("Calle de Prueba - " + day + " a 13:44", infoWindowOf(screen, map, map.getMarkers().get(0)));
        assertEquals("Calle de Prueba - " + day + " a 13:55", infoWindowOf(screen, map, map.getMarkers().get(1)));

        // The events below: acceleration, cornering, acceleration, at local time.
        assertEquals(3, events.getAdapter().getCount());
        View row = events.getAdapter().getView(1, null, events);
        assertEquals(screen.getString(R.string.TRIP_EVENT_CORNERING), text(row, R.id.textViewEventName));
        // The value text keeps a leading space before the number.
        assertEquals(" 549 mG", text(row, R.id.textViewEventValue));
        assertEquals("13:49", text(row, R.id.textViewEventTime));

        // The header's info and back buttons.
        screen.findViewById(R.id.buttonTripInfo).performClick();
        assertEquals(InfoPageActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.buttonTripBack).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    @Config(shadows = StreetGeocoderOffMain.class)
    public void thePinsStreetsAreLookedUpOffTheMainThread() {
        TripMapsActivity screen = openFirstTripOfToday();
        GoogleMap map = map(screen);
        Backend.awaitUntil(() -> map.getMarkers().size() == 2 && !"B".equals(map.getMarkers().get(1).getTitle()));

        // Two lookups, one per pin. onMain is still false only if neither lookup ran on the main
        // looper's thread.
        assertEquals(2, StreetGeocoderOffMain.calls.get());
        assertFalse(StreetGeocoderOffMain.onMain);
    }

    /** StreetGeocoder that also notes whether it was asked on the main thread. */
    @Implements(Geocoder.class)
    public static class StreetGeocoderOffMain extends StreetGeocoder {
        /**
         * Static so the test can read what the shadow saw. An AtomicInteger and a volatile flag
         * are used because lookups may run on a worker thread while the test thread reads the
         * values.
         */
        static final AtomicInteger calls = new AtomicInteger();
        static volatile boolean onMain;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            calls.incrementAndGet();
            // The |= makes the flag sticky: one main-thread call keeps it true even if later calls
            // run elsewhere.
            onMain |= Looper.getMainLooper().isCurrentThread();
            // The address itself comes from the parent shadow's fixed street.
            return super.getFromLocation(latitude, longitude, maxResults);
        }
    }

    @Test
    public void theFragmentDrawsTheWholeRouteAndLetsGoWhenDestroyed() {
        // CrashesActivity hosts a TripMapFragment. The map arrives through the callback and is
        // kept in a one-element array, because a lambda cannot assign a local variable.
        ActivityController<CrashesActivity> crashes = Robolectric.buildActivity(CrashesActivity.class).setup();
        TripMapFragment fragment = (TripMapFragment) crashes.get().getFragmentManager().findFragmentById(R.id.mapFragmentTripEventsCore);
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(googleMap -> map[0] = googleMap);

        fragment.loadLocations("T1001"); // 5 points
        Backend.awaitUntil(() -> map[0].getPolylines().size() == 1);
        List<LatLng> route = map[0].getPolylines().get(0).getPoints();
        assertEquals(5, route.size());
        // The second pin sits on the route's fifth and last point.
        assertEquals(route.get(4), map[0].getMarkers().get(1).getPosition());

        // After the host activity is destroyed, the class's static getInterceptable no longer
        // returns this fragment instance.
        crashes.destroy();
        assertNotSame(fragment, TripMapFragment.getInterceptable());
    }

    @Test
    public void theTripMapsInfoButtonOpensTheInfoPage() throws Exception {
        TripMapsActivity trip = openFirstTripOfToday();
        trip.findViewById(R.id.buttonTripInfo).performClick();
        Intent next = shadowOf(trip).getNextStartedActivity();
        InfoPageActivity info = Robolectric.buildActivity(InfoPageActivity.class, next).setup().get();

        WebView web = info.findViewById(R.id.webView);
        // The shadow reports the last URL handed to the WebView. Opening the asset then shows the
        // file exists in the app's assets, since open throws when it does not.
        assertEquals("file:///android_asset/html/info_page.html", shadowOf(web).getLastLoadedUrl());
        info.getAssets().open("html/info_page.html").close();
    }

    /** Today's first trip of My trips, opened by a tap on its row. */
    private static TripMapsActivity openFirstTripOfToday() {
        MyTripsMaster trips = Robolectric.buildActivity(MyTripsMaster.class).setup().get();
        ListView list = trips.findViewById(R.id.tripsList);
        Backend.awaitUntil(() -> list.getAdapter().getCount() > 0);
        // Clicks row 0 with id 0. The recorded intent carries that position as the string "0", and
        // the map screen is built from it.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent next = shadowOf(trips).getNextStartedActivity();
        assertEquals("0", next.getStringExtra("POSITION"));
        return Robolectric.buildActivity(TripMapsActivity.class, next).setup().get();
    }

    /**
     * The idle lets the getMapAsync callback run if it was posted; map[0] stays null when it has
     * not run.
     */
    private static GoogleMap map(TripMapsActivity screen) {
        GoogleMap[] map = new GoogleMap[1];
        mapFragment(screen).getMapAsync(googleMap -> map[0] = googleMap);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    private static SupportMapFragment mapFragment(TripMapsActivity screen) {
        return (SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map);
    }

    /** Taps the pin on the map's panel and reads the info window it opens. */
    private static String infoWindowOf(TripMapsActivity screen, GoogleMap map, Marker marker) {
        View panel = mapFragment(screen).getView();
        // The world is 256 dp wide at zoom 0 and doubles with each zoom level. At density 1 and
        // zoom 10, one pixel spans 360 / 262144, about 0.00137 degrees.
        double degreesPerPixel = 360 / (256 * panel.getResources().getDisplayMetrics().density * Math.pow(2, map.getCameraZoom()));
        LatLng target = map.getCameraTarget(), p = marker.getPosition();
        // Offsets are taken from the panel centre, where the camera target is drawn. y is
        // subtracted because screen y grows downward while latitude grows northward.
        float x = (float) (panel.getWidth() / 2.0 + (p.longitude - target.longitude) / degreesPerPixel);
        float y = (float) (panel.getHeight() / 2.0 - (p.latitude - target.latitude) / degreesPerPixel);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time act as a tap. The info window it opens is
        // read from infoTitle inside the map panel.
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        return text(panel, R.id.infoTitle);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
