/*
 * Coordinates Bluetooth for one Activity: it asks the user to turn the adapter on, discovers and
 * pairs devices, then either listens for an incoming link with BluetoothServerThread or dials out
 * with BluetoothConnectThread. connectDevice and startServer each drop the other kind, so at most
 * one of the two fields is set after either call. An inner receiver, registered in the
 * constructor, turns adapter, discovery and bond broadcasts into integer handler messages. A
 * device whose pairing onDeviceFound started is connected automatically through foundAddresses
 * once bonded. enableBluetooth, requestEnable or getBondedDevices2 must run before discovery or
 * startServer, because they set the adapter field those methods use.
 */
package com.weltaria.common.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.safedk.android.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class BluetoothHelper {
    private BluetoothServerThread serverThread;
    private BluetoothConnectThread connectThread;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * MAC addresses of devices whose pairing is under way. onDeviceFound adds them, and the
     * receiver removes an address and connects when that device reports BOND_BONDED.
     */
    private CopyOnWriteArrayList<String> foundAddresses;
    private Activity activity;
    private Handler handler;
    private BondReceiver receiver;


    public BluetoothHelper(Activity activity, Handler hd) {
        this.handler = hd;
        this.activity = activity;
        // Registering here means the handler receives broadcasts from construction on. release is
        // the matching call that unregisters.
        registerReceiver();
    }

    /**
     * Maps broadcasts to handler codes: adapter on gives 101, off gives 102, discovery started
     * gives 111, a found device gives 112 with the device, and discovery finished gives 110. Other
     * adapter states are ignored, and bond changes act only on addresses listed in foundAddresses.
     */
    private class BondReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing extra counts as STATE_OFF and is reported as 102.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                //以下状态便于管理
                if (BluetoothAdapter.STATE_ON == state) {
                    Message message = handler.obtainMessage(101);
                    handler.sendMessage(message);
                } else if (BluetoothAdapter.STATE_OFF == state) {
                    Message message = handler.obtainMessage(102);
                    handler.sendMessage(message);
                }
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null) {
                    return;
                }
                Message message = handler.obtainMessage(112, device);
                handler.sendMessage(message);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                //开始搜索
                Message message = handler.obtainMessage(111);
                handler.sendMessage(message);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                //搜索完毕
                Message message = handler.obtainMessage(110);
                handler.sendMessage(message);
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice bd = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (bd == null) {
                    return;
                }
                if (foundAddresses == null) {
                    return;
                }
                String btAddress = bd.getAddress();
                if (!BluetoothUtils.containsString(foundAddresses, btAddress)) {
                    return;
                }
                // The address is removed before connecting, so a repeated BONDED broadcast for the
                // same device fails the contains check above and does not connect twice.
                if (bd.getBondState() == BluetoothDevice.BOND_BONDED) {
                    foundAddresses.remove(btAddress);
                    connectDevice(bd, bluetoothAdapter, handler);
                }
            }
        }
    }

    /**
     * Returns the adapter name, or "" with a what -1 message when there is no adapter. If the
     * adapter is off, it launches the system enable request, whose result returns to the activity
     * under requestCode. If it is already on, it passes the duration and connect type on to
     * BluetoothUtils.requestDiscoverable.
     */
    public String enableBluetooth(int requestCode, int discoverableDuration, int startAfterEnabledConnectType) {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Message message = handler.obtainMessage(-1, "不支持蓝牙设备");
            handler.sendMessage(message);
            return "";
        }
        if (!bluetoothAdapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            safeStartActivityForResult(activity, intent, requestCode);
        } else {
            BluetoothUtils.requestDiscoverable(activity, discoverableDuration, startAfterEnabledConnectType);
        }
        return bluetoothAdapter.getName();
    }

    /**
     * Like enableBluetooth, but an adapter that is already on is reported as 101, the same code
     * the receiver sends for STATE_ON. The caller therefore handles "already on" and "just turned
     * on" in one place.
     */
    public String requestEnable(int requestCode) {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Message message = handler.obtainMessage(-1, "不支持蓝牙设备");
            handler.sendMessage(message);
            return "";
        }
        if (!bluetoothAdapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            safeStartActivityForResult(activity, intent, requestCode);
        } else {
            Message message = handler.obtainMessage(101);
            handler.sendMessage(message);
        }
        return bluetoothAdapter.getName();
    }

    public void disableBluetooth() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.disable();
        }
    }

    /**
     * Returns an empty list when there is no adapter or while the enable request is pending, so it
     * has to be called again once the adapter is on.
     */
    public List<BluetoothDevice> getBondedDevices2(int requestCode) {
        List<BluetoothDevice> bondedDevices = new ArrayList<>();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Message message = handler.obtainMessage(-1, "不支持蓝牙设备");
            handler.sendMessage(message);
            return bondedDevices;
        }
        if (!bluetoothAdapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            safeStartActivityForResult(activity, intent, requestCode);
        } else {
            BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    bondedDevices.add(device);
                }
            }
        }
        return bondedDevices;
    }

    /**
     * Needs the adapter set by an earlier enable call. Progress arrives as messages 111, 112 and
     * 110.
     */
    public void startDiscovery() {
        bluetoothAdapter.startDiscovery();
    }

    public void stopDiscovery() {
        bluetoothAdapter.cancelDiscovery();
    }

    /**
     * connectThread is cleared first, so cancelConnections then reaches the previous server
     * thread, if any, before a new listener starts.
     */
    public void startServer() {
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
        cancelConnections();
        serverThread = new BluetoothServerThread(bluetoothAdapter, handler);
        serverThread.start();
    }

    /**
     * Mirror of startServer. The handler parameter shadows the field, and the receiver passes the
     * field in.
     */
    public void connectDevice(BluetoothDevice device, BluetoothAdapter adapter, Handler handler) {
        if (serverThread != null) {
            serverThread.cancel();
            serverThread = null;
        }
        cancelConnections();
        connectThread = new BluetoothConnectThread(device, adapter, handler);
        connectThread.start();
    }

    /**
     * Cancels only one thread, preferring the outgoing one. The fields stay set, so writeData and
     * readData keep routing to that thread until it is replaced.
     */
    public void cancelConnections() {
        if (connectThread != null) {
            connectThread.cancel();
        } else if (serverThread != null) {
            serverThread.cancel();
        }
    }

    /**
     * Prefers the outgoing connection and returns false when neither thread exists.
     */
    public boolean writeData(byte[] buffer) {
        if (connectThread != null) {
            return connectThread.sendData(buffer);
        } else if (serverThread != null) {
            return serverThread.write(buffer);
        } else {
            return false;
        }
    }

    /**
     * Returns null when neither thread exists. Otherwise it returns whatever the thread's read
     * gives, which does not wait for data.
     */
    public byte[] readData(int needLength) {
        if (connectThread != null) {
            return connectThread.readData(needLength);
        } else if (serverThread != null) {
            return serverThread.read(needLength);
        } else {
            return null;
        }
    }

    /**
     * Discovery is cancelled first because an ongoing discovery slows connecting and pairing on
     * Android.
     */
    public void onDeviceFound(BluetoothDevice client) {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
        }
        String mac = client.getAddress();
        if (mac == null) {
            return;
        }
        BluetoothUtils.addDeviceAddress(mac);
        // A device already bonding is recorded so the receiver connects it on BOND_BONDED, and a
        // bonded device is connected now. Any other state starts pairing and is recorded only when
        // pairDevice reports success.
        switch (client.getBondState()) {
            case BluetoothDevice.BOND_BONDING:
                //正在配对中
                if (!BluetoothUtils.containsString(foundAddresses, mac)) {
                    foundAddresses.add(mac);
                }
                break;
            case BluetoothDevice.BOND_BONDED:
                connectDevice(client, bluetoothAdapter, handler);
                break;
            case BluetoothDevice.BOND_NONE:
            default:
                if (BluetoothUtils.pairDevice(client)) {
                    foundAddresses.add(mac);
                }
                break;
        }
    }

    public void registerReceiver() {
        // The address list is rebuilt before the receiver can deliver bond broadcasts that read
        // it.
        foundAddresses = new CopyOnWriteArrayList<>();
        // Register for bluetooth state, bond and discovery broadcasts
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        //接收蓝牙状态改变的广播
        receiver = new BondReceiver();
        activity.registerReceiver(receiver, filter);
    }

    /**
     * Stops discovery and the active link before turning the adapter off, then unregisters the
     * receiver and clears both address lists.
     */
    public void release() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
        }
        cancelConnections();
        disableBluetooth();
        activity.unregisterReceiver(receiver);
        foundAddresses.clear();
        BluetoothUtils.clearDeviceAddresses();
    }

    /**
     * Decodes UTF-8 and trims leading and trailing characters up to U+0020, so padding spaces, CR
     * and LF are dropped. Null input gives "".
     */
    public String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        try {
            return (new String(bytes, "utf-8")).trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Logs the call first, then starts nothing when the intent is null.
     */
    public static void safeStartActivityForResult(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
