/*
 * Robolectric tests for the street traffic screens: the street list and its search bar, a street's
 * toll details with coloured bars and arrows, the colour legend, the server's error for an unknown
 * street, and the traffic-live road-type list. Five of the six tests start the backend and sign in
 * first. They then build the activity through its lifecycle and wait on the backend until the list
 * fills. Rows are read by asking the adapter for a fresh view, not from the list's laid-out
 * children. Colours are compared as resolved resource ints against private view fields that are
 * read by reflection.
 */
package com.telnono.demo.standard.master.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.rest.data.response.street.Street;
import com.telnono.demo.standard.master.testutil.Backend;
import com.telnono.demo.standard.master.testutil.Session;
import com.telnono.demo.standard.master.ui.LegendActivity;
import com.telnono.demo.standard.master.ui.TrafficInfoActivity;
import com.telnono.demo.standard.master.ui.TrafficInfoDetailsActivity;
import com.telnono.demo.standard.master.ui.custom.TrafficInfoDescArrowView;
import com.telnono.demo.standard.master.ui.custom.TrafficInfoDescView;
import com.telnono.demo.standard.master.ui.screen_traffic_live.implementations.TrafficLiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Issue 8: street list and search, traffic details with legend, traffic live. */
@RunWith(RobolectricTestRunner.class)
public class TrafficTest {

    /**
     * Called at the start of streets() and details(), so every test that opens a street screen
     * runs against a started backend with a signed-in session.
     */
    private static void signIn() {
        Backend.start();
        Session.signIn("solo", "solo1234", 0);
    }

    private static TrafficInfoActivity streets() {
        signIn();
        // setup() drives the activity through create, start and resume. The street list fills only
        // after the backend answers, hence the wait on the adapter's count below.
        TrafficInfoActivity activity = Robolectric.buildActivity(TrafficInfoActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        Backend.awaitUntil(() -> list.getAdapter().getCount() > 0);
        return activity;
    }

    /**
     * Passing no view to recycle builds a new row each time. The row reflects the adapter's
     * current data even if the list was never laid out.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if the row lacks that id.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Resolves a colour resource to its ARGB int, the same form as the int colour fields read from
     * the views, so the two compare with plain equality.
     */
    private static int color(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    @Test
    public void streetsAreListedWithNameAndCodeAndOpenTheirDetails() {
        TrafficInfoActivity activity = streets();
        ListView list = activity.findViewById(R.id.listView);
        assertEquals(5, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("A-1", text(first, R.id.textViewStreetCode));
        assertEquals("Autovía del Norte", text(first, R.id.textViewStreetName));

        // Clicks the second row (position 1, id 1). The intent it starts is only recorded by the
        // shadow, not launched, and it carries that street's id "2" and its cities as string
        // extras.
        list.performItemClick(row(list, 1), 1, 1);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrafficInfoDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("2", details.getStringExtra("streetId"));
        assertEquals("Madrid", details.getStringExtra("startCity"));
        assertEquals("Zaragoza", details.getStringExtra("endCity"));
    }

    @Test
    public void searchFiltersByNameOrCodeIgnoringCase() {
        TrafficInfoActivity activity = streets();
        EditText search = activity.findViewById(R.id.editTextTrafficInfoSearch);
        ListView list = activity.findViewById(R.id.listView);
        // The search bar starts collapsed at height zero. The header's right option opens it, and
        // the one-second idle runs the main looper's delayed work so the new height is in place
        // before the check.
        assertEquals(0, search.getLayoutParams().height);

        activity.findViewById(R.id.textViewHeaderRightOption).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(search.getLayoutParams().height > 0);

        // Each setText is followed at once by a count check: "NORTE" matches a name in any case,
        // "a-4" matches a code, "autovía" matches all five names, and "zz" matches none.
        search.setText("NORTE");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("A-1", ((Street) list.getAdapter().getItem(0)).code);
        search.setText("a-4");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Autovía del Sur", ((Street) list.getAdapter().getItem(0)).name);
        search.setText("autovía");
        assertEquals(5, list.getAdapter().getCount());
        search.setText("zz");
        assertEquals(0, list.getAdapter().getCount());

        // Closing the bar clears the term: every street again.
        activity.findViewById(R.id.textViewHeaderRightOption).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, search.getLayoutParams().height);
        assertEquals(5, list.getAdapter().getCount());
    }

    /**
     * Builds the details screen for a street id, with fixed start and end cities as extras.
     * answered is the wait condition; null means waiting until the list has an adapter. The
     * unknown-street test passes its own condition and waits for the error dialog instead.
     */
    private static TrafficInfoDetailsActivity details(String streetId, BooleanSupplier answered) {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrafficInfoDetailsActivity.class)
                .putExtra("streetId", streetId).putExtra("startCity", "Madrid").putExtra("endCity", "Burgos");
        TrafficInfoDetailsActivity activity = Robolectric.buildActivity(TrafficInfoDetailsActivity.class, intent).setup().get();
        Backend.awaitUntil(answered == null ? () -> ((ListView) activity.findViewById(R.id.listView)).getAdapter() != null : answered);
        return activity;
    }

    @Test
    public void detailsShowOneRowPerTollWithColouredBarsCitiesAndArrows() {
        TrafficInfoDetailsActivity activity = details("1", null);
        ListView list = activity.findViewById(R.id.listView);
        ListAdapter adapter = list.getAdapter();
        assertEquals(5, adapter.getCount()); // 4 segments, and the last toll closes the list
        View first = row(list, 0);
        assertEquals("Alcobendas", text(first, R.id.textViewTitle));
        assertEquals("Venturada", text(row(list, 4), R.id.textViewTitle));
        // c 0 black on the left, ci -1 grey on the right
        assertEquals(color(R.color.traffic_info_legend_black), (int) ReflectionHelpers.getField(first.findViewById(R.id.descViewLeft), "colorTopDark"));
        TrafficInfoDescView right = first.findViewById(R.id.descViewRight);
        assertEquals(color(R.color.traffic_info_legend_grey), (int) ReflectionHelpers.getField(right, "colorTopDark"));

        // The start and end cities come from the intent extras set in details() ("Burgos" here,
        // not the list test's "Zaragoza"), not from the backend.
        assertEquals("Madrid", text(activity.getWindow().getDecorView(), R.id.textViewStartCity));
        assertEquals("Burgos", text(activity.getWindow().getDecorView(), R.id.textViewEndCity));
        // left arrow: the last segment's c (3, yellow); right arrow: the first segment's ci (-1, grey)
        TrafficInfoDescArrowView left = activity.findViewById(R.id.descArrowViewLeft);
        // colorDark and colorTopDark are private fields read by reflection, so renaming them in
        // the views breaks these checks at run time, not at compile time.
        assertEquals(color(R.color.traffic_info_legend_yellow), (int) ReflectionHelpers.getField(left, "colorDark"));
        assertEquals(color(R.color.traffic_info_legend_grey), (int) ReflectionHelpers.getField(activity.findViewById(R.id.descArrowViewRight), "colorDark"));
    }

    @Test
    public void legendOpensFromDetailsListsEachBandWithItsColourAndCloses() {
        TrafficInfoDetailsActivity details = details("1", null);
        // The details header's right option starts the legend. The recorded intent is then used to
        // build the legend activity by hand, because Robolectric records started activities
        // without launching them.
        details.findViewById(R.id.textViewHeaderRightOption).performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(LegendActivity.class.getName(), intent.getComponent().getClassName());

        LegendActivity legend = Robolectric.buildActivity(LegendActivity.class, intent).setup().get();
        ListView list = legend.findViewById(R.id.listView);
        // Seven bands, the first in green and "No disponible" last in grey. Each swatch colour is
        // read from the swatch view's ColorDrawable background.
        assertEquals(7, list.getAdapter().getCount());
        View top = row(list, 0);
        assertEquals("Más de 90 km/h", text(top, R.id.textViewLegend));
        assertEquals(color(R.color.traffic_info_legend_green),
                ((ColorDrawable) top.findViewById(R.id.viewLegendColor).getBackground()).getColor());
        View last = row(list, 6);
        assertEquals("No disponible", text(last, R.id.textViewLegend));
        assertEquals(color(R.color.traffic_info_legend_grey),
                ((ColorDrawable) last.findViewById(R.id.viewLegendColor).getBackground()).getColor());

        // The legend's own header right option closes it, and isFinishing shows finish() was
        // called.
        legend.findViewById(R.id.textViewHeaderRightOption).performClick();
        assertTrue(legend.isFinishing());
    }

    @Test
    public void unknownStreetShowsTheServersError() {
        // The wait needs both a dialog and its message view to exist before the message text is
        // read.
        TrafficInfoDetailsActivity activity = details("99",
                () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.textViewConfirmationMessage) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Vía no encontrada.", ((TextView) dialog.findViewById(R.id.textViewConfirmationMessage)).getText().toString());
        // ListView.getCount is the list's own count, which is zero whether or not an adapter was
        // set, so the list shows no tolls after the error.
        assertEquals(0, ((ListView) activity.findViewById(R.id.listView)).getCount());
    }

    @Test
    public void trafficLiveListsTheRoadTypes() {
        // No sign-in and no backend wait here: the road types are already in the adapter once
        // setup() returns.
        TrafficLiveActivity activity = Robolectric.buildActivity(TrafficLiveActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.traffic_live_recycler_view);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = recycler.getAdapter();
        assertEquals(14, adapter.getItemCount());
        // Creates and binds a holder for position 8 by hand. Titles count from one, so position 8
        // reads "Road Type 9".
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(recycler, adapter.getItemViewType(8));
        adapter.onBindViewHolder(holder, 8);
        assertEquals("Road Type 9", text(holder.itemView, R.id.road_type_title_text_view));
        assertEquals("Lorem Ipsum Dolor Amet 9", text(holder.itemView, R.id.road_type_subtitle_text_view));
        // A child count above zero shows the recycler was also laid out with rows, not just given
        // an adapter.
        assertTrue(recycler.getChildCount() > 0);
    }
}
