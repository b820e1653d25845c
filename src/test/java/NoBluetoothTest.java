import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Runs without the JSR-82 classes on the class path (see the pom).
 */
@RunWith(EmulatorRunner.class)
public class NoBluetoothTest
{
	@Test
	public void startWithoutBluetoothShowsTheFatalError()
	{
		Alert alert = (Alert) Display.getDisplay(EmulatorRunner.midlet).getCurrent();
		assertEquals("Fatal Error", alert.getTitle());
		assertEquals("Java API for Bluetooth (JSR-82) not supported!", alert.getString());
	}
}
