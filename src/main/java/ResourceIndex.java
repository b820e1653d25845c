import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Index of the [section] entries of a textual resource.
 *
 * @see Enumeration
 *
 */
public final class ResourceIndex
{
	private String resourcePath;
	private Hashtable offsets = new Hashtable();

	public ResourceIndex(String resourcePath)
	{
		this.resourcePath = resourcePath;
		/*scan the provided resource for section names and their offsets*/
		InputStream indexStream = null;

		try
		{
			indexStream = Class.forName("java.lang.Class").getResourceAsStream(this.resourcePath);
			int byteRead;
			int pos = 0;
			// pos counts every byte read so far.
			while ((byteRead = indexStream.read()) != -1) //while not eos
			{
				pos += 1;
				// A '[' read right after an entry's newlines opens the next entry at once.
				while (byteRead == '[')
				{
					ByteArrayOutputStream indexEntry = new ByteArrayOutputStream();
					while ((byteRead = indexStream.read()) != ']' && byteRead != -1) //while not index entry end or eos
					{
						pos += 1;
						indexEntry.write(byteRead);
					}
					pos += 1;
					// Any run of CR and LF after the closing bracket is skipped.
					while ((byteRead = indexStream.read()) == 13 || byteRead == 10)
					{
						pos += 1; /*skip the newline*/
					}
					// The stored offset includes the first byte read after the newlines.
					pos += 1;
					// Names are decoded with the platform default encoding; a repeated name keeps
					// the last offset.
					offsets.put(new String(indexEntry.toByteArray()), new Integer(pos));
				}
			}
		}
		catch (IOException ex)
		{
			/* no-op */
		}
		catch (ClassNotFoundException ex)
		{
			/* no-op */
		}
		catch (NullPointerException ex)
		{
			/* no such resource: the index stays empty */
		}
		finally
		{
			try
			{
				if (indexStream != null)
					indexStream.close();
			}
			catch (IOException ex)
			{
				/* no-op */
			}
		}
	}

	/**
	 * Opens the requested index and returns an enumeration of the
	 * index contents. The index lookup is case sensitive.
	 *
	 * @param indexName index to load
	 * @return enumeration of the index contents; null if not found
	 */
	public final Enumeration openEntry(String indexName)
	{
		try
		{
			// Lookup is case-sensitive and uses the exact text between the brackets.
			return new ResourceEnumerator(resourcePath, (Integer) offsets.get(indexName));
		}
		catch (NullPointerException ex)
		{
			return null;
		}
	}
}
