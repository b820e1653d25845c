package standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.microedition.io.Connector;
import javax.obex.HeaderSet;
import javax.obex.Operation;
import javax.obex.ResponseCodes;
import javax.obex.ServerRequestHandler;
import javax.obex.SessionNotifier;

/**
 * Stand-in for the other phone: a device on BlueCove's emulated stack that offers OBEX Object
 * Push and saves each file it receives into the folder it is given, printing its name and size.
 * Run as "standin.ObexPushPhone folder" with the emulated stack's settings (see run.sh).
 */
public class ObexPushPhone extends ServerRequestHandler implements Runnable
{
	/** Object Push, 0x1105, written as the 128-bit UUID that a JSR-82 URL takes. */
	private static final String URL = "btgoep://localhost:0000110500001000800000805F9B34FB;name=Object Push";

	private final File folder;

	public ObexPushPhone(File folder)
	{
		this.folder = folder;
	}

	public static void main(String[] args)
	{
		new ObexPushPhone(new File(args[0])).run();
	}

	public void run()
	{
		try
		{
			LocalDevice device = LocalDevice.getLocalDevice();
			device.setDiscoverable(DiscoveryAgent.GIAC);
			SessionNotifier notifier = (SessionNotifier) Connector.open(URL);
			System.out.println(device.getFriendlyName() + " offers Object Push");
			while (true)
				notifier.acceptAndOpen(this);
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	public int onPut(Operation operation)
	{
		try
		{
			String name = (String) operation.getReceivedHeaders().getHeader(HeaderSet.NAME);
			File file = new File(folder, new File(name).getName());
			InputStream in = operation.openInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[512];
			for (int count; (count = in.read(buffer)) != -1;)
				out.write(buffer, 0, count);
			out.close();
			in.close();
			System.out.println("Received " + name + ", " + file.length() + " bytes");
			return ResponseCodes.OBEX_HTTP_OK;
		}
		catch (IOException ex)
		{
			return ResponseCodes.OBEX_HTTP_INTERNAL_ERROR;
		}
	}
}
