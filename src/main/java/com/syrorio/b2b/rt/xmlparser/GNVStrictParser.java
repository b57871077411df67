package com.syrorio.b2b.rt.xmlparser;

import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;
import org.apache.xerces.framework.XMLAttrList;
import org.apache.xerces.utils.QName;

import java.util.HashMap;
import java.util.Locale;

import org.w3c.dom.NodeList;

public class GNVStrictParser extends GNVParser
{
	/**
	 * A negative value means no limit. With 0, the first element already exceeds the limit.
	 */
	private static int siMaxNodesToCreate = -1;
	private int miCurrentDOMSize = 0;
	private static boolean sbExpandEntityReferences = true;
	/**
	 * Shared by all instances and filled only when entity expansion is turned off.
	 */
	private static HashMap sAllowedEntityReferences = new HashMap();

	/**
	 * Reads the limits for the strict parser from the configuration. If the configuration is misformed or the values are missing, the default
	 * values of -1 (dont limit the number of DOM nodes) and true (dont limit expansion of entity references) will be used.
	 */
	static
	{
		// Read once, when the class loads. On any failure the values set so far are kept.
		GNVXMLDocument config = new GNVConfig(false);

		try
		{
			NodeList temp = config.getDocument().getDocumentElement().getElementsByTagName("MAX_NODES_IN_DOCUMENT");

			if (temp != null && temp.getLength() > 0)
			{
				// A non-numeric value leaves the limit at -1, and the entity settings are then not
				// read.
				siMaxNodesToCreate = Integer.parseInt(GNVXMLDocument.getNodeStringValue(temp.item(0)));
			}

			temp = config.getDocument().getDocumentElement().getElementsByTagName("EXPAND_ENTITY_REFERENCES");

			if (temp != null && temp.getLength() > 0 && "false".equalsIgnoreCase(GNVXMLDocument.getNodeStringValue(temp.item(0))))
			{
				// Get the allowed entity names from the properties file
				sbExpandEntityReferences = false;

				sAllowedEntityReferences.put("amp", "amp");
				sAllowedEntityReferences.put("lt", "lt");
				sAllowedEntityReferences.put("gt", "gt");
				sAllowedEntityReferences.put("apos", "apos");
				sAllowedEntityReferences.put("quot", "quot");

				ClassLoader myClassLoader = null;
				GNVResourceBundle bundle = null;

				try
				{
					Locale curLocale = Locale.getDefault();
					myClassLoader = Thread.currentThread().getContextClassLoader();

					bundle = GNVResourceBundle.getBundle("allowedentityreferences", curLocale, myClassLoader);
				}
				catch (Exception e)
				{
					// This is caught by the outer handler below. Expansion then stays off and only
					// the five predefined entities are allowed.
					throw new RuntimeException("Unable to load the properties file 'allowedentityreferences'. It should be in the same directory as composer jar. Please check the existence of the file and restart the server."); 
				}

				// Keys ER.0, ER.1 and so on are read in order until the first missing key or empty
				// value. A gap ends the list.
				for (int i = 0; bundle.hasKey("ER." + i); i++)
				{
					String entity = bundle.getString("ER." + i);

					if (entity.length() != 0)
					{
						sAllowedEntityReferences.put(entity, entity);
					}
					else
					{
						break;
					}
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("Error setting config options. Using defaults." + e.toString());
		}
	}

	/* Public Methods */

	/**
	 * Create a strict parser instance.
	 * 
	 * @param driver IGNVXObjectStoreDriver instance to be used for resolving locations.
	 * @exception GNVException
	 * @see GNVParser(IGNVXObjectStoreDriver)
	 */
	public GNVStrictParser(IGNVXObjectStoreDriver driver) throws GNVException
	{
		super(driver);
	}

	public boolean getExpandEntityReferences()
	{
		return sbExpandEntityReferences;
	}

	/**
	 * Set the expand entity references behavior. By default, the value is set based on the configuration. If this value is
	 * set to true, all entity references will be expanded and no error will occur. If the value is set to false, only the default entity
	 * references amp, lt, gt, apos and quot and those listed in the allowedentityreferences properties will be allowed; other entities
	 * result in an exception and parsing will be aborted. The setting is shared by all strict parsers.
	 * 
	 * @param bExpand boolean value to set the expand entity references behavior.
	 */
	public void setExpandEntityReferences(boolean bExpand)
	{
		sbExpandEntityReferences = bExpand;
	}

	public void startDocument()
	{
		super.startDocument();

		if (siMaxNodesToCreate > 0)
		{
			// The document node counts as 1. Example: with a limit of 3, the document and two
			// elements fit, and a third element fails.
			miCurrentDOMSize = 1;
		}
	}

	public void startElement(QName element, XMLAttrList attrList, int atrListIndex) throws Exception
	{
		super.startElement(element, attrList, atrListIndex);

		if (siMaxNodesToCreate >= 0)
		{
			checkDOMSize();
		}
	}

	public void startEntityReference(int entityDecl, int entityDeclField, int cdataState) throws Exception
	{
		if (getExpandEntityReferences() == false)
		{
			if (cdataState > 2)
			{
				// Such references are neither checked nor passed on, so no node is created or
				// counted for them.
				return;
			}

			if (sAllowedEntityReferences.get(fStringPool.toString(entityDecl)) == null)
			{
				// parseXML wraps this as rt003803.
				throw new RuntimeException("Parse Error. Entity references not permitted.");
			}
		}

		super.startEntityReference(entityDecl, entityDeclField, cdataState);

		if (siMaxNodesToCreate >= 0)
		{
			checkDOMSize();
		}
	}

	/* Private Methods */

	private void checkDOMSize()
	{
		// Only elements and entity references are counted; text and attributes are not.
		miCurrentDOMSize++;

		if (miCurrentDOMSize > siMaxNodesToCreate)
		{
			throw new RuntimeException("Number of DOM Nodes for this document has exceeded limit.");
		}
	}
}
