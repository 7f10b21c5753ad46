/*
 * Draws a text field as a game sprite. The typed value is kept apart from the Text child that is
 * drawn, and in password mode that child shows one asterisk per character. Lifting a finger opens
 * an Android dialog on the UI thread, and its OK button writes the entry back through setText. The
 * context must be an Activity, because it is cast to one to reach runOnUiThread.
 */
package com.eldabex.pixelinfect.mainmenu.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A text field: the field's image with its current text on it. A tap opens a dialog with an
 * EditText, whose OK sets the text.
 */
public class InputText extends Sprite {
    private final String title;
    private final String message;
    private final Text text;
    private final Context context;
    private String value = "";
    private boolean isPassword = false;

    public InputText(float pX, float pY, String title, String message, ITextureRegion texture, Font font, int textOffsetX, int textOffsetY, VertexBufferObjectManager vbom, Context context) {
        super(pX, pY, texture, vbom);
        this.title = title;
        this.message = message;
        this.context = context;
        // The Text is built with room for 100 characters.
        text = new Text(textOffsetX, textOffsetY, font, "", 100, vbom);
        attachChild(text);
    }

    public String getText() {
        return value;
    }

    public void setText(String value) {
        this.value = value;
        // The "." pattern replaces every character except line terminators, so "abc" is shown as
        // "***".
        text.setText(isPassword ? value.replaceAll(".", "*") : value);
    }

    public void setPassword(boolean isPassword) {
        this.isPassword = isPassword;
        // Redraws the stored value under the new mode.
        setText(value);
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        // Only the up action opens the dialog, so one tap opens one dialog; every touch event is
        // consumed.
        if (pSceneTouchEvent.isActionUp()) {
            showTextInput();
        }
        return true;
    }

    private void showTextInput() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final EditText input = new EditText(context);
                // The edit box starts with the unmasked value.
                input.setText(value);
                if (isPassword) {
                    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(message)
                        .setView(input)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel has no listener, so the stored value only changes here.
                                setText(input.getText().toString());
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .show();
            }
        });
    }
}
