/*
 * Presents the device file system as an implicit list: roots come from the file system registry,
 * and selecting an entry moves one FileConnection down into that folder and re-lists it. A history
 * stack records the index selected at each level, so the back command can step up and restore that
 * selection. With one level left, back returns to the roots; with none left, back goes to the
 * listener. Selecting a file, and any other command, is also forwarded to the listener, which can
 * read the choice through the list and getCurrentUrl. Icons and MIME types live in static fields
 * that each constructor overwrites.
 */
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Simple file browser component.
 *
 * Directory navigation is handled internally; file selection and all
 * other commands are forwarded to the listener.
 *
 */
public final class FileBrowser implements CommandListener
{
	public final static String separator = System.getProperty("file.separator");
	public final static String rootUrl = "file:" + separator + separator + separator;

	/**
	 * Holds one index per level descended, taken from the parent list; an empty history means the
	 * roots are shown and there is no connection.
	 */
	private final Vector history = new Vector(); //Integer elements

	public List list;

	private Command backCommand = null;

	private static Hashtable mimeTypes;
	private static Image[] icons;
	/**
	 * Null while the roots are shown; several methods detect that state by catching the
	 * NullPointerException from using it.
	 */
	private FileConnection currentConnection = null;

	public CommandListener listener = null;

	public FileBrowser(String title, Image[] icons, Hashtable mimeTypes)
	{
		FileBrowser.icons = icons;
		FileBrowser.mimeTypes = mimeTypes;

		list = new List(title, List.IMPLICIT);
		list.setCommandListener(this);

		this.listRoots(/*itemIndex=*/0);
	}

	/**
	 * Adds a command to the list; the first one added
	 * becomes the back-command.
	 *
	 * @param cmd command to add
	 */
	public final void addBackCommand(Command cmd)
	{
		list.addCommand(cmd);
		// Only the first command added is treated as back; later ones are forwarded to the
		// listener like any other command.
		if (backCommand == null)
		{
			backCommand = cmd;
		}
	}

	public final String getCurrentUrl()
	{
		try
		{
			// Returns null at the roots, where there is no connection.
			return currentConnection.getURL();
		}
		catch (NullPointerException ex)
		{
			return null;
		}
	}

	public final void commandAction(Command command, Displayable displayable)
	{

		try
		{

			/*
			 * If directory item selected, list contents:
			 */
			if (command == List.SELECT_COMMAND && displayable == list)
			{
				// Captured before the list is rebuilt; it is pushed onto the history only if the
				// target turns out to be a directory.
				int itemIndex = list.getSelectedIndex();

				try
				{
					try
					{
						currentConnection.setFileConnection(list.getString(list
							.getSelectedIndex()));
					}

					catch (NullPointerException ex)
					{ /* no connection yet: a root was selected */
						// Opens rootUrl + root name + separator as the first connection.
						currentConnection = (FileConnection) Connector.open(rootUrl
							.concat(list.getString(list.getSelectedIndex()))
							.concat(separator));
					}
					catch (IOException ex)
					{ /* the connection is on a file: switch from a new one on its folder */
						// Reached when the connection still points at a previously chosen file:
						// the code reopens on that file's folder path (leading separator dropped,
						// because rootUrl already ends with one) and then moves to the selected
						// entry.
						FileConnection folder = (FileConnection) Connector.open(rootUrl
							.concat(currentConnection.getPath().substring(1)));
						MediaUtil.closeConnection(currentConnection);
						currentConnection = folder;
						currentConnection.setFileConnection(list.getString(list.getSelectedIndex()));
					}
					// For a file, the connection stays on it so the listener can read
					// getCurrentUrl, and the history is left unchanged.
					if (!currentConnection.isDirectory())
					{ /*call listener */
						listener.commandAction(command, this.list);
						return;
					}
					history.addElement(new Integer(itemIndex));
					this.listDirectory(/*selectedItemIndex=*/0);
				}
				catch (IOException ex)
				{
				}
			}

			/*
			 * Go back one directory, or to the roots
			 */

			else if (backCommand != null && command == backCommand)
			{ // if available
				// More than one entry means the connection is in a subfolder below a root.
				if (history.size() > 1)
				{ /* browse back */
					try
					{
						try
						{ /* go back one step */
							currentConnection.setFileConnection("..");
						}
						catch (IOException ex)
						{
							String url = currentConnection.getURL();
							url = url.substring(0, url.lastIndexOf(separator.charAt(0)));
							FileConnection parent = (FileConnection) Connector.open(url.substring(0,
								url.lastIndexOf(separator.charAt(0))));
							MediaUtil.closeConnection(currentConnection);
							currentConnection = parent;
						}
						if (!currentConnection.isDirectory())
						{
							return; /* error */
						}
						// The parent is re-listed with the index saved when descending, and only
						// then is that index popped; e.g. history [2, 5] relists with item 5
						// selected and leaves [2].
						this.listDirectory(((Integer) history.lastElement()).intValue());
						history.removeElementAt(history.size() - 1);
					}
					catch (IOException ex)
					{
						return;
					}
				}
				else if (history.size() == 1)
				{ /* go to roots */
					// At a root folder, the saved index selects the root again; the connection is
					// closed and nulled, so the next selection reopens from rootUrl.
					int index = 0;
					try
					{
						index = ((Integer) history.lastElement()).intValue();
					}
					catch (NoSuchElementException ex)
					{
					}
					this.listRoots(index);
					history.removeAllElements();
					MediaUtil.closeConnection(currentConnection);
					currentConnection = null;
				}
				else if (history.size() == 0)
				{ /* external handling */
					// Already at the roots, so the back command is passed to the listener.
					listener.commandAction(command, this.list);
				}
			}

			else
			{ /*forward to the listener*/
				listener.commandAction(command, this.list);
			}
		}
		catch (SecurityException sex)
		{
		}
	}

	private void listDirectory(int itemIndex)
	{
		try
		{
			// Lists all entries, hidden ones included; the list is cleared only after this
			// succeeds, so on an IOException the previous contents stay.
			Enumeration filesList = currentConnection.list("*", /*include hidden files*/true);
			list.deleteAll();
			while (filesList.hasMoreElements())
			{ // append files to the list
				String file = (String) filesList.nextElement();
				list.append(stripTrailingSeparator(file), iconFor(file));
			}
			// An empty folder or an out-of-range index throws IndexOutOfBoundsException, which is
			// caught below, leaving no selection.
			list.setSelectedIndex(itemIndex, true);

		}
		catch (IOException ex)
		{
		}
		catch (SecurityException sex)
		{
		}
		catch (IndexOutOfBoundsException ibex)
		{
		}
	}

	private void listRoots(int itemIndex)
	{
		try
		{
			list.deleteAll();
			Enumeration rootsList = FileSystemRegistry.listRoots();
			while (rootsList.hasMoreElements())
			{ // append roots list to the List
				String file = (String) rootsList.nextElement();
				list.append(stripTrailingSeparator(file), iconFor(file));
			}
			list.setSelectedIndex(itemIndex, true);

		}
		catch (SecurityException sex)
		{
		}
		catch (IndexOutOfBoundsException ibex)
		{
		}
	}

	private static String stripTrailingSeparator(String file)
	{
		// Directory names end with the separator; only the displayed text is stripped, e.g.
		// "docs/" becomes "docs".
		if (file.endsWith(separator))
		{
			return file.substring(0, file.length() - 1);
		}
		else
		{
			return file;
		}
	}

	private static Image iconFor(String file)
	{
		int iconIndex;
		String mimeType;
		// The MIME lookup key is the text after the last '.', e.g. "photo.jpg" gives "jpg"; a name
		// without a dot uses the whole name. The icons array needs at least six entries, indices 0
		// to 5.
		if (file.endsWith(separator))
		{
			iconIndex = 0;
		}
		else if ((mimeType = (String) mimeTypes.get(file.substring(file.lastIndexOf('.') + 1))) != null)
		{
			if (mimeType.startsWith("text/x-vCard"))
			{
				iconIndex = 2; /*vcard*/
			}
			else if (mimeType.startsWith("image"))
			{
				iconIndex = 3; /*image*/
			}
			else if (mimeType.startsWith("video"))
			{
				iconIndex = 4; /*video*/
			}
			else if (mimeType.startsWith("audio"))
			{
				iconIndex = 5; /*audio*/
			}
			else
			{
				iconIndex = 1; /*generic file*/
			}
		}
		else
		{
			iconIndex = 1; /*generic file*/
		}
		return icons[iconIndex];
	}
}
