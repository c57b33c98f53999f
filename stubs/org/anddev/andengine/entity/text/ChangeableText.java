/* Stand-in for the game engine's ChangeableText, used so the project's code runs: a text that can
 * be changed. */
package org.anddev.andengine.entity.text;

import org.anddev.andengine.opengl.font.Font;

public class ChangeableText extends Text {
    private final int mCharactersMaximum;

    public ChangeableText(float pX, float pY, Font pFont, String pText, int pCharactersMaximum) {
        super(pX, pY, pFont, pText);
        mCharactersMaximum = pCharactersMaximum;
    }

    public void setText(String pText) {
        mText = pText;
    }
}
