/*
 * Lets the user choose which stored voucher is current, then opens the dashboard. initData reads
 * the vouchers response from Preferences and marks the stored voucher as selected, or the first
 * one when none matches. It then fills the list adapter. Item clicks move the single selection and
 * update the header subtitle. The right header button saves the choice, clears the cached
 * statistics and restarts the task at the dashboard. initData sets the adapter on the list view
 * found in initViews, so initViews must have run first.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.voucher.Vouchers;
import com.telnono.demo.standard.master.ui.adapters.AdapterSelectVehicleList;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectVehicleActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    /**
     * The adapter is given this same list instance, so the screen updates by changing its items
     * and calling notifyDataSetChanged; initData marks one row selected and clicks keep it to one.
     */
    private List<AdapterSelectVehicleList.ListItemSelectVehicle> vouchers;
    protected Vouchers vouchersApiResponse;
    protected AdapterSelectVehicleList adapter ;
    /**
     * Saved when the right header button is pressed with more than one voucher; stays null if
     * initData fails before setting the default.
     */
    protected String selectedVoucherId;


    private ListView selectVehicleListView;
    private String _from; // Calling screen, e.g. PROFILE


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_vehicle);
        DateUtil.addActivity(this);

        initData();

    }

    @Override
    protected ActivityHeader initViews() {
        selectVehicleListView = (ListView) findViewById(R.id.listViewSelectVehicle);
        selectVehicleListView.setOnItemClickListener(this);

        ActivityHeader actionBarLayout;

        // create a bundle object 
        Bundle extras = getIntent().getExtras();
        // get the string variable from the bundle 
        if (extras != null) {
            _from = extras.getString("FROM");
        }

        // A missing FROM extra leaves _from null, which takes the else branch: a transparent back
        // icon and a Next button instead of the profile's back icon and Select button.
        if("PROFILE".equals(_from)) {
            setBackIcon(R.drawable.icon_back_white);
            actionBarLayout = new ActivityHeader(true, getResources().getString(R.string.SELECT_VOUCHER_TITLE), "", getResources().getString(R.string.BUTTON_SELECT));
        } else {
            setBackIcon(android.R.color.transparent);
            actionBarLayout = new ActivityHeader(true, getResources().getString(R.string.SELECT_VOUCHER_TITLE), "", getResources().getString(R.string.BUTTON_NEXT));
        }

        return actionBarLayout;
    }

    @Override
    protected void onRightOptionMenuClick() {
        // With exactly one voucher its id is saved directly, whatever the list selection.
        if (vouchersApiResponse.vouchers.length == 1) {
            Preferences.setVoucherId(vouchersApiResponse.vouchers[0].voucherId);
        }else{
            Preferences.setVoucherId(selectedVoucherId);
        }
        // The cached statistics belong to the previous vehicle.
        CachedConstants.getInstance().clear();
        Intent i = new Intent(SelectVehicleActivity.this, DashboardActivity.class);
        // These flags clear the existing task before the dashboard starts, so back does not return
        // to this screen.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    protected void initData() {
        vouchersApiResponse = Preferences.getVouchersResponse();
        vouchers = new ArrayList<>();
        adapter = new AdapterSelectVehicleList(this, vouchers);
        selectVehicleListView.setAdapter(adapter);

        try {
            vouchers.clear();
        // Stays 0 when there is no stored id or no voucher matches it, so the first voucher is the
        // default; with three vouchers and the stored id at index 2, the loop stops at 2.
        int selectedPosition = 0;
            //Selected Car
            if(Preferences.getVoucherId()!=null) {
                for (int i = 0; i != vouchersApiResponse.vouchers.length; i++) {
                    if(vouchersApiResponse.vouchers[i].voucherId.equals(Preferences.getVoucherId())) {
                        selectedPosition=i;
                        break;
                    }
                }
            }
            for (int i = 0; i != vouchersApiResponse.vouchers.length; i++) {
                if(i==selectedPosition) {
                    vouchers.add(new AdapterSelectVehicleList.ListItemSelectVehicle(vouchersApiResponse.vouchers[i], true));
                    String subtitle = vouchersApiResponse.vouchers[i].vehicleBrand + " - " + vouchersApiResponse.vouchers[i].vehiclePlate;
                    // Only the default row sets the subtitle, in the form brand, a dash, then
                    // plate.
                    updateSubtitle(subtitle);
                }else {
                    vouchers.add(new AdapterSelectVehicleList.ListItemSelectVehicle(vouchersApiResponse.vouchers[i], false));
                }
            }

            //Set voucherId selected by default
            selectedVoucherId = vouchers.get(selectedPosition).voucher.voucherId;
        } catch (Exception e) {
            // Any failure, such as an empty voucher array making vouchers.get(0) throw, is printed
            // and leaves the list as far as it was filled.
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.imageButtonHeaderMenu){
            onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the already selected row changes nothing; otherwise the first selected row is
        // cleared before the tapped one is marked, keeping a single selection.
        if(vouchers.get(position).selected==false){
            for(int i=0;i!=vouchers.size();i++){
                if(vouchers.get(i).selected==true){
                    vouchers.get(i).selected=false;
                    break;
                }
            }
            vouchers.get(position).selected=true;
            adapter.notifyDataSetChanged();
            try {
                // After a tap the subtitle shows the nickname; if that throws, brand and model are
                // shown instead.
                updateSubtitle(vouchers.get(position).voucher.voucherNickname);
            }catch (Exception e){
                updateSubtitle(vouchers.get(position).voucher.vehicleBrand+" "+vouchers.get(position).voucher.vehicleModel);
            }

            selectedVoucherId = vouchers.get(position).voucher.voucherId;
        }
    }
 }
