// Stand-in for the old GLES1 AndEngine, which no registry serves: a change applied over engine time.
package org.anddev.andengine.util.modifier;

public interface IModifier<T> {
	float getDuration();

	/** Advances by at most pSecondsElapsed and returns the seconds it used. */
	float onUpdate(float pSecondsElapsed, T pItem);

	boolean isFinished();

	void reset();
}
