/*
 * Fills an information screen with four facts about the phone and the app: the Bluetooth adapter
 * name as the device name, the hardware model, the app's version name and the Android release.
 * onCreate sets the layout and then calls initData. initData writes into TextViews that initViews
 * binds, so initViews must have run before initData.
 */
package com.telnono.demo.standard.master.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;

/**
 * It shows the Smartphone data
 */
public class AboutAppActivity extends BaseActivity {

    /**
     * Shows the default Bluetooth adapter's name as the device name; initData fills it.
     */
    private TextView deviceName;
    private TextView model;
    private TextView appVersion;
    private TextView androidVersion;


    //  ███████╗ ██████╗████████╗ ██████╗ ██╗   ██╗███████╗    ███████╗      ██████╗██╗ █████╗ ███████╗███████╗
    //  ██╔═══╝██╔══╝   ██║   ██║ ██║╚██╗ ██╔╝██╔════╝██╔════╝        ██╔══╝██╔══██╗██╔════╝██╔════╝
    //  ███████╗█████╗     ██║     ██║ █████╔╝    ██║ ██████╗     █████╗  ██████╔╝███████╗███████╗
    //         ███║██╔══╝     ██║     ██║ ██╔═██╗      ██║ ██║ ╚██║   ██╔══╝  ██╔══██╗╚════██║╚════██║
    //   ███║██╔══╝██║     ██║╚██████╔╝██║  ██╗  ██║╚██████╔╝    ██║     ██║  ██║███████║███████║
    //  ╚══════╝╚═════╝    ╚═╝      ╚═════╝ ╚═╝  ╚═╝  ╚═╝ ╚═════╝  ╚═╝     ╚═╝  ╚═╝╚══════╝╚══════╝

    ///////////////////////// ACTIVITY LIFE /////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initData, because the four TextViews it writes to come
        // from this layout.
        setContentView(R.layout.activity_about_app);

        initData();
    }

    ///////////////////////// VIEWS SETUP /////////////////////////
    @Override
    protected ActivityHeader initViews() {

        deviceName = (TextView) findViewById(R.id.textViewAboutAppDeviceName);
        model = (TextView) findViewById(R.id.textViewAboutAppModel);
        appVersion = (TextView) findViewById(R.id.textViewAboutAppVersion);
        androidVersion = (TextView) findViewById(R.id.textViewAboutAppAndroidVersion);

        return new ActivityHeader(true, getResources().getString(R.string.ABOUT_APP_TITLE), "", "");
    }

    /**
     * Empty: this screen does nothing on the right header option.
     */
    @Override
    protected void onRightOptionMenuClick() {
    }


    //  ██╗██████╗ ██████╗   ██╗   ██╗████████╗ █████╗ ██╗      ██████╗ ██████╗      ██████╗███████╗███████╗███████╗██████╗ ██╗
    //  ██║╚════██╗╚════██╗   ██║   ██║╚══██╔══╝██╔══██╗██║     ██╔══████╔══████╗    ██╔════╝██╔════╝██╔════╝██╔════╝██╔══██╗██║
    //  ██║  ▄███╔╝  ▄███╔╝   ██║   ██║   ██║   ███████║██║     ██║  ██║██║  ██║    ███████╗█████╗  █████╗  █████╗  ██████╔╝██║
    //  ██║▀▀███╔╝ ▀▀███╔╝    ██║   ██║   ██║   ██╔══██║██║     ██║  ██║██║  ██║    ██╔══██╔══╝   ██╔══╝   ██╔══╝  ██╔══██╔╝╚╝
    //  ██║  ██║██╗  ██║██╗██╗╚██████╔╝   ██║   ██║  ██║███████╗╚█████╔╝█████╔╝██╗█████╗██║  ██║███████╗███████╗███████╗██║  ██║██╗
    //  ╚═╝  ╚═╝╚═╝  ╚═╝╚═╝╚═╝ ╚═════╝    ╚═╝   ╚═╝  ╚═╝╚══════╝ ╚════╝ ╚════╝ ╚═╝╚════╝╚═╝  ╚═╝╚══════╝╚══════╝╚══════╝╚═╝  ╚═╝╚═╝

    ///////////////////////// UTILS /////////////////////////
    private void initData() {
        // getPhoneName throws when the device has no Bluetooth adapter, since getDefaultAdapter
        // then returns null. The catch leaves this field with its layout text and still lets the
        // other three fields fill.
        try {
            deviceName.setText(getPhoneName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        model.setText(Build.MODEL);
        try {
            // Reads versionName from this app's own package with no extra flags; on
            // NameNotFoundException the version field keeps its layout text.
            appVersion.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        androidVersion.setText(android.os.Build.VERSION.RELEASE);
    }

    /**
     * Returns the name of the default Bluetooth adapter. It has no null check, so callers must
     * handle the failure when Bluetooth is absent, as initData does.
     */
    public String getPhoneName() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        return bluetoothAdapter.getName();
    }


}
