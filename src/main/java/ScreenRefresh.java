/**
 * Screen refresh timing.
 *
 */
public final class ScreenRefresh
{
	/**
	 * Waits one 500 ms refresh period, so a stopped refresher has run its last cycle.
	 */
	public static void refresh()
	{
		try
		{
			Thread.sleep(500);
		}
		catch (InterruptedException ex)
		{
			/* no-op */
		}
	}
}
