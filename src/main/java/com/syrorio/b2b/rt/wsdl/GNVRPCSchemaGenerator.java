/*
 * Builds the XML Schema part of a WSDL types section. For each interface type element it finds the
 * matching element, complexType or simpleType in the interface document's XSD schema resources. It
 * copies the enclosing top-level definition, and the types and refs it uses that can be found,
 * into one schema element per target namespace under wsdl:types. Each namespace is declared on the
 * WSDL root with a generated prefix (sc1, sc2 and so on), and that prefix is cached per namespace.
 * createTypes must run before generateSchema, because the copy steps append to and declare
 * prefixes through the types element it stores. getPrefixForElement afterwards returns the prefix
 * recorded for a given type element.
 */
package com.syrorio.b2b.rt.wsdl;

import com.syrorio.b2b.rt.GNVEnum;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVSchemaInfo;
import com.syrorio.b2b.rt.GNVWSDLSchemaBaseDefn;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXMLResource;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoNode;
import com.syrorio.b2b.rt.schema.GNVSchemaResource;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import org.apache.xpath.objects.XNodeSet;
import org.apache.xpath.objects.XObject;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GNVRPCSchemaGenerator
{
  /**
   * Interface document whose schema info list names the XSD resources searched; set by
   * generateSchema and read by both schema lookups.
   */
  private GNVXMLDocument mXMLDoc;
  /**
   * WSDL resource being built; its document is searched for definitions already present, and its
   * object factory builds the schema definition wrappers.
   */
  private GNVWSDLResource mResource;
  /**
   * Cached schema elements, one per named schema resource, built on the first lookup and cleared
   * at the start of each generateSchema call.
   */
  private Vector mSchemaElements = null;
  /**
   * Maps a type element's key to the prefix its definition was placed under; the key is the
   * namespace URI and local name joined by a colon, or the node name when either is missing. Read
   * by getPrefixForElement.
   */
  private Hashtable mPrefixElementList = new Hashtable();
  /**
   * Maps a target namespace to the prefix declared for it on the WSDL root, with an empty string
   * for a default or undeclared namespace, so that each namespace is given one generated prefix.
   */
  private Hashtable mTargetNSPrefixList = new Hashtable();
  /**
   * The wsdl:types element that every generated schema is appended beneath.
   */
  private Element mTypes = null;
  /**
   * Number used for the next generated prefix; addSchemaURI writes it as scN and then increments
   * it.
   */
  private int miSchemaPrefix = 0;
  /**
   * Schema definition wrappers for the named schema resources, built on the first
   * findSchemaElemViaWSDLBaseDefinition call that finds any and then reused for the life of this
   * object.
   */
  private Vector mSchemaXObjectDefinitions = null;
  

  /* Ctor */
  public GNVRPCSchemaGenerator(GNVWSDLResource resource)
  {
    // Numbering starts at 1, so the first declared prefix is sc1; createTypes uses it for the
    // encoded-types namespace when it has to create the types element.
    mResource = resource;
    miSchemaPrefix = 1;
  }
  
  
  /*
  ** Create a WSDL types element.
  */
  public void createTypes(Element rootElement) throws GNVException
  {    
    try
    {
      // An existing types element below the root is reused as it is. Only when none exists is one
      // created and appended, with the encoded-types namespace declared under the next generated
      // prefix and SOAP-ENC declared on the document root.
      if( (mTypes = (Element)GNVXMLDocument.findLocalDescendentNode(rootElement, "types")) == null )
      {
        // create a wsdl:types element
        mTypes = (Element)GNVXMLFactory.createElement(rootElement.getOwnerDocument(), 
                                                         "http://schemas.xmlsoap.org/wsdl/", 
                                                         "wsdl:types");
      
        // Add the types element to the rootElement.     
        rootElement.appendChild(mTypes);
        addSchemaURI(mTypes.getOwnerDocument().getDocumentElement(), "http://XmlWebServices/encodedTypes");
        // Generated array types use SOAP-ENC in their restriction base and in their arrayType ref,
        // so the prefix has to be in scope.
        mTypes.getOwnerDocument().getDocumentElement().setAttribute("xmlns:SOAP-ENC", "http://schemas.xmlsoap.org/soap/encoding/");

      }
    }
    catch(Exception e)
    {
      // Any failure here is reported as rt006602 carrying the exception class name and message.
      throw new GNVException("rt006602", new Object[] {e.getClass().getName(),e.getMessage()}, e);
    }    
  
  }
  
  
  /**
   * Returns the types element found or created by createTypes, or null before that call.
   */
  public Element getTypes()
  {
    return mTypes;
  }
  
  
  /*
  ** Generate the interface xml's schema
  */
  public void generateSchema(GNVXMLDocument xmlDoc, Enumeration schemaElemList)  throws GNVException
  {
    // Reset the cached list of schema elements.
    //
    if( mSchemaElements != null )    mSchemaElements.clear();
    
    // Stored before any lookup, because getSchemaElements and findSchemaElemViaWSDLBaseDefinition
    // read this document's schema info list.
    mXMLDoc = xmlDoc;
    
    // An empty list is rejected as rt006603 before anything is copied.
    if( schemaElemList.hasMoreElements() == false )
      throw new GNVException("rt006603");

    try
    {
      // loop through schema datatypes used by each interface operation
      while( schemaElemList.hasMoreElements() )
      {
        // Each entry is cast to Element; a non-element entry raises ClassCastException, which is
        // reported as rt006602 like any other failure.
        addChildDefinitions((Element)schemaElemList.nextElement());
      }
    }
    catch(Exception e)
    {
      throw new GNVException("rt006602", new Object[] {e.getClass().getName(),e.getMessage()}, e);
    }
  }
  
  
  /**
   * Resolves one interface type element to its schema definition, copies the enclosing top-level
   * definition into the WSDL and records the prefix it ended up under. The element's node name,
   * for example tns:Order, is searched first as an element and then as a complexType or
   * simpleType.
   */
  private void addChildDefinitions(Element typeElement)  throws GNVException
  {
    String name = typeElement.getNodeName();
    Element elem = findSchemaElem(typeElement, name, false);
    
    if( elem == null )
      elem = findSchemaElem(typeElement, name, true);
      
    // When neither search matched, this fails with rt007502, naming the type and the interface
    // document.
    if( elem == null )
      throw new GNVException("rt007502", new Object[] {name, mXMLDoc.getName()});
      
    // are we  dealing with a top level definition?
    Element parent = elem;
    boolean bIsTopLevelDefinition = false;
    // Walks up from the match until the current node's parent is a schema element; that node is
    // the top-level definition. The walk stops at the first non-element parent, so a match not
    // under a schema element is skipped and no prefix is recorded.
    while( parent != null && parent.getParentNode() != null && parent.getParentNode().getNodeType() == Node.ELEMENT_NODE )
    {
      if( GNVXMLFactory.getLocalName(parent.getParentNode()).equals("schema"))
      {
        bIsTopLevelDefinition = true;
        break;
      }  

      parent = (Element)parent.getParentNode();
    }
    if( bIsTopLevelDefinition == false )
      return;
      
    // add the definition to the wsdl
    String modelName = parent.getAttribute("name");
    // bComplex is true when the match was nested inside the top-level definition rather than being
    // it, for example a complexType inside a top-level element. This stops addDefinition from
    // renaming an element model to a Type name.
    String prefix = addDefinition( parent, (elem == parent ? false : true), typeElement);
    
    // keep a list of the elements and their xmlns
    StringBuffer buf = new StringBuffer();
    String localName = GNVXMLFactory.getLocalName(typeElement);
    String uri = GNVXMLFactory.getNameSpaceURI(typeElement);
    if( localName != null && uri != null )
    {
      // add the namespace
      buf.append(uri).append(":").append(localName);
    }
    else
      buf.append(typeElement.getNodeName());
      
    // The key must be built exactly as in getPrefixForElement, or later lookups will miss.
    mPrefixElementList.put(buf.toString(), prefix);
  }
  
  
  /*
  ** Add the definition to the wsdl
  */
  private String addDefinition(Element model, boolean bComplex, Element etyp)
    throws GNVException
  {
    // Copies a top-level definition into the WSDL unless a matching one already exists there, and
    // returns the prefix for its target namespace. model is the top-level schema node and etyp the
    // interface type element.
    String prefix = "";

    // is the model already included in the wsdl document?
    String localName = GNVXMLFactory.getLocalName(etyp);
    if( localName == null ) localName = etyp.getNodeName();
    
    // By default this looks for a node of the model's own kind named like etyp. A top-level
    // element model reached without nesting is instead looked up as a complexType named after etyp
    // plus Type, so Order becomes OrderType, matching the name it is copied under below.
    String xpath = "descendant::" + GNVXMLFactory.getLocalName(model);
    String searchName = etyp.getLocalName();
    if( bComplex == false && "element".equals(GNVXMLFactory.getLocalName(model)) )
    {
      xpath = "descendant::complexType";
      searchName = localName + "Type";
    }
    boolean bFound = false;
    Element exists = null;
    try
    {
      // Searches the WSDL resource's own document in the schema for etyp's namespace. Any
      // exception here is ignored and treated as not found, so the definition is then copied.
      exists = searchForSchemaElement(mResource.getXMLDocument().getDocument().getDocumentElement(), xpath, searchName, etyp.getNamespaceURI());
      if( exists != null )
        bFound = true;
    }
    catch(Exception e) {}
    
    // When the definition is already present, the prefix comes from the cache for the found node's
    // target namespace. Failing that, the root attributes are scanned for an xmlns:p or xmlns
    // declaration whose value is that namespace, so xmlns:sc2="urn:a" gives sc2. With no
    // declaration the prefix is empty, and that is cached too.
    if( bFound )
    {
      // get the prefix of the parent
      Attr node = GNVWSDLSchemaHelper.getTargetNSNode(exists);
      String targetns = node.getValue();
      Object val = mTargetNSPrefixList.get(targetns);
      if( val == null )
      {
        prefix = "";    
        NamedNodeMap attrs = exists.getOwnerDocument().getDocumentElement().getAttributes();
        for( int i = 0; i < attrs.getLength(); i++ )
        {
          if( attrs.item(i).getNodeType() == Node.ATTRIBUTE_NODE )
          {
            Attr attr = (Attr)attrs.item(i);
            if( targetns.equals(attr.getValue()) )
            {
              // this is the prefix we are looking for
              if( attr.getName().startsWith("xmlns:") )
              {
                prefix = attr.getName().substring(attr.getName().indexOf(":")+1);
                break;
              }
              else
                if( attr.getName().equalsIgnoreCase("xmlns" ))
                {
                  prefix = "";
                  break;
                }
            }
          }
        }
        
        mTargetNSPrefixList.put(targetns, prefix);
      }
      else
        prefix = val.toString();
      
      return prefix;
    }
    
    // A top level "element" model carries its definition in a
    // "complexType" subelement, which becomes the new type.
    // Otherwise the model itself is used directly.
    
    Element newType;
    if( bComplex == false && "element".equals(GNVXMLFactory.getLocalName(model)) )
    {
      newType = (Element)GNVXMLDocument.findLocalDescendentNode(model, "complexType", true);
    }
    else
      newType = model;
    
    // An element model with no complexType below it has nothing to copy, so it yields an empty
    // prefix and no namespace is recorded.
    if( newType == null ) 
      return "";
    
    // The copy goes into the types schema for the model's target namespace; that schema is created
    // on first use from the source schema's attributes.
    Element rootElement = findOrCreateNewSchema(GNVWSDLSchemaHelper.findDOMSchemaElement(model), 
                                                GNVWSDLSchemaHelper.getTargetNSNode(model).getValue());

    // Create the new DOM element under the schema element
    
    Element newElement = createElement(rootElement, GNVXMLFactory.getNameSpaceURI(rootElement), GNVXMLFactory.getLocalName(newType));
    rootElement.appendChild(newElement);


    // The renamed type keeps every other attribute of the nested complexType verbatim, without the
    // prefix rewriting that copyAttributes applies.
    if( bComplex == false && "element".equals(GNVXMLFactory.getLocalName(model)) )
    {
      newElement.setAttribute("name", localName + "Type");
      NamedNodeMap attrs = newType.getAttributes();
      for( int i = 0; i < attrs.getLength(); i++)
      {
        Attr a = (Attr)attrs.item(i);
        if( a.getName().equals("name") )
          continue;
          
        newElement.setAttribute(a.getName(), a.getValue());
      }
    }
    else // Just copy the attributes
      copyAttributes(newElement, newType);

    // Copies the children recursively, which also brings in the referenced types, the refs and any
    // array types they need.
    analyzeChildNodes(rootElement, newElement, newType);

    String tns = rootElement.getAttribute("targetNamespace");
    // A missing or empty targetNamespace attribute gives an empty key; addSchemaURI returns null
    // for it, and that is stored as an empty prefix.
    prefix = (String)mTargetNSPrefixList.get(tns);

    // A schema's targetNamespace without a cached prefix is declared and cached here.
    if( prefix == null )
    {
      prefix = addSchemaURI(mTypes.getOwnerDocument().getDocumentElement(), tns);
      if( prefix == null ) prefix = "";
      mTargetNSPrefixList.put(tns, prefix);
    }
    return prefix.toString();
    
  }
  
  /**
   * Returns the first node selected by xpath under a schema whose name attribute equals name,
   * ignoring case, or null. If root is itself a schema it is searched directly. Otherwise the
   * schema is looked up by namespace, taken from the namespace argument or, when that is null,
   * from name's prefix resolved in root's scope; an unprefixed name resolves the default
   * namespace.
   */
  private Element searchForSchemaElement(Element root, String xpath, String name, String namespace) throws Exception
  {
    Element schemaElem = null;
    Document doc = mResource.getXMLDocument().getDocument();
    String keyword = "name";
    String prefix = "";
    XNodeSet xnodeset = null;
    
    // retrieve the schema element for the model type
    if( "schema".equals(GNVXMLFactory.getLocalName(root)) )
      schemaElem = root;
    else
    {
      if( name.indexOf(":") > 0 )
        prefix = name.substring(0, name.indexOf(":"));
      
      // retreive the uri for the prefix
      String uri = namespace;
      if( uri == null )
        uri = GNVWSDLSchemaHelper.getURIForPrefix(root, prefix);
        
      schemaElem = GNVWSDLSchemaHelper.getXSDSchemaForTargetNS( new GNVWSDLSchemaBaseDefn(mResource.getGNVXObjectFactory(), doc.getDocumentElement()),
                                                          root, uri);
    }
    
    // retreive the definition
    XObject xobject = GNVRhinoNode.evalXPathNS(schemaElem, xpath, true);

    // Get the subnode group matching the xpath.
    if (xobject instanceof XNodeSet)
    {
      xnodeset = (XNodeSet)xobject;
      NodeList nodeset = xnodeset.nodelist();
      if (nodeset != null)
      {
        for (int i = 0; i < nodeset.getLength(); i++)
        {
          Node node = nodeset.item(i);
          if (node.getNodeType() == Node.ELEMENT_NODE)
          {
            Element elem = (Element)nodeset.item(i);
            String qname = elem.getAttribute(keyword);
            // getAttribute yields an empty string when the attribute is absent, so an unnamed node
            // never matches a non-empty name. Callers pass names without a prefix, since the whole
            // string is compared.
            if (qname != null && qname.equalsIgnoreCase(name))
            {
              return elem;
            }
          }
        }
      }
    }  
    
    return null;  
  }  
  
  /**
   * Runs the same search with no namespace given, so it is resolved from name's prefix whenever
   * root is not a schema.
   */
  private Element searchForSchemaElement(Element root, String xpath, String name) throws Exception
  {
    return searchForSchemaElement(root, xpath, name, null);
  }
  
  
  /**
   * Resolves a namespace prefix by walking from elem up through its element ancestors. It returns
   * the value of the nearest xmlns:prefix declaration (prefix compared ignoring case), or for an
   * empty prefix the nearest default xmlns declaration. It returns null when neither is found.
   */
  static String getURIForPrefix(Element elem, String prefix)
  {
    Node parent = elem;
    
    String retval = null;
    
    while( parent != null )
    {
      // POSIT:  All top level node attributes are inheritable
      NamedNodeMap attrs = parent.getAttributes();
      for( int i = 0; i < attrs.getLength(); i++ )
      {
        if( attrs.item(i).getNodeType() == Node.ATTRIBUTE_NODE )
        {
          Attr attr = (Attr)attrs.item(i);
          if( prefix.length() > 0 )
          {
            if( attr.getName().startsWith("xmlns:") )
            {
              if( attr.getName().substring(attr.getName().indexOf(":")+1).equalsIgnoreCase(prefix) )
                return attr.getValue();
            }
          }
          else  if( attr.getName().equalsIgnoreCase("xmlns" ))
          {
             return attr.getValue();
          }
        }
      }
      
      // The walk ends at the document node, after the top element's own declarations have been
      // checked.
      if( parent.getParentNode().getNodeType() == Node.ELEMENT_NODE )
        parent = (Element)parent.getParentNode();
      else 
        parent = null;
    }
    
    return retval;
  }
  
  /**
   * Finds a named definition across all schema resources of the interface document, in list order,
   * and returns the first match or null. The helper receives the negation of complex.
   */
  public Element findSchemaElemViaWSDLBaseDefinition(Element wsdlElement, String name, boolean complex) throws GNVException
  {
    // Initialize the schema resource list if necessary.
    //
    Element result = null;
    if ( mSchemaXObjectDefinitions == null)
    {
      // Construct a list of all of the <schema> elements used in this WSDL.
      //
      try
      {
        // Each schema info whose object name is not the --None-- marker becomes a schema resource
        // through the factory; entries whose resource or document is missing are skipped.
        for (Enumeration schemaInfoList = mXMLDoc.getSchemaInfoValidationList(); schemaInfoList.hasMoreElements(); )
        {
          GNVSchemaInfo    schemaInfo = (GNVSchemaInfo)schemaInfoList.nextElement();
          if (! schemaInfo.getXSDXObjectName().equals("--None--") )
          {
            GNVXMLResource schemaResource = (GNVSchemaResource)mXMLDoc.getGNVXObjectFactory().createXObjectByName("schema",schemaInfo.getXSDXObjectName());
            
            if ( schemaResource != null                           &&
                 schemaResource.getXMLDocument() != null          &&
                 schemaResource.getXMLDocument().getDocument() != null )
            {
              Element schemaElement = schemaResource.getXMLDocument().getDocument().getDocumentElement();
              GNVWSDLSchemaBaseDefn schemaDefn = new GNVWSDLSchemaBaseDefn(mResource.getGNVXObjectFactory(), schemaElement);
                
              if (mSchemaXObjectDefinitions == null)
                mSchemaXObjectDefinitions = new Vector();
                    
              mSchemaXObjectDefinitions.addElement(schemaDefn);
            }
          }
        }
      }
      catch (Exception e)
      {
        // Failures while building the list surface as rt006705 with the exception class and
        // message. A list that was already started is kept, and it is not rebuilt on later calls.
        throw new GNVException("rt006705",new Object[]{e.getClass().getName(),e.getMessage()});
      }
    }
    
    // Now, search each of the <schema> elements for the definition.
    //
    for (int i = 0; mSchemaXObjectDefinitions != null && i < mSchemaXObjectDefinitions.size(); i++)
    {
      result = GNVWSDLSchemaHelper.findElementFromFullAttrValue((GNVWSDLSchemaBaseDefn)mSchemaXObjectDefinitions.elementAt(i),
                                                             wsdlElement, 
                                                             name, 
                                                             complex == false ? true : false); 
      if (result != null)
        break;
    
    }
      
    return result;    
  }   
  
  /*          
  ** Finds a schema element representation of an element.
  **
  **  schemaElem is Enumeartor of <schema> nodes.
  */
  public static Element findSchemaElem(Enumeration schemaElem, Element node, String name, boolean complex) throws GNVException
  {
    // Resolves name's prefix in the scope of node; tns:Order with xmlns:tns="urn:a" on node or an
    // ancestor gives urn:a and the local name Order. Without a resolvable namespace the result is
    // null, and the schemas are not touched.
    String keyword = "name";
    String prefix = "";
    XNodeSet xnodeset = null;
    
    // retrieve the namespace
    if( name.indexOf(":") > 0 )
      prefix = name.substring(0, name.indexOf(":"));
    String uri = getURIForPrefix(node, prefix);
    
    // indexOf returns -1 for a name without a colon, so the substring starts at 0 and keeps the
    // whole name.
    String localName = name.substring(name.indexOf(":")+1);
    
    if( uri == null )
      return null;


    try
    {
      // Consumes the enumeration. Schemas are tried in order, and only those whose targetNamespace
      // equals the URI, ignoring case, are searched.
      while( schemaElem.hasMoreElements() )
      {
        // Extract a <schema> Element from the schemaElem Enumeration from arg #1.
        //
        Element schema = (Element)schemaElem.nextElement();
        
        //  We now have the <schema> Node
        //
        Attr targetNSNode = GNVWSDLSchemaHelper.getTargetNSNode(schema);
        
        // Does the <schema> namespace matches the desired one in arg #3?
        //
        if (targetNSNode != null && 
            uri.equalsIgnoreCase(targetNSNode.getValue()))
        {     
          // The <schema> namespace matches.
          // Search for a <complexType> or <element> node which contains a  
          // matching "name" attribute.
          //
          
          int maxCount = 1;
          // With complex false only element nodes are searched. With complex true there are two
          // passes, complexType and then simpleType, and the switch swaps the XPath on the second
          // pass.
          String type = "descendant::element";
          if( complex )  // searching for <complexType> node?
          {
            type = "descendant::complexType";
            maxCount++;
          }
          
          for( int i = 0; i < maxCount; i++ )
          {
            switch( i )
            {
              case 1:  // try simpleType
                type = "descendant::simpleType";
                break;
            }
            // Get the subnode group matching the "type".
            XObject xobject = GNVRhinoNode.evalXPathNS(schema, type, true);
            if (xobject instanceof XNodeSet)
            {
              xnodeset = (XNodeSet)xobject;
              NodeList nodeset = xnodeset.nodelist();
              if (nodeset != null)
              {
                for (int j = 0; j < nodeset.getLength(); j++)
                {
                  Node node2 = nodeset.item(j);
                  if (node2.getNodeType() == Node.ELEMENT_NODE)
                  {
                    Element elem = (Element)nodeset.item(j);
                    String qname = elem.getAttribute(keyword);
                    // The local name comparison ignores case, and the first match in document
                    // order wins.
                    if (qname.equalsIgnoreCase(localName))
                    {
                      return elem;
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    catch(Exception e)
    {
      throw new GNVException("rt006602", new Object[] {e.getClass().getName(),e.getMessage()}, e);
    }
      
    return null;  
  }
  
  /*          
  ** Finds a schema element representation of an element
  ** in the <schema> elements of the current document.
  */
  public Element findSchemaElem(Element typeNode, String name, boolean complex) throws GNVException
  {
    // Searches the schema elements of the current interface document. Having no schema elements at
    // all is an error (rt007501), unlike a search that simply finds no match and returns null.
    Enumeration list = getSchemaElements();
    if( !list.hasMoreElements() )
      throw new GNVException("rt007501");
    
    return findSchemaElem(list, typeNode, name, complex);  
  }
  
  
  /**
   * Returns the prefix addChildDefinitions recorded for an element with the same namespace URI and
   * local name (or node name when either is missing), or null if no such element was processed. An
   * empty result means the definition's namespace has no prefix.
   */
  public String getPrefixForElement(Element element)
  {
    StringBuffer buf = new StringBuffer();
    String localName = GNVXMLFactory.getLocalName(element);
    String uri = GNVXMLFactory.getNameSpaceURI(element);
    if( localName != null && uri != null )
    {
      // add the namespace
      buf.append(uri).append(":").append(localName);
    }
    else
      buf.append(element.getNodeName());
      
    Object val = mPrefixElementList.get(buf.toString());
    if( val != null )
      return val.toString();
    
    return null;
  }
  
  /**
   * Creates an element in the XML Schema namespace named qName with root's own prefix, so
   * complexType under xsd:schema becomes xsd:complexType. It appends the element to root before
   * returning it.
   */
  private Element createElement(Element root, String namespace, String qName)
  {
    Element typeElement = null;
  
    Document doc = root.getOwnerDocument();
    String prefix = GNVXMLFactory.getPrefix(root);
    if( prefix == null ) prefix = "";
    else prefix = prefix + ":";
    
    typeElement = GNVXMLFactory.createElement(doc, 
                                                   "http://www.w3.org/2001/XMLSchema", 
                                                   prefix+qName);
    root.appendChild(typeElement);  
    
    return typeElement;
  }  
  
  /**
   * Builds a SOAP-encoded array type under root. It is a complexType named after qName without its
   * prefix and restricting SOAP-ENC:Array; its arrayType names the item type by dropping a leading
   * ArrayOf and adding []. For example, sc2:ArrayOfItemType yields complexType ArrayOfItemType
   * with arrayType sc2:ItemType[].
   */
  private Element createArrayTypeElement(Element root, String qName)
  {
    String _prefix = null;
  
    if( qName.indexOf(":") > 0 )
    {
      _prefix = qName.substring(0, qName.indexOf(":"));
      qName = qName.substring(qName.indexOf(":")+1);
    }
  
    Document doc = root.getOwnerDocument();
    String prefix = GNVXMLFactory.getPrefix(root);
    if( prefix == null ) prefix = "";
    else prefix = prefix + ":";
    String _prefix2 = _prefix;
    if( _prefix2 == null ) _prefix2 = "";
    else _prefix2 = _prefix + ":";
    
    // create a complexType element
    Element complexType = GNVXMLFactory.createElement(doc, 
                                                         "http://www.w3.org/2001/XMLSchema", 
                                                         prefix+"complexType");
    complexType.setAttribute("name", qName);
    
    // create a complexContent element
    Element complexContent = GNVXMLFactory.createElement(doc, 
                                                         "http://www.w3.org/2001/XMLSchema", 
                                                         prefix+"complexContent");
    complexContent.setAttribute("mixed", "false");
    complexType.appendChild(complexContent);
    
    // create a restriction element 
    Element restriction = GNVXMLFactory.createElement(doc, 
                                                         "http://www.w3.org/2001/XMLSchema", 
                                                         prefix+"restriction");
    // SOAP-ENC has to be declared where this type lands; findOrCreateNewSchema puts the
    // declaration on each schema it creates.
    restriction.setAttribute("base", "SOAP-ENC:Array");
    
    // create a attribute element 
    Element attribute = GNVXMLFactory.createElement(doc, 
                                                         "http://www.w3.org/2001/XMLSchema", 
                                                         prefix+"attribute");
    if( qName.startsWith("ArrayOf"))
      qName = qName.substring(7);
    // The arrayType attribute is put in the WSDL namespace by the d7p1 prefix declared on the same
    // element. The item type keeps qName's original prefix, or has none if qName had none.
    attribute.setAttribute("d7p1:arrayType", _prefix2+qName+"[]");
    attribute.setAttribute("ref", "SOAP-ENC:arrayType");
    attribute.setAttribute("xmlns:d7p1", "http://schemas.xmlsoap.org/wsdl/");

    restriction.appendChild(attribute);
    complexContent.appendChild(restriction);
    complexType.appendChild(complexContent);
    
    root.appendChild(complexType);
    
    return complexType;
  }
  
  
  /**
   * Copies oldType's children into newType recursively. Named elements with inline types are
   * rewritten to refer to named types, repeating elements point at SOAP-encoded array types, and
   * referenced definitions are pulled into the schema rootNode. Non-element children such as text
   * and comments are shallow-imported and appended as they are.
   */
  private void analyzeChildNodes(Element rootNode, Element newType, Element oldType) throws GNVException
  {
    NodeList children;
    Node childNode;
    Element child;
    
    children = oldType.getChildNodes();
    for( int i = 0; i < children.getLength(); i++ )
    {
      childNode = children.item(i);
      if( childNode.getNodeType() != Node.ELEMENT_NODE )
      {
        newType.appendChild(GNVXMLFactory.importNode(newType.getOwnerDocument(), childNode, false));
      }
      else
      {
        child = (Element)children.item(i);
        
        // get the child's attrs
        String childType = child.getAttribute("type");
        String name = child.getAttribute("name");
        String minOccurs = child.getAttribute("minOccurs");
        boolean bIsArray = false;
        // A minOccurs above 1 marks an array. A non-numeric minOccurs, or a maxOccurs other than
        // unbounded that is not numeric, makes parseInt throw NumberFormatException out of this
        // method.
        if( minOccurs != null && !minOccurs.equals("") && Integer.parseInt(minOccurs) > 1 )
          bIsArray = true;
        
        boolean bIsWildCard = false;
        if( "any".equals(GNVXMLFactory.getLocalName(child)) )
          bIsWildCard = true;
          
        // The maxOccurs test (unbounded in any case, or above 1) is skipped for wildcards and for
        // children already marked by minOccurs.
        if( !bIsWildCard && !bIsArray )
        {
          String maxOccurs = child.getAttribute("maxOccurs");
          if( maxOccurs != null && !maxOccurs.equals("") )
          {
            if( "unbounded".equalsIgnoreCase(maxOccurs) || Integer.parseInt(maxOccurs) > 1 )
            {
              bIsArray = true;
            }
          }
        }
    
        Attr targetNSNode = GNVWSDLSchemaHelper.getTargetNSNode(rootNode);
        // The prefix that GNVSchemaGenerator.getXMLNSPrefixFromURI gives for rootNode's target
        // namespace qualifies the generated type names, so that they point at definitions inside
        // rootNode.
        String prefix = GNVSchemaGenerator.getXMLNSPrefixFromURI(rootNode, targetNSNode.getValue());

        // A named element with no type attribute, that is neither an attribute nor a wildcard, has
        // its type inline. It is replaced by an element that refers to a named type: N becomes
        // NType, or ArrayOfNType when it repeats.
        if( !"attribute".equals(GNVXMLFactory.getLocalName(child)) &&  
            bIsWildCard == false && 
            (childType == null || childType.length() == 0) &&
            (name != null && name.length() > 0) )
        {
          Element newElem = createElement(newType, GNVXMLFactory.getNameSpaceURI(newType), "element");
          newElem.setAttribute("name", name);
          if( bIsArray )
          {
            // An array keeps one occurrence that points at the array type. Item with maxOccurs
            // unbounded and prefix sc2 becomes maxOccurs 1 with type sc2:ArrayOfItemType.
            newElem.setAttribute("maxOccurs", "1");
            StringBuffer buf = new StringBuffer();
            if( prefix != null && prefix.length() > 0 )
            {
              buf.append(prefix);
              buf.append(":");
            }
            buf.append("ArrayOf");
            buf.append(name);
            buf.append("Type");
            newElem.setAttribute("type", buf.toString());
            
            try
            {
              String type = buf.toString();
              if( type.indexOf(":") > 0 )
                type = type.substring(type.indexOf(":")+1);
                
              // The array type is created only when rootNode has no complexType of that name yet,
              // so repeated elements share one definition.
              Element elem = searchForSchemaElement(rootNode, "descendant::complexType", type);
              if( elem == null )
                createArrayTypeElement(rootNode, buf.toString());
            }
            catch(Exception e)
            {
              throw new GNVException("rt006602", new Object[] {e.getClass().getName(), e.getMessage() }, e);
            }
          }
          else
          if( prefix != null && prefix.length() > 0 )
            newElem.setAttribute("type",prefix+":"+name+"Type");
          else
            newElem.setAttribute("type",name+"Type");
            
          // The inline complexType, if there is one, is turned into the named NType inside
          // rootNode.
          Element complexNode = (Element)GNVXMLDocument.findLocalDescendentNode(child, "complexType",true);
          if( complexNode != null )
            buildSimpleOrComplexTypeDOM(rootNode, complexNode, new StringBuffer().append(name).append("Type").toString(), false); 
        }
        else
        {
          // Every other child is shallow-imported, and copyAttributes then overwrites its
          // attribute values, rewriting the prefixes of prefixed-name values.
          Element newElem = (Element)GNVXMLFactory.importNode(newType.getOwnerDocument(), children.item(i), false);
          newType.appendChild(newElem);
          copyAttributes(newElem, child);
          
          if( bIsArray )
          {
            // A repeating typed child is rewritten the same way. Type tns:Line with prefix sc2
            // becomes sc2:ArrayOfLine, and the array type ArrayOfLine keeps the original tns
            // prefix for its items, giving tns:Line[].
            newElem.setAttribute("maxOccurs", "1");
            String type = newElem.getAttribute("type");
            String uri = "";
            int iPos = type.indexOf(':');
            if (iPos >= 0) 
            {
              uri = type.substring(0,iPos+1);
              type = type.substring(iPos+1);
            } 
            StringBuffer buf = new StringBuffer();
            if( prefix != null && prefix.length() > 0 )
            {
              buf.append(prefix);
              buf.append(":");
            }
            buf.append("ArrayOf");
            buf.append(type);
            newElem.setAttribute("type", buf.toString());
            
            try
            {
              // This existence check uses the child axis, so only a direct complexType child of
              // rootNode counts.
              Element elem = searchForSchemaElement(rootNode, "complexType", "ArrayOf"+type);
              if( elem == null )
                createArrayTypeElement(rootNode, uri+"ArrayOf"+type);
            }
            catch(Exception e)
            {
              throw new GNVException("rt006602", new Object[] {e.getClass().getName(), e.getMessage() }, e);
            }
          }
          // Recursion runs on the original child, so nested sequences and elements go through the
          // same rules.
          analyzeChildNodes(rootNode, newElem, child);
          
          // analyze ref
          String ref = child.getAttribute("ref");
          if( ref != null && ref.length() > 0 )
          {
            String typ = ref;
            // A ref is resolved with complex false and, when found, is copied into the schema of
            // its own target namespace rather than into rootNode.
            Element schemaNode = findSchemaElemViaWSDLBaseDefinition(child, typ, false);
            if( schemaNode != null )
            {
              buildRefTypeDOM(schemaNode, typ);
            }
          }
            
          // analyze type
          if( childType != null && childType.length() > 0 )
          {
            try
            {
              // A type attribute is resolved across the schema resources, and a found definition
              // is copied into rootNode under its unprefixed name, as a simpleType when it is one.
              // Exceptions here are ignored, which leaves the type attribute without a copied
              // definition.
              Element schemaNode = findSchemaElemViaWSDLBaseDefinition(child, childType, true);
              if( schemaNode != null )
              {
                String typ = childType;
                if( typ.indexOf(":") > 0 )
                  typ = typ.substring(typ.indexOf(":")+1);
                buildSimpleOrComplexTypeDOM(rootNode, schemaNode, typ, "simpleType".equals(GNVXMLFactory.getLocalName(schemaNode)) );
              }
            }
            catch(Exception e) {}
          }
        }
      }
    }
  }  
  

  /*
  ** Copy attributes 
  */
  private void copyAttributes(Element newChildNode, Element oldChildNode)
  {
    // copy its attrs
      NamedNodeMap attrs = oldChildNode.getAttributes();
      // Copies every attribute, treating a value with a colon after its first character as a
      // prefixed name. Values whose prefix does not resolve on the source document's root, such as
      // the http of a URI when no xmlns:http is declared, are copied unchanged. So are values in
      // the XML Schema namespace or in the source target namespace. Other values get their prefix
      // replaced by one found among the source root's declarations, or dropped if none is found.
      for( int i = 0; i < attrs.getLength(); i++ )
      {
        Attr attr = (Attr)attrs.item(i);
        if( attr.getValue().indexOf(":") > 0 )
        {        
          // get the prefix
          String pref = attr.getValue().substring(0, attr.getValue().indexOf(":"));
          String name = attr.getValue().substring(attr.getValue().indexOf(":")+1);
          
          // get the uri of the prefix
          String uri = GNVWSDLSchemaHelper.getURIForPrefix(oldChildNode.getOwnerDocument().getDocumentElement(), pref);
          if( uri != null && !"http://www.w3.org/2001/XMLSchema".equals(uri) )
          {
            // determine if this uri belongs to the rootNode's TargetNS
            String targetns = GNVWSDLSchemaHelper.getTargetNSNode(oldChildNode.getOwnerDocument().getDocumentElement()).getValue();
            if( !targetns.equals(uri) )
            {
              // target is not schemaNode's
              // get prefix for oldChildNode's uri
              pref = "";    
              NamedNodeMap _attrs = oldChildNode.getOwnerDocument().getDocumentElement().getAttributes();
              for( int k = 0; k < _attrs.getLength(); k++ )
              {
                if( _attrs.item(k).getNodeType() == Node.ATTRIBUTE_NODE )
                {
                  Attr _attr = (Attr)_attrs.item(k);
                  if( targetns.equals(_attr.getValue()) )
                  {
                    // this is the prefix we are looking for
                    if( "xmlns".equals(_attr.getName()) )
                    {
                      pref = "";
                      break;
                    }
                    else
                    if( _attr.getName().startsWith("xmlns:") )
                    {
                      pref = _attr.getName().substring(_attr.getName().indexOf(":")+1)+":";
                      break;
                    }
                  }
                }
              }

              
              
              // use this prefix, since the uri belongs to the oldChildNode's ownerDocument
              newChildNode.setAttribute(attr.getName(), pref + name);
              // continue skips the verbatim copy below, which would otherwise overwrite the
              // rewritten value.
              continue;
            }
            // use the old prefix
            newChildNode.setAttribute(attr.getName(), attr.getValue());
          }
          else      
            // use the old prefix
            newChildNode.setAttribute(attr.getName(), attr.getValue());
        }
        else
          newChildNode.setAttribute(attr.getName(), attr.getValue());
      }  
  }   
  
  
  /*
  ** Copy a simple or complex type definition into the rootNode schema
  ** unless it is already defined there.
  */
  private void buildSimpleOrComplexTypeDOM(Element rootNode, Element typeNode, String name, boolean bSimple)
    throws GNVException
  {
     
    // name is the unprefixed type name, and bSimple picks simpleType over complexType for both the
    // search and the copy.
    Element schemaNode = null;  
    Element parent = typeNode;
    
    // retreive the parent schema node
    while( parent.getParentNode() != null )
    {
      // Climbs from typeNode to the nearest schema ancestor, stopping at a non-element parent;
      // that schema is where a definition called name is looked for.
      if( GNVXMLFactory.getLocalName(parent.getParentNode()).equals("schema"))
      {
        schemaNode = (Element)parent.getParentNode();
        break;
      }  
      else 
        if( parent.getParentNode() == null || parent.getParentNode().getNodeType() != Node.ELEMENT_NODE )
            break;      
            
      parent = (Element)parent.getParentNode();
    }  

    // if we could not retrieve the schema element, then assume it is the
    // doc element  
    if( schemaNode == null )
      schemaNode = mResource.getXMLDocument().getDocument().getDocumentElement();

    
    Element exists = null;
    try
    {
      if( bSimple )
        exists = searchForSchemaElement(schemaNode, "descendant::simpleType", name);
      else
        exists = searchForSchemaElement(schemaNode, "descendant::complexType", name);
    }
    catch(Exception e)
    {
      throw new GNVException("rt007503", new Object[] {name}, e);
    }
    
    Element newElem = null;
    // When the source schema has no definition of that name, as with an inline complexType renamed
    // to NType, a new named type is built in rootNode from typeNode's children. No attribute of
    // typeNode is carried over.
    if( exists == null )
    {
      // create a simpleType or complexType element
      if( bSimple )
        newElem = createElement(rootNode, GNVXMLFactory.getNameSpaceURI(rootNode), "simpleType");
      else
        newElem = createElement(rootNode, GNVXMLFactory.getNameSpaceURI(rootNode), "complexType");
      newElem.setAttribute("name", name);
      
      // analyze its children and copy them to the newly created type element
      analyzeChildNodes(rootNode, newElem, typeNode);
    }
    else
    {
      // check to see if we already have the type defined
      Element exists2 = null;
      try
      {
        if( bSimple )
          exists2 = searchForSchemaElement(rootNode, "descendant::simpleType", name);
        else
          exists2 = searchForSchemaElement(rootNode, "descendant::complexType", name);
      }
      catch(Exception e)
      {
        throw new GNVException("rt007503", new Object[] {name}, e);
      }
      
      // A named source definition is copied into rootNode only when rootNode lacks it. The copy
      // reuses its element kind and its children, and name is the only attribute set on it.
      if( exists2 == null )
      {
        // create an element of the same kind as the existing definition
        Element newType = createElement(rootNode, GNVXMLFactory.getNameSpaceURI(rootNode), exists.getLocalName());
        newType.setAttribute("name", name);
        analyzeChildNodes(rootNode, newType, exists);
      }
    }
  } 
  
  /*
  ** Copy a referenced definition into the schema of its target namespace
  ** unless it is already defined there.
  */ 
  private void buildRefTypeDOM(Element refElem, String name)
    throws GNVException
  {
    // The referenced node goes into the types schema for its own target namespace, which is
    // created if needed.
    Attr attr = GNVWSDLSchemaHelper.getTargetNSNode(refElem);
    Element rootElement = findOrCreateNewSchema(GNVWSDLSchemaHelper.findDOMSchemaElement(refElem), attr.getValue());

    Element exists = null;  
    // The prefix is dropped because schema names are unprefixed. The name is then checked against
    // elements, complexTypes and simpleTypes in turn.
    if( name.indexOf(":") > 0 )
    {
      name = name.substring(name.indexOf(":")+1);
    }
    try
    {
      exists = searchForSchemaElement(rootElement, "descendant::element", name);
      if( exists == null )
        exists = searchForSchemaElement(rootElement, "descendant::complexType", name);
      if( exists == null )
        exists = searchForSchemaElement(rootElement, "descendant::simpleType", name);
    }
    catch(Exception e)
    {
      throw new GNVException("rt007503", new Object[] {name}, e);
    }
    
    // Only a name not yet present is copied: a shallow import with rewritten attributes, then its
    // children through analyzeChildNodes, which may pull in further types.
    if( exists == null )
    {    
      // add the element to the list
      Element newLocalNode = (Element)GNVXMLFactory.importNode(rootElement.getOwnerDocument(), refElem, false);
      rootElement.appendChild(newLocalNode);
      copyAttributes(newLocalNode, refElem);

      analyzeChildNodes(rootElement, newLocalNode, refElem);
    }  
  }

  
  private Element findOrCreateNewSchema(Element schemaNode, String targetNS)
  {
    // Returns the types schema whose targetNamespace equals targetNS, creating it from
    // schemaNode's attributes when it is missing.
    Element retval = null;
  
    // determine if we have already created a <schema> node for
    // this target namespace
    
    // search for any matches            
    NodeList nodeset = GNVXMLDocument.getElementsByLocalName(mTypes, "schema");
    // The first schema with an equal targetNamespace wins, so later copies for the same namespace
    // share it.
    for( int i = 0; i < nodeset.getLength(); i++ )
    {
      Element schema = (Element)nodeset.item(i);
      String tns = schema.getAttribute("targetNamespace");
      if( tns != null && tns.equals(targetNS) )
      {   
        retval = schema;
        break;
      }  
    }
    
    if( retval == null )
    {
      // get prefix of the schema node
      String prefix = GNVXMLFactory.getPrefix(schemaNode);
      // The new schema reuses the source schema's prefix (xsd:schema stays xsd:schema), and
      // createElement then gives the same prefix to its children.
      if( prefix == null ) prefix = "";
      else prefix = prefix + ":";
              
      // create a new schema element under the "types" element
      retval = (Element)GNVXMLFactory.createElement(mTypes.getOwnerDocument(), 
                                                   "http://www.w3.org/2001/XMLSchema", 
                                                   prefix + "schema");
    
      
      // copy any attribute 
      copyAttributes(retval, schemaNode);
      
      // The new schema is appended and its namespace registered with a fresh prefix on the WSDL
      // root; a null target namespace is stored under the empty string with an empty
      // prefix.
      mTypes.appendChild(retval);
      
      // add the SOAP-ENC
      retval.setAttribute("xmlns:SOAP-ENC", "http://schemas.xmlsoap.org/soap/encoding/");
      
      String _targetNS = "";
      if( targetNS != null )
        _targetNS = targetNS;

      String prefix2 = addSchemaURI(mTypes.getOwnerDocument().getDocumentElement(), _targetNS);
      
      mTargetNSPrefixList.put(_targetNS, prefix2 == null ? "" : prefix2);
    }  
    
    return retval;
  } 
  
  
  /*
  ** Create xmlns attribute for specified target namespace, 
  ** and return the new prefix.
  */
  protected String addSchemaURI(Node root, String uri)
  {
    // Declares the next generated prefix for uri on the root element of root's document and
    // returns it, so the third declaring call writes xmlns:sc3. A null root, a null or empty uri,
    // or a Document node as root returns null and uses no number. Existing declarations are not
    // checked, so callers cache the result per namespace.
    String prefix = null;
    if( root == null || uri == null || uri.length() <= 0 )
      return prefix;
    
    Document doc = root.getOwnerDocument();  
    if( doc != null )
    {
      Element doc_root = doc.getDocumentElement();
      prefix = new StringBuffer().append("sc").append(Integer.toString(miSchemaPrefix)).toString();
      StringBuffer qname = new StringBuffer("xmlns:");
      qname.append(prefix);
      doc_root.setAttribute(qname.toString(), uri);
      miSchemaPrefix++; 
    }
    
    return prefix;
  }  
  
  
  /*
  ** Returns an EnumerationList of schema elements (all <schema> elements defined in the WSDL).
  */
  private Enumeration getSchemaElements() throws GNVException
  {
    // Return the cached list if it has already been built.
    //
    if ( (mSchemaElements != null) && (mSchemaElements.size() > 0) ) 
      return mSchemaElements.elements();
    
    // Without a document there are no schema elements.
    //
    if ( mXMLDoc == null )
    {
      // The empty enumeration makes the instance findSchemaElem report rt007501.
      return GNVEnum.getEnum();
    }
    
    // After the clear in generateSchema the vector is empty, so the list is rebuilt from the
    // current interface document.
    if( mSchemaElements == null )
      mSchemaElements = new Vector();
    
    // Construct a list of all of the <schema> elements used in this WSDL.
    //
    try
    {
      // Discovers resources as findSchemaElemViaWSDLBaseDefinition does, but stores a schema
      // element found anywhere in each resource's document.
      for (Enumeration schemaInfoList = mXMLDoc.getSchemaInfoValidationList(); schemaInfoList.hasMoreElements(); )
      {
        GNVSchemaInfo    schemaInfo = (GNVSchemaInfo)schemaInfoList.nextElement();
        if (! schemaInfo.getXSDXObjectName().equals("--None--") )
        {
          GNVXMLResource schemaResource = (GNVSchemaResource)mXMLDoc.getGNVXObjectFactory().createXObjectByName("schema",schemaInfo.getXSDXObjectName());
          
          if ( schemaResource != null                           &&
               schemaResource.getXMLDocument() != null          &&
               schemaResource.getXMLDocument().getDocument() != null )
          {
             // Get the schema root and add the first <schema> element found in it.
             //
             XObject xobject = GNVRhinoNode.evalXPathNS(schemaResource.getXMLDocument().getDocument().getDocumentElement(),
                                                     "//schema",
                                                     true);
             XNodeSet xnodeset = null;
             if (xobject instanceof XNodeSet)
             {
               xnodeset = (XNodeSet)xobject;
               NodeList nodeset = xnodeset.nodelist();
               // Only the first //schema match per resource is kept, so further schema elements in
               // the same resource are not searched.
               mSchemaElements.addElement(nodeset.item(0));
             }
          }
        }
      }
    }
    catch (Exception e)
    {
      // Failures are reported as rt006705 with the exception's class name and message.
      throw new GNVException("rt006705",new Object[]{e.getClass().getName(),e.getMessage()});
    }
    
    // Return the new list.
    //
    return mSchemaElements.elements();
  }
  
}
