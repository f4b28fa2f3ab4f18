// Stand-in for the old GLES1 AndEngine, which no registry serves: the engine's sound manager (no audio output).
package org.anddev.andengine.audio.sound;

public class SoundManager {
}
