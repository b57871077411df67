/*
 * Holds the name and documentation shared by process definition objects and moves them between the
 * object and a DOM element. readFromDOM applies attributes first and then walks the element's
 * direct child elements, handing each one to readChildElement. writeToDOM mirrors this with
 * writeAttributes followed by writeChildElements. Subclasses extend either side by overriding
 * those hooks and calling the super version for tags they do not handle, which leaves the name
 * attribute and the documentation element to this class. The constants are the element and
 * attribute names those readers and writers match against.
 */
package com.syrorio.b2b.ee.process.rt.defn;

import com.syrorio.b2b.rt.GNVBase;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GNVDefnProcessObject extends GNVBase {


  /**
   * Names compared with getNodeName or used as attribute keys. getNodeName yields the qualified
   * name, so an unprefixed constant matches only an unprefixed element.
   */
  public static final String TAG_NAME                  = "name";
  public static final String TAG_DOCUMENTATION         = "documentation";
  public static final String TAG_VALUE                 = "value";
  public static final String TAG_SOURCE                = "source";
  public static final String TAG_TARGET                = "target";
  public static final String TAG_MAP                   = "map";
  public static final String TAG_DATALINK              = "dataLink";
  public static final String TAG_CONTROLLINK           = "controlLink";

  public static final String TAG_PLUGLINK              = "plugLink";
  public static final String TAG_CONDITION             = "condition";
  public static final String TAG_DEFAULT               = "default";
  public static final String TAG_SOURCEMESSAGE         = "sourceMessage";
  public static final String TAG_SOURCEPART            = "sourcePart";
  public static final String TAG_SOURCEFIELD           = "sourceField";
  public static final String TAG_TARGETMESSAGE         = "targetMessage";
  public static final String TAG_TARGETPART            = "targetPart";
  public static final String TAG_TARGETFIELD           = "targetField";
  public static final String TAG_PERFORMEDBY           = "performedBy";
  public static final String TAG_BINDTIME              = "bindTime";
  public static final String TAG_DATAFIELD             = "dataField";
  public static final String TAG_ACTIVITY              = "activity";
  public static final String TAG_INVOKE                = "invoke";
  public static final String TAG_IMPLEMENT             = "implement";
  public static final String TAG_EXPORT                = "export";
  public static final String TAG_FLOWMODEL             = "flowModel";
  public static final String TAG_SERVICE               = "service";
  public static final String TAG_PORTTYPE              = "portType";
  public static final String TAG_SERVICEPROVIDERTYPE   = "serviceProviderType";
  public static final String TAG_SELECTION_POLICY      = "selectionPolicy";
  public static final String TAG_SERVICEPROVIDER       = "serviceProvider";
  public static final String TAG_LOCATOR               = "locator";
  public static final String TAG_EXITCONDITION         = "exitCondition";
  public static final String TAG_LIFECYCLEACTION       = "lifecycleAction";
  public static final String TAG_TYPE                  = "type";
  public static final String TAG_MESSAGE_PART          = "messagePart";
  public static final String TAG_OPERATION             = "operation";
  public static final String TAG_STYLE                 = "style";
  public static final String TAG_INPUT                 = "input";
  public static final String TAG_OUTPUT                = "output";
  public static final String TAG_FAULT                 = "fault";
  public static final String TAG_INTERNAL              = "internal";
  public static final String TAG_FAULT_HANDLING        = "faulthandling";
  public static final String TAG_SUBPROCESS_LIST       = "subprocesslist";

  public static final String TAG_MATERIALIZE           = "materialize";
  public static final String TAG_MESSAGE               = "message";
  public static final String TAG_JOIN                  = "join";
  public static final String TAG_RESULT                = "result";
  public static final String TAG_FLOWSOURCE            = "flowSource";
  public static final String TAG_FLOWSINK              = "flowSink";
  public static final String TAG_TRANSITIONCONDITION   = "transitionCondition";

  public static final String TAG_XPATH                 = "xpath";

  public static final String TAG_ORDER                 = "order";
  public static final String TAG_WHEN                  = "when";
  public static final String TAG_MAPPOLICY             = "mapPolicy";

  public static final String TAG_CONSTRUCTION          = "construction";
  public static final String TAG_LOCATION              = "location";

  /**
   *  Use componentName and componentType to support merge components
   */
  public static final String TAG_COMPONENTTYPE         = "componenttype";
  public static final String TAG_COMPONENTNAME         = "componentname";
  public static final String TAG_MERGE_COMPONENT       = "mergecomponent";

  /**
   *  Fault Format
   */
  public static final String TAG_PROCESS               = "Process";
  public static final String TAG_PROCESSINFO           = "ProcessInfo";
  public static final String TAG_PROCESSID             = "ProcessID";
  public static final String TAG_CREATION_DATE         = "CreationDate";
  public static final String TAG_MAIN_CODE             = "MainCode";
  public static final String TAG_SUB_CODE              = "SubCode";
  public static final String TAG_MESSAGE_TEXT          = "MessageText";
  public static final String TAG_ORIGINAL_FAULT        = "OriginalFault";
  public static final String TAG_MESSAGE_SET           = "MessageSet";
  public static final String TAG_OPERATION_TYPE        = "OperationType";


  /**
   *  Web service assertions
   */
  public static final String TAG_TIMEOUT               = "wsel:timeout";
  /**
   * The wsel: and composer: names carry their prefix inside the string, so they match a qualified
   * node name only when the document uses exactly that prefix.
   */
  public static final String TAG_RETRY                 = "wsel:retry";
  public static final String ATTR_TIMEOUT_LIMIT        =  "limit";
  public static final String ATTR_RETRY_COUNT          = "maxNumber";
  public static final String ATTR_RETRY_DELAY          = "delayInterval";

  public static final String TAG_AVAILABILITY          = "wsel:availability";
   public static final String ATTR_AVAILABLE           = "available";
   public static final String ATTR_OUTAGE_FREQUENCY    = "outageFrequency";
   public static final String ATTR_WEEKDAYS            = "weekdays";
   public static final String ATTR_MONTHDAYS           = "monthdays";
   public static final String ATTR_DAYOFMONTH          = "dayOfMonth";
   public static final String ATTR_BEGIN_OUTAGE        = "outageStartTime";
   public static final String ATTR_OUTAGE_DURATION     = "outageDuration";
   public static final String ATTR_CHECK_AVAILABLE     = "checkAvailable";
   public static final String ATTR_CHECK_DURATION      = "durationBetweenChecks";




  public static final String TAG_HTTPPARAM               = "composer:httpparam";


  public static final String TAG_CONNECTION              = "composer:connection";
  public static final String TAG_BINDING                 = "composer:binding";
  public static final String TAG_WSDL                    = "composer:wsdl";
  public static final String TAG_WSDL_SERVICE            = "composer:wsdl_service";
  public static final String TAG_WSDL_PORT               = "composer:wsdl_port";
  public static final String TAG_CORRELATION_ID          = "composer:correlationID";
  public static final String TAG_ADDRESSEE               = "composer:addressee";
  public static final String TAG_PRIORITY                = "composer:priority";
  public static final String ATTR_SYNCHRONOUS            = "composer:synchronous";

  public static final String TAG_CERTIFICATE_RESOURCE    = "composer:certificate_resource";
  public static final String TAG_VALIDATE_XML_SIGNATURE  = "composer:validate_xml_signature";
  public static final String TAG_XML_SIGNATURE           = "composer:xml_signature";
  public static final String TAG_CERTIFICATE             = "composer:certificate";
  public static final String TAG_PRIVATE_KEY             = "composer:private_key";
  public static final String ATTR_VALIDATE               = "composer:validate";
  public static final String TAG_PRIVATEKEY_PASSWORD     = "composer:privatekey_password";

  public static final String ATTR_FILENAME               = "filename";
  public static final String ATTR_IS_EXPRESSION          = "is_expression";

  /**
   * Null until it is set, and writeAttributes omits the name attribute while it stays null.
   */
  protected String msName = null;

  /**
   * Starts empty rather than null, so hasDocumentation is false for a fresh object and no
   * documentation element is written for it.
   */
  protected String msDocumentation = "";

  /**
   * Copies only the two fields declared here, by reference; since Strings are immutable, the two
   * objects cannot affect each other through them. This method does not copy fields added by
   * subclasses.
   */
  public void copy( GNVDefnProcessObject obj )
  {
      msName = obj.msName;
      msDocumentation = obj.msDocumentation;
  }


  /**
   * Attributes are applied before any child element is dispatched, so a subclass child handler
   * already sees the name set.
   */
  protected void readFromDOM( Element node )
  {
    readAttributes( node );
    readChildElements( node );
  }


  protected void readAttributes( Element node )
  {
    // Whatever getElementAttribute returns for this node replaces any earlier name, including one
    // set by copy or setName.
    setName( getElementAttribute( node, TAG_NAME ) );
  }


  protected void readChildElements( Element node )
  {
     // Only direct children are visited, and text, comment and other non-element nodes are
     // skipped, so whitespace between tags is ignored. Deeper content is left to each
     // readChildElement override.
     NodeList nodes = node.getChildNodes();
     int size = nodes.getLength();

     for ( int i = 0 ; i < size; i++ )
     {
        Node currentNode = nodes.item( i );
        short type = currentNode.getNodeType();
        if( type == Node.ELEMENT_NODE )
        {
           Element element = (Element)currentNode;
           readChildElement( element );
        }
     }
  }


  protected void readChildElement( Element node )
  {
    // Unrecognised tags are ignored without error. If several documentation elements appear, each
    // call overwrites the previous value, so the last one wins.
    String tag = node.getNodeName();

    if ( tag.equals( TAG_DOCUMENTATION ) )
    {
      setDocumentation( getElementString( node ) );
    }
  }


  /**
   * The given element itself receives the attributes and child elements; nothing is created to
   * wrap them.
   */
  protected void writeToDOM( Element parent )
  {
    writeAttributes( parent );
    writeChildElements( parent );
  }


  protected void writeAttributes( Element node )
  {
    // A null name produces no attribute rather than an empty one.
    if ( getName() != null )
      node.setAttribute( TAG_NAME, getName() );
  }


  protected void writeChildElements( Element node )
  {
    // Null or empty documentation produces no element. Reading that output back leaves
    // msDocumentation at its empty default, so a null value returns as an empty string.
    if ( hasDocumentation() )
        createSubElement( node, TAG_DOCUMENTATION, getDocumentation() );
  }




  public String getName()
  {
     return msName;
  }

  public void setName(String name)
  {
     msName = name;
  }

  public boolean hasDocumentation()
  {
     // True only for a non-null, non-empty string; text made only of whitespace still counts as
     // documentation.
     return !((getDocumentation() == null) || getDocumentation().equals(""));
  }

  public String getDocumentation()
  {
    return msDocumentation;
  }


  public void setDocumentation( String string )
  {
    msDocumentation = string;
  }

 /**
  * The base object reports no expression properties. Each call builds a new empty Vector, so the
  * returned enumeration is never null and has no elements.
  */
 public Enumeration getExpressionPropertyNames()
 {
   Vector v = new Vector(0);
   return v.elements();
 }

}
