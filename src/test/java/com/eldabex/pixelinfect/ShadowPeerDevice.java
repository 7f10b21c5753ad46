package com.eldabex.pixelinfect;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** Robolectric 4.18.1 shadows only the secure RFCOMM socket: the insecure one the game opens is made the same socket. */
@Implements(BluetoothDevice.class)
public class ShadowPeerDevice extends ShadowBluetoothDevice
{
    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException
    {
        return createRfcommSocketToServiceRecord(uuid);
    }
}
