package com.syrorio.b2b.ee.process.rt.sp;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.wsdl.GNVWSDLDefinitions;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * This class maps a specific implementation of a service provider
 * type. This same service provider type my be used many service providers
 * and this class allows each service provider to have it own customization
 * of the service provider type implementation, especially, at the operating
 * info level. A service provider implementation itself may be implemented
 * by different service providers in that same configuration. This class
 * keeps track of that one time mapping.
 *
 */
public class GNVServiceProviderTypeImplementation {

  /**
   * Set only by the constructors; readFromDOM passes it to each GNVOperationInfo, so the DOM
   * constructor must assign it before reading.
   */
  private GNVServiceProvider mServiceProvider = null;

  private String msSPTypeName = null;
  /**
   * Replaced, not cleared, by each constructor and by readFromDOM, so a Vector obtained earlier
   * from getOperationInfo keeps its old contents.
   */
  private Vector mvOperationInfo = new Vector();
  /**
   * Stays null after the DOM and copy constructors (unless the source had one) until
   * getServiceProviderType loads it by name.
   */
  private GNVServiceProviderType mServiceProviderType = null;

   /**
    * Constructor for GNVServiceProviderTypeImplementation
    *
    * @param currentNode
    */
  public GNVServiceProviderTypeImplementation(GNVServiceProvider
      sp, Element currentNode) {
    // Must come before readFromDOM, because each GNVOperationInfo built there receives this
    // service provider.
    mServiceProvider = sp;

    // Read the service provider operation info from the resource file
    readFromDOM(currentNode);
  }

   /**
    * Constructor for GNVServiceProviderTypeImplementation
    *
    * @param spt
    * @param sp
    */
  public GNVServiceProviderTypeImplementation(
      GNVServiceProviderType spt,
      GNVServiceProvider sp) {
    mServiceProviderType = spt;
    mServiceProvider = sp;

    // Throws NullPointerException if spt is null, as the type is needed for both its name and its
    // operations.
    setSPTypeName(spt.getName());
    mvOperationInfo = new Vector();
    // Each element of this enumeration is cast to Vector to build one GNVOperationInfo, so a type
    // must list its operations as Vectors.
    Enumeration opList = mServiceProviderType.getOperationsList();
    while (opList.hasMoreElements()) {
      GNVOperationInfo opInfo = new GNVOperationInfo((Vector) opList.
          nextElement(), mServiceProvider);

      // Update the authentication name with the value specified for
      // the service provider. The operations info object will hold
      // the name and work with that instead. It means the one in the
      // service provider is the one that get used at
      // runtime.
      if (mServiceProvider != null) {
        // Only done when a service provider is given; with a null sp the operations keep whatever
        // authentication info GNVOperationInfo set for itself.
        opInfo.setAuthenticationInfo(mServiceProvider.getAuthenticationInfo());
      }
      
      mvOperationInfo.addElement(opInfo);
    }
    setOperationInfo(mvOperationInfo);
  }

  /**
   * Copy constructor for GNVServiceProviderTypeImplementation
   *
   * @param servicePTypeImpl
   */
  public GNVServiceProviderTypeImplementation(
      GNVServiceProviderTypeImplementation servicePTypeImpl) throws GNVProcessException {
    // The provider and type are shared with the source, while each operation info is copied, so
    // edits to operations here do not reach the source.
    mServiceProvider = servicePTypeImpl.mServiceProvider;
    mServiceProviderType = servicePTypeImpl.mServiceProviderType;
    msSPTypeName = servicePTypeImpl.msSPTypeName;
    mvOperationInfo = new Vector(servicePTypeImpl.
                                  getOperationInfo().size());

    try {
      for (int i = 0; i < servicePTypeImpl.getOperationInfo().size(); i++) {
        mvOperationInfo.addElement(new GNVOperationInfo((GNVOperationInfo)
          servicePTypeImpl.getOperationInfo().elementAt(i)));
      }
    }
    catch (Throwable t) {
      // Any failure while copying, including a bad cast, is reported as this one message and the
      // cause is not kept.
      throw new GNVProcessException("rtPROCESS038000");
    }

  }


  /**
   * This method reads in the Service Provider operation info object
   * from the node .
   *
   * @param currentNode Element
   * @return the ending node positioned on the Service Provider operation info
   * element after reading it.
   *
   *
   */
  public Element readFromDOM(Element currentNode) {

    // A missing attribute gives an empty name, not null, since Element.getAttribute returns "" in
    // that case.
    setSPTypeName(currentNode.getAttribute("sptypename"));

    Element[] operationInfoNodeList =
        GNVBase.getSubElements(currentNode, "OPERATION_INFO");
    mvOperationInfo = new Vector();
    // No OPERATION_INFO children leaves an empty list, not null.
    for (int i = 0; i < operationInfoNodeList.length; i++) {

      GNVOperationInfo opInfo = new GNVOperationInfo(
          operationInfoNodeList[i], mServiceProvider);
      mvOperationInfo.addElement(opInfo);
    }
    setOperationInfo(mvOperationInfo);

    return currentNode;
  }

  /**
   * Write this object to the passed DOM node.
   *
   * @param currentNode Element
   * @return Element
   *
   */
  public Element writeToDOM(Element currentNode) {

    Element resultNode = null;

    resultNode = GNVBase.createSubElement(
        currentNode, "SP_TYPE_IMPLEMENTATION");

    // Uses the same attribute name readFromDOM reads, so a written element can be read back.
    resultNode.setAttribute("sptypename", getSPTypeName());

    for (int i = 0; i < getOperationInfo().size(); i++) {
      GNVOperationInfo opInfo = (GNVOperationInfo) getOperationInfo().
          elementAt(i);
      opInfo.writeToDOM(resultNode);
    }

    return resultNode;

  }

  /**
   * Sets the name of the service provider type associated with this object.
   *
   * @param sptypeName the name of the service provider type associated
   * with this object.
   *
   */
  public void setSPTypeName(String sptypeName) {
    msSPTypeName = sptypeName;
  }

  /**
   * Retrieves the service provider type name associated with this object.
   *
   * @return the service provider type associated with this object.
   *
   */
  public String getSPTypeName() {
    return msSPTypeName;
  }

  /**
   * Sets the operation info vector of GNVOperationInfo objects.
   *
   * @param spOpInfoVec the operation info vector of GNVOperationInfo objects.
   *
   */
  public void setOperationInfo(Vector spOpInfoVec) {
    // Stores the caller's Vector as is, so later changes the caller makes to it show here too.
    mvOperationInfo = spOpInfoVec;
  }

  /**
   * Retrieves the Vector of operations set up with the service provider.
   *
   * @return the Vector of GNVOperationInfo objects. These objects all
   * have very service provider information set up in their dialog
   * controls.
   *
   */
  public Vector getOperationInfo() {
    return mvOperationInfo;
  }

  /**
   * Returns the list of operation info objects after enumerating them.
   * The ordering starts at 1.
   *
   * @return the Vector which has objects of type Vector. Each of
   * these Vector objects has the number, operation name, and the
   * operation info object.
   *
   */

  public Vector getEnumeratedOperationsInfo() {

    String opName = null;
    Vector result = new Vector();

    // Numbers start at 1: three operations give "1", "2", "3" in list order.
    for (int i = 0; i < mvOperationInfo.size(); i++) {
      GNVOperationInfo op = (GNVOperationInfo) mvOperationInfo.elementAt(i);
      opName = op.getImplementedOperationName();
      Vector vec = new Vector(3);
      vec.addElement(Integer.toString(i+1));
      // The implemented name is passed through GNVWSDLDefinitions.getOperationName before display;
      // the operation object itself keeps the full name.
      opName = GNVWSDLDefinitions.getOperationName(opName);
      vec.addElement(opName);
      vec.addElement(op);
      result.addElement(vec);
    } // end of for loop

    return result;
  }

  /**
   * Retrieves the service provider type that this implementation is based
   * on.
   *
   * @return the service provider type that this implementation is based on.
   *
   */
  public GNVServiceProviderType getServiceProviderType() {

    // Loaded once by name and cached; on failure the trace is printed and null is returned, and
    // the next call tries again.
    if (mServiceProviderType == null) {
      try {
        mServiceProviderType =
            (GNVServiceProviderType) mServiceProvider.getGNVXObjectFactory().
            createXObjectByName("serviceprovidertype", getSPTypeName());
      }
      catch (GNVException e) {
        e.printAllStackTraces();
      }
    }

    return mServiceProviderType;
  }

}
