package com.eldabex.pixelinfect.mainmenu.ui;

import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

/**
 * Class to place a button with text on top.
 */
public class ButtonSpriteWithText extends ButtonSprite {
    private Text mText;

    /**
     * Constructor for ButtonSprite with Text.
     * @param pX X position.
     * @param pY Y position.
     * @param pNormalTextureRegion Released texture.
     * @param pPressedTextureRegion Pressed texture.
     * @param pVertexBufferObjectManager VertexBufferObjectManager.
     * @param pText Text to be displayed on the button.
     * @param pFont Font of the text that should be displayed.
     */
    public ButtonSpriteWithText(float pX, float pY, final ITextureRegion pNormalTextureRegion, final ITextureRegion pPressedTextureRegion,
                                VertexBufferObjectManager pVertexBufferObjectManager, String pText, Font pFont){

        super(pX, pY, pNormalTextureRegion, pPressedTextureRegion, pVertexBufferObjectManager);

        //Setting the text that should be shown on the button
        mText = new Text(pX, pY, pFont, pText, new TextOptions(HorizontalAlign.CENTER), pVertexBufferObjectManager);

        // Offsets come from the texture region size, not the button's later setSize. A 500x100
        // region puts the text at x 50, y 2.
        float heightButton = pNormalTextureRegion.getHeight();
        float widthButton = pNormalTextureRegion.getWidth();

        //Positioning the text on the button
        mText.setX(widthButton / 10);
        mText.setY(heightButton / 50);

        //Adding text to the button
        this.attachChild(mText);
        // A child draws after its parent, so the text appears over the button texture.
        mText.setZIndex(3);
    }
}
