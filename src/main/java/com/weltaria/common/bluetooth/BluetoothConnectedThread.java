/*
 * Runs a reader thread over a connected Bluetooth socket. Each chunk it receives is appended to an
 * in-memory byte queue, and callers take bytes from the front of that queue with readBuffer and
 * send bytes with write. Both the run loop and readBuffer go through the one synchronized
 * handleBuffer method, which is the only place the shared buffer field is touched, so an append
 * and a read cannot overlap. A read error or end of stream stops the loop and posts message what
 * -1 carrying the exception to the handler. cancel closes the socket, which makes a blocked read
 * throw and ends the loop the same way.
 */
package com.weltaria.common.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BluetoothConnectedThread extends Thread {
    private final BluetoothSocket socket;
    private final InputStream inputStream;
    private final OutputStream outputStream;
    private final Handler handler;
    /**
     * Checked once per loop pass, so clearing it through stopRunning takes effect only after the
     * read in progress returns.
     */
    private boolean running = true;
    /**
     * Pending received bytes that readBuffer has not taken yet. It is null until the first
     * non-empty chunk arrives and an empty array once fully drained.
     */
    private byte[] buffer = null;

    public BluetoothConnectedThread(BluetoothSocket socket, Handler handler) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        this.socket = socket;
        this.handler = handler;
        // If either getter throws, the matching field stays null. The input stream is fetched
        // first, so a failure on the output stream can leave input set and output null.
        try {
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
        } catch (IOException e) {
        }
        this.inputStream = inputStream;
        this.outputStream = outputStream;
    }

    @Override
    public void run() {
        // A local scratch array that shadows the field and is reused on every read. That is why
        // each chunk is copied out before it is queued: a 300-byte read queues a fresh 300-byte
        // array.
        byte[] buffer = new byte[1024];
        int bytes;
        while (running) {
            try {
                // read returns -1 at end of stream, which ends the loop like a read failure.
                bytes = inputStream.read(buffer);
                if (bytes < 0) throw new IOException("end of stream");
                byte[] byteData = new byte[bytes];
                System.arraycopy(buffer, 0, byteData, 0, bytes);
                handleBuffer(0, byteData, 0);
            } catch (IOException e) {
                running = false;
                // Same what -1 code that cancel uses when closing fails, with the exception as the
                // message object.
                handler.sendMessage(handler.obtainMessage(-1, e));
                break;
            }
        }
    }

    /**
     * Writes the whole array on the caller's thread. It returns false after printing the stack
     * trace if the stream throws.
     */
    public boolean write(byte[] buffer) {
        try {
            outputStream.write(buffer);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void stopRunning() {
        this.running = false;
    }

    /**
     * Does not wait for data. It returns up to needLength bytes from the front of the queue, or an
     * empty array when nothing is pending. With 10 bytes queued, readBuffer(4) returns the first 4
     * and leaves 6, and a following readBuffer(20) returns those 6 and empties the queue.
     */
    public byte[] readBuffer(int needLength) {
        return handleBuffer(1, null, needLength);
    }

    /**
     * state 0 appends data to the end and returns an empty array. Any other state removes
     * needLength bytes from the front and returns them.
     */
    private synchronized byte[] handleBuffer(int state, byte[] data, int needLength) {//为0代表向buffer写数据，否则读出一定长度的数据
        byte[] result = new byte[]{};
        if (state == 0) {
            if (data.length > 0) {
                if (buffer == null) {
                    buffer = new byte[data.length];
                    System.arraycopy(data, 0, buffer, 0, data.length);
                } else {
                    // The old contents are copied ahead of the new chunk. With 5 bytes queued and
                    // 3 received, the result is 8 bytes with the new ones at indexes 5 to 7. Each
                    // append copies all pending data.
                    byte[] tmp = new byte[buffer.length];
                    System.arraycopy(buffer, 0, tmp, 0, buffer.length);
                    buffer = new byte[tmp.length + data.length];
                    System.arraycopy(tmp, 0, buffer, 0, tmp.length);
                    System.arraycopy(data, 0, buffer, tmp.length, data.length);
                }
            }
        } else {
            if (buffer != null) {
                // When more is asked for than is queued, everything pending is returned instead of
                // waiting. Asking for exactly the queued length takes the else branch with remain
                // 0.
                if (needLength > buffer.length) {
                    result = new byte[buffer.length];
                    System.arraycopy(buffer, 0, result, 0, buffer.length);
                    buffer = new byte[0];
                } else {
                    result = new byte[needLength];
                    System.arraycopy(buffer, 0, result, 0, needLength);
                    int remain = buffer.length - needLength;
                    if (remain == 0) {
                        buffer = new byte[0];
                    } else {
                        // The bytes after the ones returned are moved to the front of a new
                        // buffer.
                        byte[] tmp = new byte[remain];
                        System.arraycopy(buffer, needLength, tmp, 0, remain);
                        buffer = new byte[tmp.length];
                        System.arraycopy(tmp, 0, buffer, 0, tmp.length);

                    }
                }
            }
        }
        return result;
    }

    /**
     * Closing the socket also unblocks a read in run. A close failure is reported to the handler
     * as what -1.
     */
    public void cancel() {
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(-1, e));
        }
    }

    @Override
    public synchronized void start() {
        // Set before the thread starts so the loop runs even if stopRunning was called earlier.
        running = true;
        super.start();
    }

}
