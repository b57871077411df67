/*
 * Keeps an XPath that selects subprocess IDs, the type and name of a merge component, and a
 * fault-handling mode for an activity definition. Each setting is read from, and written under, an
 * internal child element. readChildElement recurses into that element so that its children are
 * handled like top-level ones. populateMessageForPickList asks the object factory for the merge
 * component named by the stored type and name, then copies that component's input or output
 * documents into a caller-supplied document.
 */
package com.syrorio.b2b.ee.process.rt.defn;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVComponent;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents a Synchronize Subprocesses activity definition. It can be read from
 * and written to a parsed XML node element.
 *
 */

public class GNVDefnSynchSubprocessesExecutor extends GNVDefnActivityExecutor {


  /**
   * All four settings start null, and a null setting is omitted when writing, so only values that
   * were read or set appear in the output.
   */
  protected String msSubProcessList       = null;
  protected String msMergeComponentName   = null;
  protected String msMergeComponentType   = null;
  protected String msFaultHandlingMode    = null;


  /**
   * Display strings for the fault-handling mode; setFaultHandlingMode stores any string without
   * checking it against these.
   */
  public static final String FAIL_MODE_FIRST_FAILURE       = "Fail on Any Fault";
  public static final String FAIL_MODE_ALL_FAILURES     = "Fail if All Fail";


  /**
   * Creates a new GNVDefnSynchSubprocessesExecutor object of type Synchronize Subprocesses.
   */
  public GNVDefnSynchSubprocessesExecutor()
  {
     super();
     msType = "Synchronize Subprocesses";
  }

  /**
   * Constructor for the GNVDefnSynchSubprocessesExecutor, which creates an object representing the
   * Subprocess group definition generated from a XML node element.
   */
  public GNVDefnSynchSubprocessesExecutor ( Element node )
  {
     super();
     readFromDOM( node );
  }


  public void setSubProcessList( String xpath )
  {
      msSubProcessList = xpath;
  }


  /**
   * This method returns the xpath expression for subprocess group associated with this activity.
   * @return the xpath expression selecting the subprocess ids.
   */
  public String getSubProcessList( )
  {
      return msSubProcessList;
  }


  public void setMergeComponentName( String componentName )
  {
    msMergeComponentName = componentName;
  }

  public String getMergeComponentName(  )
  {
    return msMergeComponentName;
  }

  public void setMergeComponentType( String componentType )
  {
      msMergeComponentType = componentType;
  }

  public String getMergeComponentType(  )
  {
      return msMergeComponentType;
  }


  public void setFaultHandlingMode( String mode )
  {
      msFaultHandlingMode = mode;
  }

  public String getFaultHandlingMode(  )
  {
      return msFaultHandlingMode;
  }

  protected void readChildElement( Element node )
  {
    String tag = node.getNodeName();

    // Recursing through this same method dispatches elements inside internal as if they were
    // direct children, including ones only the superclass understands. The subprocess list is
    // matched with endsWith, so a prefixed tag such as composer:subprocesslist is also accepted,
    // while the other tags must match exactly.
    if ( tag.equals( TAG_INTERNAL) )
    {
      // Handle tags within internal subtag.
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
    else if ( tag.endsWith( TAG_SUBPROCESS_LIST ) )
      setSubProcessList( getElementAttribute(node, TAG_XPATH) );

    else if( tag.equals(TAG_MERGE_COMPONENT) )
    {
       // To support sub-tags

       Element componentTypeElement = getSubElement( node, TAG_COMPONENTTYPE );
       Element componentNameElement = getSubElement( node, TAG_COMPONENTNAME );
       // A missing componenttype or componentname child leaves the matching field unchanged; each
       // value comes from that child's name attribute.
       if( componentTypeElement != null)
           setMergeComponentType( getElementAttribute(componentTypeElement, TAG_NAME) );
       if( componentNameElement != null)
           setMergeComponentName( getElementAttribute(componentNameElement, TAG_NAME) );
    }
    else if( tag.equals(TAG_FAULT_HANDLING) )
    {
      setFaultHandlingMode( getElementAttribute(node, TAG_NAME) );
    }
    else
      super.readChildElement( node );
  }

    protected void writeChildElements( Element node )
    {
      super.writeChildElements( node );

      // An internal element is created on every write, even when all four settings are null, in
      // which case it stays empty.
      Element internalElement = createSubElement(node , TAG_INTERNAL);

      if( getSubProcessList() != null )
          createSubElement( internalElement, TAG_SUBPROCESS_LIST).setAttribute( TAG_XPATH,  getSubProcessList() );


      // The merge name is written only inside a merge element, which needs a type, so a name set
      // without a type is lost on a write-then-read round trip.
      if( getMergeComponentType() != null )
      {
          Element mergeElem = createSubElement( internalElement, TAG_MERGE_COMPONENT );
          Element typeElem  = createSubElement(mergeElem , TAG_COMPONENTTYPE );
          typeElem.setAttribute(TAG_NAME,  getMergeComponentType() );
          if( getMergeComponentName() != null)
          {
              Element nameElem  = createSubElement(mergeElem , TAG_COMPONENTNAME );
              nameElem.setAttribute(TAG_NAME, getMergeComponentName() );
          }
      }

      if( getFaultHandlingMode() != null )
      {
          Element faultHandlingElem  = createSubElement(internalElement , TAG_FAULT_HANDLING );
          faultHandlingElem.setAttribute(TAG_NAME,  getFaultHandlingMode() );
      }


    }


    /**
     * Adds the messages of the merge component for the given message type to the document.
     */
    public void populateMessageForPickList( Document doc, String messageType )
    {

        String componentType = getMergeComponentType();
        String componentName = getMergeComponentName();

        GNVXObjectFactory factory = getXObjectFactory();

        try
        {
            GNVComponent component = null;

            component = (GNVActionComponent)factory.createXObjectByName(componentType, componentName);

            // Each input document index adds one child to the root, in index order, named after
            // that document and holding a deep imported copy of its payload root. For example, two
            // input documents add two such children. importNode is needed because a node owned by
            // another Document cannot be appended directly. The root must already exist; otherwise
            // the resulting exception is caught below.
            if( messageType.equals( TAG_INPUT ))
            {
                for( int i=0; i < component.getInputDocCount(); i++ )
                {
                    Node msgElement = doc.createElement( component.getInputDocument(i).getName() );
                    doc.getDocumentElement().appendChild(msgElement);
                    Document msgPayload = component.getInputDoc(i);
                    if( msgPayload != null && msgPayload.getDocumentElement() != null )
                    {
                      Node newNode =  doc.importNode( msgPayload.getDocumentElement(), true );
                      msgElement.appendChild(newNode);
                   }
                }
            }
            else if( messageType.equals( TAG_OUTPUT) )
            {
                // Works like the input branch, using the output documents. A message type other
                // than input, output or fault creates the component but adds nothing.
                for( int i=0; i < component.getOutputDocCount(); i++ )
                {
                    Node msgElement = doc.createElement( component.getOutputDocument(i).getName() );
                    doc.getDocumentElement().appendChild(msgElement);
                    Document msgPayload = component.getOutputDoc(i);
                    if( msgPayload != null && msgPayload.getDocumentElement() != null )
                    {
                      Node newNode =  doc.importNode( msgPayload.getDocumentElement(), true );
                      msgElement.appendChild(newNode);
                   }
                }
            }
            else if( messageType.equals( TAG_FAULT) )
               populateStandardFaultMessages( doc );

        }
        catch( Throwable t )
        {
            // Errors are only printed, so a failure part way through leaves the document partly
            // filled and the caller is not told.
            t.printStackTrace();
        }
    }


    /**
     * check if the activity can consume an event
     */
    public boolean canEventBeConsumed()
    {
      return false;
    }

    public boolean shouldReexecuteOnFailure()
    {
      return false ;
    }

}
