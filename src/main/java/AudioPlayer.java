import javax.microedition.lcdui.Graphics;

/**
 * Audio player screen: title, volume and progress bar.
 *
 */
public class AudioPlayer extends PlayerBase
{
	/** Top of the progress bar as last painted; taps are measured against it. */
	protected int sliderY;

	public AudioPlayer(String title)
	{
		super(title);
	}

	protected String getContentTypeName()
	{
		return "audio/x-wav";
	}

	protected int getVolumeStep()
	{
		return 10;
	}

	protected void paint(Graphics g)
	{
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		g.setColor(0x000000);
		g.setFont(font);
		g.drawString(this.getTitle(), this.getWidth() / 2, fontHeight, Graphics.HCENTER | Graphics.TOP);
		if (this.hasVolumeControl())
			g.drawString(this.getVolumeLevel() + "%", this.getWidth() / 2, 3 * fontHeight,
				Graphics.HCENTER | Graphics.TOP);
		sliderY = this.getHeight() / 2;
		this.paintProgress(g, sliderY, false);
	}

	protected void pointerPressed(int x, int y)
	{
		this.handlePointerPress(x, y, sliderY);
	}

	protected boolean handleKeyEvent(KeyEvent event, int state)
	{
		if (super.handleKeyEvent(event, state))
			return true;
		// Volume keys act on press and on repeat.
		boolean changed = false;
		if (state != 3 && event.isVolumeUp())
			changed = this.volumeUp();
		else if (state != 3 && event.isVolumeDown())
			changed = this.volumeDown();
		if (changed)
			this.refresh();
		return changed;
	}
}
