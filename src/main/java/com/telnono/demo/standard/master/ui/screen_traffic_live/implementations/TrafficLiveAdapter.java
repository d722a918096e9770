/*
 * RecyclerView adapter with a single view type. It inflates item_traffic_live rows and binds each
 * TrafficLiveViewModelImp's road type and subtitle into them. Rows bound just below the last
 * visible position fade in, which is judged through the LinearLayoutManager shared with the
 * activity. Clicks are forwarded to the activity, cast to OntrafficLiveItemClick in the
 * constructor, with the item looked up by the position each holder records at bind time.
 */
package com.telnono.demo.standard.master.ui.screen_traffic_live.implementations;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.custom.STextView;
import com.telnono.demo.standard.master.ui.screen_traffic_live.interfaces.OntrafficLiveItemClick;

import java.util.ArrayList;

public class TrafficLiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType always returns this value, so onCreateViewHolder's inflate branch always
     * runs. Any other viewType would get null.
     */
    private static final int TYPE_ITEM = 1;
    public static final String TITLE_TAG = TrafficLiveAdapter.class.getSimpleName();
    private int checkedItemPosition;
    private Activity activity;
    private OntrafficLiveItemClick onTrafficLiveItemClick; // Occhio implementare interfaccia sull'activity
    private String userName = "TestName";
    private String vehicleName = "TestVehicle";
    private int lastPosition = -1;

    ArrayList<TrafficLiveViewModelImp> trafficLiveViewModelList;
    private LinearLayoutManager linearLayoutManager;

    public TrafficLiveAdapter(Activity activity, LinearLayoutManager linearLayoutManager) {
        this.checkedItemPosition = -1;
        this.activity = activity;
        this.linearLayoutManager = linearLayoutManager;
        // Starting with an empty list makes getItemCount return 0 until setItems or addItem
        // supplies rows.
        this.trafficLiveViewModelList = new ArrayList<>();


        // Verifiche implementazione interfaccia dall'activity
        try {
            // If the activity does not implement OntrafficLiveItemClick, the ClassCastException is
            // caught and logged and the field stays null.
            onTrafficLiveItemClick = (OntrafficLiveItemClick) activity;
        } catch (Exception e) {
            Log.e(TITLE_TAG, e.getMessage());
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        ViewHolderItem item = null;
        View v;
        if (viewType == TYPE_ITEM) {
            v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_traffic_live, parent, false);
            item = new ViewHolderItem(v);
        }
        return item;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // position indexes the current list. It is also stored on the holder so that onClick can
        // fetch the same item later.
        TrafficLiveViewModelImp trafficLiveViewModelImp = trafficLiveViewModelList.get(position);

        ((ViewHolderItem) holder).roadTypeTitleTextView.setText(trafficLiveViewModelImp.getRoadType());
        ((ViewHolderItem) holder).roadTypeSubtitleTextView.setText(trafficLiveViewModelImp.getRoadTypeSubtitle());

        ((ViewHolderItem) holder).viewHolderItemPosition = position;

        // The fade-in check runs on every bind, including rebinds of recycled holders.
        setAnimation(((ViewHolderItem) holder).roadTypeRelativeLayout, position);
    }

    @Override
    public int getItemCount() {
        return trafficLiveViewModelList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    public TrafficLiveViewModelImp getItem(int index) {
        return this.trafficLiveViewModelList.get(index);
    }

    public void addItem(TrafficLiveViewModelImp trafficLiveViewModelImp){
        this.trafficLiveViewModelList.add(trafficLiveViewModelImp);
        // For a newly added instance, indexOf returns its new last index, size()-1. For example,
        // adding to 14 items notifies position 14.
        notifyItemInserted(trafficLiveViewModelList.indexOf(trafficLiveViewModelImp));
    }

    public void setItems(ArrayList<TrafficLiveViewModelImp> trafficLiveViewModelList) {
        // The caller's list object itself is kept, so later changes the caller makes show up here
        // without any notify call. notifyDataSetChanged rebinds every visible row.
        this.trafficLiveViewModelList = trafficLiveViewModelList;

        notifyDataSetChanged();
    }

    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated

        Log.i(TITLE_TAG, "LAST_ITEM " + linearLayoutManager.findLastVisibleItemPosition() + " adapter pos " + position);

        // Only the row just past the visible range animates. If rows 0 to 5 are visible,
        // findLastVisibleItemPosition gives 5, so binding position 6 fades in and any other
        // position does not.
        if (position == linearLayoutManager.findLastVisibleItemPosition() + 1) {
            Animation animation = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
            viewToAnimate.startAnimation(animation);
        }
    }

    /**
     * Looks up the four child views once per inflated row and registers itself as the click
     * listener on the whole row view.
     */
    public class ViewHolderItem extends RecyclerView.ViewHolder implements View.OnClickListener {

        RelativeLayout roadTypeRelativeLayout;
        STextView roadTypeTitleTextView;
        STextView roadTypeSubtitleTextView;
        ImageView roadTypeIconImageView;

        /**
         * Rewritten on every bind because a holder is recycled across positions. It always
         * reflects the row it currently shows.
         */
        int viewHolderItemPosition;

        public ViewHolderItem(View view) {
            super(view);

            roadTypeRelativeLayout = (RelativeLayout) view.findViewById(R.id.road_type_relative_layout);
            roadTypeTitleTextView = (STextView) view.findViewById(R.id.road_type_title_text_view);
            roadTypeSubtitleTextView = (STextView) view.findViewById(R.id.road_type_subtitle_text_view);
            roadTypeIconImageView = (ImageView) view.findViewById(R.id.road_type_icon_image_view);




            view.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {

            // Requires the activity to implement OntrafficLiveItemClick, since otherwise the
            // listener field is null.
            onTrafficLiveItemClick.onTrafficLiveItemClicked(trafficLiveViewModelList.get(viewHolderItemPosition));
        }
    }


}
