/*
 * Checks that the JSR-82 discovery listener class can be loaded before building and showing the
 * Bluetooth browser, and shows an error alert instead when it cannot; on destroy it calls the
 * browser's static shutdown and requests garbage collection.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Bluetooth Browser MIDlet main class.
 *
 */
public class BTExplorer extends MIDlet
{
	public BluetoothBrowser explorer;

	public void startApp()
	{
		try
		{
			Class.forName("javax.bluetooth.DiscoveryListener");
			explorer = new BluetoothBrowser(this);
			explorer.show();
		}
		catch (ClassNotFoundException ex)
		{
			Alert error = new Alert
			("Fatal Error", "Java API for Bluetooth (JSR-82) not supported!", null, AlertType.ERROR);
			Display.getDisplay(this).setCurrent(error);
		}
	}

	public void pauseApp()
	{
		/* no-op */
	}

	public void destroyApp(boolean unconditional)
	{
		BluetoothBrowser.shutdown();
		System.gc();
	}
}
