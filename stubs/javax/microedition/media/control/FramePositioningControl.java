package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * Stand-in for JSR-135's FramePositioningControl, which the emulator's MIDP media subset lacks:
 * only the members the players call. The emulator has no video, so no player offers it.
 */
public interface FramePositioningControl extends Control
{
	int seek(int frameNumber);

	long mapFrameToTime(int frameNumber);

	int mapTimeToFrame(long mediaTime);
}
