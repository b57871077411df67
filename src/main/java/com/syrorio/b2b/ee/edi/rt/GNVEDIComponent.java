/*
 * Runs EDI processing inside an action component. It converts between EDI text and XML documents
 * using per-standard interchange handlers and metadata resources. It also tracks the interchange
 * sets, interchanges, groups and documents that actions publish during a run, and can insert
 * prebuilt inbound or outbound action sequences into the component's action model. The published
 * maps are emptied by setupForExecute and finishExecute, so they last one execution, while
 * listeners are dropped only by finishExecute. A static table, filled once at class load, maps
 * each standard name to a shared encoding instance, and executeSplitAction runs another predefined
 * component on a document.
 */
package com.syrorio.b2b.ee.edi.rt;

import FESI.jslib.JSGlobalObject;

import com.syrorio.b2b.ee.edi.rt.action.GNVEDIAction;
import com.syrorio.b2b.ee.edi.rt.action.GNVEDICreateGroupAction;
import com.syrorio.b2b.ee.edi.rt.action.GNVEDICreateInterchangeAction;
import com.syrorio.b2b.ee.edi.rt.action.GNVEDICreateInterchangeSetAction;
import com.syrorio.b2b.ee.edi.rt.action.GNVEDINextDocumentAction;
import com.syrorio.b2b.ee.edi.rt.action.GNVEDINextGroupAction;
import com.syrorio.b2b.ee.edi.rt.action.GNVEDINextInterchangeAction;
import com.syrorio.b2b.ee.edi.rt.action.GNVEDIProcInterchangeAction;
import com.syrorio.b2b.ee.edi.rt.action.GNVEDIPutGroupAction;
import com.syrorio.b2b.ee.edi.rt.action.GNVEDIPutInterchangeAction;
import com.syrorio.b2b.ee.edi.rt.action.GNVEDITransformEDIAction;
import com.syrorio.b2b.ee.edi.rt.action.GNVEDITransformXMLAction;
import com.syrorio.b2b.ee.edi.rt.converter.IGNVEDIEncoding;
import com.syrorio.b2b.ee.edi.rt.converter.IGNVEDIInterchangeHandler;
import com.syrorio.b2b.ee.edi.rt.converter.Tags;
import com.syrorio.b2b.ee.edi.rt.converter.edixml.GNVEDIXMLConverter;
import com.syrorio.b2b.ee.edi.rt.converter.xmledi.GNVEDIXMLEDIConverter;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVBaseRuntimeException;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.action.GNVActionEvent;
import com.syrorio.b2b.rt.action.GNVActionList;
import com.syrorio.b2b.rt.action.GNVCommentAction;
import com.syrorio.b2b.rt.action.GNVGeneralRepeatAction;
import com.syrorio.b2b.rt.action.GNVMapAction;
import com.syrorio.b2b.rt.action.GNVRepeatAction;
import com.syrorio.b2b.rt.action.GNVTryAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.properties.IGNVGeneralProperties;
import com.syrorio.b2b.rt.properties.IGNVXMLDocProperties;
import com.syrorio.b2b.rt.service.GNVComponentExecuteAction;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GNVEDIComponent extends GNVActionComponent
  implements IGNVGeneralProperties, IGNVXMLDocProperties
{
  /**
   * Template type values for addTemplate, which matches INBOUND and OUTBOUND by their literal
   * text; NONE or any other value adds nothing.
   */
  public static final String GNV_EDI_TEMPLATE_NONE = "NONE";
  public static final String GNV_EDI_TEMPLATE_INBOUND = "INBOUND";
  public static final String GNV_EDI_TEMPLATE_OUTBOUND = "OUTBOUND";
  /**
   * Published objects of each kind, keyed by name; a later object with the same name replaces the
   * earlier one.
   */
  private HashMap mPubInterchangeSets = null;
  private HashMap mPubInterchanges = null;
  private HashMap mPubGroups = null;
  private HashMap mPubDocuments = null;
  private Vector mActionListeners = null;
  /**
   * Name of the most recently added object of each kind; clearLists does not reset these, so after
   * a clear the getCurrent methods return null until a new object of that kind is added.
   */
  private String msCurrentEDISet = null;
  private String msCurrentEDIInterchange = null;
  private String msCurrentEDIGroup = null;
  private String msCurrentEDIDocument = null;
  /**
   * Shared by all instances: standard name to the one encoding instance created for it in the
   * static block.
   */
  private static Hashtable mEDIEncodingList = null;
  /**
   * Set lazily to the GNVActionEvent class by executeSplitAction the first time the simulator path
   * needs it.
   */
  static Class actionEventClass;

  // Instantiates every registered interchange handler that also implements IGNVEDIEncoding.
  static
  {
    mEDIEncodingList = new Hashtable();

    // Iterates a copy of the registered handler map, so the loop walks a fixed snapshot of the
    // standards.
    Hashtable handlers = new Hashtable(GNVEDIObject.mInterchangeHandlers);

    for (Enumeration standards = handlers.keys();
      standards.hasMoreElements(); )
    {
      String standard = (String)standards.nextElement();

      Class handlerClass = (Class)handlers.get(standard);

      // getInterfaces lists only interfaces the handler class declares itself, and the match below
      // is by name suffix, so a class gets an entry only when it names the interface directly.
      Class[] interfaces = handlerClass.getInterfaces();
      for (int k = 0; k < interfaces.length; k++)
      {
        String interfaceName = interfaces[k].getName();

        if (interfaceName.endsWith("IGNVEDIEncoding"))
        {
          try
          {
            // newInstance needs an accessible no-argument constructor; each standard gets a single
            // instance, reused by every caller of getEncodingClass.
            IGNVEDIEncoding encoding =
              (IGNVEDIEncoding)handlerClass.newInstance();

            mEDIEncodingList.put(standard, encoding);
          }
          catch (Exception exception)
          {
            // A handler that cannot be instantiated is reported on standard output and left out of
            // the table, so getEncodingClass returns null for that standard.
            GNVEDIException ediException =
              new GNVEDIException("rtEDI001405", new Object[] { standard });

            System.out.println(ediException.getAllMessages());
          }
        }
      }
    }
  }

  public GNVEDIComponent(GNVXObjectFactory factory, String name)
    throws GNVException
  {
    // The maps and listener vector are created here so the add, get and clear methods never meet
    // null.
    super(factory, name);
    this.mPubInterchangeSets = new HashMap();
    this.mPubInterchanges = new HashMap();
    this.mPubGroups = new HashMap();
    this.mPubDocuments = new HashMap();
    this.mActionListeners = new Vector();
  }

  public JSGlobalObject getEvaluator()
    throws GNVException
  {
    return super.getEvaluator();
  }
  /**
   * Starts each execution with empty published maps; listeners registered earlier stay in place.
   */
  public void setupForExecute() throws GNVException {
    super.setupForExecute();
    clearLists();
  }
  /**
   * Converts EDI text to XML in two passes, using the handler registered for the standard named on
   * the interchange metadata root. The envelope text becomes an interchange document. The content
   * text is then converted against the document metadata with that envelope's root element passed
   * in, and only this second document is returned.
   */
  public Document convert(String ediText, GNVEDIInterchangeResource interchangeResource, GNVEDIDocumentResource documentResource)
    throws GNVEDIException {
    Document interchangeDocument = null;
    Element interchangeElement = interchangeResource.getMetadata().getDocumentElement();
    String standard = interchangeElement.getAttribute("standard");

    IGNVEDIInterchangeHandler handler =
      GNVEDIObject.instantiateJavaClass(
      (Class)GNVEDIObject.mInterchangeHandlers.get(standard));

    // Parsing starts at offset 0, so only the first interchange in ediText is converted; if none
    // is found the method throws rtEDI000203 with no cause.
    if (handler.handleNextInterchange(ediText, 0)) {
      String interchangeText = handler.getInterchangeInterchange();

      String contentText = handler.getInterchangeContent();
      try
      {
        new GNVConfig();
        GNVEDIXMLConverter converter = new GNVEDIXMLConverter(this);

        interchangeDocument = converter.start(interchangeText, interchangeElement, null, handler, null, true);

        Document resultDocument = converter.start(contentText, documentResource.getMetadata().getDocumentElement(), interchangeDocument.getDocumentElement(), handler, null, true);

        return resultDocument;
      }
      catch (Exception exception)
      {
        // Any failure in either pass is wrapped under the same ID as the no-interchange case, with
        // the cause attached.
        throw new GNVEDIException("rtEDI000203", exception);
      }
    }
    throw new GNVEDIException("rtEDI000203");
  }

  /**
   * Converts an XML document back to EDI text, using the handler for the standard found on the
   * first Message element of the document metadata.
   */
  public String convert(Document document, GNVEDIInterchangeResource interchangeResource, GNVEDIDocumentResource documentResource)
    throws GNVEDIException
  {
    GNVEDIXMLEDIConverter converter = null;
    try {
      GNVConfig config = new GNVConfig();

      Object evaluator = null;

      // With Rhino evaluation the converter takes this component; otherwise it takes the evaluator
      // of a new GNVEDICustomEvaluator.
      if (GNVXObject.evaluateViaRhino())
      {
        converter = new GNVEDIXMLEDIConverter(this, config);
      }
      else {
        evaluator = new GNVEDICustomEvaluator(null);

        converter = new GNVEDIXMLEDIConverter(((GNVEDICustomEvaluator)evaluator).getEvaluator(), config);
      }

      Document metadata = documentResource.getMetadata();
      // If the metadata has no Message element, item(0) is null and this call fails; like every
      // other failure in the try, it is rethrown as rtEDI000402.
      String standard = ((Element)metadata.getElementsByTagName("Message").item(0)).getAttribute("standard");

      Class handlerClass = (Class)GNVEDIObject.mInterchangeHandlers.get(standard);

      // This exception is raised inside the try, so callers receive it wrapped in rtEDI000402
      // rather than directly.
      if (handlerClass == null) {
        throw new GNVEDINewInstanceException("rtEDI000209", new Object[] { standard });
      }

      IGNVEDIInterchangeHandler handler = GNVEDIObject.instantiateJavaClass(handlerClass);

      String ediText = converter.start(document.getDocumentElement(), metadata.getDocumentElement(), null, interchangeResource.getMetadata().getDocumentElement(), handler, null, false, true, true, true);

      return new String(ediText);
    }
    catch (Exception exception) {
      throw new GNVEDIException("rtEDI000402", exception);
    }
  }

  /**
   * Counts Segment elements reachable through nested SegmentGroup and Choice elements. Any other
   * element type counts 0 and its children are not visited. Example: a SegmentGroup holding a
   * Segment and a Choice with two Segments, plus whitespace text, gives 1 + 2 = 3.
   */
  public static int countSegments(Element element)
  {
    int count = 0;

    if ((Tags.getElementType(element).equals("SegmentGroup")) || (Tags.getElementType(element).equals("Choice")))
    {
      NodeList children = element.getChildNodes();

      for (int i = 0; i < children.getLength(); i++) {
        Node child = children.item(i);

        // Node type 1 is ELEMENT_NODE, so text and comment children are skipped.
        if (child.getNodeType() == 1) {
          count += countSegments((Element)child);
        }
      }

      return count;
    }
    if (Tags.getElementType(element).equals("Segment")) {
      count++;
    }

    return count;
  }

  /**
   * A null set is ignored; otherwise the set is stored under its name and becomes the current set.
   * The three add methods below follow the same rule for their kinds.
   */
  public void addEDIInterchangeSet(GNVEDIInterchangeSet interchangeSet)
  {
    if (interchangeSet != null) {
      this.mPubInterchangeSets.put(interchangeSet.getName(), interchangeSet);

      setCurrentEDIObject(interchangeSet);
    }
  }
  /**
   * Yields name-to-object Map.Entry pairs from a live view of the map; adding while iterating
   * makes the HashMap iterator fail. The other getters below behave the same way.
   */
  public Iterator getEDIInterchangeSets() {
    return this.mPubInterchangeSets.entrySet().iterator();
  }

  public void addEDIInterchange(GNVEDIInterchange interchange) {
    if (interchange != null) {
      this.mPubInterchanges.put(interchange.getName(), interchange);

      setCurrentEDIObject(interchange);
    }
  }
  public Iterator getEDIInterchanges() {
    return this.mPubInterchanges.entrySet().iterator();
  }

  public void addEDIGroup(GNVEDIGroup group) {
    if (group != null) {
      this.mPubGroups.put(group.getName(), group);

      setCurrentEDIObject(group);
    }
  }
  public Iterator getEDIGroups() {
    return this.mPubGroups.entrySet().iterator();
  }

  public void addEDIDocument(GNVEDIDocument document) {
    if (document != null) {
      this.mPubDocuments.put(document.getName(), document);

      setCurrentEDIObject(document);
    }
  }
  public Iterator getEDIDocuments() {
    return this.mPubDocuments.entrySet().iterator();
  }

  /**
   * Each kind keeps its own current name, so adding a group leaves the current interchange
   * unchanged; the instanceof checks run in order and the first match wins.
   */
  private void setCurrentEDIObject(GNVEDIObject ediObject)
  {
    if (ediObject != null)
      if ((ediObject instanceof GNVEDIInterchangeSet)) {
        this.msCurrentEDISet = ediObject.getName();
      }
      else if ((ediObject instanceof GNVEDIInterchange)) {
        this.msCurrentEDIInterchange = ediObject.getName();
      }
      else if ((ediObject instanceof GNVEDIGroup)) {
        this.msCurrentEDIGroup = ediObject.getName();
      }
      else if ((ediObject instanceof GNVEDIDocument))
        this.msCurrentEDIDocument = ediObject.getName();
  }

  /**
   * Looks the current name up in the published map, so it returns null when nothing of this kind
   * was added since the last clear; the three getters below work the same way.
   */
  public GNVEDIInterchangeSet getCurrentEDISet()
  {
    Object found = this.mPubInterchangeSets.get(this.msCurrentEDISet);

    GNVEDIInterchangeSet interchangeSet = null;

    if (found != null) {
      interchangeSet = (GNVEDIInterchangeSet)found;
    }

    return interchangeSet;
  }

  public GNVEDIInterchange getCurrentEDIInterchange()
  {
    Object found = this.mPubInterchanges.get(this.msCurrentEDIInterchange);

    GNVEDIInterchange interchange = null;

    if (found != null) {
      interchange = (GNVEDIInterchange)found;
    }

    return interchange;
  }

  public GNVEDIGroup getCurrentEDIGroup()
  {
    Object found = this.mPubGroups.get(this.msCurrentEDIGroup);

    GNVEDIGroup group = null;

    if (found != null) {
      group = (GNVEDIGroup)found;
    }

    return group;
  }

  public GNVEDIDocument getCurrentEDIDocument()
  {
    Object found = this.mPubDocuments.get(this.msCurrentEDIDocument);

    GNVEDIDocument document = null;

    if (found != null) {
      document = (GNVEDIDocument)found;
    }

    return document;
  }
  private void clearLists() {
    this.mPubInterchangeSets.clear();
    this.mPubInterchanges.clear();
    this.mPubGroups.clear();
    this.mPubDocuments.clear();
  }

  /**
   * Listeners are kept in a Vector, so adding one twice makes it receive each event twice;
   * removeElement takes out only the first matching entry.
   */
  public void addEDIActionListener(IGNVEDIActionListener listener) {
    if (listener != null)
      this.mActionListeners.addElement(listener);
  }

  public void removeEDIActionListener(IGNVEDIActionListener listener)
  {
    if (listener != null)
      this.mActionListeners.removeElement(listener);
  }

  public void removeAllListeners() {
    if (this.mActionListeners != null)
      this.mActionListeners.clear();
  }

  /**
   * Notifies listeners in the order they were added; an exception from one listener stops the
   * loop, and later listeners are not called.
   */
  public void actionApplied(GNVEDIAction action, GNVEDIObject ediObject)
  {
    for (int i = 0; i < this.mActionListeners.size(); i++)
      ((IGNVEDIActionListener)this.mActionListeners.elementAt(i)).actionApplied(action, ediObject);
  }

  /**
   * Ends an execution by clearing the published maps and dropping every listener.
   */
  public void finishExecute()
    throws GNVException
  {
    super.finishExecute();
    clearLists();
    removeAllListeners();
  }

  /**
   * templateType must not be null. A null afterAction appends the new actions at the end of the
   * action model; otherwise they are chained in after afterAction in template order.
   */
  public void addTemplate(String templateType, IGNVGemAction afterAction, boolean multiGroup)
    throws GNVException
  {
    if (templateType.equals("INBOUND")) {
      addInboundTemplate(afterAction, multiGroup);
    }
    else if (templateType.equals("OUTBOUND"))
      addOutboundTemplate(afterAction, multiGroup);
  }

  /**
   * Builds the inbound chain: a ProcEDIInterchange action, then a repeat over interchanges. Its
   * try block takes the next interchange, maps it into a temporary document, and then loops over
   * groups when multiGroup is set or directly over documents otherwise. Each document try takes
   * the next document and transforms it from EDI to XML into the Output context.
   */
  private void addInboundTemplate(IGNVGemAction afterAction, boolean multiGroup)
    throws GNVException
  {
    try
    {
      boolean addAtEnd = true;

      if (afterAction != null) {
        addAtEnd = false;
      }

      GNVXObjectFactory factory = getGNVXObjectFactory();

      GNVEDIProcInterchangeAction procInterchangeAction = (GNVEDIProcInterchangeAction)factory.createGemAction(this, "ProcEDIInterchangeAction");

      procInterchangeAction.setSourceExprType(1);

      procInterchangeAction.setSourceExpr(new GNVEDIMessage("rtEDI000704").getText());

      procInterchangeAction.setMultiGroup(multiGroup);

      if (addAtEnd) {
        getActionModel().addAction(procInterchangeAction);
      }
      else {
        // With an anchor, the interchange repeat is later appended after this action, keeping the
        // two adjacent and in order.
        getActionModel().appendAction(afterAction, procInterchangeAction);
      }

      GNVRepeatAction interchangeRepeat = (GNVGeneralRepeatAction)factory.createGemAction(this, "generalrepeataction");

      String interchangeRepeatPrefix = new GNVEDIMessage("rtEDI000701").getText();

      GNVBaseMessage interchangeRepeatMessage = new GNVEDIMessage("rtEDI000710");

      interchangeRepeat.setRepeatingVia(interchangeRepeatPrefix + interchangeRepeatMessage.getText());

      GNVTryAction interchangeTry = (GNVTryAction)factory.createGemAction(this, "tryaction");

      GNVEDINextInterchangeAction nextInterchangeAction = (GNVEDINextInterchangeAction)factory.createGemAction(this, "NextEDIInterchangeAction");

      // Actions are added to the try block in the order they must run: next interchange, then the
      // map, then the group or document loop.
      interchangeTry.addAction(true, nextInterchangeAction);

      GNVMapAction mapAction = (GNVMapAction)factory.createGemAction(this, "mapaction");

      mapAction.setSourceExprType(1);

      String mapSourcePrefix = new GNVEDIMessage("rtEDI000702").getText();

      GNVBaseMessage mapSourceMessage = new GNVEDIMessage("rtEDI000712");

      mapAction.setSourceExpr(mapSourcePrefix + mapSourceMessage.getText());

      mapAction.setTargetExprType(0);

      mapAction.setTargetContext(new GNVEDIMessage("rtEDI000708").getText());

      mapAction.setTargetExpr(new GNVEDIMessage("rtEDI000702").getText());

      interchangeTry.addAction(true, mapAction);

      GNVBaseMessage tempDocMessage = new GNVEDIMessage("rtEDI000708");

      // The map's target context names this temporary document, so it is found or created here
      // under the same message text.
      findOrCreateTempDocument(tempDocMessage.getText(), true).setDocDetails(tempDocMessage.getText(), "{System}", "{ANY}", "any.xml");

      getEvaluator();

      GNVTryAction groupTry = null;

      if (multiGroup)
      {
        GNVRepeatAction groupRepeat = (GNVGeneralRepeatAction)factory.createGemAction(this, "generalrepeataction");

        String groupRepeatPrefix = new GNVEDIMessage("rtEDI000702").getText();

        GNVBaseMessage groupRepeatMessage = new GNVEDIMessage("rtEDI000717");

        groupRepeat.setRepeatingVia(groupRepeatPrefix + groupRepeatMessage.getText());

        groupTry = (GNVTryAction)factory.createGemAction(this, "tryaction");

        GNVEDINextGroupAction nextGroupAction = (GNVEDINextGroupAction)factory.createGemAction(this, "NextEDIGroupAction");

        groupTry.addAction(true, nextGroupAction);

        GNVCommentAction groupComment = (GNVCommentAction)factory.createGemAction(this, "commentaction");

        groupComment.setCommentString(new GNVEDIMessage("rtEDI000718").getText());

        // Each try's default catch list gets a comment action, inserted against the current first
        // action when the list is non-empty and appended otherwise; the document and interchange
        // tries below get the same treatment.
        GNVActionList groupCatchList = groupTry.getDefaultCatchBlockActionList();

        if (groupCatchList.getActionCount() > 0) {
          groupCatchList.insertAction((IGNVGemAction)groupCatchList.getActionArray().get(0), groupComment);
        }
        else
        {
          groupCatchList.addAction(groupComment);
        }

        groupRepeat.addAction(groupTry);

        interchangeTry.addAction(true, groupRepeat);
      }

      GNVRepeatAction documentRepeat = (GNVGeneralRepeatAction)factory.createGemAction(this, "generalrepeataction");

      GNVBaseMessage documentRepeatPrefixMessage = null;

      // In multi-group mode the document loop's prefix comes from rtEDI000716 instead of
      // rtEDI000702, and only in this mode does NextDocument get an interchange name.
      if (multiGroup)
        documentRepeatPrefixMessage = new GNVEDIMessage("rtEDI000716");
      else {
        documentRepeatPrefixMessage = new GNVEDIMessage("rtEDI000702");
      }

      String documentRepeatPrefix = documentRepeatPrefixMessage.getText();

      GNVBaseMessage documentRepeatMessage = new GNVEDIMessage("rtEDI000711");

      documentRepeat.setRepeatingVia(documentRepeatPrefix + documentRepeatMessage.getText());

      GNVTryAction documentTry = (GNVTryAction)factory.createGemAction(this, "tryaction");

      GNVEDINextDocumentAction nextDocumentAction = (GNVEDINextDocumentAction)factory.createGemAction(this, "NextEDIDocumentAction");

      if (multiGroup) {
        nextDocumentAction.setInterchangeName(new GNVEDIMessage("rtEDI000716").getText());
      }

      documentTry.addAction(true, nextDocumentAction);

      GNVEDITransformEDIAction transformAction = (GNVEDITransformEDIAction)factory.createGemAction(this, "TransformEDIToXMLAction");

      transformAction.setTargetExprType(1);

      GNVBaseMessage targetExprMessage = new GNVEDIMessage("rtEDI000705");

      transformAction.setTargetContext("Output");

      transformAction.setTargetExpr(targetExprMessage.getText());

      transformAction.setMetadataName(new GNVEDIMessage("rtEDI000707").getText());

      documentTry.addAction(true, transformAction);

      GNVCommentAction documentComment = (GNVCommentAction)factory.createGemAction(this, "commentaction");

      documentComment.setCommentString(new GNVEDIMessage("rtEDI000719").getText());

      GNVActionList documentCatchList = documentTry.getDefaultCatchBlockActionList();

      if (documentCatchList.getActionCount() > 0) {
        documentCatchList.insertAction((IGNVGemAction)documentCatchList.getActionArray().get(0), documentComment);
      }
      else
      {
        documentCatchList.addAction(documentComment);
      }

      documentRepeat.addAction(documentTry);

      // groupTry is non-null exactly when multiGroup is true, so the document loop nests inside
      // the group loop or directly inside the interchange try.
      if (multiGroup) {
        groupTry.addAction(true, documentRepeat);
      }
      else {
        interchangeTry.addAction(true, documentRepeat);
      }

      GNVCommentAction interchangeComment = (GNVCommentAction)factory.createGemAction(this, "commentaction");

      interchangeComment.setCommentString(new GNVEDIMessage("rtEDI000720").getText());

      GNVActionList interchangeCatchList = interchangeTry.getDefaultCatchBlockActionList();

      if (interchangeCatchList.getActionCount() > 0) {
        interchangeCatchList.insertAction((IGNVGemAction)interchangeCatchList.getActionArray().get(0), interchangeComment);
      }
      else
      {
        interchangeCatchList.addAction(interchangeComment);
      }

      // The interchange repeat is placed into the model only after its whole tree is built.
      interchangeRepeat.addAction(interchangeTry);

      if (addAtEnd) {
        getActionModel().addAction(interchangeRepeat);
      }
      else
        getActionModel().appendAction(procInterchangeAction, interchangeRepeat);
    }
    catch (Exception exception)
    {
      // Every failure, including GNVException and a ClassCastException from a factory result of
      // another type, is wrapped as rtEDI000714.
      throw new GNVEDIException("rtEDI000714", exception);
    }
  }

  /**
   * Builds the outbound sequence: create interchange set, create interchange, create group if
   * multiGroup, transform XML to EDI, put group if multiGroup, then put interchange.
   */
  private void addOutboundTemplate(IGNVGemAction afterAction, boolean multiGroup)
    throws GNVException
  {
    try
    {
      boolean addAtEnd = true;

      if (afterAction != null) {
        addAtEnd = false;
      }

      GNVXObjectFactory factory = getGNVXObjectFactory();

      GNVEDICreateInterchangeSetAction createInterchangeSetAction = (GNVEDICreateInterchangeSetAction)factory.createGemAction(this, "CreateEDIInterchangeSetAction");

      if (addAtEnd) {
        getActionModel().addAction(createInterchangeSetAction);
      }
      else {
        getActionModel().appendAction(afterAction, createInterchangeSetAction);
      }

      GNVEDICreateInterchangeAction createInterchangeAction = (GNVEDICreateInterchangeAction)factory.createGemAction(this, "CreateEDIInterchangeAction");

      createInterchangeAction.setSourceExprType(1);

      createInterchangeAction.setSourceExpr(new GNVEDIMessage("rtEDI000704").getText());

      createInterchangeAction.setMetadataName(new GNVEDIMessage("rtEDI000706").getText());

      createInterchangeAction.setMultiGroup(multiGroup);

      if (addAtEnd) {
        getActionModel().addAction(createInterchangeAction);
      }
      else {
        // Each later action is appended after the one created just before it, so with an anchor
        // the sequence keeps the same order as when appended at the end.
        getActionModel().appendAction(createInterchangeSetAction, createInterchangeAction);
      }

      GNVEDICreateGroupAction createGroupAction = null;

      if (multiGroup)
      {
        createGroupAction = (GNVEDICreateGroupAction)factory.createGemAction(this, "CreateEDIGroupAction");

        createGroupAction.setSourceExprType(1);

        createGroupAction.setSourceExpr(new GNVEDIMessage("rtEDI000704").getText());

        if (addAtEnd) {
          getActionModel().addAction(createGroupAction);
        }
        else {
          getActionModel().appendAction(createInterchangeAction, createGroupAction);
        }

      }

      GNVEDITransformXMLAction transformAction = (GNVEDITransformXMLAction)factory.createGemAction(this, "TransformXMLToEDIAction");

      transformAction.setSourceExprType(1);

      transformAction.setSourceExpr(new GNVEDIMessage("rtEDI000704").getText());

      transformAction.setMetadataName(new GNVEDIMessage("rtEDI000707").getText());

      if (multiGroup) {
        transformAction.setInterchangeName(new GNVEDIMessage("rtEDI000716").getText());
      }

      // Without a group step, the transform follows the create-interchange action directly; the
      // put-interchange step below follows the same pattern with the put-group step.
      if (addAtEnd) {
        getActionModel().addAction(transformAction);
      }
      else if (multiGroup)
        getActionModel().appendAction(createGroupAction, transformAction);
      else {
        getActionModel().appendAction(createInterchangeAction, transformAction);
      }

      GNVEDIPutGroupAction putGroupAction = null;

      if (multiGroup)
      {
        putGroupAction = (GNVEDIPutGroupAction)factory.createGemAction(this, "PutEDIGroupAction");

        if (addAtEnd) {
          getActionModel().addAction(putGroupAction);
        }
        else {
          getActionModel().appendAction(transformAction, putGroupAction);
        }

      }

      GNVEDIPutInterchangeAction putInterchangeAction = (GNVEDIPutInterchangeAction)factory.createGemAction(this, "PutEDIInterchangeAction");

      if (addAtEnd) {
        getActionModel().addAction(putInterchangeAction);
      }
      else if (multiGroup)
        getActionModel().appendAction(putGroupAction, putInterchangeAction);
      else
        getActionModel().appendAction(transformAction, putInterchangeAction);
    }
    catch (Exception exception)
    {
      // All failures are wrapped as rtEDI000715.
      throw new GNVEDIException("rtEDI000715", exception);
    }
  }

  /**
   * Returns the shared encoding for a standard name, or null if none was registered at class load;
   * a null name throws from Hashtable. Nothing here throws GNVEDIException itself.
   */
  public static IGNVEDIEncoding getEncodingClass(String encodingName) throws GNVEDIException {
    return (IGNVEDIEncoding)mEDIEncodingList.get(encodingName);
  }

  /**
   * Enumerates the standard names that have an encoding.
   */
  public static Enumeration getEncodingNameList() {
    return mEDIEncodingList.keys();
  }

  /**
   * Runs a predefined component of the given type and name on inputDocument through a
   * GNVComponentExecuteAction.
   */
  public void executeSplitAction(String componentType, String componentName, Document inputDocument) throws GNVException {
    try
    {
      GNVComponentExecuteAction executeAction = new GNVComponentExecuteAction("componenexecutetaction", this);

      executeAction.setModeByName("predefined");

      executeAction.setPredefinedComponentType(componentType);

      executeAction.setPredefinedComponentName(componentName);

      executeAction.setActionComponentType(componentType);

      executeAction.setActionComponentName(componentName);

      // The input document is set on the component the action resolved before apply runs.
      executeAction.getActionComponent().setInputDoc(inputDocument);

      Thread currentThread = Thread.currentThread();

      // Inside the simulator, report the action to it before and after applying it.
      if (currentThread.getClass().getName().equals("com.syrorio.b2b.dt.simulator.GVSimulator"))
      {
        // Simulator methods are found by reflection on the thread's class, so this code needs no
        // compile-time link to the simulator. The event Class is resolved once through class$ and
        // cached in actionEventClass.
        Method actionEventMethod = currentThread.getClass().getMethod("actionEvent", new Class[] { actionEventClass == null ?
          (actionEventClass = class$("com.syrorio.b2b.rt.action.GNVActionEvent"))
          : actionEventClass });

        Method simulatorModeMethod = currentThread.getClass().getMethod("getSimulatorMode", new Class[0]);

        // The mode is read again after apply, so a mode change during apply affects whether the
        // second event is sent.
        if (((Integer)simulatorModeMethod.invoke(currentThread, new Object[0])).intValue() == 1)
        {
          GNVActionEvent event = new GNVActionEvent(executeAction, 1);

          actionEventMethod.invoke(currentThread, new Object[] { event });
        }

        executeAction.apply();

        if (((Integer)simulatorModeMethod.invoke(currentThread, new Object[0])).intValue() < 3)
        {
          GNVActionEvent event = new GNVActionEvent(executeAction, 2);

          actionEventMethod.invoke(currentThread, new Object[] { event });
        }
      }
      else {
        executeAction.apply();
      }
    }
    catch (Exception exception)
    {
      // From a reflective simulator call, only a runtime exception with ID "dt003903" reaches the
      // caller. A failure of apply itself is printed and rethrown; other failures are printed and
      // swallowed, so the method then returns normally.
      if ((exception instanceof InvocationTargetException))
      {
        Throwable targetException = ((InvocationTargetException)exception).getTargetException();

        if ((targetException instanceof GNVBaseRuntimeException))
        {
          GNVBaseRuntimeException runtimeException = (GNVBaseRuntimeException)targetException;

          if (runtimeException.getID().equals("dt003903"))
          {
            throw runtimeException;
          }
        }
      }

      exception.printStackTrace();

      if ((exception instanceof GNVException)) {
        throw (GNVException)exception;
      }
      if ((exception instanceof RuntimeException)) {
        throw (RuntimeException)exception;
      }
    }
  }

  /**
   * Resolves a class by name; a missing class becomes NoClassDefFoundError, an Error, which passes
   * through the catch Exception block in executeSplitAction.
   */
  static Class class$(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException classNotFoundException)
    {
      throw new NoClassDefFoundError(classNotFoundException.getMessage());
    }
  }
}
