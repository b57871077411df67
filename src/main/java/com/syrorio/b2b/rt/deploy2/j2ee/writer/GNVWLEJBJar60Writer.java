package com.syrorio.b2b.rt.deploy2.j2ee.writer;

import com.syrorio.b2b.rt.GNVException;

import java.io.File;

import org.w3c.dom.Element;

/**
 * Writer for Weblogic ejbJar descriptors.
 * This writer supports the creation of WebLogic deployment descriptor
 * files for the <strong>EJB jar</strong> deployment object.
 */

public class GNVWLEJBJar60Writer extends GNVDTDDescriptorWriter
{

  /**
   * Create a new descriptor writer.
   *
   * @param	oFile				The descriptor file.
   * @param	oDTDFile			The DTD file.
   */

  public GNVWLEJBJar60Writer(File oFile, File oDTDFile ) throws GNVException
  {

		super(oFile, oDTDFile);

  } // End GNVWLEJBJar60Writer()

	/**
	 * Sets the description.
	 *
	 * @param	desc
	 *					The description
	 */
	public void setDescription(String desc)
	{

		Element oRoot = getDocument().getDocumentElement();
		setChildValue(oRoot, "description", desc);
	}

	public void setEJBProperty(String ejbName, String propName, String value)
	{
		// A null value is ignored entirely, and no bean entry is created for it.
		if (value != null)
		{
			// Beans are matched by ejb-name, so each ejbName has one weblogic-enterprise-bean
			// entry and further properties are added to it.
			Element oBean = (Element) getNodeWithChildValue(getDocument().getDocumentElement(), "weblogic-enterprise-bean", "ejb-name", ejbName);
			if (oBean != null )
			{
				setChildValue(oBean, propName, value);
			}
			else
			{
				oBean = createBeanEntry(ejbName);
				setChildValue(oBean, propName, value);
			}
		}
	}
 

	private Element createBeanEntry(String ejbName)
	{
		Element oRoot = getDocument().getDocumentElement();

		Element oBean = createElement(oRoot, "weblogic-enterprise-bean");

		setChildValue(oBean, "ejb-name", ejbName);
		return oBean;
	}

	public String getRootElementName()
	{
		return "weblogic-ejb-jar";
	}
		

	/**
	 * Get the DTD file used for descriptor validation.
	 *
	 * @return The DTD filename.
	 */

	protected String getDTDName()
	{
		return "weblogic-ejb-jar-60.dtd";

	} // End getDTDName()

	/**
	 * Template Method for DocType Fields.
	 * return DocType Fields
	 *
	 * @return a String array holding the DocType Fields
	 */
	protected String[] getDocType()
	{
		// The root name here must match getRootElementName.
		return new String[] {
		  "weblogic-ejb-jar",
		  "-//BEA Systems, Inc.//DTD WebLogic 6.0.0 EJB//EN",
		  "http://www.bea.com/servers/wls600/dtd/weblogic-ejb-jar.dtd"
        };

  } // End getDocType()

	public String getWriterType()
	{
		return "WLEJBWRITER";
	}

} // End class GNVWLEJBJar60Writer
