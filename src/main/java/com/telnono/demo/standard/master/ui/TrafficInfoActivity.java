/*
 * Lists streets fetched from the server, lets the user filter them by name or code, and opens the
 * traffic details for the tapped one. onCreate shows a progress dialog and starts getData. The
 * response fills the shared streets array and the filteredStreets list that backs the adapter, and
 * the dialog is dismissed on success or on failure. The header's right option flips isSearchOn and
 * animates the search field's height open or shut. Every text change re-runs filterSearch over
 * streets.
 */
package com.telnono.demo.standard.master.ui;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.street.Street;
import com.telnono.demo.standard.master.rest.data.response.street.StreetsResponse;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointStreets;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.ui.adapters.StreetsAdapter;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.fragments.DrillDownItem;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelPacificoImp;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelTracklinkImp;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChoosenSideMenuItem;
import com.telnono.demo.standard.master.ui.util.ConversionUtil;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;
import com.telnono.demo.standard.master.ui.util.KeyboardUtil;
import com.telnono.demo.standard.master.util.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class TrafficInfoActivity extends BaseActivity implements OnCheckChoosenSideMenuItem {

    // UI Variables
    protected TextView info, title;

    // DrillDown
    private ViewGroup background;
    private ViewGroup barsContainer;
    private DrillDownItem[] progressBars;
    private ListView listView;
    /**
     * True while the search field is open or opening. It is flipped only when no height animation
     * is running.
     */
    private boolean isSearchOn = false;
    private EditText search;
    private TextView searchToggle;

    /**
     * Starts as 0 to 0. toggleSearch sets the real start and end heights before each start, and
     * the single update listener added in initViews applies every frame.
     */
    private ValueAnimator animator = ValueAnimator.ofFloat(0f, 0f);
    private StreetsAdapter adapter;
    /**
     * The same list object the adapter was built with. It is always cleared and refilled in place,
     * never replaced, so notifyDataSetChanged is enough to refresh the view.
     */
    private List<Street> filteredStreets;
    /**
     * Full server result. It stays null until the first successful response, and filterSearch does
     * nothing while it is null.
     */
    private Street[] streets;
    /**
     * Only onTextChanged does work. Every edit refilters, including the setText("") in
     * toggleSearch.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            filterSearch();
        }

        public void afterTextChanged(Editable s) {
        }
    };


    //************************************************************************************************************************************************
    //* Public Methods
    //************************************************************************************************************************************************
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic_info);
        DateUtil.addActivity(this);

        // The dialog stays up until one of getData's two callbacks dismisses it.
        DialogFactory.showProgressDialog(this);
        getData();

    }

    //************************************************************************************************************************************************
    //* Protected Methods
    //************************************************************************************************************************************************
    @Override
    protected ActivityHeader initViews() {
        title = (TextView) findViewById(R.id.textViewDrillDownValue);
        background = (ViewGroup) findViewById(R.id.layoutDDTotalContainer);
        barsContainer = (ViewGroup) findViewById(R.id.layoutDrillDownBarsContainer);

        listView = (ListView) findViewById(R.id.listView);

        search = (EditText) findViewById(R.id.editTextTrafficInfoSearch);
        search.addTextChangedListener(searchWatcher);
        // The search bar is toggled by the header's right option (onRightOptionMenuClick).
        searchToggle = (TextView) findViewById(R.id.textViewHeaderRightOption);
        InteractionUtil.getInstance().setupAnimator(searchToggle);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view,
                                    int pos, long id) {

                // the list shows the filtered streets, so the position refers to them
                Street street = filteredStreets.get(pos);
                // The details screen reads these three extras under exactly these keys. It
                // substitutes streetId into its request path and shows the two city names.
                Intent detailsIntent = new Intent(TrafficInfoActivity.this, TrafficInfoDetailsActivity.class);
                detailsIntent.putExtra("streetId", street.streetId);
                detailsIntent.putExtra("startCity", street.startCity);
                detailsIntent.putExtra("endCity", street.endCity);
                startActivity(detailsIntent);
            }
        });

        // The list must exist before getData's success callback runs, since that callback clears
        // and fills it and notifies this adapter.
        filteredStreets = new ArrayList<Street>();
        adapter = new StreetsAdapter(this, filteredStreets);
        listView.setAdapter(adapter);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is a pixel height truncated to int. For example, a frame
                // value of 37.8 sets the field's height to 37.
                Float val = (Float) animation.getAnimatedValue();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) search.getLayoutParams();
                params.height = val.intValue();
                search.setLayoutParams(params);
            }
        });

        return new ActivityHeader(false,
                getResources().getString(R.string.TRAFFIC_INFO_TITLE), "",
                getResources().getString(R.string.TRAFFIC_INFO_SEARCH));
    }

    @Override
    protected void onRightOptionMenuClick() {
        // Taps during a running animation are ignored, so isSearchOn cannot disagree with the
        // direction the field is moving.
        if (!animator.isRunning()) {
            if (isSearchOn) {
                isSearchOn = false;
            } else {
                isSearchOn = true;
            }
            toggleSearch();
        }
    }

    private void toggleSearch() {
        // Clearing the term and refiltering returns the list to all streets each time the field
        // opens or closes.
        search.setText("");
        filterSearch();
        if (isSearchOn) {
            search.requestFocus();
            // Animates from the field's current layout height to the value from
            // convertDpToPixel(50, this). Closing targets 0 from wherever the height is now.
            animator.setFloatValues(search.getLayoutParams().height, ConversionUtil.convertDpToPixel(50, this));
        } else {
            animator.setFloatValues(search.getLayoutParams().height, 0);
            // Hides the keyboard when the field closes, since the field itself is shrinking to
            // zero height.
            KeyboardUtil.hideSoftKeyboard(this);
        }
        animator.start();
    }

    private void filterSearch() {
        // Before the first response arrives there is nothing to filter, so text changes are
        // ignored.
        if (streets != null) {
            String term = search.getText().toString();
            filteredStreets.clear();
            for (Street street : streets) {
                // The try sits around each street. A street whose name or code is null throws, is
                // left out of the result, and the loop carries on with the next street.
                try {
                    // An empty term keeps every street.
                    if (TextUtils.isEmpty(term)) {
                        filteredStreets.add(street);
                    } else {
                        // Case-insensitive substring match on name or code, lowercased with the
                        // Italian locale. For example, the term "ro" matches a street named "Via
                        // Roma".
                        if (street.name.toLowerCase(Locale.ITALIAN).contains(term.toLowerCase(Locale.ITALIAN))
                                || street.code.toLowerCase(Locale.ITALIAN).contains(term.toLowerCase(Locale.ITALIAN))) {
                            filteredStreets.add(street);
                        }
                    }
                } catch (NullPointerException|IndexOutOfBoundsException e) {
                    System.out.println("error filtering");
                }

            }
            // Refreshes the list once after the whole loop rather than once per added street.
            adapter.notifyDataSetChanged();
        }
    }


    // WS
    private void getData() {
        // The method and path strings go to getErrorHandledService together with the endpoint
        // class. The stored voucher id and the fixed values 250 and 1 go to the streets call.
        RestManager.getInstance().getErrorHandledService(EndpointStreets.class, "GET", "/REST/Api/resources/streets")
                .streets(Preferences.getVoucherId(), 250, 1, new BaseRequestCallback<StreetsResponse>() {

                    @Override
                    public void success(StreetsResponse response, Response response2) {
                        super.success(response, response2);

                        // Replaces the whole street array and refills the list with all of it. Any
                        // term typed before the response is not applied until the next edit.
                        streets = response.streets;
                        filteredStreets.clear();
                        for (Street street : streets) {
                            filteredStreets.add(street);
                        }
                        adapter.notifyDataSetChanged();
                        // Dismissed here and in failure, so the dialog from onCreate closes on
                        // either outcome.
                        DialogFactory.dismissProgressDialog();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        DialogFactory.dismissProgressDialog();
                    }
                });
    }

    //************************************************************************************************************************************************
    //* Public Methods
    //************************************************************************************************************************************************
    @Override
    public SideMenuViewModelPacificoImp getThisScreenSideMenuPacificoItemType() {
        // Both getters return null for this screen, unlike SupportActivity, which returns its
        // SUPPORT entry.
        return null;
    }

    @Override
    public SideMenuViewModelTracklinkImp getThisScreenSideMenuTracklinkItemType() {
        return null;
    }
}
