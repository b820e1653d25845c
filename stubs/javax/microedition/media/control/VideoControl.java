package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * Stand-in for JSR-135's VideoControl, which the emulator's MIDP media subset lacks: only the
 * members the video player calls. The emulator has no video, so no player offers it.
 */
public interface VideoControl extends Control
{
	int USE_DIRECT_VIDEO = 1;

	Object initDisplayMode(int mode, Object arg);

	void setDisplayLocation(int x, int y);

	void setVisible(boolean visible);
}
