/*
 * Abstract callback set for Bluetooth bonding, device name, connection state, connect, disconnect,
 * errors, text messages and raw received bytes.
 */
package com.weltaria.common.bluetooth;

public abstract class BluetoothListener {

	public abstract void onBondState(int state);
	
	public abstract void onDeviceName(String deviceName);
	
	public abstract void onConnectionState(int state);
	
	public abstract void onConnected();

	public abstract void onDisconnected();
	
	public abstract void onError(int id, String code);
	
	public abstract void onMessage(String message);
	
	public abstract void onDataReceived(byte[] buffer);
}
