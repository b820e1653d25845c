import javax.microedition.lcdui.Canvas;

/**
 * Canvas that hands key presses (state 1), repeats (state 2) and releases (state 3) on as
 * key events.
 *
 */
public abstract class BaseCanvas extends Canvas
{
	public BaseCanvas(String title)
	{
		this.setTitle(title);
	}

	protected abstract boolean handleKeyEvent(KeyEvent event, int state);

	protected void keyPressed(int keyCode)
	{
		this.handleKeyEvent(new KeyEvent(keyCode, this.getGameAction(keyCode)), 1);
	}

	protected void keyRepeated(int keyCode)
	{
		this.handleKeyEvent(new KeyEvent(keyCode, this.getGameAction(keyCode)), 2);
	}

	protected void keyReleased(int keyCode)
	{
		this.handleKeyEvent(new KeyEvent(keyCode, this.getGameAction(keyCode)), 3);
	}
}
