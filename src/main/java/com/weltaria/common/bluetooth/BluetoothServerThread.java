/*
 * Listens on an RFCOMM server socket for a single incoming Bluetooth connection. Once a client is
 * accepted, it hands the socket to a BluetoothConnectedThread and closes the listener. The
 * constructor creates the server socket, and run blocks in accept until a client arrives or the
 * socket fails. cancel stops the connected thread's loop and closes the listener, which unblocks
 * accept. write and read forward to the connected thread and return false or null before a client
 * has connected.
 */
package com.weltaria.common.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.IOException;
import java.util.UUID;

public class BluetoothServerThread extends Thread {
    /**
     * Published in the service record. A client must connect with this same UUID.
     */
    private final static UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");


    private final Handler handler;
    private final BluetoothAdapter adapter;
    private final BluetoothServerSocket serverSocket;
    private BluetoothConnectedThread connectedThread;
    /**
     * Stays false until start, and cancel clears it so the accept loop does not repeat.
     */
    private boolean running = false;

    public BluetoothServerThread(BluetoothAdapter adapter, Handler handler) {
        BluetoothServerSocket tmp = null;
        this.adapter = adapter;
        this.handler = handler;

        try {
            // On failure serverSocket stays null; run() and cancel() skip the socket then.
            tmp = this.adapter.listenUsingRfcommWithServiceRecord("BlueToothClass", SPP_UUID);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.serverSocket = tmp;
    }

    /**
     * With no connected thread yet, it posts 123 with the socket, starts reading, and closes the
     * listener so no further clients are accepted. If a connected thread already exists, that
     * thread is cancelled instead and the new socket is not used.
     */
    private void manageConnectedSocket(BluetoothSocket socket) {
        if (connectedThread != null) {
            connectedThread.cancel();
        } else {
            handler.sendMessage(handler.obtainMessage(123, socket));
            connectedThread = new BluetoothConnectedThread(socket, handler);
            connectedThread.start();
            try {
                this.serverSocket.close();
            } catch (Exception e) {

            }
        }
    }

    public boolean write(byte[] buffer) {
        if (connectedThread != null) {
            return connectedThread.write(buffer);
        }
        return false;
    }

    public byte[] read(int needLength) {
        if (connectedThread != null) {
            return connectedThread.readBuffer(needLength);
        } else {
            return null;
        }
    }

    /**
     * Only clears the connected thread's loop flag and does not close the client socket, so that
     * loop ends after its current read returns. 122 is posted on every call, even when nothing was
     * running.
     */
    public void cancel() {
        running = false;
        if (connectedThread != null) {
            connectedThread.stopRunning();
            connectedThread = null;
        }
        try {
            if (this.serverSocket != null) {
                this.serverSocket.close();
            }
        } catch (IOException e) {

        }
        handler.sendEmptyMessage(122);
    }


    @Override
    public void run() {
        BluetoothSocket socket = null;
        // Ends on an accept failure or after the first accepted socket, so each server thread
        // serves one connection.
        while (running && this.serverSocket != null) {
            try {
                socket = this.serverSocket.accept();
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
            if (socket != null) {
                manageConnectedSocket(socket);
                break;
            }
        }
    }


    @Override
    public synchronized void start() {
        // Set before the thread starts so run's loop condition holds on entry.
        running = true;
        super.start();
    }
}
