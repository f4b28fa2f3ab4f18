// Stand-in for the old GLES1 AndEngine, which no registry serves: a sprite showing one tile of its region.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class TiledSprite extends Sprite {
	public TiledSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion.getTileWidth(), pTiledTextureRegion.getTileHeight(), pTiledTextureRegion);
	}

	@Override
	public TiledTextureRegion getTextureRegion() { return (TiledTextureRegion) mTextureRegion; }

	public int getCurrentTileIndex() { return getTextureRegion().getCurrentTileIndex(); }
	public void setCurrentTileIndex(final int pTileIndex) { getTextureRegion().setCurrentTileIndex(pTileIndex); }
	public void nextTile() { getTextureRegion().nextTile(); }
}
