/*
 * Keeps a list of subprojects as PROJECT elements, each with name and context attributes, under
 * the root of an XML document taken from the store driver. If nothing is stored yet, it starts
 * from an empty IMPORTS root. addSubProject, removeSubProject and clearAllProjects edit the root's
 * children and then call save(), which serializes the document and writes it to SUBPROJECTS.xml
 * through the same driver. Lookups scan only the root's direct element children.
 */
package com.syrorio.b2b.rt;

import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GNVSubProjectsConfig
  extends GNVXMLDocument
{

  ////////////////////////////////////////////////////////
  //
  // Constants
  //
  ////////////////////////////////////////////////////////
	public static final String SUBPROJECTS_CONFIG = "SUBPROJECTS";
	public static final String SUBPROJECTS_CONFIG_FILE = SUBPROJECTS_CONFIG + ".xml";
	public static final String SUBPROJECT_CONFIG_NODE = "PROJECT";

	////////////////////////////////////////////////////////
	//
	// Constructors
	//
	////////////////////////////////////////////////////////

  public GNVSubProjectsConfig(GNVXObjectFactory p_factory)
  {
    super(p_factory);

    setName(SUBPROJECTS_CONFIG);

		//
		// Read in the subprojects config from the project:
		//
    try
    {
    	// A null result means no subprojects config is stored yet, so the else branch creates one.
    	Element elemDocSubproj = GNVXObjectFactory.getComponentElement("", getGNVXObjectFactory().getXObjectStoreDriver(), SUBPROJECTS_CONFIG);
    	if(elemDocSubproj != null)
    	{
    		// The stored element becomes the root of a new document owned by this object, so later
    		// edits go to that document.
    		org.w3c.dom.Document dmHorribleDup = GNVXMLFactory.createDocument();
				org.w3c.dom.Node elemToAppend = GNVXMLFactory.importNode(dmHorribleDup, elemDocSubproj, true);
				dmHorribleDup.appendChild(elemToAppend);
				setDocument(dmHorribleDup);
    	}
    	else
    	{
				// The default empty root is IMPORTS. At runtime it is registered as the component
				// element; otherwise it is written out at once as SUBPROJECTS.xml.
				org.w3c.dom.Document dmHorribleDup = GNVXMLFactory.createDocument();
				org.w3c.dom.Element elemToAppend = dmHorribleDup.createElement("IMPORTS");
				dmHorribleDup.appendChild(elemToAppend);
				setDocument(dmHorribleDup);

				if(GNVXObjectFactory.isRuntime())
				{
					GNVXObjectFactory.addComponentElement(dmHorribleDup.getDocumentElement(), "", getGNVXObjectFactory().getXObjectStoreDriver(), SUBPROJECTS_CONFIG);
				}
				else
				{
					save();
				}
    	}	
      // These two setters are reached only when loading succeeds. On the catch path the repository
      // name and data file stay unset.
      setRepositoryName(SUBPROJECTS_CONFIG);
      setXMLDataFile(getGNVXObjectFactory().getXObjectStoreDriver().buildXObjectLocation("", SUBPROJECTS_CONFIG_FILE, true));
    }
    catch(Exception e)
    {
      e.printStackTrace();
      System.err.println("Unable to load the subprojects config file");
      // After any failure the object still holds an empty IMPORTS document, so lookups find no
      // subprojects instead of hitting a null document.
      Document dmEmpty = GNVXMLFactory.createDocument();
      dmEmpty.appendChild(dmEmpty.createElement("IMPORTS"));
      setDocument(dmEmpty);
    }
  }

  ////////////////////////////////////////////////////////
  //
  // Save Methods
  //
  ////////////////////////////////////////////////////////

  public void save()
  {
    save(SUBPROJECTS_CONFIG_FILE);
  }

  public void save(String p_file)
  {
    try
    {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      Writer dataWriter = new BufferedWriter(new OutputStreamWriter(baos, msEncoding));
      printWithFormat(dataWriter);
      // Closing flushes the buffered writer before toByteArray is read. Without it, the tail of
      // the XML could be missing from what is stored.
      dataWriter.close();
      ByteArrayInputStream baisStream = new ByteArrayInputStream(baos.toByteArray());
      getGNVXObjectFactory().getXObjectStoreDriver().putStreamObject("", p_file, baisStream);
    }
    catch(Exception e)
    {
      System.out.println("Error saving sub-projects config");
      // Save failures become unchecked. addSubProject and removeSubProject catch them and return
      // false, while clearAllProjects lets them propagate.
      throw new RuntimeException("Error saving sub-projects config", e);
    }
  }

  ////////////////////////////////////////////////////////
  //
  // Subproject Methods
  //
  ////////////////////////////////////////////////////////
  public GNVNodeList getAllProjects()
  {
    GNVNodeList nlRet = new GNVNodeList();
    // Only direct children of the root are examined. PROJECT elements nested deeper are ignored.
    NodeList nlProjects = getDocument().getDocumentElement().getChildNodes();

    for(int i = 0; i < nlProjects.getLength(); i++)
    {
      if( nlProjects.item(i).getNodeType() == Node.ELEMENT_NODE &&
      	  ((Element)nlProjects.item(i)).getNodeName().equals(SUBPROJECT_CONFIG_NODE))
      {
        nlRet.addNode(nlProjects.item(i));
      }
    }
    return nlRet;
  }

  public void clearAllProjects()
  {
    // The matches are collected before any removal starts, so removing nodes from the root inside
    // the loop does not skip any of them.
    NodeList nlProjects = getAllProjects();

    for(int i = 0; i < nlProjects.getLength(); i++)
    {
      getDocument().getDocumentElement().removeChild(nlProjects.item(i));
    }

    save();
  }

  public boolean addSubProject(String name, String context)
  {
    // Duplicate names are not checked. Adding "a" twice gives two PROJECT elements, and
    // getSubProject returns the first.
    boolean bRetVal = true;
    try
    {
			Element el = getDocument().createElement(SUBPROJECT_CONFIG_NODE);
			el.setAttribute("name",name);
			el.setAttribute("context",context);
			getDocument().getDocumentElement().appendChild(el);
			save();
    } catch(Exception e) {
      bRetVal = false;
    }
    return bRetVal;
  }

  public boolean removeSubProject(String name)
  {
    boolean bRetVal = false;
    try
    {
    	GNVNodeList nlSubprojects = getAllProjects();

			for(int i = 0; i < nlSubprojects.getLength(); i++)
			{
				Element elem = (Element)nlSubprojects.item(i);
				String s = elem.getAttribute("name");

				//
				// If this is the named subproject, remove it:
				//
				if(s != null && s.equals(name))
				{
					getDocument().getDocumentElement().removeChild(elem);
					bRetVal = true;
				}
			}
			save();
    }
    catch(Exception e)
    {
      bRetVal = false;
    }
    return bRetVal;
  }

  public Element getSubProject(String name)
  {
    Element retval = null;
    GNVNodeList nlProjects = getAllProjects();

    for(int i = 0; i < nlProjects.getLength(); i++)
    {
      Element el = (Element)nlProjects.item(i);
      String s = el.getAttribute("name");
      if(s != null && s.equals(name)) {
        retval = el;
        break;
      }
    }
    return retval;
  }

  public String getSubProjectContext(String name)
  {
    String retval = null;
    Element el = getSubProject(name);
    if(el != null)
    {
      retval = el.getAttribute("context");
    }
    // Returns "" both when no subproject has this name and when its context is empty, so callers
    // cannot tell these cases apart.
    return retval == null ? "" : retval;
  }

}
