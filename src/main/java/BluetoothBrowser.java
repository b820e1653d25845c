/*
 * Lets the user browse files, play media files and send other files to a nearby Bluetooth device.
 * A file selection from the file list arrives in commandAction and goes to open. Audio and video
 * files open a player screen. Any other file starts a device inquiry that fills the device list.
 * Choosing a device runs a service search for UUID 0x1105, and a found connection URL makes run
 * send the file on its own thread over OBEX. The inquiring flag and searchId are shared between
 * the UI thread and the Bluetooth callbacks under this object's monitor, and the static instance
 * lets shutdown reach them.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.obex.ClientSession;
import javax.obex.HeaderSet;
import javax.obex.Operation;
import javax.obex.ResponseCodes;

/**
 * The explorer: browses the files, opens audio and video files in a player and sends any
 * other file to a nearby device over OBEX Object Push.
 *
 */
public final class BluetoothBrowser implements CommandListener, DiscoveryListener, Runnable
{
	/**
	 * Set as the last step of the constructor and read by shutdown. While it is null, shutdown
	 * does nothing.
	 */
	private static BluetoothBrowser instance = null;

	private final BTExplorer midlet;
	private final Display display;
	private final ResourceIndex text;
	private final Hashtable mimeTypes = new Hashtable();
	final FileBrowser files;
	final Command exitCommand;
	final Command backCommand;
	final Command cancelCommand;

	final List devices;
	private final Vector found = new Vector(); //RemoteDevice elements, in the order of devices
	private DiscoveryAgent agent = null;
	private boolean inquiring = false; //until the inquiry completes, also when cancelled
	private int searchId = -1; //transaction of the running service search; -1 for none
	/**
	 * The file chosen for sending. open sets it before the inquiry starts, and run reads it later
	 * on the sender thread.
	 */
	private String fileUrl = null;
	/**
	 * Cleared by every service search and filled by servicesDiscovered. Whether it is null decides
	 * in serviceSearchCompleted between sending and warning.
	 */
	private String serviceUrl = null;

	/**
	 * The open player screen, or null. stop and a failed open clear it, and the tests read it
	 * directly.
	 */
	PlayerBase player = null;

	public BluetoothBrowser(BTExplorer midlet)
	{
		this.midlet = midlet;
		display = Display.getDisplay(midlet);
		text = new ResourceIndex(ResourceUtil.findLocaleResource());
		// The MIME table has one "extension=type" line per extension.
		Enumeration types = new ResourceIndex("/mime.types").openEntry("types");
		while (types.hasMoreElements())
		{
			String type = (String) types.nextElement();
			// Each line must contain '='. The key is the text before the first '=', so
			// "txt=text/plain" maps txt to text/plain.
			int split = type.indexOf('=');
			mimeTypes.put(type.substring(0, split), type.substring(split + 1));
		}
		files = new FileBrowser(this.text("title"), ResourceUtil.loadIcons(), mimeTypes);
		// Routes selections in the file list to this object's commandAction.
		files.listener = this;
		exitCommand = new Command(this.text("exit"), Command.EXIT, 1);
		files.addBackCommand(exitCommand);
		backCommand = new Command(this.text("back"), Command.BACK, 1);
		cancelCommand = new Command(this.text("cancel"), Command.CANCEL, 1);
		devices = new List(this.text("devices"), List.IMPLICIT);
		devices.addCommand(cancelCommand);
		devices.setCommandListener(this);
		// Assigned only after every field is built, so shutdown never reaches a half-built
		// browser.
		instance = this;
	}

	public void show()
	{
		display.setCurrent(files.list);
	}

	/**
	 * Stops a running device or service search and a running player.
	 */
	public static void shutdown()
	{
		if (instance != null)
			instance.stop();
	}

	/**
	 * Synchronized against inquiryCompleted and serviceSearchCompleted, which clear the flags
	 * checked here. Cancelling does not reset inquiring; only inquiryCompleted does.
	 */
	private synchronized void stop()
	{
		if (inquiring)
			agent.cancelInquiry(this);
		if (searchId != -1)
			agent.cancelServiceSearch(searchId);
		if (player != null)
		{
			player.stopPlayback();
			player = null;
		}
	}

	private String text(String key)
	{
		// Uses only the first line of the key's section. The key must exist, because openEntry
		// gives null for an unknown section.
		return (String) text.openEntry(key).nextElement();
	}

	private String typeOf(String fileName)
	{
		// Uses the text after the last dot, so "song.wav" looks up "wav". A name without a dot is
		// looked up whole, and an unknown extension gives null.
		return (String) mimeTypes.get(fileName.substring(fileName.lastIndexOf('.') + 1));
	}

	private void alert(String message, AlertType type)
	{
		// Once the alert is dismissed, the file list shows again.
		display.setCurrent(new Alert(this.text("title"), message, null, type), files.list);
	}

	public void commandAction(Command command, Displayable displayable)
	{
		if (command == exitCommand)
		{
			midlet.destroyApp(true);
			midlet.notifyDestroyed();
		}
		else if (command == List.SELECT_COMMAND && displayable == devices)
		{
			// found is kept index-for-index with the device list. An empty list gives -1, so
			// nothing happens.
			if (devices.getSelectedIndex() >= 0)
				this.searchServices((RemoteDevice) found.elementAt(devices.getSelectedIndex()));
		}
		else if (command == List.SELECT_COMMAND)
		{
			this.open(files.getCurrentUrl());
		}
		else
		{ /*Back from a player, Cancel from the device list*/
			this.stop();
			this.show();
		}
	}

	/**
	 * Plays an audio or video file; sends any other file.
	 */
	private void open(String url)
	{
		String type = this.typeOf(url);
		// Files with no known type, and any type that is neither audio nor video, go to sending.
		if (type == null || !(type.startsWith("audio") || type.startsWith("video")))
		{
			fileUrl = url;
			this.searchDevices();
			return;
		}
		try
		{
			FileConnection file = (FileConnection) Connector.open(url, Connector.READ);
			player = type.startsWith("audio") ? new AudioPlayer(file.getName()) : new VideoPlayer(file.getName());
			player.addCommand(backCommand);
			player.setCommandListener(this);
			player.setFileConnection(file);
			display.setCurrent(player);
		}
		catch (Exception ex)
		{
			// For example, a video file with no available player lands here. The error alert
			// shows, and the file list stays current.
			player = null;
			this.alert(ex.getMessage(), AlertType.ERROR);
		}
	}

	private synchronized void searchDevices()
	{
		// Both are cleared together so that list index i keeps matching found element i.
		found.removeAllElements();
		devices.deleteAll();
		display.setCurrent(devices);
		try
		{
			// wait releases the monitor, so inquiryCompleted can clear the flag for an inquiry
			// that stop or searchServices has cancelled.
			while (inquiring)
				this.wait(); /*for a cancelled inquiry to end*/
			agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
			// startInquiry reports whether the inquiry actually started, and the flag takes that
			// value.
			inquiring = agent.startInquiry(DiscoveryAgent.GIAC, this);
		}
		catch (BluetoothStateException ex)
		{
			this.alert(ex.getMessage(), AlertType.ERROR);
		}
		catch (InterruptedException ex)
		{
			/* no inquiry */
		}
	}

	public void deviceDiscovered(RemoteDevice device, DeviceClass deviceClass)
	{
		String name = device.getBluetoothAddress();
		try
		{
			// false allows a cached name. If the lookup fails, the device is listed by its address
			// instead.
			name = device.getFriendlyName(false);
		}
		catch (IOException ex)
		{
			/* listed by address */
		}
		// Appended in the same order as the list entry to keep the indexes aligned.
		found.addElement(device);
		devices.append(name, null);
	}

	public synchronized void inquiryCompleted(int discoveryType)
	{
		inquiring = false;
		// Wakes a searchDevices call that is waiting for a cancelled inquiry to finish.
		this.notifyAll();
	}

	private synchronized void searchServices(RemoteDevice device)
	{
		if (inquiring)
			agent.cancelInquiry(this);
		serviceUrl = null;
		try
		{
			// The transaction ID is kept so that stop can cancel this search.
			searchId = agent.searchServices(null, new UUID[] { new UUID(0x1105) }, device, this);
		}
		catch (BluetoothStateException ex)
		{
			this.alert(ex.getMessage(), AlertType.ERROR);
		}
	}

	public void servicesDiscovered(int transactionId, ServiceRecord[] records)
	{
		// Only the first record of each callback is used. A later callback overwrites the earlier
		// URL.
		serviceUrl = records[0].getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
	}

	public synchronized void serviceSearchCompleted(int transactionId, int responseCode)
	{
		searchId = -1;
		if (serviceUrl != null)
			new Thread(this).start(); /*send off the UI thread*/
		else if (responseCode != SERVICE_SEARCH_TERMINATED)
			this.alert(this.text("noService"), AlertType.WARNING);
	}

	/**
	 * Sends the selected file to the found Object Push service.
	 */
	public void run()
	{
		// Any IOException, at any step, leaves sent false. The file is closed in finally, and the
		// result alert shows in both cases.
		boolean sent = false;
		FileConnection file = null;
		try
		{
			file = (FileConnection) Connector.open(fileUrl, Connector.READ);
			ClientSession session = (ClientSession) Connector.open(serviceUrl);
			session.connect(null);
			HeaderSet headers = session.createHeaderSet();
			headers.setHeader(HeaderSet.NAME, file.getName());
			headers.setHeader(HeaderSet.LENGTH, new Long(file.fileSize()));
			headers.setHeader(HeaderSet.TYPE, this.typeOf(file.getName()));
			Operation put = session.put(headers);
			OutputStream out = put.openOutputStream();
			InputStream in = file.openInputStream();
			byte[] buffer = new byte[512];
			int count;
			// Copies the file in chunks of at most 512 bytes until read returns -1.
			while ((count = in.read(buffer)) != -1)
				out.write(buffer, 0, count);
			in.close();
			out.close();
			// The response code is read only after the output stream is closed, so the whole body
			// has been handed over first.
			sent = put.getResponseCode() == ResponseCodes.OBEX_HTTP_OK;
			put.close();
			session.disconnect(null);
			session.close();
		}
		catch (IOException ex)
		{
			/* not sent */
		}
		finally
		{
			if (file != null)
				MediaUtil.closeConnection(file);
		}
		this.alert(this.text(sent ? "sent" : "notSent"), sent ? AlertType.CONFIRMATION : AlertType.ERROR);
	}
}
