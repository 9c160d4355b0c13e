/*
 * The Bluetooth share service of the management console. It listens for a peer on a secure RFCOMM
 * server socket (AcceptThread), connects to a chosen peer as a client (ConnectThread) and, once
 * connected, reads from and writes to the peer (ConnectedThread). Every state change goes to the
 * handler as MESSAGE_STATE_CHANGE with arg1 the new state; each read goes as MESSAGE_READ with
 * arg1 the byte count and obj a copy of the bytes; a new connection sends MESSAGE_DEVICE_NAME and
 * a failed or lost connection sends MESSAGE_TOAST, after which the service listens again. The
 * message codes and bundle keys are the ones ShowConsoleFragment handles.
 */
package co.melnono.karson.myfamily.Bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import co.melnono.karson.myfamily.App;
import co.melnono.karson.myfamily.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

public class BluetoothService {

    // Service name and UUID of the app's own RFCOMM service record
    private static final String NAME_SECURE = "MyFamilyShareSecure";
    private static final UUID MY_UUID_SECURE = UUID.fromString("c9fb7c8b-5ec6-4c07-be6f-4919a22c45e2");

    // Connection states, sent as arg1 of MESSAGE_STATE_CHANGE
    public static final int STATE_NONE = 0;       // doing nothing
    public static final int STATE_LISTEN = 1;     // listening for incoming connections
    public static final int STATE_CONNECTING = 2; // connecting to a peer
    public static final int STATE_CONNECTED = 3;  // connected to a peer

    // Message types sent to the handler
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;

    // Bundle keys of MESSAGE_DEVICE_NAME and MESSAGE_TOAST
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";

    /**
     * Large enough for one block SharePersonSending writes (4-digit number + 1000 bytes + ';'), so
     * a block that is waiting in full is read, and sent on, as one message.
     */
    private static final int READ_BUFFER_SIZE = 1024;

    private final Context context;
    private final BluetoothAdapter mAdapter;
    private final Handler mHandler;
    private AcceptThread mAcceptThread;
    private ConnectThread mConnectThread;
    private ConnectedThread mConnectedThread;
    private int mState;

    public BluetoothService(Context context, Handler handler) {
        this.context = context;
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        mState = STATE_NONE;
        mHandler = handler;
    }

    public synchronized int getState() {
        return mState;
    }

    private synchronized void setState(int state) {
        mState = state;
        mHandler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
    }

    /**
     * Listens for a peer: drops any connection or connection attempt and starts the accept thread.
     * debug only logs the call.
     */
    public synchronized void start(Boolean debug) {
        if (debug) Log.d(App.TAG, "BluetoothService start");

        cancelThreads(false);

        setState(STATE_LISTEN);

        if (mAcceptThread == null) {
            mAcceptThread = new AcceptThread();
            mAcceptThread.start();
        }
    }

    /**
     * Connects to a peer as a client, dropping a running attempt or connection first.
     */
    public synchronized void connect(BluetoothDevice device, boolean secure) {
        cancelThreads(false);

        mConnectThread = new ConnectThread(device, secure);
        mConnectThread.start();
        setState(STATE_CONNECTING);
    }

    /**
     * Starts reading from and writing to a connected socket; the accept thread is stopped, since
     * only one peer is served at a time.
     */
    private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
        cancelThreads(true);

        mConnectedThread = new ConnectedThread(socket);
        mConnectedThread.start();

        Message msg = mHandler.obtainMessage(MESSAGE_DEVICE_NAME);
        Bundle bundle = new Bundle();
        bundle.putString(DEVICE_NAME, device.getName());
        msg.setData(bundle);
        mHandler.sendMessage(msg);

        setState(STATE_CONNECTED);
    }

    /**
     * Stops every thread and closes every socket. debug only logs the call.
     */
    public synchronized void stop(Boolean debug) {
        if (debug) Log.d(App.TAG, "BluetoothService stop");

        cancelThreads(true);
        setState(STATE_NONE);
    }

    /** Cancels a connection attempt and a connection, and the listening too when accept is set. */
    private void cancelThreads(boolean accept) {
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
        if (accept && mAcceptThread != null) {
            mAcceptThread.cancel();
            mAcceptThread = null;
        }
    }

    /**
     * Writes to the connected peer; does nothing when not connected. Called off the main thread
     * by SharePersonSending, one block per call.
     */
    public void write(byte[] out) {
        ConnectedThread r;
        synchronized (this) {
            if (mState != STATE_CONNECTED) return;
            r = mConnectedThread;
        }
        r.write(out);
    }

    private void sendToast(int resString) {
        Message msg = mHandler.obtainMessage(MESSAGE_TOAST);
        Bundle bundle = new Bundle();
        bundle.putString(TOAST, context.getString(resString));
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * A connection attempt failed: tells the user and listens again, unless the attempt was
     * cancelled on purpose.
     */
    private synchronized void connectionFailed(ConnectThread thread) {
        if (mConnectThread != thread) return;
        mConnectThread = null;
        sendToast(R.string.share_toast_unable_to_connect);
        setState(STATE_NONE);
        start(false);
    }

    /**
     * The connection dropped: tells the user and listens again, unless it was closed on purpose.
     */
    private synchronized void connectionLost(ConnectedThread thread) {
        if (mConnectedThread != thread) return;
        mConnectedThread = null;
        sendToast(R.string.share_toast_connection_lost);
        setState(STATE_NONE);
        start(false);
    }

    /**
     * Waits for a peer on the secure server socket until a connection is made or it is cancelled.
     */
    private class AcceptThread extends Thread {
        private final BluetoothServerSocket mmServerSocket;

        AcceptThread() {
            BluetoothServerSocket tmp = null;
            try {
                tmp = mAdapter.listenUsingRfcommWithServiceRecord(NAME_SECURE, MY_UUID_SECURE);
            } catch (IOException e) {
                Log.e(App.TAG, "BluetoothService listen failed", e);
            }
            mmServerSocket = tmp;
        }

        public void run() {
            if (mmServerSocket == null) return;
            BluetoothSocket socket;

            while (BluetoothService.this.getState() != STATE_CONNECTED) {
                try {
                    socket = mmServerSocket.accept();
                } catch (IOException e) {
                    // closed by cancel, or the adapter went off
                    break;
                }

                synchronized (BluetoothService.this) {
                    switch (mState) {
                        case STATE_LISTEN:
                        case STATE_CONNECTING:
                            connected(socket, socket.getRemoteDevice());
                            break;
                        case STATE_NONE:
                        case STATE_CONNECTED:
                            // not ready or already connected: drop the new socket
                            try {
                                socket.close();
                            } catch (IOException e) {
                                Log.e(App.TAG, "BluetoothService close of unwanted socket failed", e);
                            }
                            break;
                    }
                }
            }
        }

        void cancel() {
            try {
                if (mmServerSocket != null) mmServerSocket.close();
            } catch (IOException e) {
                Log.e(App.TAG, "BluetoothService close of server socket failed", e);
            }
            // also ends an accept() that closing the socket does not wake
            interrupt();
        }
    }

    /**
     * Makes one outgoing connection attempt; it either succeeds or fails.
     */
    private class ConnectThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final BluetoothDevice mmDevice;

        ConnectThread(BluetoothDevice device, boolean secure) {
            mmDevice = device;
            BluetoothSocket tmp = null;
            try {
                tmp = secure ? device.createRfcommSocketToServiceRecord(MY_UUID_SECURE)
                        : device.createInsecureRfcommSocketToServiceRecord(MY_UUID_SECURE);
            } catch (IOException e) {
                Log.e(App.TAG, "BluetoothService socket create failed", e);
            }
            mmSocket = tmp;
        }

        public void run() {
            // Discovery slows a connection down
            mAdapter.cancelDiscovery();

            try {
                if (mmSocket == null) throw new IOException("no socket");
                // Blocks until connected or failed
                mmSocket.connect();
            } catch (IOException e) {
                try {
                    if (mmSocket != null) mmSocket.close();
                } catch (IOException e2) {
                    Log.e(App.TAG, "BluetoothService close after connect failure failed", e2);
                }
                connectionFailed(this);
                return;
            }

            synchronized (BluetoothService.this) {
                // cancelled while connecting
                if (mConnectThread != this) {
                    try {
                        mmSocket.close();
                    } catch (IOException e) {
                        Log.e(App.TAG, "BluetoothService close of cancelled socket failed", e);
                    }
                    return;
                }
                mConnectThread = null;
                connected(mmSocket, mmDevice);
            }
        }

        void cancel() {
            try {
                if (mmSocket != null) mmSocket.close();
            } catch (IOException e) {
                Log.e(App.TAG, "BluetoothService close of connect socket failed", e);
            }
        }
    }

    /**
     * Runs while connected: reads from the peer and hands each read to the handler; writes come
     * from the caller's thread.
     */
    private class ConnectedThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;

        ConnectedThread(BluetoothSocket socket) {
            mmSocket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                Log.e(App.TAG, "BluetoothService streams not created", e);
            }
            mmInStream = tmpIn;
            mmOutStream = tmpOut;
        }

        public void run() {
            byte[] buffer = new byte[READ_BUFFER_SIZE];
            int bytes;

            while (true) {
                try {
                    bytes = mmInStream.read(buffer);
                    if (bytes < 0) throw new IOException("end of stream");
                    // A copy, since the buffer is reused for the next read before the handler runs
                    mHandler.obtainMessage(MESSAGE_READ, bytes, -1, Arrays.copyOf(buffer, bytes))
                            .sendToTarget();
                } catch (IOException e) {
                    connectionLost(this);
                    break;
                }
            }
        }

        void write(byte[] buffer) {
            try {
                mmOutStream.write(buffer);
            } catch (IOException e) {
                Log.e(App.TAG, "BluetoothService write failed", e);
            }
        }

        void cancel() {
            try {
                mmSocket.close();
            } catch (IOException e) {
                Log.e(App.TAG, "BluetoothService close of connected socket failed", e);
            }
            // also ends a read() that closing the socket does not wake
            interrupt();
        }
    }
}
