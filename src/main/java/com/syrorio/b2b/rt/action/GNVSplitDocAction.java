/*
 * Runs a nested action list once for each chunk of an input XML document. The constructors read an
 * XPath context, a chunk element expression, a row-count expression and two ignore flags from
 * XSPLITDOC/XSPLITDOCSOURCE. The config constructor builds the child action list from the same
 * node and registers the action with the component's split-doc stream; writeObjectToDOM writes
 * that structure back and re-registers when the action is enabled. apply marks the component as
 * inside a split-doc action, pulls chunks through GNVSplitDocContentHandler and applies the child
 * actions after each chunk.
 */
package com.syrorio.b2b.rt.action;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVXMLDocument;

import org.w3c.dom.Element;

public class GNVSplitDocAction extends GNVDefaultAction {

  /**
   * Default ctor.
   */
  public GNVSplitDocAction(String actionName, GNVActionComponent parentComp) {
    super(actionName, parentComp);
    // Starts with an empty child list carrying the rt002203 description.
    mActions = new GNVActionList(parentComp);
    mActions.setDescription(new GNVMessage("rt002203").getText());
  }

  /**
   * Copy ctor.
   */
  public GNVSplitDocAction(GNVSplitDocAction rhs) {
    super(rhs.getActionTypeName(), rhs);
    if (rhs.getChildActionList() != null) {
      // The child list is cloned so the copy's actions are not shared with the source; if the
      // source has no list, this field stays null.
      mActions = (GNVActionList) rhs.getChildActionList().clone();
    }
    msChunkElementExpr = rhs.msChunkElementExpr;
    msDocumentText = rhs.msDocumentText;
    msNumOfRows = rhs.msNumOfRows;
    msXPathContext = rhs.msXPathContext;
    mbIgnoreComments = rhs.mbIgnoreComments;
    mbIgnoreAttr = rhs.mbIgnoreAttr;
  }

  /**
   * Constructs the action from the config doc node.
   */
  public GNVSplitDocAction(String actionName, GNVActionComponent parentComp, Element subNode) {
    super(actionName, parentComp, subNode);
    Element splitDocSubNode = GNVBase.getSubElement(subNode, "XSPLITDOC");

    Element sourceSubNode = GNVBase.getSubElement(splitDocSubNode, "XSPLITDOCSOURCE");

    setXPathContext(GNVBase.getSubElementString(sourceSubNode, "XSPLITDOCCONTEXT"));
    setChunkElementExpr(GNVBase.getSubElementString(sourceSubNode, "XSPLITDOCEXPR"));
    setNumOfRowsExpr(GNVBase.getSubElementString(sourceSubNode, "XSPLITDOCNUMOFELEMS"));

    String ignoreAttrStr = GNVBase.getSubElementString(sourceSubNode, "XSPLITDOCIGNOREATTR");
    // The check is case-sensitive: a missing value or exactly "false" means false, and anything
    // else, including "FALSE", means true.
    if (ignoreAttrStr == null || ignoreAttrStr.equals("false")) {
      setIgnoreAttr(false);
    } else {
      setIgnoreAttr(true);
    }

    String ignoreCommentsStr = GNVBase.getSubElementString(sourceSubNode, "XSPLITDOCIGNORECOMMENTS");
    // The default is the opposite of the attribute flag: a missing value or exactly "true" means
    // true, and anything else, such as "TRUE", means false.
    if (ignoreCommentsStr == null || ignoreCommentsStr.equals("true")) {
      setIgnoreComments(true);
    } else {
      setIgnoreComments(false);
    }

    mActions = new GNVActionList(parentComp, splitDocSubNode);
    mActions.setDescription(new GNVMessage("rt002203").getText());

    // Registration runs after setXPathContext so the stream is set up for the configured context.
    getComponent().setupSplitDocActionStream(getXPathContext(), this);
  }

  public void setDocumentText(String docText) {
    msDocumentText = docText;
  }

  public String getDocumentText() {
    return msDocumentText;
  }

  public Element writeObjectToDOM(Element docParent) {
    super.writeObjectToDOM(docParent);
    Element splitDocNode = GNVBase.createSubElement(docParent, "XSPLITDOC");

    Element sourceElement = GNVBase.createSubElement(splitDocNode, "XSPLITDOCSOURCE");

    GNVBase.createSubElement(sourceElement, "XSPLITDOCCONTEXT", getXPathContext());
    GNVBase.createSubElement(sourceElement, "XSPLITDOCEXPR", getChunkElementExpr());
    GNVBase.createSubElement(sourceElement, "XSPLITDOCNUMOFELEMS", getNumOfRowsExpr());
    GNVBase.createSubElement(sourceElement, "XSPLITDOCIGNOREATTR", getIgnoreAttr() ? "true" : "false");
    GNVBase.createSubElement(sourceElement, "XSPLITDOCIGNORECOMMENTS", getIgnoreComments() ? "true" : "false");

    mActions.writeObjectToDOM(splitDocNode);
    // Only an enabled action marks the component and registers its stream when it is written out.
    if (isEnabledAction()) {
      getComponent().setComponentHasSplitDocAction(true);
      getComponent().setupSplitDocActionStream(getXPathContext(), this);
    }
    // Returns the new XSPLITDOC node, not the parent passed in.
    return splitDocNode;
  }

  /**
   * Returns the GNVActionList contained in this SplitDoc action.
   * @return GNVActionList
   */
  public GNVActionList getChildActionList() {
    return mActions;
  }

  /**
   * Add an action to the list of actions within the SplitDoc
   * @param iAction action to be added to the SplitDoc list.
   */
  public void addAction(IGNVGemAction iAction) {
    mActions.addAction(iAction);
  }

  public IGNVGemAction find(String actionID) {
    return getChildActionList().find(actionID);
  }

  /**
   * Sets the GNVActionList for this SplitDoc
   * @param actionList the action list; null installs an empty list
   */
  public void setChildActionList(GNVActionList actionList) {
    // After this call the child list is never null, because null installs a new empty list.
    if (actionList == null) {
      mActions = new GNVActionList(getComponent());
    } else {
      mActions = actionList;
    }
  }

  public void apply() throws GNVException {
    try {
      // The in-split-doc flag is set before any parsing and cleared in finally, even when the
      // document is missing or parsing fails.
      getComponent().setInSplitDocAction(true);
      mSAXParser = new GNVSplitDocContentHandler(this);
      String xPathContext = getXPathContext();
      GNVXMLDocument inputDoc = getComponent().findOrCreateDocument(xPathContext, false);
      // With false passed, findOrCreateDocument is expected not to create a document, and a null
      // result raises rt009602.
      if (inputDoc == null) {
        throw new GNVException("rt009602");
      }
      mSAXParser.parseStart(inputDoc);
      mSAXParser.setPerformanceList(inputDoc.getXPathLocationList());
      int i = 1;
      boolean maxReached;
      // The child actions run after every chunk, including the first, because the loop tests only
      // after applying; parseChunk returning true asks for another pass.
      do {
        maxReached = mSAXParser.parseChunk();
        mActions.apply();
      } while (maxReached);
    } finally {
      getComponent().setInSplitDocAction(false);
    }
  }

  /**
   * The three PROPERTY fragments go to message rt013056 in the order context, row count, chunk
   * element.
   */
  public String getDescription() {
    StringBuffer sbContext = new StringBuffer();
    sbContext.append("<PROPERTY Name=XPathContext>");
    sbContext.append(getXPathContext());
    sbContext.append("</PROPERTY>");
    StringBuffer sbNumOfRows = new StringBuffer();
    sbNumOfRows.append("<PROPERTY Name=NumOfRowsExpr>");
    sbNumOfRows.append(getNumOfRowsExpr());
    sbNumOfRows.append("</PROPERTY>");
    StringBuffer sbChunkElement = new StringBuffer();
    sbChunkElement.append("<PROPERTY Name=ChunkElementExpr>");
    sbChunkElement.append(getChunkElementExpr());
    sbChunkElement.append("</PROPERTY>");

    GNVMessage message = new GNVMessage("rt013056", new Object[] { sbContext.toString(), sbNumOfRows.toString(),
        sbChunkElement.toString() });

    return new StringBuffer(message.getText()).toString();
  }

  public Object clone() {
    return new GNVSplitDocAction(this);
  }

  // Get methods
  public String getNumOfRowsExpr() {
    return msNumOfRows;
  }

  public String getChunkElementExpr() {
    return msChunkElementExpr;
  }

  public String getXPathContext() {
    return msXPathContext;
  }

  public boolean getIgnoreComments() {
    return mbIgnoreComments;
  }

  public boolean getIgnoreAttr() {
    return mbIgnoreAttr;
  }

  // Set methods
  public void setNumOfRowsExpr(String numOfRows) {
    msNumOfRows = numOfRows;
  }

  public void setChunkElementExpr(String chunkElementExpr) {
    msChunkElementExpr = chunkElementExpr;
  }

  public void setXPathContext(String XPathContext) {
    msXPathContext = XPathContext;
  }

  public void setIgnoreComments(boolean ignoreComments) {
    mbIgnoreComments = ignoreComments;
  }

  public void setIgnoreAttr(boolean ignoreAttributes) {
    mbIgnoreAttr = ignoreAttributes;
  }

  protected GNVActionList mActions = null;
  /**
   * The handler is replaced on each apply and kept in this field while the chunks are processed.
   */
  GNVSplitDocContentHandler mSAXParser = null;

  private String msNumOfRows = null;
  private String msChunkElementExpr = "";
  private String msXPathContext = "";
  private boolean mbIgnoreComments = false;
  private boolean mbIgnoreAttr = false;

  private String msDocumentText = null;
}
