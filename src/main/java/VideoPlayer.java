/*
 * Shows a video instead of text. Once the player is prefetched, the video is drawn directly onto
 * this canvas from the top left, and the frame positioning control (possibly null) is stored.
 * Painting draws only a blank background and the progress bar.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;
import javax.microedition.media.control.FramePositioningControl;
import javax.microedition.media.control.VideoControl;

/**
 * Video player screen: the video above a slim progress bar.
 *
 */
public class VideoPlayer extends AudioPlayer
{
	public VideoPlayer(String title)
	{
		super(title);
	}

	protected String getContentTypeName()
	{
		return "video/mpeg";
	}

	protected void onPrefetched(Player player)
	{
		VideoControl video = (VideoControl) player.getControl("VideoControl");
		if (video != null)
		{
			video.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this);
			video.setDisplayLocation(0, 0);
			video.setVisible(true);
		}
		framePositioning = (FramePositioningControl) player.getControl("FramePositioningControl");
	}

	protected void paint(Graphics g)
	{
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		// Places the bar 22 pixels plus one text line above the bottom edge: a height of 320 with
		// a font height of 16 gives 282. Taps are checked against the same sliderY.
		sliderY = this.getHeight() - 22 - fontHeight;
		this.paintProgress(g, sliderY, true);
	}
}
