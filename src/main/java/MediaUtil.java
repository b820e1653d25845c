/*
 * Checks whether the MMAPI Manager class can be loaded. It also closes a stream or a file
 * connection while swallowing the IOException, so finally blocks need no nested try.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.file.FileConnection;

/**
 * Media helpers.
 *
 */
public final class MediaUtil
{
	public static boolean isMmapiAvailable()
	{
		try
		{
			Class.forName("javax.microedition.media.Manager");
			return true;
		}
		catch (ClassNotFoundException ex)
		{
			return false;
		}
	}

	public static void closeStream(InputStream stream)
	{
		try
		{
			stream.close();
		}
		catch (IOException ex)
		{
			/* no-op */
		}
	}

	public static void closeConnection(FileConnection connection)
	{
		try
		{
			connection.close();
		}
		catch (IOException ex)
		{
			/* no-op */
		}
	}
}
