package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Stand-in for the Nokia UI API's DirectUtils, which the emulator lacks: only the member the
 * explorer calls. The emulator's mutable images have no alpha, so a transparent fill leaves
 * the image as MIDP creates it.
 */
public class DirectUtils
{
	public static Image createImage(int width, int height, int argb)
	{
		Image image = Image.createImage(width, height);
		if ((argb >>> 24) != 0)
		{
			Graphics g = image.getGraphics();
			g.setColor(argb & 0xFFFFFF);
			g.fillRect(0, 0, width, height);
		}
		return image;
	}
}
