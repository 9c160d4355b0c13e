/*
 * Lets the user pick the device to share with: lists the paired devices at once and, after a tap
 * on the scan button, the devices discovery finds. A tap on a device returns its address in
 * EXTRA_DEVICE_ADDRESS with RESULT_OK; leaving without a choice returns RESULT_CANCELED.
 */
package co.melnono.karson.myfamily.Bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import co.melnono.karson.myfamily.R;

import com.github.omadahealth.lollipin.lib.PinCompatActivity;

import java.util.Set;

public class DeviceListActivity extends PinCompatActivity {

    /**
     * Key of the result extra that carries the chosen address, which is cut from the end of the
     * tapped list item.
     */
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    // A list item is "name\naddress"; the address is its last 17 characters
    private static final int ADDRESS_LENGTH = 17;

    private BluetoothAdapter mBtAdapter;
    private ArrayAdapter<String> mNewDevicesArrayAdapter;
    private TextView titleNewDevices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_list_activity);

        // Canceled unless a device is chosen
        setResult(Activity.RESULT_CANCELED);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.share_select_device);

        titleNewDevices = findViewById(R.id.title_new_devices);
        Button scanButton = findViewById(R.id.button_scan);
        // The listener hides the button after its first tap, so a scan is started from here once
        // per screen. doDiscovery restarts a discovery that is already running.
        scanButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doDiscovery();
                v.setVisibility(View.GONE);
            }
        });

        // Each list has its own adapter of plain "name\naddress" strings. One click listener
        // serves both lists, because it reads only that string.
        ArrayAdapter<String> pairedDevicesArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        mNewDevicesArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);

        ListView pairedListView = findViewById(R.id.paired_devices);
        pairedListView.setAdapter(pairedDevicesArrayAdapter);
        pairedListView.setOnItemClickListener(mDeviceClickListener);

        ListView newDevicesListView = findViewById(R.id.new_devices);
        newDevicesListView.setAdapter(mNewDevicesArrayAdapter);
        newDevicesListView.setOnItemClickListener(mDeviceClickListener);

        // Devices found by discovery, and the end of discovery
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // The receiver is registered here and unregistered in onDestroy, so it receives for the
        // whole life of the activity.
        registerReceiver(mReceiver, filter);

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        // Bonded devices are listed without any discovery. When there are none, the list stays
        // empty and its title is replaced by the none-paired text.
        Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
        TextView titlePairedDevices = findViewById(R.id.title_paired_devices);
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                pairedDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
            }
        } else {
            titlePairedDevices.setText(R.string.share_none_paired);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBtAdapter != null) {
            // Stops a discovery that this screen started so that it does not keep running after
            // the screen is gone.
            mBtAdapter.cancelDiscovery();
        }
        unregisterReceiver(mReceiver);
    }

    private void doDiscovery() {
        setTitle(R.string.share_scanning);
        titleNewDevices.setVisibility(View.VISIBLE);

        // A discovery already in progress is cancelled first, so the scan begins afresh.
        if (mBtAdapter.isDiscovering()) {
            mBtAdapter.cancelDiscovery();
        }
        mBtAdapter.startDiscovery();
    }

    private final AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> av, View v, int position, long id) {
            // Discovery is costly and not needed any more
            mBtAdapter.cancelDiscovery();

            String info = (String) av.getItemAtPosition(position);
            // Example: the item "Phone\n00:11:22:33:44:55" is 23 characters long, so substring(6)
            // gives "00:11:22:33:44:55". A device with a null name is listed as "null\n<address>",
            // and the cut still returns the address.
            String address = info.substring(info.length() - ADDRESS_LENGTH);

            Intent intent = new Intent();
            intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
            // Replaces the RESULT_CANCELED set in onCreate, so the caller gets RESULT_OK together
            // with the address.
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // The device may be null or may have no name. Null devices are skipped, and a null
                // name is shown as the text "null".
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Paired devices are listed already
                if (device != null && device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    mNewDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // When discovery ends, the title goes back from the scanning text. The new-devices
                // heading changes only when nothing new was found.
                setTitle(R.string.share_select_device);
                if (mNewDevicesArrayAdapter.getCount() == 0) {
                    titleNewDevices.setText(R.string.share_none_found);
                }
            }
        }
    };
}
