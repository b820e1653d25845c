/*
 * Provides test helpers and one browsing test for the explorer running inside the emulator. The
 * helpers poll the display for a screen or an alert text, select file list entries by name as the
 * select key would, and write files under the emulated c/ root. Other test classes reuse these
 * helpers. The test builds a folder tree, checks the listing and the icons, then steps back up
 * with the exit command to the roots and out of the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(EmulatorRunner.class)
public class BrowseTest
{
	/**
	 * The host directory that the MIDlet sees as root c/. Files written here show up in the
	 * browser.
	 */
	static final File ROOT = new File("target/home/.microemulator/filesystem/c");

	static BluetoothBrowser explorer()
	{
		return ((BTExplorer) EmulatorRunner.midlet).explorer;
	}

	/** Waits until the display shows that screen, or an alert with that text. */
	static boolean shows(Object screen) throws InterruptedException
	{
		Display display = Display.getDisplay(EmulatorRunner.midlet);
		// Checks up to 200 times, sleeping 100 ms after each check, so about 20 seconds. On
		// timeout it returns false instead of failing.
		for (int i = 0; i < 200; i++, Thread.sleep(100))
		{
			Displayable current = display.getCurrent();
			// An alert matches by its text, which lets a String stand in for the screen.
			if (current == screen || current instanceof Alert && ((Alert) current).getString().equals(screen))
				return true;
		}
		return false;
	}

	/** The index of that entry in the list. */
	static int indexOf(List list, String name)
	{
		for (int i = 0; i < list.size(); i++)
			if (list.getString(i).equals(name))
				return i;
		throw new AssertionError(name + " not listed");
	}

	/** Selects the entry of that name in the file list, as the select key does. */
	static void select(String name)
	{
		List list = explorer().files.list;
		list.setSelectedIndex(indexOf(list, name), true);
		explorer().files.commandAction(List.SELECT_COMMAND, list);
	}

	/** Selects that entry of c/, entering c/ from the roots first. */
	static void open(String name)
	{
		// A null URL means the roots are listed, so c has to be entered first.
		if (explorer().files.getCurrentUrl() == null)
			select("c");
		select(name);
	}

	static void write(File file, byte[] data) throws IOException
	{
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
	}

	private static Image icon(String name)
	{
		return explorer().files.list.getImage(indexOf(explorer().files.list, name));
	}

	@Test
	public void browseIntoAFolderAndBackToTheRootsAndOut() throws IOException
	{
		new File(ROOT, "docs/sub").mkdirs();
		write(new File(ROOT, "docs/.hidden"), new byte[1]);
		write(new File(ROOT, "docs/a.txt"), new byte[1]);
		write(new File(ROOT, "docs/card.vcf"), new byte[1]);
		FileBrowser files = explorer().files;
		Image folder = icon("c");

		select("c");
		select("docs");
		// The four entries are sub, .hidden, a.txt and card.vcf, so a file whose name starts with
		// a dot is listed too.
		assertEquals(4, files.list.size());
		assertSame(folder, icon("sub"));
		// The expected icons: folders share one icon, .hidden and a.txt share another, and
		// card.vcf has one of its own.
		assertSame(icon("a.txt"), icon(".hidden"));
		assertNotSame(folder, icon("a.txt"));
		assertNotSame(icon("a.txt"), icon("card.vcf"));

		// Inside a folder, the exit command steps up one level and selects the folder just left:
		// first docs, then c at the roots.
		files.commandAction(explorer().exitCommand, files.list);
		assertEquals("docs", files.list.getString(files.list.getSelectedIndex()));
		files.commandAction(explorer().exitCommand, files.list);
		assertEquals("c", files.list.getString(files.list.getSelectedIndex()));
		assertEquals(null, files.getCurrentUrl());

		files.commandAction(explorer().exitCommand, files.list);
		// At the roots, the exit command ends the MIDlet, so the bridge no longer returns it.
		assertTrue(EmulatorRunner.midlet != org.microemu.MIDletBridge.getCurrentMIDlet());
	}
}
