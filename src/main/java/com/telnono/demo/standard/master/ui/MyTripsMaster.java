package com.telnono.demo.standard.master.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.telnono.demo.standard.master.BuildConfig;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.trips.Event;
import com.telnono.demo.standard.master.rest.data.response.trips.Trip;
import com.telnono.demo.standard.master.rest.data.response.trips.TripsApiResponse;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointTrips;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.rest.retrofit.services.HTTPCallback;
import com.telnono.demo.standard.master.rest.util.ApiUtils;
import com.telnono.demo.standard.master.ui.adapters.AdapterTripEvents;
import com.telnono.demo.standard.master.ui.adapters.AdapterTrips;
import com.telnono.demo.standard.master.ui.custom.DatePickerViewPager;
import com.telnono.demo.standard.master.ui.custom.ListViewInterceptable;
import com.telnono.demo.standard.master.ui.custom.STextView;
import com.telnono.demo.standard.master.ui.custom.SelectorWidget;
import com.telnono.demo.standard.master.ui.custom.TypefaceUtil;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelPacificoImp;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelTracklinkImp;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChoosenSideMenuItem;
import com.telnono.demo.standard.master.ui.util.TimerUtil;
import com.telnono.demo.standard.master.util.NetworkStateReceiver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.text.WordUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
* Represents the MyTrips screen. In this screen the user selects the time range (daily, weekly or monthly) for which the trips list is retrieved.
*
* <p><b>Right Menu Action: </b></p> Opens the InfoPageActivity when the info mode is on, otherwise toggles the <b>period selector</b> <b>(daily, weekly, monthly)</b>
* <p><b>Middle Menu Label: </b>MY TRIPS</p>
* <p><b>Further Activity will be called: </b>TripMapsActivity OR <b>InfoPageActivity</b></p>
*
* @see TripMapsActivity
* @see InfoPageActivity
* @see BaseActivity
* @see DatePickerViewPager
* @see NetworkStateReceiver
* @see SelectorWidget
* @see com.telnono.demo.standard.master.ui.util.TimerUtil
* @see DialogFactory
* @see com.telnono.demo.standard.master.rest.data.response.trips.TripsApiResponse
* @see com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointTrips
* @see com.telnono.demo.standard.master.rest.retrofit.factory.RestManager
* @see com.telnono.demo.standard.master.rest.retrofit.services.HTTPCallback
*
**/

public class MyTripsMaster extends BaseActivity implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        DatePickerViewPager.OnDatePickerListener,
        NetworkStateReceiver.NetworkStateReceiverListener,
        SelectorWidget.OnCheckedChangedListener,
        AbsListView.OnScrollListener,
        OnCheckChoosenSideMenuItem
{
    /**
     * Represents the <i>monthly</i> mode interval constant of the time range to get trips.
     */
    private static final int INTERVAL_MONTHLY = 2;

    /**
     * Represents the <i>weekly</i> mode interval constant of the time range to get trips.
     */
    private static final int INTERVAL_WEEKLY = 1;

    /**
     * Represents the <i>daily</i> mode interval constant of the time range to get trips.
     */
    private static final int INTERVAL_DAILY = 3;// WEEKLY = 1, MONTHLY = 2, DAILY = 3;

    /**
     * Represents the <i>overall</i> mode interval constant of the time range to get trips.
     */
    private static final int INTERVAL_OVERALL = -1;

    private ViewGroup dateSelectedContainer;
    /**
     * Labels showing the selected period.
     */
    protected TextView intervalSingle, intervalMultiFrom, intervalMultiTo;

    /**
     * The start date of the current voucher.
     */
    private DateTime voucherStartDate;

    /**
     * period of time for which the list should be created
     */
    private int interval;

    /**
     * Message shown when no trips are found for the selected period.
     */
    protected TextView infoNoData;

    /**
     * Animator for the <i>Information Message</i>.
     */
    private ValueAnimator animInfoNoData;

    /**
     * List of <i>events</i> for a <i>specific trip</i>.
     */
    private List<Event> events;

    /**
     * List of <i>trips</i> for a <i>specific period</i>.
     */
    private List<Trip> trips;

    /**
     * List view of <i>events</i>.
     */
    protected ListViewInterceptable eventsListView;

    /**
     * List view of <i>trips</i>.
     */
    protected ListView tripsListView;

    /**
     * Adapter for the <i>events list view</i>.
     *
     * @see AdapterTripEvents
     */
    private AdapterTripEvents adapterEvents;

    /**
     * Adapter for the <i>trips list view</i>.
     *
     *  @see AdapterTrips
     */
    private AdapterTrips adapterTrips;

    /**
     * Animator for the <i>event list view</i>.
     */
    private ValueAnimator animEventsList;

    /**
     * Period view selector.
     *
     * @see SelectorWidget
     */
    private SelectorWidget selectorWidget;

    /**
     * Progress loader container layout of the events list header.
     */
    private ViewGroup loader;

    /**
     * Subtitle label content value.
     */
    private String subtitleData;

    /**
     * Date picker used to choose the period.
     *
     * @see DatePickerViewPager
     */
    private DatePickerViewPager datePicker;

    /**
     * Info button.
     */
    private ImageButton info;

    /**
     * Arrow shown between the start and end dates of a multi-day interval.
     */
    private ImageView arrowMulti;

    /**
     * Label of the daily filter of the {@link #selectorWidget}.
     */
    private String daily;

    /**
     * The "week" word used in the subtitle of the weekly mode.
     */
    private String week;

    /**
     * The "month" word used in the subtitle of the monthly mode.
     */
    private String month;

    /**
     * Label of the weekly filter of the {@link #selectorWidget}.
     */
    private String weekly;

    /**
     * Label of the monthly filter of the {@link #selectorWidget}.
     */
    private String monthly;

    /**
     * Locale of the language selected by the user.
     */
    private Locale locale;

    /**
     * The default time zone of the device.
     */
    private DateTimeZone currentTimeZone;

    /**
     * Flag for showing if there is connectivity to internet.
     */
    private boolean networkAvailable;

    /**
     * Whether {@link #initEventsListView} has already been called.
     */
    private boolean eventsListInit = false;

    /**
     * Whether the {@link #eventsListView} is displayed instead of the {@link #tripsListView}.
     */
    private boolean eventsModeOn = false;

    /**
     * Indicates if more elements are available for scrolling;
     */
    private boolean hasMore = true;

    /**
     * Current page number, used to show the current list
     * @see #pageCount
     */
    private int pageNumber = 1;

    /**
     * Size of the next elements page that will be downloaded.
     *
     */
    private int pageCount = 50;

    /**
     * Counter of the trips HTTP calls made in {@link #loadData(Pair)}, used in the log output.
     */
    private int tripsApiCalls = 0;

    /**
     * Flag indicating that a page load is in progress.
     */
    private boolean running = false;

    /**
     * Whether the right menu button opens the info page.
     */
    private boolean isInfo = false;

    /**
     * Width of the {@link #tripsListView}, used as the translation distance of the {@link #eventsListView} on the x axis.
     */
    private int eventsTranslationX;

    /**
     * Receiver notifying the connectivity changes.
     *
     * @see NetworkStateReceiver
     */
    private NetworkStateReceiver networkStateReceiver;

    /**
     * Container of the trips list headers, shown once the trips are loaded.
     */
    private RelativeLayout rl_statico;

    /**
     * Header label for the <i>trip name</i>
     */
    private STextView textViewTripName;

    /**
     * Header label for the <i>trip distance</i>
     */
    private STextView textViewTripDistance;

    /**
     * Header label for the <i>trip date</i>
     */
    private STextView textViewTripDate;

    /**
     * Header label for the <i>event time</i>
     */
    private STextView textViewEventTime;

    /**
     * Type face of the textView and similar use components.
     *
     * @see TypefaceUtil
     */
    Typeface typeFace;

    /**
     * The context of the application.
     *
     */
    Context context = this;

    /**
     * Overwrites the <i>onCreate</i> method. Initializes the layout and configures the views.
     *
     * @param savedInstanceState A mapping from String keys to various Parcelable values.
     *
     */
    @Override public void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate ( savedInstanceState );
        setContentView(R.layout.activity_trips);

        currentTimeZone = DateTimeZone.forTimeZone(TimeZone.getDefault());

        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

        // configureViews reads datePicker, locale and the filter labels that initViews assigns, so
        // those fields must already be set when it runs.
        configureViews();
    }//onCreate

    /**
     * Overwrites the <i>initViews</i> method of {@link BaseActivity} class. Initializes the labels, the date picker, the period selector and
     * the list headers, and returns the header of this screen.
     *
     */
    @Override
    protected ActivityHeader initViews(){
        locale=new Locale(Preferences.getSelectedLanguage().getLanguageCode());

        daily=context.getResources().getString(R.string.FILTER_DAILY);
        month=context.getResources().getString(R.string.TIME_MONTH);
        week=context.getResources().getString(R.string.TIME_WEEK);
        weekly=context.getResources().getString(R.string.FILTER_WEEKLY);
        monthly=context.getResources().getString(R.string.FILTER_MONTHLY);

        dateSelectedContainer = (ViewGroup) findViewById(R.id.viewHorizontalDatePickerInfo);
        dateSelectedContainer.setAlpha(1f);

        intervalMultiFrom = (TextView) findViewById(R.id.textViewHorizontalDPIntervalFrom);
        intervalMultiTo = (TextView) findViewById(R.id.textViewHorizontalDPIntervalTo);
        multiIntervalContainer = (LinearLayout) findViewById(R.id.layoutHorizontalDatePickerMultiInterval);
        arrowMulti = (ImageView) findViewById(R.id.imageViewHorizontalDPIntervalMultiArrow);
        // Both multi-date views start hidden. printInterval shows them only for a two-date range.
        arrowMulti.setVisibility(View.INVISIBLE);
        multiIntervalContainer.setVisibility(View.INVISIBLE);

        intervalSingle = (TextView) findViewById(R.id.textViewHorizontalDPIntervalGeneral);

        infoNoData = (TextView) findViewById(R.id.textViewTripsInfo);
        // The message starts at scale 0, so it stays invisible until showInfo(true) animates it
        // in.
        infoNoData.setScaleX(0f);
        infoNoData.setScaleY(0f);

        datePicker = (DatePickerViewPager) findViewById(R.id.datePickerMyTrips);

        selectorWidget = (SelectorWidget) findViewById(R.id.selectorWidgetMyTrips);

        rl_statico=(RelativeLayout)findViewById(R.id.rl_trips_statico);
        // The list headers stay hidden until a load succeeds.
        rl_statico.setVisibility(View.GONE);

        // The tracklink flavor uses a typeface from TypefaceUtil, and other flavors load the
        // bundled asset.
        if(BuildConfig.FLAVOR.equals("tracklink")){
            typeFace = TypefaceUtil.TypefacePacifico.HandelGoth.getTypeface(context);
        }else  {
            typeFace = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/FocoBold.ttf");
        }

        textViewTripName = (STextView) findViewById(R.id.textViewTripName);
        textViewTripName.setTypeface(typeFace);

        textViewTripDistance = (STextView) findViewById(R.id.textViewTripDistance);
        textViewTripDistance.setTypeface(typeFace);

        textViewTripDate = (STextView) findViewById(R.id.textViewTripDate);
        textViewTripDate.setTypeface(typeFace);

        textViewEventTime = (STextView) findViewById(R.id.textViewEventTime);
        textViewEventTime.setTypeface(typeFace);

        // On 4-inch screens the header labels are reduced to 12sp.
        if(ApiUtils.is4InchScreen(this.getWindowManager().getDefaultDisplay())){
            textViewTripName.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            textViewTripDistance.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            textViewTripDate.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            textViewEventTime.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        }

        return  new ActivityHeader(false,
                this.getResources().getString(R.string.TRIPS_TITLE),
                "",  this.getResources().getString(R.string.BUTTON_FILTER));
    }

    /**
     * Configures the date picker, the period selector, the trips and events lists and the animators, starting from the
     * current voucher. Shows an error dialog that closes the screen if the voucher data is missing.
     *
     */
    private void configureViews(){

        Voucher currentVoucher = null;
        for(Voucher voucher : Preferences.getVouchersResponse().vouchers){
            if(voucher.voucherId.equals(Preferences.getVoucherId())){
                currentVoucher = voucher;
                break;
            }
        }

        try
        {
            // If no voucher matches the stored id, currentVoucher is null. The
            // NullPointerException is then caught below, and the error dialog closes the screen.
            voucherStartDate = new DateTime(Long.valueOf(currentVoucher.startDate), currentTimeZone);

            datePicker.initViews(this);
            // hourOfDay().withMinimumValue() sets the hour to 0 but keeps the minutes and seconds.
            // The daily range therefore starts at the voucher's start day.
            datePicker.setRange(DatePickerViewPager.DatePickerType.DAILY, voucherStartDate.hourOfDay().withMinimumValue(), DateTime.now(currentTimeZone), DateTime.now(currentTimeZone),locale);

            datePicker.setOnDatePickerListener(this);

            selectorWidget = (SelectorWidget) findViewById(R.id.selectorWidgetMyTrips);
            // The items are added in the order daily, weekly, monthly, so their positions are 0, 1
            // and 2. These positions are not the INTERVAL_* values (weekly 1, monthly 2, daily 3).
            // onCheckedChanged maps position 1 to weekly, 2 to monthly and anything else to daily,
            // so the order here and that switch must change together.
            selectorWidget.setItems(this, Color.WHITE, this.getResources().getColor(R.color.datePickerChecked), this.getResources().getColor(R.color.datePickerUnchecked), Color.WHITE, 0, daily, weekly, monthly);
            selectorWidget.setOnCheckedChangedListener(this);

            tripsListView = (ListView) findViewById(R.id.tripsList);
            eventsListView = (ListViewInterceptable) findViewById(R.id.tripsEvents);
            tripsListView.setOnItemClickListener(this);

            trips = new ArrayList<Trip>();
            adapterTrips = new AdapterTrips(this, trips);
            tripsListView.setAdapter(adapterTrips);

            View header = LayoutInflater.from(this).inflate(R.layout.list_header_events, eventsListView, false);
            loader = (ViewGroup) header.findViewById(R.id.layoutProgressLoaderWidgetEvents);
            eventsListView.addHeaderView(header);

            events = new ArrayList<Event>();
            adapterEvents = new AdapterTripEvents(this, events);
            eventsListView.setAdapter(adapterEvents);
            eventsListView.setOnScrollListener(this);

            // INTERVAL_DAILY must match the DAILY picker type set above, because getSubTitle and
            // printInterval branch on interval.
            interval = INTERVAL_DAILY;

            initAnimators();
            // This call must follow the interval assignment, since getSubTitle formats the
            // subtitle according to interval.
            updateSubtitle(getSubTitle());
            printInterval(datePicker.getSelectedDate().first);

        }catch(NullPointerException exception){

            // The only button finishes the screen with the slide-out transition.
            DialogConfirmation dialog = new DialogConfirmation(this, this.getResources().getString(R.string.APP_NAME), this.getResources().getString(R.string.ERROR_GLOBAL), "Ok", null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
                @Override
                public void handleClick(DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE buttonClicked) {
                    MyTripsMaster.this.finish();
                    MyTripsMaster.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            };
        }
    }

    @Override
    protected void onRightOptionMenuClick()
    {
        // When isInfo is false, each press toggles the period selector between VISIBLE and GONE.
        if(isInfo)
        {
            Intent activityIntent=new Intent(this, InfoPageActivity.class);
            startActivity(activityIntent);
        }
        else if (selectorWidget.getVisibility()!=View.VISIBLE)
        {
            selectorWidget.setVisibility(View.VISIBLE);
        }
        else if (selectorWidget.getVisibility()==View.VISIBLE)
        {
            selectorWidget.setVisibility(View.GONE);
        }
    }

    /**
     * Initializes the animators of the no-data message and of the events list.
     *
     */
    private void initAnimators ()
    {
        animInfoNoData = ValueAnimator.ofFloat(0f, 1f);
        animInfoNoData.setDuration(300);
        animInfoNoData.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float scale = (Float) valueAnimator.getAnimatedValue();
                infoNoData.setScaleX(scale);
                infoNoData.setScaleY(scale);
                infoNoData.setAlpha(scale);
            }
        });

        // The values 1 and 2 are replaced through setIntValues before each run in onBackPressed.
        animEventsList = ValueAnimator.ofInt(1, 2);
        animEventsList.setDuration(300);
        animEventsList.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int translationX = (Integer) valueAnimator.getAnimatedValue();
                eventsListView.setTranslationX(translationX);
                // The trips list fades with the event list's offset. At offset 0 the alpha is 0,
                // and at eventsTranslationX (the list width) it is 1. This relies on
                // eventsTranslationX holding the width stored in initEventsListView.
                tripsListView.setAlpha(translationX / (float) eventsTranslationX);
            }
        });
        animEventsList.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    /**
     * Recreates the activity when the configuration changes.
     *
     * @see Configuration
     *
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android only calls onConfigurationChanged for changes the activity declares it handles.
        // Each such change rebuilds the screen, and the selected period and loaded trips are
        // rebuilt with it.
        recreate();
    }

    /**
     * Loads the trips of the selected time interval from the server and fills the trips list. On failure, the list is
     * cleared and a no-data message is shown after a delay.
     *
     * @param selectedDate The pair containing the startDate and endDate describing the time-interval.
     * @see Pair
     * @see DateTime
     * @see DialogFactory
     *
     */
    private void loadData ( Pair<DateTime, DateTime> selectedDate )
    {
        // With no connection, the request is skipped and the list and message stay as they are.
        if (!networkAvailable)
        {
            System.out.println("No connection available");
        }
        else {

            // The scroll listener is detached while a request is in flight, so onScroll cannot
            // flag another page mid-request. Both the success and failure callbacks reattach it
            // and clear running.
            tripsListView.setOnScrollListener(null);
            DialogFactory.showProgressDialog(MyTripsMaster.this);
            showInfo(false);
            System.out.println(String.format("######################################" +
                            " \nHTTP " +
                            "%s - %s call #: " +
                            "%s interval: " +
                            "%s\n ######################################"
                    , selectedDate.first.toString("dd MMM yyyy", locale)
                    , selectedDate.second.toString("dd MMM yyyy", locale)
                    , ++tripsApiCalls
                    , interval == INTERVAL_DAILY ? daily : interval == INTERVAL_WEEKLY ? weekly : monthly)
            );

            RestManager.getInstance().getUnhandledService(EndpointTrips.class, "GET", "/REST/Api/resources/trips").getTrips(Preferences.getVoucherId(), String.valueOf(selectedDate.first.getMillis()), String.valueOf(selectedDate.second.getMillis()), "1000", new HTTPCallback<TripsApiResponse>() {
                @Override
                public void success(TripsApiResponse tripsApiResponse, Response response) {
                    // The progress dialog opened in loadData is dismissed first on both paths.
                    DialogFactory.dismissProgressDialog();
                    super.success(tripsApiResponse, response);
                    rl_statico.setVisibility(View.VISIBLE);
                    Trip[] newTrips = tripsApiResponse.trips;

                    // A page shorter than pageCount (50) means there is nothing further to fetch.
                    // For example, 30 trips clears hasMore, while exactly 50 advances pageNumber
                    // to 2.
                    if (tripsApiResponse.trips.length < pageCount) {
                        hasMore = false;
                    } else {
                        pageNumber++;
                    }
                    // The response replaces the list rather than appending to it. The adapter is
                    // notified once after clearing and again after refilling.
                    trips.clear();
                    adapterTrips.notifyDataSetChanged();
                    for (int i = 0; i != newTrips.length; i++) {
                        trips.add(newTrips[i]);
                    }
                    if (trips.size() > 0) {
                        tripsListView.smoothScrollToPosition(0);
                    }
                    adapterTrips.notifyDataSetChanged();

                    System.out.println("FOUND: TUTORIAL");
                    tripsListView.setOnScrollListener(MyTripsMaster.this);
                    running=false;
                }

                @Override
                public void failure(RetrofitError error) {
                    DialogFactory.dismissProgressDialog();
                    super.failure(error);

                    // On failure the list is emptied and paging stops until a new period is
                    // selected.
                    trips.clear();
                    hasMore = false;
                    rl_statico.setVisibility(View.GONE);
                    adapterTrips.notifyDataSetChanged();
                    // The no-data message appears after a 2000 ms delay. onTimer checks the list
                    // again because a later successful load may have filled it in the meantime.
                    new TimerUtil(MyTripsMaster.this, 2000) {
                        @Override
                        public void onTimer() {
                            if (trips.size() == 0) {
                                rl_statico.setVisibility(View.GONE);

                                // The message depends on the date picker's current selection at
                                // the time the timer fires.
                                DateTime startDate=datePicker.getSelectedDate().first;
                                DateTime currentDate=new DateTime();

                                // The "current" message is chosen when the selected start date has
                                // the same day of month and month as the device's current date.
                                if(startDate.getDayOfMonth() == currentDate.getDayOfMonth() && startDate.getMonthOfYear() == currentDate.getMonthOfYear())
                                {
                                    infoNoData.setText(context.getResources().getString(R.string.ERROR_TRIPS_CURRENT_404));
                                }
                                else {
                                    infoNoData.setText(context.getResources().getString(R.string.ERROR_TRIPS_ANY_404));
                                }
                                // Only the tracklink flavor changes the message typeface here.
                                if(BuildConfig.FLAVOR.equals("tracklink")){
                                    infoNoData.setTypeface(TypefaceUtil.TypefacePacifico.HammerThin.getTypeface(context));
                                }
                                showInfo(true);
                            }
                        }
                    };
                    tripsListView.setOnScrollListener(MyTripsMaster.this);
                    running=false;
                }
            });

            // This runs right after the request is queued, before any callback, so the count still
            // reflects the previous list.
            if (adapterTrips.getCount() != 0) {
                infoNoData.setText("");
            }

            // The events list is positioned only once, on the first load attempt. It uses
            // tripsListView's width at that moment.
            if (!eventsListInit) {
                initEventsListView();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This fires when the last row is visible, for example 40 + 10 == 50. The running flag
        // stops it from firing again until a load callback resets it.
        if(hasMore && firstVisibleItem + visibleItemCount == totalItemCount && !running) {
            System.out.println("DashboardActivity.onScroll():loadMore");
            running = true;
        }
    }

    /**
     * Animates the <i>infoNoData</i> message in (scaling up) or out (scaling down from its current alpha).
     *
     * @param show whether the message is shown or hidden
     */
    private void showInfo(boolean show)
    {
        if (show)
        {
            animInfoNoData.setFloatValues(0f, 1f);
        }
        else
        {
            // Hiding starts from the current alpha, so a message that is partly shown shrinks from
            // where it is instead of jumping to full size first.
            animInfoNoData.setFloatValues(infoNoData.getAlpha(), 0f);
            animInfoNoData.setFloatValues(infoNoData.getAlpha(), 0f);
        }

        // start() restarts the animator even if a previous run is still in progress.
        animInfoNoData.start();
    }

    /**
     * Moves the {@link #eventsListView} out of the screen by the width of the {@link #tripsListView} and stores that
     * width in {@link #eventsTranslationX}.
     *
     */
    private void initEventsListView ()
    {
        // The events list is parked one list width to the right, which places it off screen.
        eventsListView.setTranslationX(tripsListView.getWidth());
        eventsTranslationX = tripsListView.getWidth();
        eventsListInit = true;
    }

    /**
     * Opens the {@link TripMapsActivity} for the clicked trip, passing its id, position, time zone, daylight saving time and
     * formatted start date, and stores the start date, end date and header title in {@link SharedData}.
     *
     * @param parent the list view that was clicked
     * @param view the clicked item view
     * @param position position of the clicked trip in the list
     * @param id row id of the clicked item
     * @see AdapterTrips
     *
     */
    @Override
    public void onItemClick (AdapterView<?> parent, View view, int position, long id) {

        // Clicks while offline are ignored, and the trip screen is not opened.
        if (!networkAvailable) {
            System.out.println("No connection available");
        } else {
            if (parent.getId() == R.id.tripsList) {

                Intent i=new Intent (this, TripMapsActivity.class);

                // Only eventsListView has a header view, so position indexes trips directly.
                i.putExtra("TRIP_ID", trips.get(position).tripId);
                i.putExtra("POSITION",String.valueOf(position));
                i.putExtra("TRIP_TIME_ZONE",trips.get(position).timeZone);
                i.putExtra("TRIP_DAY_LIGHT_TIME",trips.get(position).daylightSavingTime);

                String day,hour,tripStartTime;
                int timeZone;

                // UTC timestamps shifted by the trip's time zone and daylight saving offsets
                DateTime date=new DateTime(Long.valueOf(trips.get(position).fromDate), DateTimeZone.UTC);
                // The trip's timeZone and daylightSavingTime strings are parsed as whole
                // milliseconds and added to the UTC start instant. For example, "3600000" plus "0"
                // shifts the printed wall time one hour later. A value that is not an integer
                // throws NumberFormatException.
                timeZone= Integer.parseInt(trips.get(position).timeZone);
                date =date.plusMillis(timeZone+Integer.parseInt(trips.get(position).daylightSavingTime));

                // The formatter has no explicit locale, so the month name follows Joda's default
                // locale, not the language stored in Preferences.
                DateTimeFormatter dtf = DateTimeFormat.forPattern("dd 'de' MMMM, yyyy");
                String formattedDate = dtf.print(date);

                i.putExtra("TRIP_DATE", formattedDate);

                day= DateTimeFormat.forPattern("dd.MM.yy").print(date);
                hour=DateTimeFormat.forPattern("HH:mm").print(date);

                // The resulting text has the form "dd.MM.yy a HH:mm", using the shifted trip time.
                tripStartTime=day+" a "+hour;

                SharedData.getInstance().setDateTime(tripStartTime);


                DateTime date1=new DateTime(Long.valueOf(trips.get(position).toDate), DateTimeZone.UTC);
                timeZone= Integer.parseInt(trips.get(position).timeZone);
                date1 =date1.plusMillis(timeZone+Integer.parseInt(trips.get(position).daylightSavingTime));

                day= DateTimeFormat.forPattern("dd.MM.yy").print(date1);
                hour=DateTimeFormat.forPattern("HH:mm").print(date1);

                tripStartTime=day+" a "+hour;

                SharedData.getInstance().setEndDateTrip(tripStartTime);



                // "%02d" pads the one-based position, so position 0 gives "01" and position 9
                // gives "10".
                SharedData.getInstance().setHeaderTitle(context.getResources().getString(R.string.TRIPS_TRIP) + " " + String.format("%02d", position+1));

                startActivity(i);

                tripsListView.setOnItemClickListener(this);
            }// triplist
        }
    }//onItemClick

    /**
     * Helper method that converts a timestamp in a <i>formatted</i> displayable string.
     *
     * @param   milliSeconds timeStamp in milliseconds
     * @param   dateFormat  a {@link java.text.SimpleDateFormat} pattern describing the format of the time string.
     * @return  the timestamp formatted with the given pattern
     * @see java.text.SimpleDateFormat
     * @see java.util.Calendar
     *
     */
    public static String getDate(long milliSeconds, String dateFormat)
    {
        // The formatter and Calendar use the device's default locale and time zone, so the same
        // milliseconds may print differently on different devices.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        Calendar calendar;

        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);

        return formatter.format(calendar.getTime());
    }

    /**
     * Switches the period mode selected in the {@link #selectorWidget} (1 weekly, 2 monthly, otherwise daily), setting the
     * range of the {@link #datePicker} from the {@link #voucherStartDate} to now. Then hides the selector, updates the
     * subtitle, resets the paging state and the trips list, and updates the date picker.
     *
     * @param checkedPosition  the position of period selected by the user
     * @see DatePickerViewPager
     *
     */
    @Override
    public void onCheckedChanged ( int checkedPosition )
    {

        switch (checkedPosition) {
            case 1: {
                interval = INTERVAL_WEEKLY;
                DatePickerViewPager.DatePickerType type=DatePickerViewPager.DatePickerType.WEEKLY;
                // dayOfWeek().withMinimumValue() moves to the ISO Monday of the voucher's start
                // week. dayOfMonth() below moves to the first day of its month.
                datePicker.setRange ( type , voucherStartDate.dayOfWeek().withMinimumValue(),DateTime.now(currentTimeZone),DateTime.now(currentTimeZone), locale);
                break;
            }
            case 2: {
                interval = INTERVAL_MONTHLY;
                DatePickerViewPager.DatePickerType type=DatePickerViewPager.DatePickerType.MONTHLY;
                datePicker.setRange ( type ,voucherStartDate.dayOfMonth().withMinimumValue() , DateTime.now(currentTimeZone), DateTime.now(currentTimeZone),locale );
                break;
            }
            default: {
                interval = INTERVAL_DAILY;
                DatePickerViewPager.DatePickerType type=DatePickerViewPager.DatePickerType.DAILY;
                datePicker.setRange ( type , voucherStartDate.hourOfDay().withMinimumValue(), DateTime.now(currentTimeZone), DateTime.now(currentTimeZone),locale );
                break;
            }
        }
        // The selector closes after a choice, and sliding is re-enabled as if the picker had
        // closed.
        selectorWidget.setVisibility(View.GONE);

        onDatePickerClosed ();
        updateSubtitle ( getSubTitle () );
        // Switching modes resets paging and empties the list. The next load therefore starts over
        // for the new range.
        pageNumber = 1;
        if ( trips != null )
        {
            trips.clear ();
            adapterTrips.notifyDataSetChanged ();
        }
        hasMore = true;
        // After a mode change, the right menu button goes back to toggling the selector.
        isInfo=false;
        datePicker.update();
    }

    /**
     * Enables the side menu sliding.
     *
     * @see BaseActivity#getSlidingMenu()
     */
    @Override
    public void onDatePickerClosed ()
    {
        // Sliding is disabled while the picker is open so that horizontal swipes reach the picker.
        getSlidingMenu ().setSlidingEnabled ( true );
    }

    /**
     * Disables the side menu sliding while the date picker is open.
     *
     * @see BaseActivity#getSlidingMenu()
     */
    @Override
    public void onDatePickerOpened ()
    {
        getSlidingMenu ().setSlidingEnabled ( false );
    }


    /**
     * Prints the selected time interval, updates the subtitle, resets the {@link #pageNumber} to 1, clears the trips
     * and loads the data of the selected interval.
     *
     * @param dates the pair of dates selected by the user
     * @see BaseActivity#updateSubtitle(String)
     *
     */
    @Override
    public void onDatePickerSelection ( Pair<DateTime, DateTime> dates )
    {
        // Daily mode shows a single date. Weekly and monthly modes show both the start and end
        // dates.
        if ( interval == INTERVAL_DAILY )
        {
            printInterval ( dates.first );
        }
        else
        {
            printInterval( dates.first, dates.second );
        }

        updateSubtitle ( getSubTitle () );
        // The paging state is reset because a new period starts from the first page with more
        // pages assumed.
        pageNumber = 1;
        if ( trips != null )
        {
            trips.clear ();
            adapterTrips.notifyDataSetChanged ();
        }
        hasMore = true;


        loadData(datePicker.getSelectedDate());
    }

    private LinearLayout multiIntervalContainer;

    /**
     * Displays the interval (either one day or a start and end date) selected by the user with the pattern
     * {@code dd MMM yyyy} in the selected language.
     *
     * @param dates one or two dates selected by the user
     * @see DateTime#toString(String, Locale)
     *
     */
    private void printInterval ( DateTime ... dates )
    {
        // Only one or two dates are handled. Any other count leaves the labels unchanged.
        if ( dates.length <= 2 )
        {
            if ( dates.length == 1 )
            {
                //single date
                multiIntervalContainer.setVisibility ( View.INVISIBLE );
                arrowMulti.setVisibility ( View.INVISIBLE );
                intervalSingle.setVisibility ( View.VISIBLE );
                // The locale is rebuilt from Preferences on each call, so the labels follow the
                // currently selected language.
                intervalSingle.setText ( dates[ 0 ].toString ( "dd MMM yyyy" , new Locale(Preferences.getSelectedLanguage().getLanguageCode()) ) );
            }
            else
            {
                multiIntervalContainer.setVisibility ( View.VISIBLE );
                arrowMulti.setVisibility ( View.VISIBLE );
                intervalSingle.setVisibility ( View.INVISIBLE );
                intervalMultiFrom.setText ( dates[ 0 ].toString ( "dd MMM yyyy" , new Locale(Preferences.getSelectedLanguage().getLanguageCode()) ) );
                intervalMultiTo.setText ( dates[ 1 ].toString ( "dd MMM yyyy" , new Locale(Preferences.getSelectedLanguage().getLanguageCode()) ) );
            }
        }
    }

    /**
     * Builds the subtitle text for the selected interval: the day, the week number with its dates, or the month.
     *
     * @return the subtitle text
     */
    private String getSubTitle()
    {
        String subTitleData = null;
        String[] splitStr;

        Locale locale=new Locale(Preferences.getSelectedLanguage().getLanguageCode());

        if(interval==INTERVAL_DAILY)
        {
            // "dd MMMM yyyy" is split on whitespace into day, month and year. These are rebuilt as
            // "day de Month, year" with the month name capitalized.
            splitStr = datePicker.getSelectedDate().first.toString("dd MMMM yyyy", locale).split("\\s+");
             subTitleData=splitStr[0]+" de "+ WordUtils.capitalizeFully(splitStr[1])+", "+splitStr[2];
        }
        else if (interval==INTERVAL_WEEKLY)
        {
            // "ww" is the week of the weekyear, printed in the selected locale. The two range
            // dates are printed as "dd.MM.yy".
            subTitleData=week+" "+datePicker.getSelectedDate().first.toString("ww", locale) +": "+datePicker.getSelectedDate().first.toString("dd.MM.yy") +" - "+datePicker.getSelectedDate().second.toString("dd.MM.yy");
        }
        else //MONTHLY
        {
            // This split assumes the TIME_MONTH string and the month name are single words. The
            // result has the form "Month: Name, yyyy".
            splitStr = (month+": "+datePicker.getSelectedDate().first.toString("MMMM", locale)+" "+datePicker.getSelectedDate().first.toString("yyyy")).split("\\s+");
            subTitleData=splitStr[0]+" "+ WordUtils.capitalizeFully(splitStr[1])+", "+splitStr[2];
        }

        return subTitleData;
    }


    /**
     * When the {@link #eventsModeOn} is <i>on</i>, switches back to the trips list: shows the date picker and the list
     * headers again and animates the {@link #eventsListView} out of the screen.
     * <br>
     * In the default case it carries out the back move action.
     *
     */
    @Override
    public void onBackPressed() {
        if (eventsModeOn) {
            // The animation slides the events list from 0 to the full width off screen while the
            // trips list fades back in.
            animEventsList.setIntValues(0, tripsListView.getWidth());

            // The flag is cleared before the animation starts, so a second back press during the
            // animation goes to super.onBackPressed.
            eventsModeOn = false;
            datePicker.setVisibility(View.VISIBLE);
            rl_statico.setVisibility(View.VISIBLE);
            tripsListView.setOnItemClickListener(this);
            animEventsList.start();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public SideMenuViewModelPacificoImp getThisScreenSideMenuPacificoItemType() {
        return SideMenuViewModelPacificoImp.MY_TRIPS;
    }

    @Override
    public SideMenuViewModelTracklinkImp getThisScreenSideMenuTracklinkItemType() {
        return SideMenuViewModelTracklinkImp.MY_TRIPS;
    }

    @Override
    public void networkAvailable() {
        networkAvailable = true;
        // networkAvailable starts as false, so loads are skipped until the receiver reports
        // connectivity. A reconnect reloads only when the list is empty, which keeps trips already
        // shown.
        if(trips.size() <= 0) {
            loadData(datePicker.getSelectedDate());
        }
    }

    @Override
    public void networkUnavailable() {
        networkAvailable = false;
        // Going offline leaves the list as it is and shows the connectivity message.
        showConnectivityErrorMessage("no_internet_connection");
    }

    @Override
    protected void onStart() {
        // A new receiver is registered in every onStart and unregistered in onStop. The two calls
        // must stay paired, because unregisterReceiver throws IllegalArgumentException for a
        // receiver that is not registered.
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        super.onStart();
    }

    @Override
    protected void onStop() {
        this.unregisterReceiver(networkStateReceiver);
        super.onStop();
    }

}
