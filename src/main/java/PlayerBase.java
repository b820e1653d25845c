/*
 * Shared playback machinery for media canvases. A subclass supplies the content type and the
 * volume step; handing in a locator, stream or file connection then opens, realizes, prefetches
 * and starts an MMAPI player. After the start, a refresher thread repaints every half second and
 * flips the time-display flag, and playerUpdate rewinds and restarts when the end is reached. Key
 * and pointer handlers drive seeking and play/pause through a cached position, kept separate from
 * the player's media time, so paintProgress can show a target while a seek is still pending. Most
 * accessors synchronize on the instance, and close releases the player, stream and connection.
 */
import java.io.InputStream;

import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.FramePositioningControl;
import javax.microedition.media.control.VolumeControl;

/**
 * Base class for audio and video players.
 *
 */
public abstract class PlayerBase extends BaseCanvas implements Runnable, PlayerListener
{
	// gradient colors of the progress bar, one per pixel row
	private static final int[] progressColors;

	/**
	 * Builds 16 colours, two 8-step gradients stacked, one for each pixel row of the progress bar
	 * drawn in paintProgress.
	 */
	static
	{
		int half = 8;
		progressColors = new int[16];
		ColorUtil.fillGradient(16303769, 16162625, half, progressColors, 0);
		ColorUtil.fillGradient(16023574, 16690198, 16 - half, progressColors, half);
	}

	private Player player = null;
	private FileConnection fileConnection = null;
	private InputStream inputStream = null;
	private String mediaLocator = null;

	/**
	 * Evaluated during construction, before any subclass field initializers run, so
	 * getContentTypeName must not depend on subclass instance fields.
	 */
	private final String contentType = this.getContentTypeName();

	protected final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	protected final int fontHeight = font.getHeight();
	/**
	 * Set by subclasses; when non-null, seekTo also seeks it by frame.
	 */
	protected FramePositioningControl framePositioning;

	private VolumeControl volumeControl = null;
	/**
	 * Mirrors the control, with 0 meaning muted; after every change it is re-read from the
	 * control, so it reflects the level the device accepted.
	 */
	private int volumeLevel = 0 /*percent*/;
	/**
	 * Player duration in microseconds; zero or negative means unknown, which disables the slider,
	 * its pointer handling and end-of-media wrapping.
	 */
	private long mediaDuration;
	private String durationText = null;

	/**
	 * Guarded by the monitor of the current refresher thread, see isPlayerRunning and
	 * setPlayerRunning.
	 */
	private volatile boolean playerRunning = false;
	private Thread playerThread = null;
	private boolean showTimeLeft;
	/**
	 * mediaPosition is the application's own microsecond position, used while paused or seeking;
	 * stoppedPosition is the media time read right after the last stop.
	 */
	private long mediaPosition, stoppedPosition;
	private boolean seeking = false;
	private long seekStep;
	private long lastSeekTime;
	private boolean wasPlaying;
	private boolean seekStarted = false;

	public PlayerBase(String title)
	{
		super(title);
	}

	public void playerUpdate(Player player, String event, Object eventData)
	{
		// Reaching the end, or stopping at or past a known duration, rewinds to 0 and starts again.
		// For the STOPPED events eventData is the media time as a Long.
		if (PlayerListener.END_OF_MEDIA.equalsIgnoreCase(event) ||
			(
				(PlayerListener.STOPPED.equalsIgnoreCase(event) ||
				PlayerListener.STOPPED_AT_TIME.equalsIgnoreCase(event)) &&
				this.getDuration() > 0 && ((Long) eventData).longValue() >= this.getDuration()
			)
		){
			// Looping is turned off and the cached position is reset, so the seekTo inside play
			// rewinds the player to 0 before it starts again.
			this.setNoLoop();
			this.setPosition(0);
			this.play();
		}
		else if (PlayerListener.DURATION_UPDATED.equalsIgnoreCase(event))
		{
			// Forces a reload even though a duration may already be cached.
			this.loadDuration(true /*force load*/);
		}
	}

	public void refresh()
	{
		this.repaint();
	}

	public final String getContentType()
	{
		return contentType;
	}

	protected abstract String getContentTypeName();

	/**
	 * Sets the player locator.
	 */
	public final void setLocator(String locator)
	{
		// Each setter clears the other two sources so that createPlayer picks the one just set;
		// openPlayer runs synchronously and rethrows any failure unchecked.
		fileConnection = null; //nullify fileConnection property
		inputStream = null; //nullify inputStream property
		mediaLocator = locator;
		this.openPlayer();
	}

	/**
	 * Sets the player stream.
	 */
	public final void setInputStream(InputStream stream)
	{
		fileConnection = null; //nullify fileConnection property
		inputStream = stream;
		mediaLocator = null; //nullify locator property
		this.openPlayer();
	}

	/**
	 * Sets the player file-connection.
	 */
	public final void setFileConnection(FileConnection connection)
	{
		fileConnection = connection;
		inputStream = null; //nullify inputStream property
		mediaLocator = null; //nullify locator property
		this.openPlayer();
	}

	/**
	 * Override this method to initialize per-instance
	 * volume properties.
	 *
	 * Applicable volume step size @see getVolumeStep()
	 */
	protected void initVolume(Player player)
	{
		// Reads the control from the field player, which openPlayer has already set to this same
		// realized instance.
		this.refreshDuration();
		volumeControl = (VolumeControl) this.player.getControl("VolumeControl");
		if (volumeControl != null)
		{
			volumeLevel = volumeControl.getLevel();
			if (volumeLevel <= 0 || volumeControl.isMuted())
			{
				volumeLevel = 0;
				volumeControl.setLevel(0);
				volumeControl.setMute(true);
			}
			else
			{
				// Rounds the level up to the next multiple of the step, e.g. level 47 with step 10
				// gives remainder 7 and a new level of 50.
				int inc = volumeLevel % this.getVolumeStep();
				if (inc != 0)
				{
					volumeLevel = inc = volumeLevel + (this.getVolumeStep() - inc);
					volumeControl.setLevel(inc);
				}
			}
		}
	}

	/**
	 * Called when the player has been prepared.
	 */
	protected void onPrefetched(Player player)
	{
		/* no-op */
	}

	/*
	 * Implement Runnable for updating the
	 * playback slider / interval.
	 */
	public final void run()
	{
		try
		{
			// The flag is checked again after sleeping, so a close during the sleep skips the
			// repaint; an interruption or any other exception ends the thread.
			while (this.isPlayerRunning())
			{
				Thread.sleep(500);
				if (this.isPlayerRunning())
					this.refresh();
				this.toggleTimeMode();
			}
		}
		catch (Exception ex)
		{
			/* no-op */
		}
	}

	protected boolean handleKeyEvent(KeyEvent event, int state)
	{
		boolean rewind;
		if ((rewind = event.isSeekBackward()) || event.isSeekForward())
		{
			/*seeking mode*/
			if (state != 3)
			{
				long position;
				// The first event of a seek pauses playback if it was running and sets the step to
				// duration/15000; the first jump is step × 200, e.g. a 180 s track gives step
				// 12,000 and a jump of 2,400,000 µs, or 2.4 s.
				if (!seekStarted)
				{
					wasPlaying = (this.getPlayerState() == Player.STARTED);
					if (wasPlaying)
						this.pause();
					seekStarted = true;
					seekStep = this.getDuration() / 15000;
					lastSeekTime = System.currentTimeMillis();
					position = seekStep * 200;
				}
				else
				{
					long currentTime = System.currentTimeMillis();
					long keyHoldTime = currentTime - lastSeekTime;
					// Later events jump by hold milliseconds × step, and the step then grows by
					// hold × step / 1000; e.g. 100 ms at step 12,000 jumps 1.2 s and raises the
					// step to 13,200.
					position = keyHoldTime * seekStep;
					lastSeekTime = currentTime;
					seekStep += (long) ((double) keyHoldTime * seekStep * 0.001); //accelerate while held
				}
				if (rewind)
					position = -position; /*rewind*/
				// Only the cached position moves, clamped by shiftPosition; the player is not
				// touched until the key is released.
				this.shiftPosition(position);
				this.refresh();
			}
			else /*ended seeking*/
			{
				seekStarted = false;
				// The seeking flag keeps the bar on the cached position until media time moves.
				// Play applies the seek only if playback was running before; otherwise the cached
				// position waits for the next play.
				this.setSeeking(true);
				if (wasPlaying && this.play())
					this.refresh();
			}
			return true;
		}

		else if (state == 1 && event.isPlayToggle())
		{
			/*toggle play / pause*/
			if (this.getPlayerState() == Player.STARTED)
			{
				if (this.pause())
					this.refresh();
			}
			else
			{
				if (this.play())
					this.refresh();
			}
			return true;
		}
		return false;
	}

	protected final void paintProgress(Graphics g, int sliderY, boolean slim)
	{
		// Nothing is drawn for a closed player or an unknown duration.
		if (this.getPlayerState() != Player.CLOSED && this.getDuration() > 0)
		{
			final int ml = 5, mr = 5; //horizontal (left + right) margins
			final int width = this.getWidth() - ml - mr;
			g.setColor(0x888888);
			// The border spans 20 pixels vertically, matching the 20-pixel hit band in
			// handlePointerPress.
			g.drawRoundRect(ml, sliderY, width - 1, 19, 6, 6); //border

			//bar:
			long currentPosition = 0;
			if (this.getPlayerState() == Player.STARTED)
			{
				currentPosition = this.getMediaTime();
				// During a pending seek, media time that is 0 or less, at or past the end, or
				// still equal to the stop position is treated as not yet updated, and the cached
				// position is shown; the first media time that moves ends seeking.
				if (this.isSeeking())
				{
					if (currentPosition <= 0 || currentPosition >= this.getDuration() ||
						currentPosition == this.getStoppedPosition())
					{
						currentPosition = this.getPosition();
					}
					else
					{
						this.setSeeking(false);
					}
				}
			}
			else
			{
				// While paused or stopped, the cached position is what gets drawn.
				currentPosition = this.getPosition();
			}
			if (currentPosition >= 0 && currentPosition <= this.getDuration())
			{
				// Inner bar width is the border width minus 4; e.g. a 240-pixel canvas gives width
				// 230 and clampWidth 226, so halfway through a 180 s track the bar is 226/180e6 ×
				// 90e6 = 113 pixels.
				int clampWidth = width - 2 /*border*/ - 2; //1px each side
				double pixelsPerMicrosecond = (double) clampWidth / this.getDuration();
				int length = (int) (pixelsPerMicrosecond * currentPosition);
				if (length > 0)
				{
					// Starts 2 pixels inside the border and draws one line per gradient colour, 16
					// rows in total.
					int cx = ml + 2, cy = sliderY + 2;
					int ex = cx + length - 1;
					for (int i = 0; i < progressColors.length; cy += 1, i += 1)
					{
						g.setColor(progressColors[i]);
						g.drawLine(cx, cy, ex, cy);
					}

				}
			}
			int textY, anchorY;
			// Slim layout puts the text just below the 20-pixel slider; otherwise the text bottom
			// sits on the slider top.
			if (slim)
			{
				textY = sliderY + 20;
				anchorY = Graphics.TOP;
			}
			else
			{
				textY = sliderY;
				anchorY = Graphics.BOTTOM;
			}
			//durations text:
			g.setFont(font);
			g.setColor(0x000000);
			//right:
			g.drawString(this.getDurationText(), this.getWidth() - mr, textY, Graphics.RIGHT | anchorY);
			// While paused the refresher thread flips the time-left flag every 500 ms, so the
			// elapsed time blinks; pause sets the flag so it appears at once.
			if (currentPosition >= 0 && currentPosition <= this.getDuration() &&
				(this.getPlayerState() == Player.STARTED || this.isShowTimeLeft())){
				//left:
				g.drawString(formatTime(currentPosition), ml, textY, Graphics.LEFT | anchorY);
			}
		}
	}

	protected final boolean handlePointerPress(int x, int y, int sliderY)
	{
		if (this.getDuration() > 0 &&
			(y >= sliderY && y <= sliderY + 20)
		){
			final int ml = 5, mr = 5; //horizontal (left + right) margins
			final int ax = 2; //x-axis border crop
			final int bx = 2; //border width
			final int bound_left = ml + ax;
			final int bound_right = this.getWidth() - mr - ax;

			if (x >= bound_left && x <= bound_right)
			{
				/* --- seek the slider --- */
				int clampWidth = this.getWidth() - bx - ml - mr - ax;
				// clampWidth is canvas width minus 14, so on a 240-pixel canvas a tap at x=120
				// gives offset 113 and a position of duration/226 × 113, the midpoint; a tap at
				// offset 0 is consumed without seeking.
				int offsetX = x - ml - ax; //skip the starting borders
				if (offsetX > 0)
				{
					long position = (long) ((double) this.getDuration() / clampWidth * offsetX);
					this.setSeeking(true);
					// The cached position is set before the seek so the bar shows the target while
					// the player catches up.
					this.setPosition(position);
					this.seekTo(position);
					this.refresh();
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Retrieve the current media player time value.
	 *
	 * @return the player's current media time; -1 on failure
	 */
	protected final synchronized long getMediaTime()
	{
		// -1 also covers a null player, since the resulting exception is caught.
		long position = -1;
		try
		{
			position = player.getMediaTime();
		}
		catch (Exception ex)
		{
		}
		return position;
	}

	/**
	 * Sets the player's media time value.
	 *
	 * @return true if the media time was changed; false otherwise
	 */
	protected final synchronized boolean seekTo(long position)
	{
		long current = this.getMediaTime();
		// Already at the target, so no seek is issued and the result is true.
		if (current == position)
			return true; //seek was not necessary
		try
		{
			player.setMediaTime(position);
		}
		catch (Exception ex)
		{
		}
		try
		{
			if (this.framePositioning != null)
			{
				int frameIndex = this.mapTimeToFrameIndex(position);
				if (frameIndex != -1)
					this.framePositioning.seek(frameIndex);
			}
		}
		catch (Exception ex)
		{
		}
		// Success means media time changed, so a seek that the player ignored returns false.
		return current != this.getMediaTime();
	}

	/**
	 * @return the player state; -1 on failure
	 */
	protected final synchronized int getPlayerState()
	{
		int playerState = -1;
		try
		{
			playerState = player.getState();
		}
		catch (Exception ex)
		{
		}
		return playerState;
	}

	/**
	 * Start the associated player.
	 */
	protected final boolean play()
	{
		// Playback resumes from the cached position, wrapping to 0 when it is at or past a known
		// end.
		long position = this.getPosition();
		// At or past a known end, playback restarts from 0.
		if (this.getDuration() > 0 && position >= this.getDuration())
			position = 0;
		boolean seek = this.seekTo(position);
		try
		{
			synchronized (this /*mutex*/)
			{
				player.start();
			}
		}
		catch (Exception ex)
		{
			return false;
		}
		// A seek that left media time unchanged before the start is tried again once the player
		// has started.
		if (!seek)
			this.seekTo(position);
		return true;
	}

	/**
	 * Stop the associated player.
	 */
	protected final boolean pause()
	{
		// Caches the current media time as the position so that play resumes from there.
		this.setShowTimeLeft(true);
		this.setPosition(this.getMediaTime());
		try
		{
			synchronized (this /*mutex*/)
			{
				player.stop();
				stoppedPosition = this.getMediaTime();
			}
			return true;
		}
		catch (Exception ex)
		{
			return false;
		}
	}

	/**
	 * Disable looping.
	 */
	protected final synchronized void setNoLoop()
	{
		try
		{
			player.setLoopCount(1); //play once
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * @return volume step size in percent
	 */
	protected abstract int getVolumeStep();

	protected final boolean hasVolumeControl()
	{
		return volumeControl != null;
	}

	protected final synchronized int getVolumeLevel()
	{
		return volumeLevel;
	}

	/**
	 * Set a new volume level by percent.
	 */
	protected final synchronized boolean setVolume(int percent)
	{
		// Returns false when there is no control or the level is unchanged; the requested level is
		// clamped to 0..100, and 0 mutes.
		if (volumeControl == null)
			return false;
		if (percent == volumeLevel)
			return false;
		if (percent < 0)
			percent = 0;
		if (percent > 100)
			percent = 100;
		if (percent <= 0)
		{
			volumeControl.setLevel(0);
			volumeControl.setMute(true);
		}
		else
		{
			/* just set the new level */
			volumeControl.setMute(false);
			volumeControl.setLevel(percent);
		}
		volumeLevel = volumeControl.isMuted() ? 0 : volumeControl.getLevel();
		return true;
	}

	/**
	 * Increases playback volume by one step.
	 * Unmutes the first step if needed.
	 */
	protected final synchronized boolean volumeUp()
	{
		if (volumeControl == null)
			return false;
		// From muted, volume up unmutes and goes to exactly one step.
		if ((volumeLevel <= 0))
		{
			volumeControl.setMute(false);
			volumeLevel = this.getVolumeStep();
		}
		else if (volumeLevel >= 100)
		{
			/* already at highest level */
			return false;
		}
		else
		{
			// Clamped at the top, e.g. 95 plus a step of 10 gives 100.
			volumeLevel += this.getVolumeStep();
			if (volumeLevel > 100)
			{
				volumeLevel = 100;
			}
		}
		volumeControl.setLevel(volumeLevel);
		volumeLevel = volumeControl.isMuted() ? 0 : volumeControl.getLevel();
		return true;
	}

	/**
	 * Decreases playback volume by one step.
	 * Mutes when the level reaches zero.
	 */
	protected final synchronized boolean volumeDown()
	{
		if (volumeControl == null)
			return false;
		if (volumeLevel > 0)
		{
			// Reaching 0 also mutes, e.g. 5 minus a step of 10 gives 0.
			volumeLevel -= this.getVolumeStep();
			if (volumeLevel < 0)
				volumeLevel = 0;
			volumeControl.setLevel(volumeLevel);
			if (volumeLevel <= 0)
			{
				volumeControl.setMute(true);
			}
			volumeLevel = volumeControl.isMuted() ? 0 : volumeControl.getLevel();
			return true;
		}
		return false;
	}

	protected final synchronized long getStoppedPosition()
	{
		return stoppedPosition;
	}

	protected final synchronized long getPosition()
	{
		return mediaPosition;
	}

	protected final synchronized void setPosition(long position)
	{
		mediaPosition = position;
	}

	protected final synchronized boolean isSeeking()
	{
		return seeking;
	}

	protected final synchronized void setSeeking(boolean seeking)
	{
		this.seeking = seeking;
	}

	protected final synchronized void shiftPosition(long offset)
	{
		// The upper bound is applied only when the duration is known.
		mediaPosition += offset;
		if (mediaPosition < 0)
			mediaPosition = 0;
		if (mediaDuration > 0)
			if (mediaPosition > mediaDuration)
				mediaPosition = mediaDuration;
	}

	protected final synchronized long getDuration()
	{
		return mediaDuration;
	}

	protected final synchronized String getDurationText()
	{
		return durationText;
	}

	protected final void refreshDuration()
	{
		/**
		 * Cache the player duration property.
		 */
		this.loadDuration(false /*conditional reload*/);
	}

	protected final synchronized void loadDuration(boolean unconditional)
	{
		// A conditional load fetches only while the duration is unknown. durationText changes only
		// for a positive duration, so it stays null until one is known.
		if (mediaDuration <= 0 || unconditional)
		{
			try
			{
				mediaDuration = player.getDuration();
				if (mediaDuration > 0)
					durationText = formatTime(mediaDuration);
			}
			catch (Exception ex)
			{
			}
		}
	}

	protected final synchronized boolean isShowTimeLeft()
	{
		return showTimeLeft;
	}

	protected final synchronized void toggleTimeMode()
	{
		showTimeLeft = !showTimeLeft;
	}

	protected final synchronized void setShowTimeLeft(boolean timeLeft)
	{
		showTimeLeft = timeLeft;
	}

	private final void openPlayer()
	{
		try
		{
			try
			{
				// Order matters: controls are read only after realize, the listener is attached
				// before prefetch, and looping is disabled before start.
				if (!MediaUtil.isMmapiAvailable())
					throw new Exception("MMAPI (JSR 135) not present.");
				// A file connection is turned into a stream, so it plays through the stream path
				// with this canvas's content type.
				if (fileConnection != null)
					inputStream = fileConnection.openInputStream();
				player = this.createPlayer();
				if (player == null)
					throw new Exception("Player instance is null!");
				player.realize();
				this.initVolume(player);
				player.addPlayerListener(this);
				player.prefetch();
				this.onPrefetched(player);
				this.setNoLoop();
				player.start();
				this.onStarted(player);
			}
			catch (Exception ex)
			{
				// On failure the partial player and resources are released without waiting, then
				// the original throwable is rethrown.
				this.close(false);
				throw ex;
			}
			catch (Error err)
			{
				this.close(false);
				throw err;
			}
		}
		catch (Throwable thrown)
		{
			// sneakyThrow always throws, so this statement never completes; its return type lets
			// the throw compile and keeps checked exceptions undeclared.
			throw PlayerBase.<RuntimeException>sneakyThrow(thrown);
		}
	}

	/**
	 * @return null if neither stream nor locator is set
	 */
	private final Player createPlayer()
	{
		// A stream takes precedence over a locator.
		if (inputStream != null)
			return this.createPlayerFromStream(inputStream);
		else if (mediaLocator != null)
			return this.createPlayerFromLocator(mediaLocator);
		return null;
	}

	/**
	 * Do not close the stream reference within this method.
	 */
	private final Player createPlayerFromStream(InputStream stream)
	{
		try
		{
			// Stream playback needs an explicit content type.
			if (this.getContentType() == null)
				throw new Exception("Unknown content-type.");
			return Manager.createPlayer(stream, this.getContentType());
		}
		catch (Throwable thrown)
		{
			throw PlayerBase.<RuntimeException>sneakyThrow(thrown);
		}
	}

	private final Player createPlayerFromLocator(String locator)
	{
		try
		{
			return Manager.createPlayer(locator);
		}
		catch (Throwable thrown)
		{
			throw PlayerBase.<RuntimeException>sneakyThrow(thrown);
		}
	}

	protected void onStarted(Player player)
	{
		/*start the player-refresher thread*/
		playerThread = new Thread(this);
		// A new refresher thread is created on each start; its monitor guards the running flag.
		this.setPlayerRunning(true);
		playerThread.start();
	}

	private final boolean isPlayerRunning()
	{
		// Before any thread exists this reports false, and setPlayerRunning does nothing.
		if (playerThread != null)
			synchronized (playerThread)
			{
				return playerRunning;
			}
		return false;
	}

	private final void setPlayerRunning(boolean running)
	{
		if (playerThread != null)
			synchronized (playerThread)
			{
				playerRunning = running;
			}
	}

	protected void stopPlayback()
	{
		this.close(true);
	}

	protected void close(boolean waitForExit)
	{
		// Stops the refresher loop first, and removes the listener before closing, so no
		// end-of-media event can restart playback.
		this.setPlayerRunning(false);
		if (player != null)
		{
			synchronized (this /*mutex*/)
			{
				player.removePlayerListener(this);
				player.close();
			}
		}
		mediaLocator = null;
		if (inputStream != null)
		{
			MediaUtil.closeStream(inputStream);
			inputStream = null;
		}
		if (fileConnection != null)
		{
			MediaUtil.closeConnection(fileConnection);
			fileConnection = null;
		}
		if (waitForExit)
			ScreenRefresh.refresh();
	}

	protected final int mapTimeToFrameIndex(long time)
	{
		// Frame spacing comes from frames 0 and 1; a spacing of zero or less returns -1, so seekTo
		// skips frame seeking, and a spacing below 1000 has the time divided by 1000 before
		// mapping.
		long fs = (framePositioning.mapFrameToTime(1) - framePositioning.mapFrameToTime(0));
		if (fs <= 0)
			return -1;
		if (fs < 1000)
			return framePositioning.mapTimeToFrame(time / 1000);
		return framePositioning.mapTimeToFrame(time);
	}

	//conversion helper

	private final static String formatTime(long microTime)
	{
		// Example: 3,725,000,000 µs gives 3725 s, 62 min and 1 h, so "1:02:05"; under an hour,
		// 90,000,000 µs gives "01:30".
		final long TIME_MIN = 60;
		long sec = microTime / 1000000L;
		long min = sec / TIME_MIN;
		long hr = min / TIME_MIN;
		String timeString = "";
		if (hr > 0)
			timeString = Long.toString(hr) + ":" +
				padTwoDigits(min % TIME_MIN) + ":" + padTwoDigits(sec % TIME_MIN);
		else
			timeString = padTwoDigits(min % TIME_MIN) + ":" + padTwoDigits(sec % TIME_MIN);
		return timeString;
	}

	private final static String padTwoDigits(long v)
	{
		return (v < 10 ? "0" : "") + Long.toString(v);
	}

	/**
	 * Rethrows any throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast is unchecked and erased, so the throwable is thrown as is, whatever its type.
		throw (T) thrown;
	}
}
