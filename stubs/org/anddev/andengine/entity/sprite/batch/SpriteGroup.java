/* Stand-in for the game engine's SpriteGroup, used so the project's code runs: a plain entity
 * holding sprites; the batch buffers are not used. */
package org.anddev.andengine.entity.sprite.batch;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.region.buffer.SpriteBatchTextureRegionBuffer;
import org.anddev.andengine.opengl.vertex.SpriteBatchVertexBuffer;

public class SpriteGroup extends Entity {
    public SpriteGroup(BitmapTextureAtlas pTextureAtlas, int pCapacity, SpriteBatchVertexBuffer pVertexBuffer,
            SpriteBatchTextureRegionBuffer pTextureRegionBuffer) {
    }
}
