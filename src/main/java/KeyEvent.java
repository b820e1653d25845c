/*
 * Pairs a key code with its game action and reads them as player commands. Seek and play toggle
 * accept a game action or keypad 4, 6 or 5, while volume accepts only a game action.
 */
import javax.microedition.lcdui.Canvas;

/**
 * A key code with its game action, read as a player command.
 *
 */
public final class KeyEvent
{
	private final int keyCode;
	private final int gameAction;

	public KeyEvent(int keyCode, int gameAction)
	{
		this.keyCode = keyCode;
		this.gameAction = gameAction;
	}

	public boolean isSeekBackward()
	{
		return gameAction == Canvas.LEFT || keyCode == Canvas.KEY_NUM4;
	}

	public boolean isSeekForward()
	{
		return gameAction == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6;
	}

	public boolean isPlayToggle()
	{
		return gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5;
	}

	/**
	 * Only the UP and DOWN game actions change the volume; no keypad digit is checked here.
	 */
	public boolean isVolumeUp()
	{
		return gameAction == Canvas.UP;
	}

	public boolean isVolumeDown()
	{
		return gameAction == Canvas.DOWN;
	}
}
