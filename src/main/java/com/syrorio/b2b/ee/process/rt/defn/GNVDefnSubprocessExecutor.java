package com.syrorio.b2b.ee.process.rt.defn;

import com.syrorio.b2b.rt.GNVActionComponent;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class represents a Subprocess activity definition. It can be read from and
 * written to a parsed XML node element.
 *
 */

public class GNVDefnSubprocessExecutor extends GNVDefnComposerComponentExecutor {


  /**
   * The only values accepted as a create operation. They are compared ignoring case but stored as
   * given.
   */
  protected static final String smCallOperation   = "Call";
  protected static final String smSpawnOperation  = "Spawn";
  protected static Vector smCreateOperations = null;


  protected String msCreateOperation      = null;


  /**
   * Creates a new GNVDefnSubprocessExecutor object of type Subprocess for a process component.
   */
  public GNVDefnSubprocessExecutor()
  {
     super();
     setType("Subprocess");
     setComponentType("process");
  }

 /**
  * Constructor for the GNVDefnSubprocessExecutor, which creates an object representing the
  * Subprocess definition generated from a XML node element.
  */
 public GNVDefnSubprocessExecutor ( Element node )
 {
    // The default constructor is not used here, so type and component type come only from what the
    // element and its parent's reader supply.
    super();
    readFromDOM( node );
 }

  /**
   * Any value other than Call or Spawn (in any case) is dropped silently, leaving the previous
   * value unchanged. A null argument throws a NullPointerException.
   */
  public void setCreateOperation( String operation )
  {
      if( !operation.equalsIgnoreCase(GNVDefnSubprocessExecutor.getCallOperation()) &&
          !operation.equalsIgnoreCase(GNVDefnSubprocessExecutor.getSpawnOperation()) )
          return;
      msCreateOperation = operation;
  }


  /**
   * This method returns the create operation associated with this activity.
   * @return Call or Spawn operation, or an empty string if none is set.
   */
  public String getCreateOperation(  )
  {
      // Replaces null with an empty string, so callers never see null and the null check in
      // writeChildElements is always true.
      if( msCreateOperation == null ) msCreateOperation = new String();
      return msCreateOperation;
  }

  static public String getCallOperation()
  {
      return smCallOperation;
  }

  static public String getSpawnOperation()
  {
      return smSpawnOperation;
  }

  /**
   * Lazily built and shared across all instances. The same mutable Vector is returned to every
   * caller. The unsynchronised check lets concurrent first calls each build one.
   */
  static public Vector getCreateOperations()
  {
      if( smCreateOperations == null )
      {
         smCreateOperations = new Vector(2);
         smCreateOperations.add( getCallOperation() );
         smCreateOperations.add( getSpawnOperation() );
      }

      return smCreateOperations;
  }


  protected void readChildElement( Element node )
  {
    String tag = node.getNodeName();

    if ( tag.equals( TAG_OPERATION) )
        setCreateOperation( getElementAttribute( node, TAG_NAME) );
    else
      super.readChildElement( node );
  }

    protected void writeChildElements( Element node )
    {
      super.writeChildElements( node );

      // Expects an internal element already created by the superclass writer. If there is none,
      // the result is null and adding the operation element fails.
      Element internalElement = getSubElement( node, TAG_INTERNAL );

      if( getCreateOperation() != null )
          createSubElement( internalElement, TAG_OPERATION).setAttribute( TAG_NAME,  getCreateOperation() );

    }


    /**
     * Adds the message structure of the given message type to the document.
     */
    public void populateMessageForPickList( Document doc, String messageType )
    {
        try
        {
            // A Spawn is recognised only by exact case here, although setCreateOperation accepts
            // any case. For example, a stored "spawn" falls through to the superclass.
            if( messageType.equals( TAG_OUTPUT ) && getSpawnOperation().equals(getCreateOperation()) )
            {
                // Build message as <Process><ProcessInfo><ProcessID/><CreationDate/></ProcessInfo></Process> and append it to current message
                Element message = doc.createElement( TAG_PROCESS );

                Element processInfo = createSubElement( message, TAG_PROCESSINFO );
                createSubElement( processInfo, TAG_PROCESSID );
                createSubElement( processInfo, TAG_CREATION_DATE );

                doc.getDocumentElement().appendChild( message );

                // The component is created and its output document fetched, but the result is not
                // added to the pick list message.
                GNVActionComponent component =  (GNVActionComponent)getXObjectFactory().createXObjectByName(getComponentType(), getComponentName());
                component.getOutputDoc();
            }
            else
            {
                super.populateMessageForPickList( doc, messageType );
            }
        }
        catch( Throwable t )
        {
            t.printStackTrace();
        }
    }


    /**
     * check if the activity should be reexecuted in the case of failure
     */
    public boolean shouldReexecuteOnFailure()
    {
      return false ;
    }
}
