package standin;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

import javax.microedition.io.Connection;
import javax.microedition.io.file.FileConnection;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;
import org.microemu.microedition.io.ConnectorDelegate;

/**
 * Stand-in for a phone's JSR-75 FileConnection.setFileConnection, which MicroEmulator's
 * file connection (microemu-jsr-75) leaves empty. Given to the emulator with
 * "--impl standin.FileNavigation", it wraps each file: connection so that setFileConnection
 * moves it from a folder to a name in that folder or to the parent with "..", and refuses with
 * an IOException when it is on a file, as JSR-75 says; every other call goes to the emulator's
 * own connection.
 */
public class FileNavigation extends ConnectorAdapter implements ImplementationInitialization
{
	private ConnectorDelegate fileSystem;

	public void registerImplementation(Map parameters)
	{
		fileSystem = ImplFactory.getCGFImplementation("file:///");
		ImplFactory.registerGCF("file", this);
	}

	public void notifyMIDletStart()
	{
	}

	public void notifyMIDletDestroyed()
	{
	}

	public Connection open(String name, int mode, boolean timeouts) throws IOException
	{
		return (Connection) Proxy.newProxyInstance(FileConnection.class.getClassLoader(),
			new Class[] { FileConnection.class }, new Navigator(fileSystem.open(name, mode, timeouts), mode));
	}

	private class Navigator implements InvocationHandler
	{
		private FileConnection target;
		private final int mode;

		Navigator(Connection target, int mode)
		{
			this.target = (FileConnection) target;
			this.mode = mode;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
		{
			if (!method.getName().equals("setFileConnection"))
			{
				try
				{
					return method.invoke(target, args);
				}
				catch (InvocationTargetException ex)
				{
					throw ex.getCause();
				}
			}
			String folder = target.getURL();
			if (!target.isDirectory())
				throw new IOException(folder + " is a file");
			String url;
			if (args[0].equals(".."))
				url = folder.substring(0, folder.lastIndexOf('/', folder.length() - 2) + 1);
			else
				url = folder + args[0];
			FileConnection next = (FileConnection) fileSystem.open(url, mode, false);
			if (!next.exists())
			{
				next.close();
				throw new IOException(url + " does not exist");
			}
			target.close();
			target = next;
			return null;
		}
	}
}
