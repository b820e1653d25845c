/*
 * Drives the player screens through the explorer in the emulator. Test media is written once into
 * c/ by the static block. play selects a file and returns the explorer's player field. The tests
 * check playing and pausing, duration text, volume steps and muting, seek clamping, pointer
 * seeking and unknown durations. They read private fields by reflection where no accessor exists.
 * Each test ends with Back, so the explorer drops its player before the next test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(EmulatorRunner.class)
public class PlayerTest
{
	private final BluetoothBrowser explorer = BrowseTest.explorer();

	static
	{
		try
		{
			// hour.wav lasts 3725 seconds, which is 1 hour, 2 minutes and 5 seconds, shown as
			// "1:02:05".
			wav("song.wav", 8000, 10);
			wav("hour.wav", 1000, 3725);
			// 64 zero bytes under an .mpg name, which no player accepts.
			BrowseTest.write(new File(BrowseTest.ROOT, "clip.mpg"), new byte[64]);
		}
		catch (IOException ex)
		{
			throw new RuntimeException(ex);
		}
	}

	/** Writes an 8-bit mono WAV file of that many seconds into c/. */
	private static void wav(String name, int rate, int seconds) throws IOException
	{
		byte[] samples = new byte[rate * seconds];
		for (int i = 0; i < samples.length; i++)
			samples[i] = (byte) (i % 16 * 8);
		// Unsigned 8-bit mono, one byte per frame, so the frame count equals the byte count.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), new AudioFormat(rate, 8, 1,
			false, false), samples.length), AudioFileFormat.Type.WAVE, new File(BrowseTest.ROOT, name));
	}

	/** Selects the file in c/ and returns the player that the explorer opened. */
	private PlayerBase play(String name)
	{
		BrowseTest.open(name);
		return explorer.player;
	}

	@Test
	public void aWavFilePlaysPausesAndGoesBackToTheFiles() throws Exception
	{
		PlayerBase player = this.play("song.wav");
		assertTrue(player instanceof AudioPlayer);
		assertTrue(BrowseTest.shows(player));
		assertEquals(Player.STARTED, player.getPlayerState());
		assertEquals("00:10", player.getDurationText());
		long time = player.getMediaTime();
		// Waits up to 5 seconds for the media time to move.
		for (int i = 0; i < 50 && player.getMediaTime() == time; i++)
			Thread.sleep(100);
		assertTrue(player.getMediaTime() > time);

		// Keypad 5 toggles the player, here from STARTED to PREFETCHED.
		player.keyPressed(Canvas.KEY_NUM5);
		assertEquals(Player.PREFETCHED, player.getPlayerState());
		explorer.commandAction(explorer.backCommand, player);
		assertTrue(BrowseTest.shows(explorer.files.list));
		assertNull(explorer.player);

		BrowseTest.select("hour.wav");
		assertEquals("file:///c/hour.wav", explorer.files.getCurrentUrl());
		explorer.commandAction(explorer.backCommand, explorer.player);
	}

	@Test
	public void aVideoFileGivesTheErrorAndTheFilesStay() throws Exception
	{
		assertNull(this.play("clip.mpg"));
		assertTrue(BrowseTest.shows("No player for video/mpeg"));
	}

	@Test
	public void durationVolumeAndSeekRules() throws Exception
	{
		PlayerBase player = this.play("hour.wav");
		assertEquals("1:02:05", player.getDurationText());

		Field field = PlayerBase.class.getDeclaredField("player");
		field.setAccessible(true);
		VolumeControl volume = (VolumeControl) ((Player) field.get(player)).getControl("VolumeControl");
		// The test expects a raw level of 47 to be shown as 50 after initVolume, with the step
		// size of 10.
		volume.setLevel(47);
		player.initVolume(null);
		assertEquals(50, player.getVolumeLevel());
		// Five steps of 10 take 50 down to mute. A sixth step reports no change.
		for (int i = 0; i < 5; i++)
			assertTrue(player.volumeDown());
		assertTrue(volume.isMuted());
		assertFalse(player.volumeDown());
		// The key mapped to the UP game action raises the volume by one step and unmutes it.
		player.keyPressed(player.getKeyCode(Canvas.UP));
		assertEquals(10, player.getVolumeLevel());
		assertFalse(volume.isMuted());

		// Seeking clamps at both ends: a shift far below 0 gives 0, and a shift past the end gives
		// the duration.
		player.shiftPosition(-player.getDuration());
		assertEquals(0, player.getPosition());
		player.shiftPosition(2 * player.getDuration());
		assertEquals(player.getDuration(), player.getPosition());

		player.keyPressed(Canvas.KEY_NUM5);
		// The bar leaves a 7-pixel margin on each side.
		int barWidth = player.getWidth() - 14;
		// A tap 5 pixels below a bar top of 100 counts as a hit, a quarter of the way along. The
		// position is expected within one pixel's worth of duration.
		assertTrue(player.handlePointerPress(7 + barWidth / 4, 105, 100));
		assertEquals(player.getDuration() / 4, player.getPosition(), player.getDuration() / barWidth);
		assertEquals(player.getPosition(), player.getMediaTime(), 1000);
		// The same x, 25 pixels below the bar top, is not a hit.
		assertFalse(player.handlePointerPress(7 + barWidth / 4, 125, 100));

		Field duration = PlayerBase.class.getDeclaredField("mediaDuration");
		duration.setAccessible(true);
		// Forces an unknown duration, to check that play and pause still work without one.
		duration.setLong(player, Player.TIME_UNKNOWN);
		player.keyPressed(Canvas.KEY_NUM5);
		assertEquals(player.getPosition(), player.getMediaTime(), 10000000);
		player.keyPressed(Canvas.KEY_NUM5);
		assertEquals(Player.PREFETCHED, player.getPlayerState());
		explorer.commandAction(explorer.backCommand, player);
	}
}
