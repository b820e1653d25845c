package javax.microedition.media;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.control.VolumeControl;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

/**
 * Stand-in for a phone's sampled audio player (see Manager): plays a Java Sound Clip and is
 * its own volume control.
 */
final class ClipPlayer implements Player, VolumeControl, LineListener
{
	private final Clip clip;
	private final String type;
	private final Vector listeners = new Vector();
	private int state = UNREALIZED;
	private int loops = 1;
	private int level = 100;
	private boolean muted = false;
	/** Whether the clip has reported its START since the last start(): a STOP before it is stale. */
	private volatile boolean running = false;

	ClipPlayer(InputStream stream, String type) throws MediaException
	{
		this.type = type;
		try
		{
			clip = AudioSystem.getClip();
			clip.open(AudioSystem.getAudioInputStream(new BufferedInputStream(stream)));
		}
		catch (Exception ex)
		{
			throw new MediaException(ex.toString());
		}
		clip.addLineListener(this);
	}

	private void fire(String event, Object data)
	{
		for (int i = 0; i < listeners.size(); i++)
			((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, data);
	}

	/** The clip stopped by itself at its end: loops again or reports the end. */
	public void update(LineEvent event)
	{
		if (event.getType() == LineEvent.Type.START)
			running = true;
		if (event.getType() != LineEvent.Type.STOP || state != STARTED || !running)
			return;
		if (loops == -1 || --loops > 0)
		{
			clip.setFramePosition(0);
			clip.start();
			return;
		}
		state = PREFETCHED;
		this.fire(PlayerListener.END_OF_MEDIA, new Long(this.getMediaTime()));
	}

	public void realize()
	{
		if (state == UNREALIZED)
			state = REALIZED;
	}

	public void prefetch()
	{
		this.realize();
		if (state == REALIZED)
			state = PREFETCHED;
	}

	public void start()
	{
		this.prefetch();
		if (state == PREFETCHED)
		{
			state = STARTED;
			running = false;
			clip.start();
			this.fire(PlayerListener.STARTED, new Long(this.getMediaTime()));
		}
	}

	public void stop()
	{
		if (state == STARTED)
		{
			state = PREFETCHED;
			clip.stop();
			this.fire(PlayerListener.STOPPED, new Long(this.getMediaTime()));
		}
	}

	/**
	 * MMAPI's deallocate takes a prefetched or started player back to REALIZED. This stub only
	 * stops it, so the state stays PREFETCHED.
	 */
	public void deallocate()
	{
		this.stop();
	}

	public void close()
	{
		state = CLOSED;
		clip.close();
		this.fire(PlayerListener.CLOSED, null);
	}

	public long setMediaTime(long time)
	{
		clip.setMicrosecondPosition(Math.max(0, Math.min(time, clip.getMicrosecondLength())));
		return this.getMediaTime();
	}

	public long getMediaTime()
	{
		return clip.getMicrosecondPosition();
	}

	public int getState()
	{
		return state;
	}

	public long getDuration()
	{
		return clip.getMicrosecondLength();
	}

	public String getContentType()
	{
		return type;
	}

	/**
	 * MMAPI throws for a count of 0 and for a call on a started or closed player. This stub stores
	 * any count without a check.
	 */
	public void setLoopCount(int count)
	{
		loops = count;
	}

	public void addPlayerListener(PlayerListener listener)
	{
		listeners.addElement(listener);
	}

	public void removePlayerListener(PlayerListener listener)
	{
		listeners.removeElement(listener);
	}

	public Control getControl(String name)
	{
		return name.endsWith("VolumeControl") ? this : null;
	}

	public Control[] getControls()
	{
		return new Control[] { this };
	}

	public void setMute(boolean mute)
	{
		muted = mute;
		this.applyVolume();
	}

	public boolean isMuted()
	{
		return muted;
	}

	public int setLevel(int level)
	{
		this.level = Math.max(0, Math.min(level, 100));
		this.applyVolume();
		return this.level;
	}

	public int getLevel()
	{
		return level;
	}

	/** Sets the clip's gain: the level in percent of full amplitude, the lowest gain when muted. */
	private void applyVolume()
	{
		FloatControl gain = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
		float decibels = muted || level == 0 ? gain.getMinimum() : (float) (20 * Math.log10(level / 100.0));
		gain.setValue(Math.max(gain.getMinimum(), decibels));
	}
}
