package javax.microedition.media;

/**
 * Compile-time stand-in for JSR-135's PlayerListener: the emulator's MIDP media subset lacks
 * STOPPED_AT_TIME. Only the members the players use; its constants are inlined, so at run time the emulator's own interface serves.
 */
public interface PlayerListener
{
	String STOPPED = "stopped";
	String STOPPED_AT_TIME = "stoppedAtTime";
	String END_OF_MEDIA = "endOfMedia";
	String DURATION_UPDATED = "durationUpdated";

	void playerUpdate(Player player, String event, Object eventData);
}
