package com.syrorio.b2b.ee.ldap.rt.action;

import com.syrorio.b2b.ee.ldap.rt.GNVLdapComponent;
import com.syrorio.b2b.ee.ldap.rt.GNVLdapException;
import com.syrorio.b2b.ee.ldap.rt.GNVLdapMessage;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.action.GNVDefaultAction;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GNVDSMLCreateAction extends GNVDefaultAction
		implements IGNVDSMLConstants, IGNVXObjectConstants {
  protected String msMapRequestContext = "Input" ;
  private String msMapRequestExpr = "batchRequest";
  private IGNVDSMLRequest mDSMLRequest = null;

  public GNVDSMLCreateAction(String asActionTypeName
      , GNVActionComponent aComponent)
  {
    super(asActionTypeName, aComponent);
    // Create a Search operation
    mDSMLRequest = GNVDSMLRequestFactory.getInstance().createRequest("Search");
  }

  public GNVDSMLCreateAction(String asActionTypeName
      , GNVActionComponent aComponent
      , Element aNode)
  {
    super(asActionTypeName, aComponent, aNode);
    readFromDOM(aNode);
  }

  public GNVDSMLCreateAction (GNVDSMLCreateAction aAction)
  {
    super(aAction.getActionTypeName(), aAction);
    setMapRequestContext(aAction.getMapRequestContext());
    setMapRequestExpr(aAction.getMapRequestExpr());
    // The request is cloned so the copy can be edited without affecting the source action.
    if(aAction.getDSMLRequest()!=null)
      mDSMLRequest = (IGNVDSMLRequest)aAction.getDSMLRequest().clone();
  }

  protected boolean readFromDOM(Element aNode)
  {
    // Reading assumes DSML_CREATE_ACTION, DSML_MAPREQUEST and DSML_REQUEST all exist; the code
    // does not check them for null.
    Element lActionElement = GNVBase.getSubElement(aNode, "DSML_CREATE_ACTION" );

    // MapRequest
    Element lMapElement = GNVBase.getSubElement(lActionElement, "DSML_MAPREQUEST");
    setMapRequestContext(GNVBase.getSubElementString(lMapElement, "XMAPCONTEXT"));
    setMapRequestExpr(GNVBase.getSubElementString(lMapElement, "XMAPEXPR"));

    // DSML_REQUEST
    Element lRequestElement = GNVBase.getSubElement(lActionElement , "DSML_REQUEST");
    String lsOpType = lRequestElement.getAttribute("type");
    // The type attribute picks the request class, so it must match an operation name the factory
    // knows.
    mDSMLRequest = GNVDSMLRequestFactory.getInstance().createRequest(lsOpType);
    mDSMLRequest.readFromDOM(lRequestElement);

    return true;
  }

  public Element writeObjectToDOM(Element aParentElement)
  {
    super.writeObjectToDOM(aParentElement);
    Element lActionElement = GNVBase.createSubElement(aParentElement, "DSML_CREATE_ACTION");

    // Map request *******
    Element lMapElement = GNVBase.createSubElement(lActionElement
        , "DSML_MAPREQUEST");
    GNVBase.createSubElement(lMapElement
        ,"XMAPCONTEXT", getMapRequestContext());
    GNVBase.createSubElement(lMapElement, "XMAPEXPR", getMapRequestExpr());

    // Request  ******************
    Element lRequestElement = GNVBase.createSubElement(lActionElement
        , "DSML_REQUEST" );
    // The type written here is what readFromDOM passes back to the factory, so the two stay in
    // step.
    lRequestElement.setAttribute("type", getOperation());
    mDSMLRequest.writeObjectToDOM(lRequestElement);

    return lActionElement;
  }

  /**
   * Get the operation name.  e.g. "Search" etc.
   */
  public String getOperation() {
    return GNVDSMLRequestFactory.getOperationName(getDSMLRequest());
  }

  public void   setDSMLRequest(IGNVDSMLRequest aRequest){
    mDSMLRequest = aRequest;
  }

  public IGNVDSMLRequest getDSMLRequest(){
    return mDSMLRequest;
  }

  /**
   * @param asContext  the msMapRequestContext to set
   */
  public void setMapRequestContext(String asContext) {
    msMapRequestContext = asContext;
  }

  /**
   * @return the msMapRequestContext
   */
  public String getMapRequestContext() {
    return msMapRequestContext;
  }

  /**
   * @return the msMapRequestExpr
   */
  public String getMapRequestExpr() {
    return msMapRequestExpr;
  }

  /**
   * @param aString  the msMapRequestExpr to set
   */
  public void setMapRequestExpr(String aString) {
    msMapRequestExpr = aString;
  }

  /**
   * get parent LdapComponent
   */
  public GNVLdapComponent getLdapComponent() {
    return (GNVLdapComponent) getComponent();
  }

  /**
   * DSMLCreate Action execution
   *
   * Locates the batchRequest element given by the map request context and
   * expression, and writes the DSML request into it.
   * @exception GNVException if an error occurs.
   */
  public void apply()
      throws GNVException{
    // Create document if Required.
    createUserDocument(getMapRequestContext());

    // Evaluate the source for the DSML request.
    // This can be either an existing DSML request or empty.
    // If it is empty, create a new DOM for the request.
    String lsScript = getSourceScript();
    Element lDSMLElem = null;
    // The script is the map context alone, or the context followed by an XPath call on the map
    // expression; see getSourceScript.
    Object lSrcObj = getLdapComponent().evaluateObjectExpression( lsScript );

    if(lSrcObj instanceof Document){
      // if the SourceScript was not set - have to create
      // the DSML request from scratch.
      lDSMLElem = ((Document)lSrcObj).getDocumentElement();
      // An empty document gets a new batchRequest root in the DSML core namespace, so the first
      // request can be written into it.
      if (lDSMLElem == null){
        lDSMLElem = ((Document)lSrcObj).createElementNS("urn:oasis:names:tc:DSML:2:0:core"
            , "batchRequest");
        ((Document)lSrcObj).appendChild(lDSMLElem);
      }
    }
    else if (lSrcObj instanceof Element){
      // if an existing DSML document was provided.
      lDSMLElem = (Element)lSrcObj;
    }
    else if (lSrcObj instanceof NodeList){
      // This one is a bit tricky - the logic being that in an expression
      // foo()/dsml:batchRequest, would return a nodelist. The user
      // would expect the 'dsml:batchRequest' element to be used as the
      // source.
      if (((NodeList)lSrcObj).getLength() > 0){
        lDSMLElem = (Element)((NodeList)lSrcObj).item(0);
      }
    }
    // Whatever the source resolved to, only an element whose local name is batchRequest is
    // accepted; its namespace is not checked here.
    if (lDSMLElem == null || !"batchRequest".equals(lDSMLElem.getLocalName()))
      throw new GNVLdapException("rtSSSW_LDAP006002");
    // Always true at this point, since a null element has already thrown above.
    if (lDSMLElem != null){
      addNamespacesDecls(lDSMLElem);
    }

    // Write the DSML request into the element.
    mDSMLRequest.writeDSMLRequest(this, lDSMLElem);
  }

  /**
   * Create Document(s)
   */
  private void createUserDocument(String asName) {
    // The context document is created on demand so evaluating the source script has something to
    // resolve against.
    if (!getLdapComponent().getAllDocumentNames().contains(asName)) {
      getLdapComponent().createDocument(asName);
    }
  }

  /**
   * Add min namespace decls if aElem has no default namespace.
   */
  protected void addNamespacesDecls(Element aElem){
    if (aElem != null){
      String lsDefaultNS = aElem.getAttribute("xmlns");
      // An existing default namespace is kept; otherwise the DSML core namespace becomes the
      // default for the element.
      if (lsDefaultNS == null || lsDefaultNS.equals("")){
        aElem.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns"
            , "urn:oasis:names:tc:DSML:2:0:core");
      }
    }
  }

  public String getDescription() {
    GNVLdapMessage lMsg = new GNVLdapMessage ("rtSSSW_LDAP006000",
        new Object[]{GNVDSMLRequestFactory.getLocalOpTypeForOperation(getOperation())
        ,getMapRequestDescription()});
    return lMsg.getText();
  }

  private String getMapRequestDescription() {
    StringBuffer lsScript = new StringBuffer();
    lsScript.append("<PROPERTY Name=MapRequestContext>$");
    lsScript.append(getMapRequestContext());
    lsScript.append("</PROPERTY>");
    lsScript.append("/");
    lsScript.append("<PROPERTY Name=MapRequestExpr>");
    lsScript.append(getMapRequestExpr());
    lsScript.append("</PROPERTY>");
    return lsScript.toString();
  }

  public String getSourceScript() {
    StringBuffer lsScript = new StringBuffer(getMapRequestContext() );
    // An empty expression means the context value itself is the source. For context "Input" and
    // expression "batchRequest" the script is Input.CreateXPathNSInternal("batchRequest", false,
    // "urn:oasis:names:tc:DSML:2:0:core").
    if(! getMapRequestExpr().equals("")){
      lsScript.append(".CreateXPathNSInternal(");
      // The expression is quoted as is, so a double quote inside it would break the generated
      // script.
      lsScript.append("\"" + getMapRequestExpr() + "\"");
      lsScript.append(", false, ");
      lsScript.append("\"" + "urn:oasis:names:tc:DSML:2:0:core" + "\"");
      lsScript.append(")");
    }
    return lsScript.toString();  }
  
  public Object clone(){
    return new GNVDSMLCreateAction(this);
  }
}
