/*
 * Runs a DSML batch against an LDAP server as one configurable action. apply takes a DSML request
 * element from the source map and copies it into the component's DSML request document. It sends
 * each request in it as an LDAP message on the component's connection and collects all responses
 * into one DSML response element. That element is appended under the node the target map names and
 * copied into the component's DSML response document. Each map is a type, a context and an
 * expression; readFromDOM and writeObjectToDOM persist them, and the script and description
 * builders turn them into strings.
 */
package com.syrorio.b2b.ee.ldap.rt.action;

import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPMessage;
import com.novell.ldap.LDAPMessageQueue;
import com.novell.ldap.util.DOMReader;
import com.novell.ldap.util.DOMWriter;
import com.syrorio.b2b.ee.ldap.rt.GNVLdapComponent;
import com.syrorio.b2b.ee.ldap.rt.GNVLdapException;
import com.syrorio.b2b.ee.ldap.rt.GNVLdapMessage;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.action.GNVDefaultAction;
import com.syrorio.b2b.rt.action.GNVMapAction;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Presents GNVDSMLExecuteAction DSML Execute Action object.
 */

public class GNVDSMLExecuteAction
    extends GNVDefaultAction
    implements IGNVXObjectConstants
{
    /* map source and target */
  protected int  miSourceExprType = 0;
  /**
   * Expression types for the source and target maps: 1 uses the expression as a raw script, and
   * any other value joins context and expression into an XPath call.
   */
  protected int  miTargetExprType = 0;

  /**
   * With these defaults the source script is Input.XPath("batchRequest"), and the target script is
   * Output.XPath(".") because of the special case in getTargetScript.
   */
  protected String msSourceContext = "Input";
  protected String msTargetContext = "Output";

  private String msSourceExpr = "batchRequest";
  private String msTargetExpr = "batchResponse";

  /*==================================================================================*/

  /**
   * Initializes a newly created GNVDSMLExecuteAction.
   * @param asActionTypeName - Action Type Name
   * @param aComponent - GNVDSMLComponent
   */
  public GNVDSMLExecuteAction( String asActionTypeName, GNVActionComponent aComponent )
  {
    super( asActionTypeName, aComponent );
  }

  /**
   * Initializes a newly created GNVDSMLExecuteAction from DOM.
   * @param asActionTypeName - Action Type Name
   * @param aComponent - GNVDSMLComponent
   */
  public GNVDSMLExecuteAction( String asActionTypeName, GNVActionComponent aComponent, Element aNode )
  {
    super( asActionTypeName, aComponent, aNode );
    // The base constructor reads the node first, then the map settings are read from its
    // DSML_ACTION child.
    readFromDOM( aNode );
  }

  public GNVDSMLExecuteAction( GNVDSMLExecuteAction aAction )
  {
    // All six map settings are copied through the setters, so the copy evaluates the same source
    // and target.
    super( aAction.getActionTypeName(), aAction );

    setSourceExprType(aAction.getSourceExprType());
    setSourceExpr(aAction.getSourceExpr());
    setSourceContext(aAction.getSourceContext());
    setTargetExprType(aAction.getTargetExprType());
    setTargetExpr(aAction.getTargetExpr());
    setTargetContext(aAction.getTargetContext());
  }

  /*==================================================================================*/

  protected boolean readFromDOM( Element aNode )
  {
    // Reads the layout writeObjectToDOM writes: DSML_ACTION holding DSML_MAPSOURCE and
    // DSML_MAPTARGET, each with XMAPTYPE, XMAPCONTEXT and XMAPEXPR.
    Element lActionElement      = GNVBase.getSubElement(aNode,"DSML_ACTION");
    Element lSourceMap          = GNVBase.getSubElement(lActionElement,"DSML_MAPSOURCE");

    this.setSourceExprType( GNVBase.getSubElementInt(lSourceMap,"XMAPTYPE"));
    this.setSourceContext( GNVBase.getSubElementString(lSourceMap,"XMAPCONTEXT"));
    this.setSourceExpr( GNVBase.getSubElementString(lSourceMap,"XMAPEXPR"));

    Element lTargetMap          = GNVBase.getSubElement(lActionElement,"DSML_MAPTARGET");

    this.setTargetExprType( GNVBase.getSubElementInt(lTargetMap,"XMAPTYPE"));
    this.setTargetContext( GNVBase.getSubElementString(lTargetMap,"XMAPCONTEXT"));
    this.setTargetExpr( GNVBase.getSubElementString(lTargetMap,"XMAPEXPR"));

    return true;
  }

  /*==================================================================================*/

  public Element writeObjectToDOM( Element aParentElement )
  {
    // The base class writes its data first; the map settings go in a DSML_ACTION child of the same
    // parent, and that child is returned.
    super.writeObjectToDOM( aParentElement );

    Element lActionElement      = GNVBase.createSubElement(aParentElement,"DSML_ACTION");
    Element lSourceMap          = GNVBase.createSubElement(lActionElement,"DSML_MAPSOURCE");

    GNVBase.createSubElement(lSourceMap,"XMAPTYPE",Integer.toString( this.getSourceExprType()));
    GNVBase.createSubElement(lSourceMap,"XMAPCONTEXT",this.getSourceContext());
    GNVBase.createSubElement(lSourceMap,"XMAPEXPR",this.getSourceExpr());

    Element lTargetMap          = GNVBase.createSubElement(lActionElement,"DSML_MAPTARGET");

    GNVBase.createSubElement(lTargetMap,"XMAPTYPE",Integer.toString( this.getTargetExprType()));
    GNVBase.createSubElement(lTargetMap,"XMAPCONTEXT",this.getTargetContext());
    GNVBase.createSubElement(lTargetMap,"XMAPEXPR",this.getTargetExpr());

    return lActionElement;
  }

  public String getSourceExpr()
  {
    return msSourceExpr;
  }

  public void setSourceExpr( String aString )
  {
    msSourceExpr = aString;
  }

  public String getSourceScript()
  {
    StringBuffer lsScript = new StringBuffer();

    // Example with type 0, context Input and expression batchRequest: Input.XPath("batchRequest").
    // An empty expression gives only the context, Input, and type 1 gives the expression alone.
    if ( getSourceExprType() == 1 )
    {
      lsScript.append(getSourceExpr());
    }
    else
    {
      lsScript.append(getSourceContext());
      if(!getSourceExpr().equals(""))
      {
        lsScript.append(".XPath(\"" );
        lsScript.append(getSourceExpr());
        lsScript.append("\")");
      }
    }

    return lsScript.toString();
  }

  public String getTargetScript()
  {
    StringBuffer lsScript = new StringBuffer();

    if ( getTargetExprType() == 1 )
    {
      lsScript.append(getTargetExpr());
    }
    else
    {
      lsScript.append(getTargetContext());
      if(!getTargetExpr().equals(""))
      {
        lsScript.append(".XPath(\"" );
        // The default name batchResponse maps to ".", so Output.XPath(".") addresses the context
        // node itself; any other expression, e.g. result, gives Output.XPath("result").
        if(getTargetExpr().equals("batchResponse"))
        {
          lsScript.append(".");
        }
        else
        {
          lsScript.append(getTargetExpr());
        }
        lsScript.append("\")");
      }
    }

    return lsScript.toString();
  }

  /**
   * Like getTargetScript but with CreateXPath and no batchResponse special case;
   * processBatchResponse evaluates it only when the target script finds an empty node list.
   */
  public String getTargetCreateScript()
  {
    StringBuffer lsScript = new StringBuffer();

    if ( getTargetExprType() == 1 )
    {
      lsScript.append(getTargetExpr());
    }
    else
    {
      lsScript.append(getTargetContext());
      if(!getTargetExpr().equals(""))
      {
        lsScript.append(".CreateXPath(\"" );
        lsScript.append(getTargetExpr());
        lsScript.append("\")");
      }
    }

    return lsScript.toString();
  }

  public GNVLdapComponent getLdapComponent()
  {
    // A component of any other class raises ClassCastException here.
    return (GNVLdapComponent)getComponent();
  }

  /**
   * The steps depend on each other in order: the source must be resolved before it is sent, and
   * the response built from it is attached at the target and then copied into the response
   * document. Any Throwable is printed and rethrown as GNVLdapException rtSSSW_LDAP005000 with the
   * cause attached.
   */
  public void apply()
      throws GNVException
  {
    Element lDSMLBatchResp = null;
    LDAPConnection lConnection = null;
    
    try
    {
      // Get the source for the context passed in.
      Element lDSMLSource = evaluateSourceMap();

      lConnection = (LDAPConnection)getLdapComponent().getConnection();
      
      lDSMLBatchResp = processBatchRequest( lConnection, lDSMLSource );
      
      processBatchResponse( lDSMLBatchResp );
    
      evaluateTargetMap( lDSMLBatchResp );    
    }
    catch( Throwable t )
    {
      t.printStackTrace();
      throw new GNVLdapException( "rtSSSW_LDAP005000", t );
    }
  }

  private Element evaluateSourceMap()
      throws GNVException
  {
    Element lDSMLSource = null;

    String lsSourceExpr = getSourceScript();

    // The XPath substitution runs only for type 0, not for other non-1 types that getSourceScript
    // also builds as XPath calls.
    if (miSourceExprType == 0)
    {
      lsSourceExpr = GNVMapAction.substituteXPathOptimized(lsSourceExpr);
    }

    Object lSrcObj = getLdapComponent().evaluateObjectExpression( lsSourceExpr );
    
    // A Document yields its root element, an Element is used directly, and a NodeList yields its
    // first item cast to Element. An empty list throws rtSSSW_LDAP005003 naming the expression,
    // and any other result leaves the source null.
    if ( lSrcObj instanceof Document )
    {
      lDSMLSource = ( (Document)lSrcObj ).getDocumentElement();
    }
    else if ( lSrcObj instanceof Element )
    {
      lDSMLSource = (Element)lSrcObj;       
    }
    else if ( lSrcObj instanceof NodeList )
    {
      NodeList lNodeList = (NodeList)lSrcObj;
      if ( lNodeList.getLength() == 0 )
      {
        throw new GNVLdapException( "rtSSSW_LDAP005003.text", new Object[]{lsSourceExpr} );
      }
      lDSMLSource = (Element)lNodeList.item( 0 );   
    }

    // Clear out the current request.
    GNVXMLDocument lXMLDoc = getLdapComponent().getDSMLRequestDocument();

    // The shared request document is emptied, or created on first use, so it then receives only
    // this run's request.
    if( lXMLDoc.getDocument() != null )
    {
      NodeList lList = lXMLDoc.getDocument().getChildNodes();

      for( int i=0;i < lList.getLength();i++ )
      {
        lXMLDoc.getDocument().removeChild( lList.item( i ) );
      }
    }
    else
    {
      lXMLDoc.setDocument( GNVXMLFactory.createDocument() );
    }

    if ( lDSMLSource != null )
    {
      // A deep copy is imported because a node from another document cannot be appended directly.
      Node lImport = lXMLDoc.getDocument().importNode( lDSMLSource, true );

      lXMLDoc.getDocument().appendChild( lImport );
    }

    // Log levels 3 and below print the request document to standard output.
    if ( this.getComponent().getConfigDoc().getLogLevel() <= 3 )
    {
      System.out.println( "DSMLRequest: \n" + lXMLDoc.getXMLDocumentText() );
    }

    return lDSMLSource;
  }
  
  private Element processBatchRequest
    ( LDAPConnection aConnection, Element aDSMLBatchReq )
    throws Exception
  {
    LDAPMessage lLDAPRequest = null;
    LDAPMessage lLDAPResponse = null;
    // DOMReader yields the batch's LDAP requests one at a time, and null ends the batch. Every
    // response of one request is drained from its queue and written before the next request is
    // read.
    DOMReader   lDomReader = new DOMReader ( aDSMLBatchReq );
    DOMWriter   lDomWriter = new DOMWriter ();

    //Iterate through the batch request message, processing each element
    lLDAPRequest = lDomReader.readMessage();
    
    while( lLDAPRequest != null )
    { 
      LDAPMessageQueue queue = aConnection.sendRequest( lLDAPRequest, null, null );

      while( ( lLDAPResponse = queue.getResponse() ) != null )
      {
        lDomWriter.writeMessage( lLDAPResponse );
      }

      //process the next request from the batch
      lLDAPRequest = lDomReader.readMessage();
    }        
    
    // The writer's root holds all responses of the batch in the order they were read.
    return lDomWriter.getRootElement();
  }
  
  private void processBatchResponse( Element aDSMLBatchResp )
    throws Exception
  {
    //Get a reference to the output document, where to store DSML response
    Document lDoc = null;
    Node     lNode = null;

    // If the target script finds an empty NodeList, the create script is evaluated instead so that
    // the target path is created.
    Object lObj = getLdapComponent().evaluateObjectExpression( getTargetScript() );
    if ( lObj instanceof NodeList && ( ( NodeList ) lObj ).getLength()==0 )
    {
      lObj = getLdapComponent().evaluateObjectExpression( getTargetCreateScript() );
    }

    // The response is appended to the Document itself, to an Element, or to the first node of a
    // NodeList; lDoc is the owner used to import the response first.
    if ( lObj instanceof Document )
    {
      lDoc  = (Document)lObj;
      lNode = lDoc;
    }
    else if ( lObj instanceof Element )
    {
      lNode = ( Node ) lObj;
      lDoc  = lNode.getOwnerDocument();
    }
    else if ( lObj instanceof NodeList )
    {
      NodeList lNodeList = ( NodeList ) lObj;
      lNode = lNodeList.item( 0 );

      if ( lNode instanceof Document )
      {
        lDoc = (Document)lNode;
      }
      else
      {
        lDoc = lNode.getOwnerDocument();
      }
    }
    
    Node lChild = lDoc.importNode( aDSMLBatchResp, true );
    lNode.appendChild( lChild );
  }
  
  private void evaluateTargetMap( Element aDSMLTarget )
  {
            //Clear out the current response.
       GNVXMLDocument lXMLDoc = getLdapComponent().getDSMLResponseDocument();

       // The shared response document is emptied or created and then gets its own deep copy of the
       // response, separate from the copy appended at the target.
       if( lXMLDoc.getDocument() != null )
       {
         NodeList lList = lXMLDoc.getDocument().getChildNodes();

         for( int i=0;i < lList.getLength();i++ )
         {
           lXMLDoc.getDocument().removeChild( lList.item( i ) );
         }
       }
       else
       {
         lXMLDoc.setDocument( GNVXMLFactory.createDocument() );
       }

       if ( aDSMLTarget != null )
       {
         Node lImport = lXMLDoc.getDocument().importNode( aDSMLTarget, true );

         lXMLDoc.getDocument().appendChild( lImport );
       }
       
      if ( this.getComponent().getConfigDoc().getLogLevel() <= 3 )
      {
        System.out.println( "DSMLResponse: \n" + lXMLDoc.getXMLDocumentText() );
      }
  }

  public String getDescription()
  {
    // Create the localized message.
    GNVLdapMessage lMsg = new GNVLdapMessage( "rtSSSW_LDAP005001"
                                              , new Object[]{getSourceDescription()
                                              , getTargetDescription()}  );

    return lMsg.getText();
  }

  public String getSourceDescription()
  {
    StringBuffer lsScript = new StringBuffer();

    // Example: type 0, context Input, expression batchRequest gives <PROPERTY
    // Name=XPathSourceExpr>$Input/batchRequest</PROPERTY>; the $Input/batchRequest part is the
    // form setXPathSourceExpr parses.
    if ( getSourceExprType() == 1 )
    {
      lsScript.append( "<PROPERTY Name=SourceExpr>" );
      lsScript.append( getSourceExpr() );
      lsScript.append( "</PROPERTY>" );
    }
    else
    {
      lsScript.append( "<PROPERTY Name=XPathSourceExpr>$" );
      lsScript.append( getSourceContext() );
      lsScript.append( "/" );
      lsScript.append( getSourceExpr() );
      lsScript.append( "</PROPERTY>" );
    }

    return lsScript.toString();
  }

  public String getTargetDescription()
  {
    StringBuffer lsScript = new StringBuffer();

    if ( getTargetExprType() == 1 )
    {
      lsScript.append( "<PROPERTY Name=TargetExpr>" );
      lsScript.append( getTargetExpr() );
      lsScript.append( "</PROPERTY>" );
    }
    else
    {
      lsScript.append( "<PROPERTY Name=XPathTargetExpr>$" );
      lsScript.append( getTargetContext() );
      lsScript.append( "/" );
      lsScript.append( getTargetExpr() );
      lsScript.append( "</PROPERTY>" );
    }

    return lsScript.toString();
  }

  public Object clone()
  {
    return new GNVDSMLExecuteAction( this );
  }

  public void setSourceExprType(int aiExprType)
  {
    miSourceExprType = aiExprType;
  }

  public int getSourceExprType()
  {
    return miSourceExprType;
  }

  public void setSourceContext(String asContext)
  {
    msSourceContext = asContext;
  }

  public String getSourceContext()
  {
    return msSourceContext;
  }

  public void setXPathSourceExpr(String asExpr)
  {
    // Splits at the first slash: $Input/batchRequest sets context Input and expression
    // batchRequest, and $Input/a/b gives expression a/b. Without a leading $ or any slash both
    // fields stay unchanged, and the type is never changed.
    if (asExpr.length() > 0 && asExpr.charAt(0) == '$')
    {
      int liPos = asExpr.indexOf('/');
      if (liPos > 0)
      {
        msSourceContext = asExpr.substring(1, liPos);
        msSourceExpr = asExpr.substring(liPos + 1);
      }
    }
  }

  public void setXPathTargetExpr(String asExpr)
  {
    // Same parsing as setXPathSourceExpr, for the target context and expression.
    if (asExpr.length() > 0 && asExpr.charAt(0) == '$')
    {
      int liPos = asExpr.indexOf('/');
      if (liPos > 0)
      {
        msTargetContext = asExpr.substring(1, liPos);
        msTargetExpr = asExpr.substring(liPos + 1);
      }
    }
  }

  public int getTargetExprType()
  {
    return miTargetExprType;
  }

  public void setTargetExprType(int aiExprType)
  {
    miTargetExprType = aiExprType;
  }

  public void setTargetContext(String asContext)
  {
    msTargetContext = asContext;
  }

  public String getTargetContext()
  {
    return msTargetContext;
  }

  public void setTargetExpr(String aString)
  {
    msTargetExpr = aString;
  }

  public String getTargetExpr()
  {
    return msTargetExpr;
  }
}
