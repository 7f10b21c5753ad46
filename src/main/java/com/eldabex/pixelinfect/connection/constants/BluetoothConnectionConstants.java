package com.eldabex.pixelinfect.connection.constants;

public interface BluetoothConnectionConstants {
	// Message types sent from the BluetoothConnectionService Handler
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	/**
	 * Seconds of discoverability requested when the search scene starts, passed as the
	 * discoverable duration extra.
	 */
	public static final int LISTENING_DURATION = 300;
	
	// Key names received from the BluetoothConnectionService Handler
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";
}
