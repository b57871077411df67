package com.syrorio.b2b.ee.process.rt.defn;

import com.syrorio.b2b.ee.process.rt.GNVPortTypeOperation;
import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.sp.GNVServiceProviderType;

import java.util.Enumeration;

import org.w3c.dom.Element;

/**
 * This class contains the common functionality of a WebService activity definition: its target
 * endpoint, its plug link and the lookup of the WSDL that contains the target operation.
 *
 */

public class GNVDefnWebServiceCommonExecutor extends GNVDefnActivityExecutor {


    protected GNVDefnEndpointType         mTarget                = null;
    protected GNVDefnPlugLink             mPlugLink              = null;

    /**
     * TYPE_EXTERNAL, values for parameterType of mappings.
     */
    public static final String TYPE_EXTERNAL                        = "wsdl";

    /**
     * TYPE_SERVICE_PROVIDER, values for parameterType of mappings.
     */
    public static final String TYPE_SERVICE_PROVIDER                = "serviceprovider";

  /**
   * Default constructor for the GNVDefnWebServiceCommonExecutor activity class.
   */
  public GNVDefnWebServiceCommonExecutor () {
  }


  /**
   * Constructor for the GNVDefnWebServiceCommonExecutor, which creates an object representing
   * the Activity definition generated from a XML node element.
   */
  public GNVDefnWebServiceCommonExecutor (Element node) {
    super();
    readFromDOM(node);
  }



  /**
   * This set method sets the EndpointType, which contains the portType and operation
   * used by this activity.
   * @param target  an EndpointType object containing the endpoint associated with this activity.
   */
  public void setTarget ( GNVDefnEndpointType target ) {
      mTarget = target;
  }


  /**
   * This get method retrieves the EndpointType object represented by this Defn object.
   * @return  an EndpointType object containing the endpoint associated with this activity.
   */
  public GNVDefnEndpointType getTarget () {
      return mTarget;
  }


  /**
   * This method stores the plug link
   */
  public void setPlugLink ( GNVDefnPlugLink link ) {
      mPlugLink = link;
  }


  /**
   * This method returns the plug link
   * @return Returns the plug link
   */
  public GNVDefnPlugLink getPlugLink () {
    return mPlugLink;
  }


  /**
   * Returns the WSDL name of the first operation whose operation name and port type both match the
   * target, or null when none matches. A null target throws a NullPointerException.
   */
  protected String determineWSDL() throws GNVProcessException
  {
    String wsdlFile = null ;
    String spType = getTarget().getServiceProviderType();
    String opName = getTarget().getOperation();
    String pType  = getTarget().getPortType();

    // For this SPType, get the list of portType/operations
    GNVServiceProviderType sprov_type = null;
    try {
       sprov_type = (GNVServiceProviderType)getXObjectFactory().createXObjectByName( "serviceprovidertype", spType );
    } catch( Throwable t ) {
       // Failing to load the service provider type is wrapped with the type name as the message
       // argument.
       throw new GNVProcessException( "rtPROCESS034000" , new String[]{spType}, t);
    }

    // Find the correct operation based on operation name and porttype.
    // Get the WSDL that contains this operation.
    Enumeration enumContents = sprov_type.getSPTOperationsList();
    while( enumContents != null && enumContents.hasMoreElements() ) {
       GNVPortTypeOperation ptOp = (GNVPortTypeOperation)enumContents.nextElement();
       // A null operation name in a listed operation throws a NullPointerException. A null opName
       // or pType simply never matches.
       if( ptOp.getOperationName().equals(opName) &&
           ptOp.getPortTypeName().equals(pType) )
       {
          wsdlFile = ptOp.getWSDLName();
          break;
       }
    }
    return wsdlFile ;
  }



}
