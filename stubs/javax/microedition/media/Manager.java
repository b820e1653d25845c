package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for JSR-135's Manager, put before the emulator's own, whose players report no
 * state, duration or volume: only the members the players call. Sampled audio plays through a
 * ClipPlayer; there is no video here.
 */
public final class Manager
{
	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException
	{
		if (type == null || !type.startsWith("audio/"))
			throw new MediaException("No player for " + type);
		return new ClipPlayer(stream, type);
	}

	public static Player createPlayer(String locator) throws IOException, MediaException
	{
		throw new MediaException("No player for " + locator);
	}
}
