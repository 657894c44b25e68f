/*
 * Static Bluetooth helpers that remember one device address, search a string list, start a bond,
 * and ask the user to make the device discoverable. The address map's two methods share one class
 * lock. requestDiscoverable sends its intent through startActivityForResultSafely.
 */
package com.weltaria.common.bluetooth;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.safedk.android.utils.Logger;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BluetoothUtils {
	/**
	 * Holds at most one address, because addDeviceAddress empties the map before each put; the
	 * stored value is always true.
	 */
	private static ConcurrentHashMap<String, Boolean> deviceAddresses = new ConcurrentHashMap<String, Boolean>();

	public static synchronized void addDeviceAddress(String address) {
		if (address == null) {
			return;
		}
		clearDeviceAddresses();
		deviceAddresses.put(address, true);
	}

	public static synchronized void clearDeviceAddresses() {
		deviceAddresses.clear();
	}

	/**
	 * Linear equals scan over the list. A null string is never found, even if the list holds null.
	 */
	public static boolean containsString(CopyOnWriteArrayList<String> list,
			String string) {
		if (string == null) {
			return false;
		}
		for (String str : list) {
			if (string.equals(str)) {
				return true;
			}
		}
		return false;
	}

	@TargetApi(19)
	public static boolean pairDevice(BluetoothDevice device)
	{
		// Only an unbonded device starts a bond, and bonding or bonded devices return false. True
		// means the bond request was issued, not that pairing finished.
		if (device.getBondState() == BluetoothDevice.BOND_NONE)
		{
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
				device.createBond();
				return true;
			} else {
				// createBond is only reachable through reflection below API 19
				try {
					Method m = BluetoothDevice.class
							.getMethod("createBond");
					m.invoke(device);
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}
		}
		return false;
	}

	public static void requestDiscoverable(Context cont, int duration, int requestCode)
	{
		if (cont == null) {
			return;
		}
		// A negative duration falls back to 300 seconds, while zero passes through unchanged.
		if (duration < 0) {
			duration = 300;
		}
		
		Intent i = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		i.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, duration);
		// cont must be an Activity, or the cast throws before any intent is sent.
		startActivityForResultSafely((Activity) cont, i, requestCode);

	}

	public static void startActivityForResultSafely(Activity activity, Intent intent, int i){
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
		if (intent == null) {
			return;
		}
		activity.startActivityForResult(intent, i);
		
	}
}
