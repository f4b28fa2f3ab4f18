// Stand-in for the old GLES1 AndEngine, which no registry serves: a loaded sound; play() makes no sound.
package org.anddev.andengine.audio.sound;

public class Sound {
	public void play() {
	}
}
