// Stand-in for the old GLES1 AndEngine, which no registry serves: an ordered group of entities, layers included.
package org.anddev.andengine.entity.layer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.anddev.andengine.entity.Entity;

public class DynamicCapacityLayer extends Entity {
	private final ArrayList<Entity> mEntities = new ArrayList<Entity>();

	public void addEntity(final Entity pEntity) { mEntities.add(pEntity); }
	public boolean removeEntity(final Entity pEntity) { return mEntities.remove(pEntity); }

	/** Orders the entities by z index, lowest first; equal ones keep their order. */
	public void sortEntities() {
		Collections.sort(mEntities, new Comparator<Entity>() {
			public int compare(final Entity a, final Entity b) { return Integer.compare(a.getZIndex(), b.getZIndex()); }
		});
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		for (final Entity entity : new ArrayList<Entity>(mEntities)) {
			entity.onUpdate(pSecondsElapsed);
		}
	}
}
