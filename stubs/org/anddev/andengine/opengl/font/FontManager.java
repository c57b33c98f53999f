/* Stand-in for the game engine's font manager, used so the project's code runs: keeps the loaded
 * fonts; with no renderer there is nothing to reload. */
package org.anddev.andengine.opengl.font;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FontManager {
    private final List<Font> mFonts = new CopyOnWriteArrayList<Font>();

    public void loadFont(Font pFont) {
        mFonts.add(pFont);
    }

    public void reloadFonts() {
    }
}
