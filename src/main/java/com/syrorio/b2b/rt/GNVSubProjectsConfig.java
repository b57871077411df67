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

public class GNVSubProjectsConfig extends GNVXMLDocument
{
  // Constants

  public final static String SUBPROJECTS_CONFIG = "SUBPROJECTS";
  public final static String SUBPROJECTS_CONFIG_FILE = "SUBPROJECTS.xml";
  public final static String SUBPROJECT_CONFIG_NODE = "PROJECT";

  /** Subprojects configuration file data structure
   * Layout for file below
   * <Sample File Below>
   * <IMPORTS>
   * <PROJECT name="xxxx" context="xxxx"/>
   *</IMPORTS>
   * </Sample>
   */

  public GNVSubProjectsConfig( GNVXObjectFactory aFactory )
  {
    super( aFactory );
    setName(SUBPROJECTS_CONFIG);
    try
    {
      // When missing, the empty IMPORTS document is registered in the component store at runtime
      // and written to the file otherwise.
      Element lElement = GNVXObjectFactory.getComponentElement("", getGNVXObjectFactory().getXObjectStoreDriver(), SUBPROJECTS_CONFIG);
      if (lElement != null)
      {
        Document lDoc = GNVXMLFactory.createDocument();
        lDoc.appendChild(GNVXMLFactory.importNode(lDoc, lElement, true));
        setDocument(lDoc);
      }
      else
      {
        Document lDoc = GNVXMLFactory.createDocument();
        lDoc.appendChild(lDoc.createElement("IMPORTS"));
        setDocument(lDoc);
        if (GNVXObjectFactory.isRuntime())
          GNVXObjectFactory.addComponentElement(lDoc.getDocumentElement(), "", getGNVXObjectFactory().getXObjectStoreDriver(), SUBPROJECTS_CONFIG);
        else
          save();
      }

      setRepositoryName(SUBPROJECTS_CONFIG);
      setXMLDataFile(getGNVXObjectFactory().getXObjectStoreDriver().buildXObjectLocation("", SUBPROJECTS_CONFIG_FILE, true));
    }
    catch ( Exception ex )
    {
      // On failure an empty IMPORTS document is set, so the project methods below still work.
      ex.printStackTrace();
      System.err.println("Unable to load the subprojects config file");
      Document lDoc = GNVXMLFactory.createDocument();
      lDoc.appendChild(lDoc.createElement("IMPORTS"));
      setDocument(lDoc);
    }
  }


  /**
   * Constructs a cloned object of the GNVSubProjectsConfig
   *
   * @param config
   */
  public GNVSubProjectsConfig( GNVSubProjectsConfig config )
  {
    super( config );
  }

  public void save()
  {
    save(SUBPROJECTS_CONFIG_FILE);
  }

  /**
   * Creates and returns a copy of this object.
   *
   * @return The new object.
   */
  public Object clone()
  {
    GNVSubProjectsConfig lXMLDoc = new GNVSubProjectsConfig(this);
    return lXMLDoc;
  }

  /**
   * Save the Sub-Projects Configuration XML Document
   */
  public void save( String asFileName )
  {
    // Serializes with the document's encoding into memory first, so the store receives one
    // complete stream.
    try
    {
          ByteArrayOutputStream lOutStream = new ByteArrayOutputStream();
          Writer lOutWriter  = new BufferedWriter(new OutputStreamWriter(lOutStream, msEncoding));
          printWithFormat(lOutWriter);
          lOutWriter.close();
          
          ByteArrayInputStream lInputStream = new ByteArrayInputStream(lOutStream.toByteArray());      
          getGNVXObjectFactory().getXObjectStoreDriver().putStreamObject("", asFileName, lInputStream);
    }
    catch ( Exception ex )
    {
      System.out.println("Error saving sub-projects config");
      throw new RuntimeException("Error saving sub-projects config", ex);
    }
  }


  /**
   * Method returns all projects under the config root.
   */
  public GNVNodeList getAllProjects()
  {
    // Only direct PROJECT children of the root count, in document order.
    GNVNodeList lElementList = new GNVNodeList();
    NodeList  lNodeList = getDocument().getDocumentElement().getChildNodes();
    for(int i = 0; i < lNodeList.getLength(); i++)
    {
      if (lNodeList.item(i).getNodeType() == Node.ELEMENT_NODE)
      {
        Element lElement = (Element)lNodeList.item(i);
        if (lElement.getNodeName().equals(SUBPROJECT_CONFIG_NODE))
        {
          lElementList.addNode(lNodeList.item(i));
        }
      }
    }
    return lElementList;
  }


  /**
   * Method clears out all the project imports
   */
  public void clearAllProjects()
  {
    NodeList lNodeList = getAllProjects();
    for(int i = 0; i < lNodeList.getLength(); i++)
      getDocument().getDocumentElement().removeChild(lNodeList.item(i));
    save();
  }

  /**
   * Method adds a project to the imports list
   */
  public boolean addSubProject(String asProjectName, String asContext)
  {
    boolean lbAdded = true;
    try
    {
      Element lElement = getDocument().createElement(SUBPROJECT_CONFIG_NODE);
      lElement.setAttribute("name", asProjectName);
      lElement.setAttribute("context", asContext);
      getDocument().getDocumentElement().appendChild(lElement);
      save();
    }
    catch(Exception ex)
    {
      lbAdded = false;
    }
    return lbAdded;
  }
  /**
   * Method removes a project from the imports list
   */
  public boolean removeSubProject(String asProjectName)
  {
    boolean lbRemoved = false;
    try
    {
      GNVNodeList lProjects = getAllProjects();
      for (int i=0; i < lProjects.getLength(); i++)
      {
        Element lProject = (Element)lProjects.item(i);
        String lsName = lProject.getAttribute("name");
        if ((lsName != null) && (lsName.equals(asProjectName)))
        {
          getDocument().getDocumentElement().removeChild(lProject);
          lbRemoved = true;
        }
      }
      save();
    }
    catch(Exception ex)
    {
      lbRemoved = false;
    }
    return lbRemoved;
  }
  /**
   * Returns the PROJECT element corresponding to asProjectName
   */
  public Element getSubProject(String asProjectName)
  {
    Element lProject = null;
    GNVNodeList lProjects = getAllProjects();
    for (int i=0; i < lProjects.getLength(); i++)
    {
      Element lTemp = (Element)lProjects.item(i);
      String lsName = lTemp.getAttribute("name");
      if ((lsName != null) && (lsName.equals(asProjectName)))
      {
        lProject = lTemp;
        break;
      }
    }
    return lProject;
  }
  /**
   * Returns the context value of asProjectName
   */
  public String getSubProjectContext(String asProjectName)
  {
    String sContext = null;
    Element lProject = getSubProject(asProjectName);
    if (lProject != null)
    {
      sContext = lProject.getAttribute("context");
    }
    // Returns "" for an unknown project or a missing context attribute.
    return (sContext == null) ? "" : sContext;
  }

}
