/*
 * Checks the start screen and the resource reader. The MIDlet should show its file list under the
 * English title, with the two roots. Sections are read in full up to the next one. Unknown keys
 * and missing resources give null, and a last line with no line break is still read.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Enumeration;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(EmulatorRunner.class)
public class StartTest
{
	@Test
	public void startShowsTheRootsUnderTheLocalizedTitle()
	{
		BTExplorer midlet = (BTExplorer) EmulatorRunner.midlet;
		List list = (List) Display.getDisplay(midlet).getCurrent();
		assertSame(midlet.explorer.files.list, list);
		assertEquals("Bluetooth Explorer", list.getTitle());
		// The two roots are the c and e directories that EmulatorRunner creates.
		assertEquals(2, list.size());
		assertEquals("c", list.getString(0));
		assertEquals("e", list.getString(1));
	}

	/**
	 * The timeout bounds the resource reading.
	 */
	@Test(timeout = 10000)
	public void resourceSectionsAreReadWholeAndUnknownOnesAreNull()
	{
		ResourceIndex locale = new ResourceIndex("/locale.en");
		Enumeration title = locale.openEntry("title");
		assertEquals("Bluetooth Explorer", title.nextElement());
		assertFalse(title.hasMoreElements());
		// Keys are case-sensitive: "Title" does not find "title".
		assertNull(locale.openEntry("Title"));
		Enumeration types = new ResourceIndex("/mime.types").openEntry("types");
		assertEquals("txt=text/plain", types.nextElement());
		String last = null;
		while (types.hasMoreElements())
			last = (String) types.nextElement();
		assertEquals("amr=audio/amr", last);
		assertNull(new ResourceIndex("/locale.xx").openEntry("title"));
		// A last line with no line break at the end of the resource is still returned.
		assertEquals("x", new ResourceIndex("/unclosed.txt").openEntry("a").nextElement());
	}
}
