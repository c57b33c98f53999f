/* Stand-in for the game engine's Text, used so the project's code runs: an entity keeping its text. */
package org.anddev.andengine.entity.text;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.opengl.font.Font;

public class Text extends Entity {
    private final Font mFont;
    volatile String mText;

    public Text(float pX, float pY, Font pFont, String pText) {
        super(pX, pY);
        mFont = pFont;
        mText = pText;
    }

    public String getText() {
        return mText;
    }
}
