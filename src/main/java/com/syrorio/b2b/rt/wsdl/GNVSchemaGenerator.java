package com.syrorio.b2b.rt.wsdl;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVSchemaInfo;
import com.syrorio.b2b.rt.GNVWSDLSchemaBaseDefn;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.schema.GNVSchemaEntityResolver;
import com.syrorio.b2b.rt.schema.GNVSchemaResource;
import com.syrorio.b2b.rt.util.GNVByteBuffer;
import com.syrorio.b2b.rt.util.GNVXMLUtil;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import org.xml.sax.InputSource;

import java.io.InputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is responsible for generating WSDL schema for a particular service and operation.
 */
public class GNVSchemaGenerator implements IGNVSchemaGenerator
{
  private String msComponentName;           //Component Name

  private boolean mbDocumentationCreated = false;

  /**=================================================================
   * Possible Values for Data Binding Style
   *==================================================================
   */
  public static final int DOC_STYLE_BINDING = 1;    //Data Binding Style Document
  public static final int RPC_STYLE_BINDING = 2;    //Data Binding Style RPC

  /**=================================================================
   * Data Binding Style. Possible Values: document (default) or rpc
   *==================================================================
   */
  private int miBindingStyle = DOC_STYLE_BINDING;

  /**=================================================================
   * The schema element currently being populated.
   *==================================================================
   */
  private Element mCurrentSchemaElem = null;

  /**=================================================================
   * This hashtable maps element keys (namespace:local name) to the
   * namespace prefix used for them.
   *==================================================================
   */
  private Hashtable mPrefixElementList = null;

  /**=================================================================
   * Local XCS Object factory reference.
   *==================================================================
   */
  private GNVXObjectFactory mFactory;

  /**=================================================================
   * The Elements URI hashtable maps a target namespace to the
   * schema element created for it.
   *==================================================================
   */
  private Hashtable mElementsURITable = null;
  private GNVWSDLDefinitions mWSDLDefinitions = null;

  /**=================================================================
   * Indicates whether attributeFormDefault is qualified.
   *==================================================================
   */
  private boolean mbAttrFormDefQualified = false;

  int miPrefixCnt = 0;

  /**
   * The constructor of the GNVSchemaGenerator class that accepts the Factory and Component Name.
   *
   * @param aFactory - the <code>GNVXObjectFactory</code> instance associated with this SchemaGenerator.
   * @param asComponentName - the component name, used to build the default namespace URI.
   * @param aiBindingStyle - a <code>int</code> indicating the binding style, document or rpc
   */
  public GNVSchemaGenerator(GNVXObjectFactory aFactory, String asComponentName, int aiBindingStyle)
  {
      mFactory = aFactory;
      msComponentName = asComponentName;
      miBindingStyle = aiBindingStyle;
  }

    /**
     * Get the prefix count; the number of namespace prefixes in this schema.
     * 
     * @return count - an <code>int</code> representing the number of prefixes.
     */
    int getPrefixCount() {
      return miPrefixCnt;
    }
    
    /**
     * Set the prefix count; the number of namespace prefixes in this schema.
     * 
     * @param aiCount - an <code>int</code> representing the number of prefixes.
     */
    void setPrefixCount(int aiCount) {
      miPrefixCnt = aiCount;
    }
    
  /**
   * Indicates whether a documentation element may be created.
   * Subclasses may override this.
   *
   * @return - boolean <code>true</code> can create documentation
   * else <code>false</code> .
   */
  public boolean getCanCreateDocumentation()
  {
      return true;
  }

  /**
   * This method can be used to specify if the component uses existing
   * schemas.  The default behavior when using the GNVSchemaGenerator
   * is to use any existing Schemas that have been defined.
   *
   * @return - a <code>boolean</code> indicating existing schemas are used.
   *           The default is true.
   */
  protected boolean useExistingSchemasForGeneration()
  {
      return true;
  }

  /**
   * This method can be used to specify if the component uses
   * schemalocation element.
   *
   * @return - a <code>boolean</code> indicating schemalocation is used.
   *           The default is true.
   */
  protected boolean getUseSchemaLocationAttr()
  {
      return true;
  }

  void setAttrFormDefault( boolean abFlag )
  {
    mbAttrFormDefQualified = abFlag;
  }

  public boolean getAttrFormDefault()
  {
      return mbAttrFormDefQualified;
  }

  protected boolean isSetAttrFormDefaultQualified()
  {
      return true;
  }

  /**
   * This method will generate a schema for a xml document
   * and locate the correct location in the wsdl specification
   * where the schema should be located and will add it to that
   * location.
   *
   * @param aInElements - a <code>Collection</code> collection
   *           containing a <code>GNVXMLDocument</code> elements.
   *
   * @param aOutElement - a <code>Element</code> where the schema
   *          will be logically located.
   *
   * @exception GNVException - an <code>Exception</code> will be
   *          thrown if aOutElement is null or aInElements is null or empty.
   */
  public void generateSchema(Collection aInElements, Element aOutElement) throws GNVException
  {
    if( aOutElement == null )
    {
      throw new GNVException( "rt006601" );
    }

    // A null or empty collection is rejected before any output is changed.
    if( aInElements == null || aInElements.size()==0 )
    {
      throw new GNVException( "rt006603" );
    }

    // Per-call state is reset so schema elements from an earlier call are not reused;
    // the prefix counter carries over between calls.
    mWSDLDefinitions = null;
    mElementsURITable = new Hashtable();
    mCurrentSchemaElem = null;

    try
    {
      Document lParentDoc = aOutElement.getOwnerDocument();

      //Look for types element.
      Element lNewTypes = (Element)GNVXMLDocument.findLocalDescendentNode( aOutElement, "types" );
      if( lNewTypes == null )
      {
        lNewTypes = GNVXMLFactory.createElement( lParentDoc, "http://schemas.xmlsoap.org/wsdl/", "wsdl:types" );
        aOutElement.appendChild( lNewTypes );
      }

      Iterator lIter = aInElements.iterator();
      while( lIter!=null && lIter.hasNext() )
      {
        GNVXMLDocument lSrcDoc = (GNVXMLDocument) lIter.next();
        addDefinition( lSrcDoc, lNewTypes );
      }

      //If there are no schema elements created then remove the types element.
      if( GNVBase.getSubElement(lNewTypes,"schema")==null &&
          GNVBase.getSubElement(lNewTypes,"xsd:schema")==null &&
          GNVBase.getSubElement(lNewTypes,"import")==null &&
          GNVBase.getSubElement(lNewTypes,"xsd:import")==null )
      {
        aOutElement.removeChild( lNewTypes );
      }
    }

    catch( GNVException lEx )
    {
      throw lEx;
    }

    catch( Throwable th )
    {
      // Any non-GNVException, including runtime errors, is wrapped with its class name and
      // message.
      throw new GNVException( "rt006602", new Object [] {th.getClass().getName(), th.getMessage()}, th );
    }
  }

  Hashtable getPrefixElemList()
  {
     return mPrefixElementList;
  }

  //Supports the generateSchema method
  protected void addDefinition(GNVXMLDocument aInDoc, Element aTypesElement) throws GNVException
  {
    if( aInDoc==null || aInDoc.getDocument()==null )
    {
        return;
    }

    Enumeration lSchemaEnum = aInDoc.getSchemaInfoValidationList();
    Element lRootElem = aInDoc.getDocument().getDocumentElement();
    String lsType = aInDoc.getTemplateName();
    String lsXMLCategory = aInDoc.getXMLCategory();

    String lsSchemaURL = null;
    //If a schema is referenced and available, use it to generate the schema for WSDL.
    if( lSchemaEnum!=null && lSchemaEnum.hasMoreElements() &&
        hasSchemaXObjectDefined( aInDoc ) && useExistingSchemasForGeneration() )
    {
      addDefinition( lSchemaEnum, aTypesElement, aInDoc.getGNVXObjectFactory() );
    }

    //Otherwise generate the schema from the document's root element.
    else if( lRootElem!=null )
    {
      if( miBindingStyle == RPC_STYLE_BINDING )
      {
        String lsURI = lRootElem.getNamespaceURI();
        // The current schema element is reused while consecutive documents share the same root
        // namespace; a new root namespace switches to its own schema element.
        if( mCurrentSchemaElem == null ||
            mCurrentSchemaElem.getAttribute("targetNamespace").equals(lsURI)==false)
        {
          mCurrentSchemaElem = this.findOrCreateDefaultSchemaElem(aInDoc, aTypesElement.getOwnerDocument(), aTypesElement);
        }
        addDefinition( aInDoc, aTypesElement, lRootElem, mCurrentSchemaElem, false );

        // For RPC binding, each child of the root is recorded in mPrefixElementList under
        // "uri:localName" (or "docName:nodeName" when there is no namespace), mapped to the prefix
        // declared for its namespace; getPrefixForElement reads this table later.
        NodeList lchildList = lRootElem.getChildNodes();
        for(int i=0;i< lchildList.getLength();i++)
        {
        	if(lchildList.item(i).getNodeType()==Node.ELEMENT_NODE)
        	{
        		Element aElem = (Element)lchildList.item(i);
        		String lsPrefix = "";
        		StringBuffer lsb = new StringBuffer();

                if(lsURI!=null)
                {
                	String lsLocal = GNVXMLFactory.getLocalName(aElem);
                    String lsElemURI= GNVXMLFactory.getNameSpaceURI(aElem);
                    if(lsLocal!=null && lsElemURI!=null)
                    	lsb.append(lsElemURI).append(":").append(lsLocal);
                    else
                    	lsb.append(aInDoc.getName()).append(":").append(aElem.getNodeName());
                    //Find the prefix declared for the element's namespace on the schema elements.
	                NodeList lSchemaList = GNVXMLDocument.getElementsByLocalName(aTypesElement,"schema");
	                // Stops at the first schema element that declares a prefix for the child's
	                // namespace; if none does, the prefix stays "".
	                for(int k=0;k<lSchemaList.getLength();k++)
	                {
	                   Element lCurrentSchemaElem = (Element)lSchemaList.item(k);
	                   NamedNodeMap lnm = lCurrentSchemaElem.getAttributes();
                       for(int j=0;j<lnm.getLength();j++)
                       {
                          if(lnm.item(j).getNodeType()==Node.ATTRIBUTE_NODE)
                          {
                              Attr la = (Attr)lnm.item(j);
                              String lsName = la.getName();
                              if(lsName.startsWith("xmlns:"))
                              {
                                if(la.getValue().equals(lsElemURI))
                                {
                                  lsPrefix = lsName.substring(lsName.indexOf(":")+1);
                                  break;
                                }
                              }
                          }
                       }
                       if(lsPrefix.length()>0)
                           break;
	                }
                }
                else
                {
                    // A root with no namespace uses the schema element stored under the generated
                    // default namespace, which findOrCreateDefaultSchemaElem has already created.
                    String lsTempURI = GNVXMLUtil.getValidQName(getDefaultNamespace(aInDoc,msComponentName));
                    Element lSchemaElem = (Element)mElementsURITable.get(lsTempURI);
                    lsPrefix = getXMLNSPrefixFromURI(lSchemaElem,lsTempURI);
                    lsb.append(aInDoc.getName()).append(":").append(aElem.getNodeName());
                }

                if( mPrefixElementList == null )
                {
                    mPrefixElementList = new Hashtable();
                }

                mPrefixElementList.put(lsb.toString(),lsPrefix);
        	}
        }
      }
      else
      {
        Element lDefElem = this.findOrCreateDefaultSchemaElem(aInDoc, aTypesElement.getOwnerDocument(), aTypesElement);
        addDefinition( aInDoc, aTypesElement, lRootElem, lDefElem, false );
      }
    }
  }

  //Supports the addDefinition(GNVXMLDocument aInDoc, Element aTypesElement) method
  //Returns the XSI schemaLocation data value.
  static String hasXSISchemaLocationDefined( GNVXMLDocument aInDoc )
  {
    String lsReturn = null;
    Element lElem = aInDoc.getDocument().getDocumentElement();
    if( lElem != null )
    {
       NamedNodeMap lnm = lElem.getAttributes();
       for(int i=0;i< lnm.getLength();i++)
       {
         Node lna = lnm.item(i);
         //Only attributes in the XSI namespace are considered.
         if ("http://www.w3.org/2001/XMLSchema-instance".equals(lna.getNamespaceURI()))
         {
            lsReturn = GNVXMLDocument.getAttrValueFromElementByLocalName(lElem,"schemaLocation");
            if( lsReturn != null )
            {
               StringTokenizer tokenizer = new StringTokenizer(lsReturn, " \n\t\r", false);
               int tokenTotal = tokenizer.countTokens();
               // A schemaLocation value is accepted only with an even number of tokens, i.e.
               // complete namespace/location pairs; otherwise the search goes on and may end with
               // null.
               if( (tokenTotal % 2) == 0 )
               {
                 break;
               }
               lsReturn = null;
            }
         }
       }
    }
    return lsReturn;
  }

  //Supports the addDefinition(GNVXMLDocument aInDoc, Element aTypesElement) method
  //Returns the XSI noNamespaceSchemaLocation data value.
  static String hasXSINoNameSpaceSchemaLocationDefined( GNVXMLDocument aInDoc )
  {
    String lsReturn = null;
    Element lElem = aInDoc.getDocument().getDocumentElement();
    if( lElem != null )
    {
       NamedNodeMap lnm = lElem.getAttributes();
       for(int i=0;i< lnm.getLength();i++)
       {
         Node lna = lnm.item(i);
         //Only attributes in the XSI namespace are considered.
         if ("http://www.w3.org/2001/XMLSchema-instance".equals(lna.getNamespaceURI()))
         {
            lsReturn = GNVXMLDocument.getAttrValueFromElementByLocalName(lElem,"noNamespaceSchemaLocation");
            if( lsReturn != null )
            {
              break;
            }
         }
       }
    }
    return lsReturn;
  }

  public String getPrefixForElement(GNVXMLDocument aInDoc, Element aElem)
  {
        StringBuffer lsb = new StringBuffer();
        String lsLocal = GNVXMLFactory.getLocalName(aElem);
        String lsElemURI= GNVXMLFactory.getNameSpaceURI(aElem);
        if(lsLocal!=null && lsElemURI!=null)
        	lsb.append(lsElemURI).append(":").append(lsLocal);
        else
        	lsb.append(aInDoc.getName()).append(":").append(aElem.getNodeName());

        // Throws NullPointerException if no RPC-binding document has filled the table yet; keys
        // use the same "uri:localName" or "docName:nodeName" form as addDefinition.
        Object lo = mPrefixElementList.get(lsb.toString());
        if(lo!=null)
          return lo.toString();
        else
          return null;
  }



  //Check to see if a schema XObject is defined.  Returns true if the XObject
  // template exist.
  static boolean hasSchemaXObjectDefined( GNVXMLDocument aInDoc )
  {
     boolean lbReturn = false;
     Enumeration lSchemaEnum = aInDoc.getSchemaInfoValidationList();
     // Returns true only if at least one non-XSD schema was found and every one could be loaded; a
     // "--None--" entry or a failed load returns false at once.
     while( lSchemaEnum.hasMoreElements() )
     {
	   GNVSchemaInfo lInfo = (GNVSchemaInfo)lSchemaEnum.nextElement();

	   //Do not perform the check for the XML Schema or XML Schema instance namespaces.
	   if( lInfo.getURIValue().equals("http://www.w3.org/2001/XMLSchema-instance")==true ||
	       lInfo.getURIValue().equals("http://www.w3.org/2001/XMLSchema")==true )
	   {
	         continue;
	   }

	   if( lInfo.getXSDXObjectName().equals( "--None--" ) )
	   {
	     lbReturn = false;
	     break;
	   }

	   try
	   {
		    GNVSchemaResource lSchema = getSchema( aInDoc.getGNVXObjectFactory(), lInfo );
	        if( lSchema==null || lSchema.getXMLDocument()==null || lSchema.getXMLDocument().getDocument()==null )
	        {
	          lbReturn = false;
	          break;
	        }
	   }

	   catch( GNVException lEX )
	   {
	        lbReturn = false;
	        break;
	   }
       lbReturn = true;
     }
     return lbReturn;
    }

   static GNVSchemaResource getSchema( GNVXObjectFactory aFactory, GNVSchemaInfo aInfo ) throws GNVException
   {
     GNVSchemaResource lSchema = null;

     try {
    	 // First tries the schema object registered by name; if that is missing or fails, the URI
    	 // is resolved through the entity resolver, and null is returned if both fail.
    	 lSchema = (GNVSchemaResource) aFactory.createXObjectByName( "schema", aInfo.getXSDXObjectName() );
     }
     catch(Exception ex) {
    	 lSchema = null;
     }

     if( lSchema==null )
     {
	   try
	   {

		   GNVSchemaEntityResolver lResolver = new GNVSchemaEntityResolver(aFactory, new java.util.Hashtable());

		   InputSource lSource = lResolver.resolveEntity(null,aInfo.getURIValue());
		   if( lSource != null )
		   {
		     InputStream lInputStream = lSource.getByteStream();
		     GNVByteBuffer lBuff = new GNVByteBuffer(lInputStream);
		     lSchema = new GNVSchemaResource(new String(lBuff.toByteArray()));
		   }
	   }
	   catch (Exception e)
	   {
	       lSchema = null;

	   }
     }

     return lSchema;
   }



  //Returns the root's default namespace, or a generated URN from the service and document name.
  public static String getDefaultNamespace(GNVXMLDocument aXMLDoc ,String asService)
  {
        Document lDoc = aXMLDoc.getDocument();
        Element lRoot = lDoc.getDocumentElement();
        // getAttribute returns "" for a missing xmlns, so the fallback URN is used, e.g. service
        // "Svc" and document "Order" give "urn:SvcOrder" with no separator.
        String lsDefNS = lRoot.getAttribute("xmlns");
		if(lsDefNS!=null && lsDefNS.length()>0)
			return lsDefNS;
		else
		{
      	  StringBuffer lsDefaultURI = new StringBuffer();
		  lsDefaultURI.append("urn:");
		  lsDefaultURI.append(asService);
		  lsDefaultURI.append(aXMLDoc.getName());
		  return lsDefaultURI.toString();
		}
  }


  //Finds the schema element for the document's target namespace, or creates it
  //when it does not exist yet.
  public Element findOrCreateDefaultSchemaElem(GNVXMLDocument aSampleDoc, Document aOwner, Element aParentElem)
  {
      String asTargetNamespace = null;
      if( aSampleDoc.getDocument().getDocumentElement()!=null )
        asTargetNamespace = aSampleDoc.getDocument().getDocumentElement().getNamespaceURI();

      // Default Namespace should be used if Document does not have a Root element.
      if( asTargetNamespace==null )
      {
    	    asTargetNamespace = GNVXMLUtil.getValidQName(getDefaultNamespace(aSampleDoc,msComponentName));
      }

      //Reuse the schema element already created for this target namespace.
      Element lDefSchemaElem = null;
      if( mElementsURITable!=null )
      {
        lDefSchemaElem = (Element)mElementsURITable.get(asTargetNamespace);
      }

      //Schema element exists.  We are done.
      if( lDefSchemaElem!=null )
      {
        return lDefSchemaElem;
      }

      //Did not find the schema element.  Create it.
      lDefSchemaElem = GNVXMLFactory.createElement(aOwner, "http://www.w3.org/2001/XMLSchema", "schema");

      Attr lTargetAttr = GNVXMLFactory.createAttribute(aOwner, null, "targetNamespace");
      if( mElementsURITable==null )
      {
          mElementsURITable = new Hashtable();
      }
      // Registered before it is attached to the tree, so later calls for the same namespace return
      // this same element instead of creating a duplicate.
      mElementsURITable.put(asTargetNamespace,lDefSchemaElem);

      StringBuffer lsDefaultURI = new StringBuffer();
      String lsDefDocNameSpace = asTargetNamespace;
      lsDefaultURI.append(lsDefDocNameSpace);
      lTargetAttr.setValue(lsDefaultURI.toString());
      lDefSchemaElem.setAttributeNode(lTargetAttr);

      //Add schema name space
      Attr lDefNSAttr = GNVXMLFactory.createAttribute(aOwner, null, "xmlns");
      lDefNSAttr.setValue("http://www.w3.org/2001/XMLSchema");
      lDefSchemaElem.setAttributeNode(lDefNSAttr);

      //Add attributeFormDefault = "unqualified"
      Attr lAttrFormDef = GNVXMLFactory.createAttribute(aOwner, null, "attributeFormDefault");
      lAttrFormDef.setValue("unqualified");
      lDefSchemaElem.setAttributeNode(lAttrFormDef);

      //Add elementFormDefault = "qualified"
      Attr lElemFormDef = GNVXMLFactory.createAttribute(aOwner, null, "elementFormDefault");
      lElemFormDef.setValue("qualified");
      lDefSchemaElem.setAttributeNode(lElemFormDef);

      if(aParentElem!=null)
      {
          aParentElem.appendChild(lDefSchemaElem);
      }
      else
      {
          aOwner.appendChild(lDefSchemaElem);
      }

      //Declare a prefix for the target namespace.
      addSchemaURI(aOwner.getDocumentElement(),lsDefaultURI.toString());

      //Populate the documentation in WSDL
        Element lDocumentation = (Element)GNVXMLDocument.findLocalDescendentNode( aOwner.getDocumentElement(), "documentation" );
        if( getCanCreateDocumentation() )
        {
        	if( lDocumentation == null )
        	{
        		lDocumentation = GNVXMLFactory.createElement( aOwner, "http://www.w3.org/2001/XMLSchema", "wsdl:documentation" );
        		NodeList ln = aOwner.getDocumentElement().getChildNodes();
        		Element lFirstElem = null;
        		for(int i=0;i<ln.getLength();i++)
        		{
        			if(ln.item(i).getNodeType() == Node.ELEMENT_NODE  )
        			{
        				lFirstElem = (Element)ln.item(i);
        				break;
        			}
        		}

              // At most one documentation element is inserted per generator, placed before the
              // root's first child element.
              if( mbDocumentationCreated == false )
              {
                mbDocumentationCreated = true;
                if( lFirstElem!=null )
                  aOwner.getDocumentElement().insertBefore( lDocumentation, lFirstElem );
                else
                  aOwner.getDocumentElement().appendChild( lDocumentation );
              }
        	}
        }

        GNVMessage aMsg = new GNVMessage("rt007601");
        // Sets the text even when documentation is disabled or already present; a null
        // lDocumentation here depends on how setNodeStringValue treats null.
        GNVXMLDocument.setNodeStringValue(lDocumentation, aMsg.getText());

      return lDefSchemaElem;
  }

  static String getXMLNSPrefixFromURI(Element aElem, String asValue)
  {
  	String lsPrefixValue = "";
  	NamedNodeMap lnm = aElem.getAttributes();
    for(int li=0;li<lnm.getLength();li++)
    {
      Attr lnma = (Attr)lnm.item(li);
      if(lnma.getValue().equals(asValue))
      {
        if(lnma.getName().equals("xmlns"))
        {
          lsPrefixValue = "";
          break;
        }
        else if(lnma.getName().startsWith("xmlns:"))
        {
          lsPrefixValue = lnma.getName().substring(lnma.getName().indexOf(":")+1);
          break;
        }
      }
    }
    return lsPrefixValue;
  }

  protected boolean getAddQualifiedAttr()
  {
    return false;
  }

  //Supports the generateSchema method
  private void addDefinition( GNVXMLDocument aInDoc, Element aTypesElem, Element aInElement, Element aOutElement, boolean abUnbounded) throws GNVException
  {
      if( aInElement == null )
        throw new GNVException( "rt006603" );

      if( aOutElement == null )
        throw new GNVException( "rt006601" );

      Document lParentDoc = aOutElement.getOwnerDocument();

      boolean lhasChildElems = GNVXMLDocument.hasChildElement(aInElement);
      NamedNodeMap lAttributes = aInElement.getAttributes();

      String lsNodeName = aInElement.getNodeName();
      int liPos = lsNodeName.lastIndexOf(':');
      String lsLocalName = lsNodeName;
      if( liPos != -1)
      {
        lsLocalName = lsNodeName.substring(liPos+1);
      	String lsPrefix = lsNodeName.substring(0,liPos);
      	String lsURI = GNVBase.getNamespaceURI(aInElement, lsPrefix);

          // The source prefix is translated into the one the output schema declares for the same
          // URI; null means none is declared, and an empty value means the default namespace, in
          // which case the name is left unqualified.
          lsPrefix = GNVBase.getNamespacePrefix( aOutElement, lsURI, true );

          if( lsPrefix!=null && lsPrefix.length()>0 )
          {
            lsNodeName = new StringBuffer(lsPrefix).append(":").append(lsLocalName).toString();
          }
          else if (lsPrefix==null)
          {
      	      StringBuffer lsbBuff = new StringBuffer();
      	      // Declares a new "scN" prefix on the WSDL root for the URI and qualifies the element
      	      // name with it.
      	      lsbBuff.append(addSchemaURI(aOutElement, lsURI));
      	      lsbBuff.append(':');
      	      lsbBuff.append(lsLocalName);
      	      lsNodeName = lsbBuff.toString();
          }
          else if (lsPrefix.length()==0)
          {
            lsNodeName = lsLocalName;
          }
      }

    //Make sure a schema element exists for the document in the types element.
    mCurrentSchemaElem = this.findOrCreateDefaultSchemaElem(aInDoc, aTypesElem.getOwnerDocument(), aTypesElem);
    Element lNewElem = null;

      boolean lbCreateElement = true;
      NodeList lnList = aOutElement.getChildNodes();
      for(int i=0;i< lnList.getLength();i++)
      {
        if(lnList.item(i).getNodeType()==Node.ELEMENT_NODE)
        {
    		Element lElem = (Element)lnList.item(i);
    	  	Attr lNameAttr = lElem.getAttributeNode("name");
    	    // Existing declarations are matched by the unprefixed name that is stored.
    	    if(lNameAttr!=null && lNameAttr.getValue().equals(lsLocalName))
    	    {
              lbCreateElement = false;
              lNewElem = (Element)lnList.item(i);
              break;
    		}
    	}
      }

      //Create the element declaration if none with this name exists yet.
      if( lbCreateElement )
      {
          lNewElem = lParentDoc.createElement("element");
          aOutElement.appendChild( lNewElem );
          lNewElem.setAttribute("name", lsLocalName);

          //Added to support attribute content without a tns context.
          if( getAddQualifiedAttr() )
          {
            Attr lsXMLNS = aInElement.getAttributeNode("xmlns");
            if( lsXMLNS != null && lsXMLNS.getValue().length()==0 )
            {
              lNewElem.setAttribute( "form", "unqualified" );
            }
          }
      }

      // Element is a simple type.
      boolean lbSimpleType = false;
      // An element with no attributes and no child elements becomes a string-typed element, except
      // in RPC binding when it repeats; that case is handled below as an array.
      if( (lAttributes==null || lAttributes.getLength()==0) && (lhasChildElems==false) )
      {
         if( miBindingStyle != RPC_STYLE_BINDING )
         {
           lbSimpleType = true;
         }
         else if( miBindingStyle == RPC_STYLE_BINDING && abUnbounded == false )
         {
           lbSimpleType = true;
         }
      }

      if( lbSimpleType )
      {
        if( lbCreateElement )
        {
          lNewElem.setAttribute("type", "string");
          //Occurrence limits are not set on top-level schema elements.
          if( "schema".equals( lNewElem.getParentNode().getLocalName() ) == false )
          {
            if( abUnbounded )
            {
              lNewElem.setAttribute( "maxOccurs", "unbounded" );
            }
            else
            {
              lNewElem.setAttribute( "maxOccurs", "1" );
              lNewElem.setAttribute( "minOccurs", "1" );
            }
          }
        }
      }
      else
      {
        Element lNewComplexElem = null;

        //Only the wrapped style binding will use the schema targetNamespace, for creating
        //the schema element.
        if( miBindingStyle == RPC_STYLE_BINDING )
        {
          String lsName = lsNodeName;
          String lsPrefixValue = null;
          if( lsName.indexOf(":")>0 )
          {
            lsPrefixValue = lsName.substring(0,lsName.indexOf(":") );
            lsName = lsName.substring( lsName.indexOf(":") + 1 );
          }
          // Assume that this pertains to the root element. The ns should be the targetNamespace of
          // the current Schema Element.
          else if (aInElement.getNamespaceURI() ==  null)
          {
            // A root with no namespace takes the prefix declared for the current schema's
            // targetNamespace, or "" if none matches, giving e.g. ":OrderType" when the prefix is
            // empty.
            Attr la = GNVWSDLSchemaHelper.getTargetNSNode(mCurrentSchemaElem);
            lsPrefixValue = getXMLNSPrefixFromURI(mCurrentSchemaElem,la.getValue());
          }

          String lsNameValue = new StringBuffer(lsName).append( "Type" ).toString();
          String lsTypeValue = null;
          if( lsPrefixValue != null )
          {
        	  lsTypeValue = new StringBuffer(lsPrefixValue).append(':').append(lsName).append( "Type" ).toString();
          }
          else
          {
        	  lsTypeValue = new StringBuffer(lsName).append( "Type" ).toString();
          }

          GNVWSDLSchemaBaseDefn lDefn = new GNVWSDLSchemaBaseDefn( mFactory, (Element)lParentDoc.getDocumentElement() );

          try
          {
            // A complex type that already exists means this element was processed before;
            // lbCreateElement becomes false and the method returns before any child is added
            // again.
            lNewComplexElem = GNVWSDLSchemaHelper.findElementFromFullAttrValue( lDefn, mCurrentSchemaElem, lsTypeValue, 2 );
          } catch( GNVException ex )
          {
            lNewComplexElem = null;
          }

          if( lNewComplexElem != null )
          {
            lbCreateElement = false;
          }
          else if( abUnbounded == false )
          {
            lNewElem.setAttribute( "type", lsTypeValue );

            lNewComplexElem = lParentDoc.createElement("complexType");
            mCurrentSchemaElem.appendChild( lNewComplexElem );
            lNewComplexElem.setAttribute("name", lsNameValue );
          }
          else
          {
            // Repeated elements are declared as a SOAP-encoded array of the element type.
            String lsArrayType = null;
            if( lsPrefixValue != null )
            {
          	  lsArrayType = new StringBuffer(lsPrefixValue).append(':').append("ArrayOf").append(lsName).append( "Type" ).toString();
            }
            else
            {
          	  lsArrayType = new StringBuffer("ArrayOf").append(lsName).append( "Type" ).toString();
            }
            lNewElem.setAttribute( "type", lsArrayType );
            lNewComplexElem = lParentDoc.createElement("complexType");
            mCurrentSchemaElem.appendChild( lNewComplexElem );

            String lsArrayNameValue = new StringBuffer("ArrayOf").append(lsName).append( "Type" ).toString();
            lNewComplexElem.setAttribute("name", lsArrayNameValue);

	        Element lcc = lParentDoc.createElement("complexContent");
	        lcc.setAttribute("mixed", "false");
	        lNewComplexElem.appendChild( lcc );

	        // The SOAP-ENC prefix is declared on the WSDL root because the restriction base and
	        // the attribute ref below use it.
	        mCurrentSchemaElem.getOwnerDocument().getDocumentElement().setAttribute("xmlns:SOAP-ENC","http://schemas.xmlsoap.org/soap/encoding/");

	        Element lr = lParentDoc.createElement("restriction");
	        lr.setAttribute("base", "SOAP-ENC:Array");
	        lcc.appendChild( lr );

	        Element la = lParentDoc.createElement("attribute");
	        la.setAttribute("d7p1:arrayType",new StringBuffer(lsTypeValue).append("[]").toString());
	        la.setAttribute("ref","SOAP-ENC:arrayType");
	        la.setAttribute("xmlns:d7p1","http://schemas.xmlsoap.org/wsdl/");
	        lr.appendChild( la );

	        lNewComplexElem = lParentDoc.createElement("complexType");
	        mCurrentSchemaElem.appendChild( lNewComplexElem );
	        lNewComplexElem.setAttribute( "name", lsNameValue );
          }
        }
        else
        {
           // find or add the complexType
           if( lbCreateElement )
           {
             lNewComplexElem = lParentDoc.createElement("complexType");
             lNewElem.appendChild( lNewComplexElem );
           }
           else
           {
             lNewComplexElem = (Element)GNVXMLDocument.findDescendentNode( lNewElem, "complexType", true );
           }
        }

        // An existing declaration keeps its content model; children and attributes are only added
        // when it is created here.
        if( lbCreateElement == false ) return;

        Hashtable lh = new Hashtable();
        NodeList lChildList = aInElement.getChildNodes();

        //make sure that any children elements are created only once.
        if( lhasChildElems )
        {
          for(int ii=0;ii<lChildList.getLength();ii++)
          {
            if(lChildList.item(ii).getNodeType()==Node.ELEMENT_NODE)
            {
          		Element lChildElem = (Element)lChildList.item(ii);
          		// First pass counts child names: "false" for one occurrence, "true" for more, e.g.
          		// two <item> children give item -> "true", which marks that child unbounded.
          		if(lh.get(lChildElem.getNodeName())==null)
          			lh.put(lChildElem.getNodeName(),"false");
          		else
          		{
          			lh.remove(lChildElem.getNodeName());
          			lh.put(lChildElem.getNodeName(),"true");
          		}
          	}
          }
        }

        if( lhasChildElems )
        {
          Element lSeqElem = null;
          if( lbCreateElement )
          {
            lSeqElem = lParentDoc.createElement("sequence");
            lNewComplexElem.appendChild( lSeqElem );
          }
          else
            lSeqElem = (Element)GNVXMLDocument.findDescendentNode( lNewComplexElem, "sequence", true );

          //===================================================
          // Children element processing.
          //===================================================
          for(int ii=0;ii<lChildList.getLength();ii++)
          {
            if(lChildList.item(ii).getNodeType()==Node.ELEMENT_NODE)
            {
              Element lChildElem = (Element)lChildList.item(ii);
              Object lo = lh.get(lChildElem.getNodeName());
              if( lo != null )
              {
                boolean lb = lh.get(lChildElem.getNodeName()).toString().equals("true");
                // Removing the entry once handled means repeated siblings produce only one
                // declaration, using the first occurrence as the sample.
                lh.remove(lChildElem.getNodeName());
                addDefinition( aInDoc, aTypesElem, lChildElem, lSeqElem, lb );
              }
            }
          }
        }
        else
        {
           Element lSimpleContent = null;
           Element lExtension = null;
           if( lbCreateElement )
           {
             lSimpleContent = lParentDoc.createElement("simpleContent");
             lExtension = lParentDoc.createElement("extension");
             lNewComplexElem.appendChild( lSimpleContent );
             lSimpleContent.appendChild( lExtension );
             lExtension.setAttribute("base", "string");
             // From here on attributes are added to the extension, because simpleContent allows
             // attributes only inside extension or restriction.
             lNewComplexElem = lExtension;  //Place where the attributes will be added
           }

        }

        // See if unbounded and min/max occurs will be needed
        if( aInElement.getOwnerDocument().getDocumentElement() != aInElement )
        {
           if( miBindingStyle == DOC_STYLE_BINDING && abUnbounded == true )
           {
             lNewElem.setAttribute( "maxOccurs", "unbounded" );
           } else
           {
             lNewElem.setAttribute( "maxOccurs", "1" );
             lNewElem.setAttribute( "minOccurs", "1" );
           }
        }

        if( lAttributes!=null && lAttributes.getLength()>0 )
        {
           for(int i=0;i< lAttributes.getLength();i++)
           {
              Node lAttrNode = lAttributes.item(i);
              String lsAttrName = lAttrNode.getNodeName();

              if( "xml:lang".equals(lsAttrName) )
              {
                Element lAttrElem = lParentDoc.createElement("attribute");
                lAttrElem.setAttribute("name", "lang");
                lAttrElem.setAttribute("type", "string");
                String lsValue = ((Attr)lAttrNode).getValue();
                if( lsValue.length() == 0 )
                {
                  // An empty xml:lang falls back to "en-US" as the declared default.
                  lsValue = "en-US";
                }
                lAttrElem.setAttribute("default",lsValue);
                lNewComplexElem.appendChild( lAttrElem );
              }

              else if( lsAttrName.startsWith( "xmlns:" ) == false && lsAttrName.equals("xmlns") == false )
              {
                 String lsPrefix = "";
                 if( lsAttrName.indexOf(":") > 0  )
                 {
                    lsPrefix = lsAttrName.substring(0,lsAttrName.indexOf(":") );
                 }

                 String lsElemURI = GNVWSDLSchemaHelper.getURIForPrefix( aInElement, lsPrefix );
                 //An xsi:nil attribute makes the enclosing element declaration nillable.
                 if( "http://www.w3.org/2001/XMLSchema-instance".equals(lsElemURI) )
                 {
                    if( "nil".equals( lsAttrName ) || lsAttrName.endsWith( ":nil" ))
                    {
                      // xsi:nil gives no attribute declaration; instead it walks up from the
                      // current node to the nearest "element" ancestor and marks it nillable.
                      Element lCurrent = lNewComplexElem;
                      while( lCurrent != null )
                      {
                        if( "element".equals(lCurrent.getNodeName()) )
                        {
                          lCurrent.setAttribute( "nillable", "true" );
                          break;
                        }
                        else if( lCurrent.getParentNode()!=null && lCurrent.getParentNode().getNodeType() == Node.ELEMENT_NODE )
                        {
                          lCurrent = (Element)lCurrent.getParentNode();
                        }
                        else
                        {
                          break;
                        }
                      }
                    }
                 }

                 else if( "http://www.w3.org/2001/XMLSchema".equals(lsElemURI) == false )
                 {
                	Element lAttrElem = lParentDoc.createElement("attribute");
                 	lAttrElem.setAttribute("name", lAttrNode.getLocalName());
                 	lAttrElem.setAttribute("type", "string");
                 	lNewComplexElem.appendChild( lAttrElem );

                 	if( lsAttrName.indexOf(":")>0  )
                 		lAttrElem.setAttribute("form", "qualified");
                 }
             }
          }
        }
      }
  }

  //Supports the generateSchema method
  private void addDefinition(Element aOutElement) throws GNVException
  {
      if( aOutElement == null )
        throw new GNVException( "rt006601" );

      Document lParentDoc = aOutElement.getOwnerDocument();
      Element lNewElem = lParentDoc.createElement("element");
	  lNewElem.setAttribute("name", "XCS-ANY-TYPE");
      lNewElem.setAttribute("type", "anyType");
      aOutElement.appendChild( lNewElem );
  }

  //Supports the generateSchema method
  //Adds import elements for the given schemaLocation value.
  private void addDefinition(String asSchemaURL, Element aOutElement, boolean abHasSchemaLocation) throws GNVException
  {

    StringTokenizer tokenizer = new StringTokenizer(asSchemaURL, " \n\t\r", false);
    int tokenTotal = tokenizer.countTokens();
    Vector lNameSpaces = null;
    Vector lSchemaLocations = new Vector();

    if( abHasSchemaLocation == true )
    {
      lNameSpaces = new Vector();
      while (tokenizer.hasMoreTokens())
	  {
        // Tokens are read in pairs, so an odd count makes the second nextToken throw
        // NoSuchElementException; callers are expected to pass an even count when
        // abHasSchemaLocation is true.
        String uri = tokenizer.nextToken();
        String location = tokenizer.nextToken();
        lNameSpaces.addElement(uri);
        lSchemaLocations.addElement(location);
  	  }
    }
    else
    {
       while (tokenizer.hasMoreTokens())
	   {
          String location = tokenizer.nextToken();
          lSchemaLocations.addElement(location);
  	   }
    }

    Document lOutputDoc = aOutElement.getOwnerDocument();

    String lsPrefix = "";
    NamedNodeMap lnm = lOutputDoc.getDocumentElement().getAttributes();
    for(int i=0;i<lnm.getLength();i++)
    {
       if(lnm.item(i).getNodeType()==Node.ATTRIBUTE_NODE)
       {
           Attr la = (Attr)lnm.item(i);
           if( "http://www.w3.org/2001/XMLSchema".equals(la.getValue()) )
           {
             if( la.getName().equals("xmlns") || la.getName().startsWith("xmlns:") )
             {
               if( la.getName().startsWith("xmlns:") )
               {
                 // The prefix keeps its trailing colon, e.g. "xmlns:xsd" gives "xsd:" and the
                 // import tag becomes "xsd:import"; a default xmlns declaration leaves it empty,
                 // giving "import".
                 lsPrefix = new StringBuffer(la.getName().substring(la.getName().indexOf(":")+1)).append(":").toString();
               }
               break;
             }
           }
       }
    }

    String lsQualifiedImportName = new StringBuffer(lsPrefix).append("import").toString();
    NodeList ln = lOutputDoc.getDocumentElement().getElementsByTagName(lsQualifiedImportName);
    for(int i=0;i< ln.getLength();i++)
    {
      if(ln.item(i).getNodeType()==Node.ELEMENT_NODE)
      {
          Element le = (Element)ln.item(i);
          // The whole schemaLocation string is compared against each existing import, so a
          // multi-pair value only matches an import that carries that exact text.
          if(le.getAttribute("schemaLocation").equals(asSchemaURL))
          {
              return;
          }
      }
    }

      // Not found; add the import schemaLocation entries to aOutElement
      if( abHasSchemaLocation )
      {
        for( int i=0; i<lSchemaLocations.size();i++ )
        {
           this.findOrAddImportSchemaLocation( aOutElement, lsQualifiedImportName, lNameSpaces.elementAt(i).toString(), lSchemaLocations.elementAt(i).toString() );
        }
      }
      else
      {
        for( int i=0; i<lSchemaLocations.size();i++ )
        {
             this.findOrAddImportSchemaLocation( aOutElement, lsQualifiedImportName, null, lSchemaLocations.elementAt(i).toString() );
        }
      }
  }

  private void findOrAddImportSchemaLocation( Element aOutElement, String asQualifiedImportName, String asNamespace, String asSchemaLocation )
  {
    Document lOutputDoc = aOutElement.getOwnerDocument();
    NodeList ln = lOutputDoc.getDocumentElement().getElementsByTagName(asQualifiedImportName);

    // getElementsByTagName matches the qualified tag name, so an import written with another
    // prefix is not seen and a second import may be added.
    for(int i=0;i< ln.getLength();i++)
    {
      if(ln.item(i).getNodeType()==Node.ELEMENT_NODE)
      {
        Element le = (Element)ln.item(i);
        if( le.getAttribute("schemaLocation").equals( asSchemaLocation ))
        {
          return;
        }
      }
    }

    Element lNewElem = GNVXMLFactory.createElement(lOutputDoc, "http://www.w3.org/2001/XMLSchema", asQualifiedImportName);
    aOutElement.appendChild( lNewElem );

    if( asNamespace!=null )
    {
      lNewElem.setAttribute( "namespace", asNamespace );

      String lsPrefix = GNVBase.getNamespacePrefix( aOutElement, asNamespace, true );
      // A namespace with only a default (empty) prefix still gets a generated "scN" prefix, so it
      // can be referenced qualified.
      if( lsPrefix==null || lsPrefix.length()==0 )
      {
          this.addSchemaURI(aOutElement, asNamespace);
      }
    }

    lNewElem.setAttribute( "schemaLocation", asSchemaLocation );
  }

  static String getSchemaLocationTargetNS(String asSchemaURL)  throws GNVException
  {
    StringTokenizer tokenizer = new StringTokenizer(asSchemaURL, " \n\t\r", false);
    int tokenTotal = tokenizer.countTokens();
    Vector lNameSpaces = null;
    Vector lSchemaLocations = new Vector();

    // schemaLocation holds namespace/location pairs; only an even token count is accepted, and the
    // first namespace is returned, e.g. "urn:a a.xsd urn:b b.xsd" gives "urn:a".
    if( (tokenTotal % 2) == 0 )
    {
      lNameSpaces = new Vector();
      while (tokenizer.hasMoreTokens())
	  {
        String uri = tokenizer.nextToken();
        String location = tokenizer.nextToken();
        lNameSpaces.addElement(uri);
        lSchemaLocations.addElement(location);
  	  }
    }
    else
    {
       throw new GNVException( "error" );
    }
    return lNameSpaces.elementAt(0).toString();
  }

  private void addDefinition(Enumeration aSchemaEnum, Element aTypesElement, GNVXObjectFactory aFactory) throws GNVException
  {
    //Pick up document to import; check to see if created
    while( aSchemaEnum!=null && aSchemaEnum.hasMoreElements() )
    {
        GNVSchemaInfo lInfo = (GNVSchemaInfo)aSchemaEnum.nextElement();

        // Entries marked "--None--" have no schema object and produce no types content.
        if( lInfo.getXSDXObjectName().equals( "--None--" ) )
        {
            continue;
        }

        GNVSchemaResource lSchema = getSchema( aFactory, lInfo );
        if( lSchema==null || lSchema.getXMLDocument()==null || lSchema.getXMLDocument().getDocument()==null )
        {
          continue;
        }

        String lsURI = lInfo.getURIValue();
        String lsPrefix = GNVBase.getNamespacePrefix( aTypesElement, lsURI, true );
        // A namespace that already has a non-empty prefix is skipped, so each schema URI is
        // inlined at most once per types element.
        if( lsPrefix!=null && lsPrefix.length()!=0 )
        {
          continue;
        }

        // Create namespace if it has not been added
        lsPrefix = addSchemaURI(aTypesElement, lsURI);

        //Let's get the schema elements in the correct location
        Document lSchemaDoc = lSchema.getXMLDocument().getDocument();
        addSchemaToTypesSection( lSchemaDoc, aTypesElement );
    }

      //Need to check for duplicate schema tags.
      NodeList ln = GNVXMLDocument.getElementsByLocalName(aTypesElement,"schema");
      Vector lRemoveNodes = new Vector();
      for( int i=0; i<ln.getLength(); i++ )
      {
        Element lElem = (Element) ln.item(i);
        for( int j=i+1; j<ln.getLength(); j++ )
        {
          Element lElem1 = (Element) ln.item(j);
          // Only the first later schema with the same targetNamespace is marked on each pass, so
          // with three copies the second is marked on pass one and the third on pass two.
          if( lElem1.getAttribute( "targetNamespace" ).equals( lElem.getAttribute( "targetNamespace" ) ) )
          {
            lRemoveNodes.addElement( lElem1 );
            break;
          }
        }
      }

      for( int i=0; i< lRemoveNodes.size(); i++ )
      {
        Element lRemove = (Element)lRemoveNodes.elementAt(i);
        // Assumes every duplicate is a direct child of the types element, since removeChild is
        // called on aTypesElement.
        aTypesElement.removeChild( lRemove );
      }
  }

  //Support the addDefinition method; addSchemasToTypesSection
  private void addSchemaToTypesSection(Document aSchemaDoc, Element aWSDLTypes)
  {
    Document lOutputDoc = aWSDLTypes.getOwnerDocument();

    //Only want to add the schema part of document; not the complete document.
    Element lSchemaRoot = aSchemaDoc.getDocumentElement();

    if( lSchemaRoot==null )
    {
        return;
    }

    Element lWSDLDefinitions = (Element)aWSDLTypes.getOwnerDocument().getDocumentElement();

    GNVWSDLSchemaBaseDefn lDefn = new GNVWSDLSchemaBaseDefn( mFactory, lSchemaRoot );
    Element [] lImportsList = lDefn.getElementsByLocalName(lSchemaRoot, "import");

    if( lImportsList!=null && lImportsList.length>0 )
    {
    	//Inline each imported schema into the types section and remove its import element.
    	for (int i = 0; i < lImportsList.length; i++)
    	{
    		Element lImport = lImportsList[i];
    		String ns = lImport.getAttribute("namespace");
    		String schemaLocation = lImport.getAttribute("schemaLocation");

    		if (schemaLocation.length() > 0 && ns.length() > 0)
    		{
    			NamedNodeMap lAttrs = lSchemaRoot.getAttributes();
    			for(int j=0; j<lAttrs.getLength(); j++)
    			{
    				if(lAttrs.item(j).getNodeType()==Node.ATTRIBUTE_NODE)
    				{
    					Attr la = (Attr)lAttrs.item(j);
    					if (la.getValue().equals(ns) == true)
    					{
    						// Copies the namespace declaration that maps the import's namespace
    						// onto the WSDL root, so prefixes used inside the inlined schema still
    						// resolve there.
    						lWSDLDefinitions.setAttribute(la.getName(),la.getValue());
                            break;
    					}
    				}
    			}        	
    		}
			try
			{
				GNVSchemaInfo lSchemaInfo = new GNVSchemaInfo(null, schemaLocation);
 	            // getSchema resolves the import's schemaLocation as the schema URI; a null result
 	            // makes the dereference below throw, so the import element stays in place and the
 	            // loop moves on.
 	            GNVSchemaResource lImportedResource = getSchema(mFactory, lSchemaInfo);
				// Add to the types section.
				addSchemaToTypesSection(lImportedResource.getXMLDocument().getDocument(), aWSDLTypes);
				// Remove from document.
				lImport.getParentNode().removeChild(lImport);
			}
			catch (Exception e)
			{
                //Imports that cannot be resolved are left in place.
			}
    	}
    } 

    // Imported schemas are appended before this one, because the recursive call above appends each
    // resolved import first and this root is imported into the WSDL document last.
    Node lImportNode = GNVXMLFactory.importNode(lOutputDoc, lSchemaRoot, true);
    if( lImportNode!=null )
    {
      aWSDLTypes.appendChild(lImportNode);
    }
  }
  
  // Declares a prefix for the namespace URI on the root element and returns it.
  protected String addSchemaURI( Node aNode, String asURI )
  {
    Document lOwner = aNode.getOwnerDocument();
    Element lRootElem = lOwner.getDocumentElement();

    // Check to see if already declared in the root definition.
    NamedNodeMap lnm = lRootElem.getAttributes();
    for(int i=0;i<lnm.getLength();i++)
    {
       if(lnm.item(i).getNodeType()==Node.ATTRIBUTE_NODE)
       {
          boolean lbFound = false;
          Attr la = (Attr)lnm.item(i);
          if( la.getName().startsWith("xmlns:") && asURI.equals(la.getValue()) )
          {
            // This only applies to wrapped RPC style binding.
            if( miBindingStyle == RPC_STYLE_BINDING )
            {
              NodeList lSchemaList = GNVXMLDocument.getElementsByLocalName(lRootElem,"schema");
              for(int li=0;li<lSchemaList.getLength();li++)
              {
                Element lSchemaElem = (Element)lSchemaList.item(li);
                if( asURI.equals(lSchemaElem.getAttribute("targetNamespace")) )
                {
                  lSchemaElem.setAttribute(la.getName(),asURI);
                  break;
                }
              }
            }
            // Returns the part after "xmlns:", e.g. "xmlns:sc2" gives "sc2"; for RPC binding the
            // declaration is first copied onto the schema whose targetNamespace matches.
            return la.getName().substring(la.getName().indexOf(":")+1);
          }
       }
    }
    // Add the namespace definition
    String lsRetVal = null;
    // No prefix is created for a null or empty URI; the method then returns null.
    if( aNode!=null && asURI!=null && asURI.length()>0 )
    {
      // We will increase the number of tns prefixes.
      StringBuffer lsbPrefix = new StringBuffer("sc");
      // The counter goes up before use, so prefixes start at "sc1"; it is only reset through
      // setPrefixCount.
      lsbPrefix.append( ++miPrefixCnt );

      lsRetVal = lsbPrefix.toString();
      StringBuffer lsbBuff = new StringBuffer("xmlns:");
      lsbBuff.append(lsRetVal);

        // The new declaration goes on the document root, not on aNode, so it is visible to every
        // schema in the WSDL.
        lRootElem.setAttribute(lsbBuff.toString(), asURI);

      // For RPC style binding, also declare the prefix on the matching schema element.
      if( miBindingStyle == RPC_STYLE_BINDING )
      {
        if( mWSDLDefinitions == null )
          mWSDLDefinitions = new GNVWSDLDefinitions( mFactory, lRootElem );
        // mWSDLDefinitions is built once per generateSchema call (that call resets it to null) and
        // then reused for the schema lookups.
        Element [] lSchemaList = mWSDLDefinitions.getElementsByLocalName( lRootElem, "schema" );

        Element lSchemaElem = null;
        boolean lbFound = false;
        if( lSchemaList!=null )
        for(int li=0;li<lSchemaList.length;li++)
        {
            lSchemaElem = (Element)lSchemaList[li];
            if( asURI.equals(lSchemaElem.getAttribute("targetNamespace")) )
            {
              lbFound = true;
              break;
            }
        }
        // When no schema has this targetNamespace the prefix is declared only on the root, and the
        // method still returns it.
        if( lbFound == true && lSchemaElem!=null )
        {
          lSchemaElem.setAttribute(lsbBuff.toString(), asURI);
        }
        else
        {
            System.out.println( "Error. Unable to find schema element for " + asURI );
        }
      }
    }
    return lsRetVal;
  }

}
