package javax.microedition.media;

/**
 * Stand-in for JSR-135's PlayerListener, put before the emulator's own, which lacks
 * STOPPED_AT_TIME: only the members that the players and ClipPlayer use.
 */
public interface PlayerListener
{
	String STARTED = "started";
	String STOPPED = "stopped";
	String STOPPED_AT_TIME = "stoppedAtTime";
	String END_OF_MEDIA = "endOfMedia";
	String DURATION_UPDATED = "durationUpdated";
	String CLOSED = "closed";

	void playerUpdate(Player player, String event, Object eventData);
}
