/*
 * Opens an RFCOMM client connection to one Bluetooth device on a separate thread and reports the
 * outcome to a Handler. The constructor only creates the socket. start() runs run(), which cancels
 * discovery, blocks in connect(), and on success hands the socket to a BluetoothConnectedThread
 * that does the I/O. sendData, readData and cancel delegate to that thread and do nothing useful
 * until it exists.
 */
package com.weltaria.common.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.IOException;
import java.util.UUID;

public class BluetoothConnectThread extends Thread {


	private final BluetoothSocket socket;
	private final Handler handler;
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private BluetoothAdapter bluetoothAdapter;
	private BluetoothConnectedThread connectedThread;
	
	public BluetoothConnectThread(BluetoothDevice device,BluetoothAdapter bluetoothAdapter,
			Handler handler) {

		this.bluetoothAdapter = bluetoothAdapter;
		this.handler = handler;

		BluetoothSocket tmp = null;

		try {
			tmp = device.createRfcommSocketToServiceRecord(SPP_UUID);

		} catch (IOException e) {
		}

		// If socket creation failed, socket is null here; run() then throws from connect() and
		// takes the failure path, which is why close() is null-checked.
		socket = tmp;
	}

	private void manageConnectedSocket(BluetoothSocket mmmSocket) {
		// 126: connected
		handler.sendMessage(handler.obtainMessage(126,
				mmmSocket));

		connectedThread = new BluetoothConnectedThread(mmmSocket, handler);
		connectedThread.start();
	}

	/**
	 * Returns false until a connection has succeeded, and otherwise returns the connected thread's
	 * write result; readData likewise returns null before then.
	 */
	public boolean sendData(byte[] data) {
		if (connectedThread != null){
			System.out.println(String.format("发送消息,%s-sendData 消息长度为:%d",
					BluetoothAdapter.class.getName(),data.length));
			return connectedThread.write(data);
		}
		return false;
	}

	public byte[] readData(int rawLen) {
		if (connectedThread != null)
			return connectedThread.readBuffer(rawLen);
		return null;
	}

	/**
	 * Without a connected thread nothing is stopped, so 125 is only posted after a successful
	 * connection.
	 */
	public void cancel() {
		if (connectedThread != null) {
			connectedThread.stopRunning();
			connectedThread.cancel();
			// 125: disconnected
			handler.sendEmptyMessage(125);
		}
	}

	@Override
	public void run() {
		bluetoothAdapter.cancelDiscovery();
		try {
			socket.connect();
		} catch (Exception e) {
			// 127: connection failed
			handler.sendMessage(handler.obtainMessage(
					127, e));
			try {
				if (socket != null)
					socket.close();
			} catch (IOException e2) {
			}
			return;
		}
		manageConnectedSocket(socket);
	}
}
