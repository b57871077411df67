package com.syrorio.b2b.dt;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Icons of the designer by id. The product's images are not in the sources, so each id gets a
 * blank 16x16 placeholder with a thin frame.
 */
public class GVIconFactory
{
	public static final int SMALL_DTD = 2, CONNECTION = 3, SEARCH = 4, CHECK_BOX_SHADED = 10, EXECUTE = 11, EXECUTEO = 12, EXECUTED = 13,
		POPULATE = 14, POPULATEO = 15, POPULATED = 16, EXPAND = 17, COLLAPSE = 18, REMOVE = 19, UPARROW = 20, DOWNARROW = 21;
	public static final int XML = 30, PUBLISH = 31, PUBLISHO = 32, PUBLISHD = 33, WSDL_CREATE_TEMPLATE = 34, WSDL_CREATE_TEMPLATE_O = 35,
		WSDL_CREATE_TEMPLATE_D = 36;

	private static final GVIconFactory sFactory = new GVIconFactory();
	/**
	 * Keyed by the boxed id. Entries are never removed, so each id keeps one icon.
	 */
	private final Map mIcons = new HashMap();

	public static GVIconFactory getGVIconFactory()
	{
		return sFactory;
	}

	/**
	 * Synchronized so two threads asking for a new id get the same icon.
	 */
	public synchronized ImageIcon getIcon(int aiID)
	{
		ImageIcon lIcon = (ImageIcon) mIcons.get(aiID);
		if (lIcon == null)
		{
			BufferedImage lImage = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = lImage.createGraphics();
			g.setColor(Color.gray);
			// drawRect(2, 2, 11, 11) covers pixels 2 to 13, leaving a 2-pixel margin on every side
			// of the 16x16 image.
			g.drawRect(2, 2, 11, 11);
			g.dispose();
			lIcon = new ImageIcon(lImage);
			mIcons.put(aiID, lIcon);
		}
		return lIcon;
	}
}
