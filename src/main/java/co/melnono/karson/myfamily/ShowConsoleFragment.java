/*
 * Shows the family list in a grid, a horizontal strip of persons received from another device, and
 * the controls for a Bluetooth sharing session. onCreate builds a BluetoothService that reports
 * back through mHandler. onStart and onStop register and unregister a receiver for adapter on/off
 * broadcasts, and onStop also stops the service. Handler messages update the share status kept in
 * App and lock the orientation while connected. Read buffers go to receivePerson, which rebuilds a
 * Person from a header and numbered body blocks sent several times over, then appends it to
 * app.receivedList. When App reports an emulator, every Bluetooth call is skipped.
 */
package co.melnono.karson.myfamily;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import co.melnono.karson.myfamily.Bluetooth.BluetoothService;
import co.melnono.karson.myfamily.Bluetooth.DeviceListActivity;
import co.melnono.karson.myfamily.ManagementConsole.AdapterMyFamilyConsole;
import co.melnono.karson.myfamily.ManagementConsole.AdapterMyFamilyReceived;
import co.melnono.karson.myfamily.ManagementConsole.ObjectShareHead;
import co.melnono.karson.myfamily.ManagementConsole.ShareManager;
import co.melnono.karson.myfamily.Objects.Person;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import static co.melnono.karson.myfamily.Objects.Keys.SHARE_REPEAT;

public class ShowConsoleFragment extends Fragment {
    public ShowConsoleFragment() {
    }

    /**
     * The list is held by reference, not copied. The console adapter displays it and the received
     * adapter is given it too. The no-argument constructor leaves it as the empty list created by
     * the field initializer.
     */
    public ShowConsoleFragment(ArrayList<Person> listP) {
        myFamilyList = listP;
    }

    ArrayList<Person> myFamilyList = new ArrayList<>();
    AdapterMyFamilyConsole adapterMyFamilyConsole;
    AdapterMyFamilyReceived adapterMyFamilyReceived;
    private MainActivity homePageActivity;
    App app;
    Unbinder unbinder;

    @BindView(R.id.rv_my_family_console)
    RecyclerView rvMyFamilyConsole;

    @BindView(R.id.rv_received_persons)
    RecyclerView rvReceivedPersons;

    @BindView(R.id.btn_share)
    ImageButton btnShare;

    @BindView(R.id.btn_bluetooth)
    ImageButton btnBluetooth;

    @BindView(R.id.label_share_functions)
    RelativeLayout labelShareFunctions;

    @BindView(R.id.hint_no_data)
    TextView hintNoData;

    @BindView(R.id.rv_my_family_hint)
    TextView rvMyFamilyHint;

    @BindView(R.id.label_share_board)
    RelativeLayout labelShareBoard;

    @BindView(R.id.btn_search)
    Button btnSearch;

    @BindView(R.id.btn_discoverable)
    Button btnDiscoverable;

    @BindView(R.id.share_status)
    TextView shareStatus;

    @BindView(R.id.btn_share_info)
    ImageButton btnShareInfo;

    @BindView(R.id.btn_received_info)
    ImageButton btnReceivedInfo;
    
    @BindView(R.id.btn_send_info)
    ImageButton btnSendInfo;

    GridLayoutManager gridLayoutManager;

    LinearLayoutManager linearLayoutManager;


    // Messages and constants
    private static final int REQUEST_CONNECT_DEVICE_SECURE = 1;
    private static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
    private static final int REQUEST_ENABLE_BT = 3;

    // Share status values kept in App
    private static final int REFRESH_BT_OFF = 1;
    private static final int REFRESH_NOT_CONNECTED = 2;
    private static final int REFRESH_CONNECTING = 3;
    private static final int REFRESH_CONNECTED = 4;

    // Message types sent by the BluetoothService
    private static final int MESSAGE_STATE_CHANGE = 1;
    private static final int MESSAGE_READ = 2;
    private static final int MESSAGE_DEVICE_NAME = 4;
    private static final int MESSAGE_TOAST = 5;
    private static final String DEVICE_NAME = "device_name";
    private static final String TOAST = "toast";

    /**
     * mHandler drops every service message unless app.getViewMode() equals this value.
     */
    private static final int ID_VIEW_CONSOLE = 1;

    private BluetoothAdapter mBluetoothAdapter = null;
    private BluetoothService mShareService = null;
    private String mConnectedDeviceName = null;
    /**
     * blocksCount is the number of body messages read in the current pass and goes back to 0 at
     * the end of each pass. blocksRepeat is the 1-based pass number and is set to 1 whenever a
     * header is read.
     */
    private int blocksCount;
    private int blocksRepeat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        app = (App) getActivity().getApplicationContext();
        // Get local Bluetooth adapter
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // mHandler is a field initializer, so it already exists when the service is built here,
        // before any view is inflated.
        shareServiceInit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration and the unregister call in onStop use the same emulator test, so the two
        // always pair up. homePageActivity is the MainActivity stored by onAttach, which runs
        // before onStart.
        if (!app.isEmulator()) {
            // Register for broadcasts on BluetoothAdapter state change
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            homePageActivity.registerReceiver(mReceiver, filter);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that is not a MainActivity leaves homePageActivity null. statusRefresh checks for
        // that case.
        if (context instanceof MainActivity) {
            this.homePageActivity = (MainActivity) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts from "not connected" if Bluetooth is on, because onStop has already
        // stopped the service. If Bluetooth is off, share mode is also turned off so the controls
        // cannot show an active session.
        app.setShareModeVisibility(true);
        if (isBluetoothOn()) {
            app.setShareStatus(REFRESH_NOT_CONNECTED);
            btnBluetooth.setImageDrawable(getResources().getDrawable(R.drawable.ic_bluetooth));
        } else {
            app.setShareModeOn(false);
            app.setShareStatus(REFRESH_BT_OFF);
            btnBluetooth.setImageDrawable(getResources().getDrawable(R.drawable.ic_bluetooth_disabled));
        }
        labelShareFunctionsRefresh();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_management_console, container, false);
        // Bound views are valid only between here and the unbind in onDestroyView.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This only drops the reference; the running service is stopped in onStop.
        shareServiceOut();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the BluetoothService
        if (mShareService != null) {
            // A service that is already at STATE_NONE is left as it is.
            if (mShareService.getState() != BluetoothService.STATE_NONE) {
                shareServiceStop(true);
            }
        }
        app.setShareModeVisibility(false);
        if (!app.isEmulator()) {
            homePageActivity.unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // With fewer than two people (zero or one), the hint shows in place of the grid.
        if (myFamilyList.size() < 2) {
            rvMyFamilyHint.setVisibility(View.VISIBLE);
        } else {
            rvMyFamilyHint.setVisibility(View.GONE);
        }
        // The grid has four columns in landscape and two in portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            gridLayoutManager = new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false);
        } else {
            gridLayoutManager = new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false);
        }
        rvMyFamilyConsole.setLayoutManager(gridLayoutManager);
        rvMyFamilyConsole.setHasFixedSize(true);
        // Create an instance of adapter

        adapterMyFamilyConsole = new AdapterMyFamilyConsole(Objects.requireNonNull(getContext()), myFamilyList, mShareService);
        // Assign adapter to RecyclerView

        rvMyFamilyConsole.setAdapter(adapterMyFamilyConsole);
        rvMyFamilyConsole.setFocusable(false);

        // The edit-return flag is used once and then cleared, so the next time the view is created
        // it goes back to the entry animation check.
        if (app.getEditFromConsole()) {
            app.setEditFromConsole(false);
            gridLayoutManager.scrollToPosition(app.getEditFromConsolePerson()); // Restores scroll position of the edited person
        } else {
            // Slides the grid up from one screen height below and the share label down from 50 dp
            // above, both over 400 ms. This happens only while app.getViewModeCount() is below 2.
            if (app.getViewModeCount() < 2) {
                TranslateAnimation listAnimation = new TranslateAnimation(0f, 0f, app.screenHeight(getActivity()), 0f);
                TranslateAnimation labelAnimation = new TranslateAnimation(0f, 0f, app.dpToPx(-50), 0f);
                listAnimation.setDuration(400);
                labelAnimation.setDuration(400);
                rvMyFamilyConsole.startAnimation(listAnimation);
                labelShareFunctions.startAnimation(labelAnimation);
            }
        }

        // app.receivedList lives in App, so received persons remain after the fragment is
        // recreated.
        linearLayoutManager = new LinearLayoutManager(homePageActivity, RecyclerView.HORIZONTAL, false);
        rvReceivedPersons.setLayoutManager(linearLayoutManager);
        rvReceivedPersons.setHasFixedSize(true);
        // Create an instance of adapter 2
        adapterMyFamilyReceived = new AdapterMyFamilyReceived(homePageActivity, app.receivedList,myFamilyList,adapterMyFamilyConsole);
        // Assign adapter 2 to RecyclerView 2
        rvReceivedPersons.setAdapter(adapterMyFamilyReceived);
        rvReceivedPersons.setFocusable(false);

        // These two visibilities are opposites. receivePerson flips them when the first person
        // arrives.
        hintNoData.setVisibility(app.receivedList.isEmpty() ? View.VISIBLE : View.GONE);
        rvReceivedPersons.setVisibility(app.receivedList.isEmpty() ? View.GONE : View.VISIBLE);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three cases. If share mode is off, it is turned on. If it is on and connected, a
                // confirmation is asked for. Otherwise, share mode is turned off.
                if (!app.isShareModeOn()) {
                    onShareOn();
                } else if (app.getShareStatus() == REFRESH_CONNECTED) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                    alert.setMessage(homePageActivity.getResources().getString(R.string.share_are_you_sure_share_off));
                    alert.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Ending the connection keeps share mode on. Stopping brings the
                            // service back to STATE_NONE so the following start can put it back
                            // into listening.
                            app.setShareStatus(REFRESH_NOT_CONNECTED);
                            shareServiceStop(false);
                            shareServiceStart(true);
                        }
                    });
                    alert.setNegativeButton(R.string.dialog_no, null);
                    alert.show();
                } else {
                    onShareOff();
                }
                // This runs as soon as the dialog is shown, before the user answers it.
                labelShareFunctionsRefresh();
            }
        });


        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                connectToAnotherDevice();
            }
        });

        btnDiscoverable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ensureDiscoverable();
            }
        });


    }

     /**
      * With Bluetooth off, only the enable request is made. Share mode is then turned on in
      * onActivityResult once the user accepts.
      */
     private void onShareOn() {
        if (!isBluetoothOn()) {
            enableBluetooth();
        } else {
            shareStatus.setVisibility(View.VISIBLE);
            shareServiceStart(true);
            app.setShareModeOn(true);
            statusRefresh();
        }
    }

    /**
     * The flag and the status line are cleared even when Bluetooth is already off; only the
     * service stop needs the adapter to be on.
     */
    private void onShareOff() {
        app.setShareModeOn(false);
        shareStatus.setVisibility(View.GONE);
        if (isBluetoothOn()) {
            shareServiceStop(true);
        }
    }

    /**
     * The Handler that gets information back from the BluetoothService
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        // Runs on the thread of the Looper the Handler was created with. Every message type from
        // BluetoothService passes through here.
        @Override
        public void handleMessage(Message msg) {
            byte[] readBuf;
            int msgLength;

            // Messages are discarded in any other view mode, including MESSAGE_READ, so blocks
            // that arrive then are lost and the block counters do not advance.
            if (app.getViewMode() == ID_VIEW_CONSOLE) {
                final FragmentActivity activity = getActivity();


                switch (msg.what) {
                    case MESSAGE_STATE_CHANGE:
                        switch (msg.arg1) {
                            case BluetoothService.STATE_NONE:
                            case BluetoothService.STATE_LISTEN:
                                // not connected
                                if (btnSearch != null) btnSearch.setEnabled(true);
                                // Undoes lockActivityOrientation once the session is no longer
                                // connected.
                                homePageActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                // STATE_NONE can also come from Bluetooth being switched off, so
                                // the adapter is checked again before the status is chosen.
                                if (isBluetoothOn()) {
                                    app.setShareStatus(REFRESH_NOT_CONNECTED);
                                } else {
                                    app.setShareStatus(REFRESH_BT_OFF);
                                }
                                break;
                            case BluetoothService.STATE_CONNECTING:
                                // connecting
                                if (btnSearch != null) btnSearch.setEnabled(false);
                                app.setShareStatus(REFRESH_CONNECTING);
                                break;
                            case BluetoothService.STATE_CONNECTED:
                                // connected
                                app.setShareStatus(REFRESH_CONNECTED);
                                // Cleared on each new connection, before any block of that session
                                // is read.
                                app.receivedPersonsIdList.clear();
                                // Keeps the screen from rotating for as long as the link stays
                                // connected.
                                lockActivityOrientation(homePageActivity);
                                break;
                        }
                        // Runs after every state change, including states not listed above.
                        statusRefresh();
                        break;
                    case MESSAGE_READ:
                        readBuf = (byte[]) msg.obj;
                        // arg1 is the number of valid bytes in the buffer. receivePerson compares
                        // it with the expected block length.
                        msgLength = msg.arg1;
                        receivePerson(activity, readBuf, msgLength);
                        break;
                    case MESSAGE_DEVICE_NAME:
                        // save the connected device's name
                        mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
                        if (null != activity) {
                            Toast.makeText(activity, getString(R.string.share_connected_to) + " " + mConnectedDeviceName, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case MESSAGE_TOAST:
                        if (null != activity) {
                            Toast.makeText(activity, msg.getData().getString(TOAST), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter registers only this action; the check guards against any other intent.
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                    case BluetoothAdapter.STATE_OFF:
                        // Switching Bluetooth off ends share mode. Switching it on only resets the
                        // status and does not start the service.
                        app.setShareModeOn(false);
                        app.setShareStatus(REFRESH_BT_OFF);
                        btnBluetooth.setImageDrawable(getResources().getDrawable(R.drawable.ic_bluetooth_disabled));
                        labelShareFunctionsRefresh();
                        break;
                    case BluetoothAdapter.STATE_ON:
                        app.setShareStatus(REFRESH_NOT_CONNECTED);
                        btnBluetooth.setImageDrawable(getResources().getDrawable(R.drawable.ic_bluetooth));
                        labelShareFunctionsRefresh();
                        break;
                }
            }
        }
    };

    /**
     * Views are looked up through the activity, not the bound fields, so this also works when
     * called from mHandler after the view has been unbound. Every lookup is therefore
     * null-checked.
     */
    private void statusRefresh() {
        if (homePageActivity == null) {
            return;
        }
        ImageButton btnBluetooth = homePageActivity.findViewById(R.id.btn_bluetooth);
        TextView shareStatus = homePageActivity.findViewById(R.id.share_status);
        LinearLayout notConnectedBoard = homePageActivity.findViewById(R.id.not_connected_board);
        LinearLayout connectedBoard = homePageActivity.findViewById(R.id.connected_board);
        String message = null;

        switch (app.getShareStatus()) {
            case REFRESH_BT_OFF:
                // Returns before setText, so the status line keeps whatever text it showed last.
                return;
            case REFRESH_NOT_CONNECTED:
                if (btnBluetooth != null) {
                    btnBluetooth.setImageDrawable(homePageActivity.getResources().getDrawable(R.drawable.ic_bluetooth));
                }
                message = homePageActivity.getResources().getString(R.string.share_status_not_connected);
                if (notConnectedBoard != null) {
                    notConnectedBoard.setVisibility(View.VISIBLE);
                }
                if (connectedBoard != null) {
                    connectedBoard.setVisibility(View.GONE);
                }
                break;
            // The two boards are left as they were while connecting.
            case REFRESH_CONNECTING:
                if (btnBluetooth != null) {
                    btnBluetooth.setImageDrawable(homePageActivity.getResources().getDrawable(R.drawable.ic_bluetooth_searching));
                }
                message = homePageActivity.getResources().getString(R.string.share_status_connecting);
                break;
            case REFRESH_CONNECTED:
                if (btnBluetooth != null) {
                    btnBluetooth.setImageDrawable(homePageActivity.getResources().getDrawable(R.drawable.ic_bluetooth_connected));
                }
                message = homePageActivity.getResources().getString(R.string.share_status_connected, mConnectedDeviceName);
                if (notConnectedBoard != null) {
                    notConnectedBoard.setVisibility(View.GONE);
                }
                if (connectedBoard != null) {
                    connectedBoard.setVisibility(View.VISIBLE);
                }

                break;
            default:
        }
        // An unlisted status leaves message null, and setText(null) clears the line.
        if (shareStatus != null) {
            shareStatus.setText(message);
        }
    }

    /**
     * Uses the bound fields directly, so it may run only while the view is bound. It ends by
     * redrawing the status through statusRefresh.
     */
    private void labelShareFunctionsRefresh() {
        if (app.isShareModeOn()) {
            btnShare.setImageDrawable(getResources().getDrawable(R.drawable.ic_person_share));
            labelShareBoard.setVisibility(View.VISIBLE);
            shareStatus.setVisibility(View.VISIBLE);
        } else {
            btnShare.setImageDrawable(getResources().getDrawable(R.drawable.ic_person_share_off));
            labelShareBoard.setVisibility(View.GONE);
            shareStatus.setVisibility(View.GONE);
        }
        statusRefresh();
    }

    private Boolean isBluetoothOn() {
        // Returns false on the emulator or when the device has no adapter, so callers treat both
        // cases as Bluetooth being off.
        return !app.isEmulator() && mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    private void enableBluetooth() {
        if (!app.isEmulator()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The user's answer arrives in onActivityResult under REQUEST_ENABLE_BT.
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
    }

    /**
     * Makes this device discoverable.
     */
    private void ensureDiscoverable() {
        if (!app.isEmulator()) {
            // The request is skipped if the device is already connectable and discoverable.
            // Otherwise it asks to be discoverable for 60 seconds.
            if (mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
                Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
                discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 60);
                startActivity(discoverableIntent);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the secure device pick and the enable request are handled; any other request code
        // is ignored.
        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE_SECURE:
                // When DeviceListActivity returns with a device to connect
                if (resultCode == Activity.RESULT_OK) {
                    connectDevice(data, true);
                }
                break;
            case REQUEST_ENABLE_BT:
                // When the request to enable Bluetooth returns
                if (resultCode == Activity.RESULT_OK) {
                    // Bluetooth is now enabled, so start the share service
                    app.setShareStatus(REFRESH_NOT_CONNECTED);
                    // Repeats the "on" path of onShareOn, which could not finish while Bluetooth
                    // was off.
                    shareServiceStart(true);
                    app.setShareModeOn(true);
                    labelShareFunctionsRefresh();
                } else {
                    // User did not enable Bluetooth or an error occurred
                    app.setShareStatus(REFRESH_BT_OFF);
                }
                break;
        }
    }

    /**
     * The address is the extra that DeviceListActivity returns. The service performs the
     * connection, and its progress comes back as MESSAGE_STATE_CHANGE.
     */
    private void connectDevice(Intent data, boolean secure) {
        // Get the device MAC address
        String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
        // Get the BluetoothDevice object
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        // Attempt to connect to the device
        mShareService.connect(device, secure);
    }

    private void connectToAnotherDevice() {
        if (!app.isEmulator()) {
            Intent serverIntent = new Intent(getActivity(), DeviceListActivity.class);
            // The result is handled in onActivityResult under REQUEST_CONNECT_DEVICE_SECURE and
            // becomes a secure connection.
            startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE_SECURE);
        }
    }

    private void shareServiceInit() {
        if (!app.isEmulator()) {
            mShareService = new BluetoothService(getActivity(), mHandler);
        }
    }

    private void shareServiceOut() {
        if (!app.isEmulator()) {
            mShareService = null;
        }
    }

    private void shareServiceStop(Boolean debug) {
        if (!app.isEmulator()) {
            if (mShareService != null) {
                mShareService.stop(debug);
            }
        }
    }

    /**
     * Starts only from STATE_NONE, so repeated calls while listening or connected do not restart
     * the service.
     */
    private void shareServiceStart(Boolean debug) {
        if (!app.isEmulator()) {
            if (mShareService != null) {
                if (mShareService.getState() == BluetoothService.STATE_NONE) {
                    mShareService.start(debug);
                }
            }
        }
    }

    /**
     * The rotation alone cannot give the orientation, because the natural orientation differs
     * between devices. The current screen proportions settle it. On a device that is portrait by
     * nature, ROTATION_90 gives width > height and locks LANDSCAPE. On one that is landscape by
     * nature, the same rotation gives height > width and locks REVERSE_PORTRAIT. The default
     * branch covers ROTATION_0.
     */
    private void lockActivityOrientation(Activity activity) {
        Display d = activity.getWindowManager().getDefaultDisplay();
        int rotation = d.getRotation();
        Point pointSize = new Point();
        d.getSize(pointSize);
        int heightSize = pointSize.y;
        int widthSize = pointSize.x;
        // Lock the current orientation, judged by the rotation and the screen proportions
        switch (rotation) {
            case Surface.ROTATION_90:
                if (widthSize > heightSize) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                }
                break;
            case Surface.ROTATION_180:
                if (heightSize > widthSize) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
                break;
            case Surface.ROTATION_270:
                if (widthSize > heightSize) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            default:
                if (heightSize > widthSize) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
        }
    }

    // Share algorithms

    Boolean headRead = false;
    /**
     * Transfer state that persists across messages. headRead tells whether a header has been read.
     * sharePersonBlocks is the body block count from that header. sharePersonBody has one slot per
     * block, where an empty string means the block has not been received yet.
     */
    int sharePersonSize = 0;
    int sharePersonBlocks = 0;
    String[] sharePersonBody;

    /**
     * The first message of a transfer is a header giving the body block count. The body then
     * arrives as that many numbered blocks, sent in repeated passes. A slot is filled by the first
     * valid copy of its block, and later passes fill any gaps. After the final pass, the slots are
     * joined and decoded into a Person.
     */
    private void receivePerson(FragmentActivity activity, byte[] readBuf, int msgLength) {
        Object objectReceived = null;

        Boolean error = false;
        Boolean incomplete = false;

        if (!headRead) {
            blocksCount = 0;
            blocksRepeat = 1;

            // header Share information
            try {
                // If the header cannot be read, or reports zero blocks, headRead stays false, so
                // the next message is again treated as a header. No toast is shown in that case.
                objectReceived = ShareManager.shareHeadReceived(readBuf);
            } catch (IOException e) {
                error = true;
            }
            if (objectReceived != null && ((ObjectShareHead) objectReceived).getBodyBlocks() > 0) {
                ObjectShareHead sh = (ObjectShareHead) objectReceived;
                sharePersonBlocks = sh.getBodyBlocks();
                sharePersonSize = sh.getBodySize();
                // Slots start empty, not null, so isEmpty() works as the "not yet received" test.
                sharePersonBody = new String[sharePersonBlocks];
                for (int i = 0; i < sharePersonBlocks; i++) {
                    sharePersonBody[i] = "";
                }
                headRead = true;
            } else {
                error = true;
            }
        } else {
            // Read Person body
            blocksCount += 1;
            int loadLength = 1005; // full block length; the last block carries the message length
            // Example: with 3 blocks, the messages at positions 1 and 2 must be exactly 1005 bytes
            // long, while the one at position 3 may be any length above 4.
            if (blocksCount == sharePersonBlocks) {
                loadLength = msgLength;
            }

            int number = 1;
            byte[] shareLoad;
            String shareSign = "";
            try {
                // The first four bytes hold the block number as decimal text.
                number = Integer.valueOf(new String(Arrays.copyOfRange(readBuf,0,4)));
           } catch (NumberFormatException e) {
           }
            // Block numbers outside 1..sharePersonBlocks and slots that are already filled are
            // skipped, so a duplicate never overwrites an earlier copy.
            if ((number > 0) && (number <= sharePersonBlocks) && (loadLength > 4)
                    && (sharePersonBody[number - 1].isEmpty())) {
                try {
                    // For a full block of 1005 bytes, the payload is bytes 4 to 1003 (1000 bytes)
                    // and the closing byte is byte 1004. For a last block of 300 bytes, the
                    // payload is bytes 4 to 298.
                    shareLoad = Arrays.copyOfRange(readBuf, 4, loadLength - 1);
                    shareSign = new String(Arrays.copyOfRange(readBuf, loadLength - 1, loadLength));

                    // A block is kept only at its expected position in the pass. blocksCount
                    // counts arriving messages, so one lost message shifts the expected positions
                    // of the messages that follow it.
                    if (number == blocksCount) {
                        if (shareSign.equals(";") && (msgLength == loadLength)) {

                            if (blocksRepeat > 1) {
                                if ((sharePersonBody[number - 1]) != null) {
                                    if ((sharePersonBody[number - 1]).isEmpty()) {
                                        // ISO-8859-1 maps every byte to one char and back, so the
                                        // joined string turns back into the exact bytes that were
                                        // sent.
                                        sharePersonBody[number - 1] = new String(shareLoad, "ISO-8859-1");
                                    }
                                }
                            } else {
                                sharePersonBody[number - 1] = new String(shareLoad, "ISO-8859-1");
                            }
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    error = true;
                } catch (NumberFormatException e) {
                    error = true;
                }
            }

            // A pass ends after sharePersonBlocks messages, whether or not they were valid.
            if (blocksCount == sharePersonBlocks) {
                blocksRepeat += 1;
                blocksCount = 0;
            }

            // After the header, a transfer therefore takes sharePersonBlocks × SHARE_REPEAT body
            // messages.
            if (blocksRepeat > SHARE_REPEAT) { // receiving finished
                // Cleared first, so the next message starts a new transfer whatever the outcome
                // here.
                headRead = false;
                for (int b = 0; b < sharePersonBlocks; b++) {
                    if ((sharePersonBody[b]).isEmpty()) {
                        incomplete = true;
                    }
                }
                StringBuilder receivedBody = new StringBuilder();
                for (int b = 0; b < sharePersonBlocks; b++) {
                    receivedBody.append(sharePersonBody[b]);
                }
                objectReceived = null;
                try {
                    objectReceived = ShareManager.personReceived(receivedBody.toString().getBytes("ISO-8859-1"));
                } catch (IOException e) {
                    error = true;
                }
                // The person is added only if decoding raised no error, returned a non-null
                // object, and every slot was filled. Anything else shows the long failure toast.
                if ((!error) && (objectReceived != null) && (!incomplete)) {
                    if (app.receivedList.isEmpty()) {
                        hintNoData.setVisibility(View.GONE);
                        rvReceivedPersons.setVisibility(View.VISIBLE);
                    }

                    app.receivedList.add((Person) objectReceived);
                    adapterMyFamilyReceived.notifyDataSetChanged();
                    // Scrolls so the newest arrival, at the end of the list, is visible.
                    linearLayoutManager.scrollToPosition(app.receivedList.size() - 1);
                    Toast.makeText(activity, getString(R.string.share_toast_received_successfully), Toast.LENGTH_SHORT).show();
                    app.statsIncrement(App.BT_RECEIVE);
                } else {
                    Toast.makeText(activity, getString(R.string.share_toast_received_failed), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Each of the three info buttons opens a dialog with its own title and message. The OK button
     * only closes it.
     */
    @OnClick({R.id.btn_received_info, R.id.btn_send_info, R.id.btn_share_info})
    public void onViewClicked(View view) {
        String message = null;
        String title = null;
        switch (view.getId()) {
            case R.id.btn_share_info:
                title = getResources().getString(R.string.title_management_console);
                message = getResources().getString(R.string.share_share_info);
                break;
            case R.id.btn_received_info:
                title = getResources().getString(R.string.share_received_info_title);
                message = getResources().getString(R.string.share_received_info);
                break;
            case R.id.btn_send_info:
                title = getResources().getString(R.string.share_send_info_title);
                message = getResources().getString(R.string.share_send_info);
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        alert.setMessage(message);
        alert.setTitle(title);
        alert.setIcon(getResources().getDrawable(R.drawable.ic_info));
        alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        alert.show();
    }
}
