import com.nokia.mid.ui.DirectUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ResourceUtil
{
	/**
	 * Finds out which locale resource is available.
	 *
	 * @return the most-exact available locale resource ID;
	 *         null if no resource available
	 */
	public static String findLocaleResource()
	{
		String locale = null;
		try
		{
			// Most specific first: locale "de-AT" tries "/locale.de-AT", "/locale.de", then
			// "/locale.en". A null or one-character locale throws here, giving null.
			final String[] locales = new String[]
			{
				"/locale." + (locale = System.getProperty("microedition.locale")),
				"/locale." + (locale.substring(0, 2)),
				"/locale.en" /*fallback*/
			};
			InputStream stream = null;
			int i = 0;
			while (stream == null && i < locales.length)
				stream = Class.forName("java.lang.Class").getResourceAsStream(locales[i++]);
			// If no candidate exists the stream is still null and this throws; the catch turns
			// that into null.
			stream.close();
			// i was already advanced past the match.
			locale = locales[i - 1];
		}
		catch (Exception ex)
		{
			locale = null; /*no resource found*/
		}
		return locale;
	}

	/**
	 * Loads all icons.
	 *
	 * @return array of 16x16 icons cut from the icon strip, followed by the application icon
	 */
	public static Image[] loadIcons()
	{
		Image[] icons = null;
		try
		{
			Image iconStrip = Image.createImage("/icons.png");
			// One slot per 16 px column of the strip plus the application icon: a 96 px wide strip
			// gives 7 slots.
			icons = new Image[(iconStrip.getWidth() >> 4 /*16 px per icon*/) + 1];
			icons[icons.length - 1] = Image.createImage("/icon.png");
			// Fills every slot but the last, which holds the application icon.
			for (int i = 0; i < icons.length - 1; i++)
			{
				Image image = null;
				try
				{
					Class.forName("com.nokia.mid.ui.DirectUtils");
					image = DirectUtils.createImage(16, 16, 0 /*transparent*/);
				}
				catch (ClassNotFoundException ex)
				{
					image = Image.createImage(16, 16);
				}
				// Shifting the strip left by 16 px per index puts icon i at the origin.
				image.getGraphics().drawImage(iconStrip, -i << 4, 0, Graphics.LEFT | Graphics.TOP);
				icons[i] = Image.createImage(image);
			}
		}
		catch (IOException ex)
		{
			/* no icons loaded */
		}
		return icons;
	}
}
