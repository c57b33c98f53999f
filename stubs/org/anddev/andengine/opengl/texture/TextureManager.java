/* Stand-in for the game engine's TextureManager, used so the project's code runs: keeps the set of
 * loaded textures; nothing goes to a GPU. */
package org.anddev.andengine.opengl.texture;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class TextureManager {
    private final Set<Texture> mTexturesLoaded = Collections.synchronizedSet(new HashSet<Texture>());

    public void loadTexture(Texture pTexture) {
        mTexturesLoaded.add(pTexture);
    }

    /** Unloading null or a texture that is not loaded does nothing. */
    public void unloadTexture(Texture pTexture) {
        mTexturesLoaded.remove(pTexture);
    }
}
