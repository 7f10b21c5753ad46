package com.eldabex.pixelinfect.connection.ui;

import android.bluetooth.BluetoothDevice;

import com.eldabex.pixelinfect.mainmenu.ui.ButtonSpriteWithText;
import com.eldabex.pixelinfect.mainmenu.util.ResourcesManager;

import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A text button that keeps the device it stands for, so a click can connect to that device.
 */
public class ButtonWithTextAndBluetoothDevice extends ButtonSpriteWithText {
	// The bluetooth device this button is associated with
	private BluetoothDevice btDevice;
	
	// creates the button with the text field texture and the given device
	public ButtonWithTextAndBluetoothDevice(float pX, float pY, Font pFont, String pText, VertexBufferObjectManager pVertexBufferObjectManager, BluetoothDevice pBtDevice) {
        // The same texture is used for the pressed and released states, so the button keeps its
        // look when touched.
        super(pX, pY, ResourcesManager.getInstance().name_textfield, ResourcesManager.getInstance().name_textfield, pVertexBufferObjectManager, pText, pFont);
        this.btDevice = pBtDevice;
	}
	
	// returns the bluetooth device associated with this button
	public BluetoothDevice getBTDevice() {
		return btDevice;
	}
}
