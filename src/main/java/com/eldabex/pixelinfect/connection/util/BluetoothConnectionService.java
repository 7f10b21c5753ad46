package com.eldabex.pixelinfect.connection.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eldabex.pixelinfect.connection.constants.BluetoothConnectionConstants;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Holds the one Bluetooth link to the opponent's phone. A connect thread opens an RFCOMM socket
 * to the chosen device, then a connected thread reads from it until it fails. Every state change,
 * read and write is posted to the handler given at construction, as the message types of
 * BluetoothConnectionConstants. The last service built is the one getInstance returns.
 */
public class BluetoothConnectionService {
	private static final String TAG = "BluetoothConnectionService";

	// Instance
	private static BluetoothConnectionService INSTANCE;

	// Service record UUID both phones use for the game's RFCOMM channel
	private static final UUID MY_UUID = UUID.fromString("7d3f9a52-1c4b-4e8a-9f06-b2e5c8d1a347");

	// Connection states, sent as arg1 of MESSAGE_STATE_CHANGE. There is no listening side, so
	// state 1 (listen) is never sent.
	private static final int STATE_NONE = 0;
	private static final int STATE_CONNECTING = 2;
	private static final int STATE_CONNECTED = 3;

	// The Handler that receives the messages of this service
	private final Handler mHandler;

	// The current connection state
	private int mState;

	// The thread opening a connection and the thread reading from an open one, at most one each
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;

	/**
	 * The context is not needed for the connection itself. The new service replaces any earlier
	 * one as the instance.
	 */
	public BluetoothConnectionService(Context context, Handler handler) {
		mHandler = handler;
		mState = STATE_NONE;
		INSTANCE = this;
	}

	public static BluetoothConnectionService getInstance() {
		return INSTANCE;
	}

	/**
	 * Drops any attempt or link still running and starts connecting to the device on a thread of
	 * its own. Secure uses an authenticated RFCOMM socket, otherwise an insecure one.
	 */
	public synchronized void connect(BluetoothDevice device, boolean secure) {
		cancelThreads();
		// State 2 is posted before the thread starts, so it always comes before 3 or 0
		setState(STATE_CONNECTING);
		mConnectThread = new ConnectThread(device, secure);
		mConnectThread.start();
	}

	/**
	 * Writes the bytes to the open connection on the caller's thread and posts them as
	 * MESSAGE_WRITE. Does nothing while not connected.
	 */
	public void write(byte[] out) {
		ConnectedThread r;
		synchronized (this) {
			if (mState != STATE_CONNECTED)
				return;
			r = mConnectedThread;
		}
		r.write(out);
	}

	/* ---------------PRIVATE METHODS------------------ */

	private void setState(int state) {
		mState = state;
		mHandler.obtainMessage(BluetoothConnectionConstants.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	// Stops both threads. Their later failures are ignored because they are no longer current.
	private void cancelThreads() {
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
	}

	/**
	 * Called by the connect thread once its socket is connected. The device name and state 3 are
	 * posted before the reading starts, so no read comes before them.
	 */
	private synchronized void connected(ConnectThread thread, BluetoothSocket socket, BluetoothDevice device) throws IOException {
		// A newer connect call took over, so this socket is not wanted any more
		if (mConnectThread != thread) {
			closeSocket(socket);
			return;
		}
		ConnectedThread connectedThread = new ConnectedThread(socket);
		mConnectThread = null;
		mConnectedThread = connectedThread;

		Message msg = mHandler.obtainMessage(BluetoothConnectionConstants.MESSAGE_DEVICE_NAME);
		Bundle bundle = new Bundle();
		bundle.putString(BluetoothConnectionConstants.DEVICE_NAME, device.getName());
		msg.setData(bundle);
		msg.sendToTarget();

		setState(STATE_CONNECTED);
		connectedThread.start();
	}

	private synchronized void connectionFailed(ConnectThread thread) {
		if (mConnectThread != thread)
			return;
		mConnectThread = null;

		Message msg = mHandler.obtainMessage(BluetoothConnectionConstants.MESSAGE_TOAST);
		Bundle bundle = new Bundle();
		bundle.putString(BluetoothConnectionConstants.TOAST, "Unable to connect device");
		msg.setData(bundle);
		msg.sendToTarget();

		setState(STATE_NONE);
	}

	private synchronized void connectionLost(ConnectedThread thread) {
		if (mConnectedThread != thread)
			return;
		mConnectedThread = null;
		setState(STATE_NONE);
	}

	private static void closeSocket(BluetoothSocket socket) {
		if (socket == null)
			return;
		try {
			socket.close();
		} catch (IOException e) {
			Log.e(TAG, "Closing the socket failed", e);
		}
	}

	/**
	 * Opens the socket to the device. Discovery is cancelled first because it slows the
	 * connection down.
	 */
	private class ConnectThread extends Thread {
		private final BluetoothDevice mmDevice;
		private final boolean mmSecure;

		// Set once created, so cancel can close it while connect blocks
		private volatile BluetoothSocket mmSocket;

		public ConnectThread(BluetoothDevice device, boolean secure) {
			super("ConnectThread");
			// A blocked thread must not keep the process alive
			setDaemon(true);
			mmDevice = device;
			mmSecure = secure;
		}

		@Override
		public void run() {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter != null)
				adapter.cancelDiscovery();

			BluetoothSocket socket = null;
			try {
				if (mmSecure)
					socket = mmDevice.createRfcommSocketToServiceRecord(MY_UUID);
				else
					socket = mmDevice.createInsecureRfcommSocketToServiceRecord(MY_UUID);
				mmSocket = socket;
				// Blocks until connected or failed
				socket.connect();
				connected(this, socket, mmDevice);
			} catch (IOException e) {
				Log.e(TAG, "Connecting failed", e);
				closeSocket(socket);
				connectionFailed(this);
			}
		}

		public void cancel() {
			closeSocket(mmSocket);
		}
	}

	/**
	 * Reads from the open socket until reading fails or the stream ends, then reports the
	 * connection lost. Writes go through it on the caller's thread.
	 */
	private class ConnectedThread extends Thread {
		private final BluetoothSocket mmSocket;
		private final InputStream mmInStream;
		private final OutputStream mmOutStream;

		public ConnectedThread(BluetoothSocket socket) throws IOException {
			super("ConnectedThread");
			setDaemon(true);
			mmSocket = socket;
			mmInStream = socket.getInputStream();
			mmOutStream = socket.getOutputStream();
		}

		@Override
		public void run() {
			while (true) {
				// A new buffer for each read, since the handler reads it later on the main thread
				byte[] buffer = new byte[1024];
				try {
					int bytes = mmInStream.read(buffer);
					if (bytes < 0)
						throw new IOException("Stream ended");
					mHandler.obtainMessage(BluetoothConnectionConstants.MESSAGE_READ, bytes, -1, buffer).sendToTarget();
				} catch (IOException e) {
					Log.e(TAG, "Connection lost", e);
					closeSocket(mmSocket);
					connectionLost(this);
					break;
				}
			}
		}

		public void write(byte[] buffer) {
			try {
				mmOutStream.write(buffer);
				mmOutStream.flush();
				mHandler.obtainMessage(BluetoothConnectionConstants.MESSAGE_WRITE, -1, -1, buffer).sendToTarget();
			} catch (IOException e) {
				Log.e(TAG, "Writing failed", e);
			}
		}

		/**
		 * Closing the socket ends a blocked read on a device. The interrupt ends one that waits on
		 * a piped stream, which closing does not wake.
		 */
		public void cancel() {
			interrupt();
			closeSocket(mmSocket);
		}
	}
}
