/*
 * Extends the application 1.2 writer with connector modules and swaps in the 1.3 DTD and doctype.
 * The constructor, the display-name clearing and the web and EJB module methods are inherited
 * unchanged.
 */
package com.syrorio.b2b.rt.deploy2.j2ee.writer;

import com.syrorio.b2b.rt.GNVException;

import java.io.File;

import org.w3c.dom.Element;

public class GNVApplication13Writer extends GNVApplication12Writer
{
    public GNVApplication13Writer(File pDescriptorFile, File pDTDRoot) throws com.syrorio.b2b.rt.GNVException
    {
        super(pDescriptorFile, pDTDRoot);
    }
    
    public void addConnectorModule(String pConnectorRAR)
    {
        // As in addEJBModule, a module whose connector text equals the RAR name is reused, so
        // duplicates are skipped.
        Element aMod = (Element) getNodeWithChildValue(getDocument().getDocumentElement(), "module", "connector", pConnectorRAR);
        if (aMod==null)
        {
            setChildValue(createElement(getDocument().getDocumentElement(), "module"), "connector", pConnectorRAR);
        }
    }
    
    /**
     * Picked by dynamic dispatch while the DTD writer's constructor runs, so this class parses the
     * 1.3 DTD.
     */
    protected String getDTDName()
    {
        return "application_1_3.dtd";
    }

    protected String[] getDocType()
    {
        return new String[] { 
        	"application",
			"-//Sun Microsystems, Inc.//DTD J2EE Application 1.3//EN", 
			"http://java.sun.com/dtd/application_1_3.dtd" };
    }
}
