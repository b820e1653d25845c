import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Enumeration of the lines of one [section] of a textual resource, as indexed by
 * ResourceIndex.
 *
 */
public final class ResourceEnumerator implements Enumeration
{
	private final Enumeration lines;

	/**
	 * @param offset bytes read up to and including the first byte of the section's first line
	 * @throws NullPointerException if offset is null
	 */
	public ResourceEnumerator(String resourcePath, Integer offset)
	{
		Vector section = new Vector();
		long skip = offset.intValue() - 1;
		InputStream stream = null;
		try
		{
			stream = Class.forName("java.lang.Class").getResourceAsStream(resourcePath);
			while (skip > 0 && stream.read() != -1)
			{
				skip -= 1;
			}
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			int byteRead;
			do
			{
				byteRead = stream.read();
				if (byteRead != -1 && byteRead != 10 && byteRead != 13)
				{
					line.write(byteRead);
				}
				else if (line.size() > 0)
				{
					String text = new String(line.toByteArray(), "UTF-8");
					if (text.charAt(0) == '[')
						break; /*next section*/
					section.addElement(text);
					line.reset();
				}
			}
			while (byteRead != -1);
		}
		catch (Exception ex)
		{
			/* no-op */
		}
		finally
		{
			if (stream != null)
				MediaUtil.closeStream(stream);
		}
		lines = section.elements();
	}

	public boolean hasMoreElements()
	{
		return lines.hasMoreElements();
	}

	public Object nextElement()
	{
		return lines.nextElement();
	}
}
