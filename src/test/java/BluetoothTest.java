import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.microedition.lcdui.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.ObexPushPhone;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

@RunWith(EmulatorRunner.class)
public class BluetoothTest
{
	private static final File PHONE = new File("target/phone");
	private static final String TEXT = "Hello, phone.\n\u0000\u00ff";

	static
	{
		PHONE.mkdirs();
		new File(PHONE, "note.txt").delete();
		EmulatorTestsHelper.startInProcessServer();
		try
		{
			EmulatorTestsHelper.runNewEmulatorStack(new ObexPushPhone(PHONE));
			EmulatorTestsHelper.runNewEmulatorStack(new Runnable()
			{
				public void run()
				{
					try
					{
						LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
					}
					catch (IOException ex)
					{
						throw new RuntimeException(ex);
					}
				}
			});
			// The explorer's device, for this thread and the explorer's threads.
			EmulatorTestsHelper.useThreadLocalEmulator();
			BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
			BrowseTest.write(new File(BrowseTest.ROOT, "note.txt"), TEXT.getBytes("UTF-8"));
		}
		catch (IOException ex)
		{
			throw new RuntimeException(ex);
		}
	}

	private final BluetoothBrowser explorer = BrowseTest.explorer();

	/** Selects c/note.txt, waits for the device list to show that device and chooses it. */
	private void send(String device) throws InterruptedException
	{
		BrowseTest.open("note.txt");
		List devices = explorer.devices;
		assertTrue(BrowseTest.shows(devices));
		for (int i = 0; i < 100; i++, Thread.sleep(100))
			for (int j = 0; j < devices.size(); j++)
				if (devices.getString(j).equals(device))
				{
					devices.setSelectedIndex(j, true);
					explorer.commandAction(List.SELECT_COMMAND, devices);
					return;
				}
		throw new AssertionError(device + " not found");
	}

	@Test
	public void aTextFileReachesThePhone() throws Exception
	{
		byte[] data = TEXT.getBytes("UTF-8");
		this.send("Stand-in Phone");
		assertTrue(BrowseTest.shows("File sent."));
		byte[] received = new byte[data.length];
		FileInputStream in = new FileInputStream(new File(PHONE, "note.txt"));
		assertEquals(data.length, in.read(received));
		assertEquals(-1, in.read());
		in.close();
		assertEquals(new String(data, "UTF-8"), new String(received, "UTF-8"));
	}

	@Test
	public void aDeviceWithoutObjectPushGivesTheMessage() throws Exception
	{
		this.send("EmuDevice0B1000000001");
		assertTrue(BrowseTest.shows("The device offers no Object Push service."));
	}

	@Test
	public void cancelReturnsToTheFiles() throws Exception
	{
		BrowseTest.open("note.txt");
		assertTrue(BrowseTest.shows(explorer.devices));
		explorer.commandAction(explorer.cancelCommand, explorer.devices);
		assertTrue(BrowseTest.shows(explorer.files.list));
	}
}
