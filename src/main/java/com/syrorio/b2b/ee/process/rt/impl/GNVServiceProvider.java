/*
 * Loads a service provider resource by name, finds the operation info for a given provider type
 * and implemented operation, and uses it to drive message mapping and executor selection for a
 * process activity. The constructor resolves the resource first and the operation second, and
 * caches the operation's endpoint info. createInputMessages and createOutputMessages add paired
 * operation and implementation messages to the process, run the configured maps or copy the
 * document across, and record the resulting message. determineExecutor picks an executor
 * definition from the operation's via type. The WSDL path loads mWSDL, which the SOAP helpers
 * later read. setActivityOverrides copies non-empty endpoint settings onto the activity.
 */
package com.syrorio.b2b.ee.process.rt.impl;

import HTTPClient.NVPair;
import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.api.IGNVMessage;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcess;
import com.syrorio.b2b.ee.process.rt.api.IGNVServiceProvider;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnActivity;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnActivityExecutor;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnComposerComponentExecutor;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnEndpointType;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnLocator;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnMap;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnMessage;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnPlugLink;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnProcess;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnSubprocessExecutor;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnWebServiceExecutor;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnWebServiceInExecutor;
import com.syrorio.b2b.ee.process.rt.sp.GNVEndpointInfo;
import com.syrorio.b2b.ee.process.rt.sp.GNVOperationInfo;
import com.syrorio.b2b.ee.process.rt.sp.GNVServiceProviderTypeImplementation;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.wsdl.GNVWSDLDefinitions;
import com.syrorio.b2b.rt.wsdl.GNVWSDLResource;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 *
 * <p><code>GNVServiceProvider</code> resolves an operation of a service provider
 * resource and builds the messages and the executor definition
 * used to invoke its implementation.
 *
 *
 */
public class GNVServiceProvider implements IGNVServiceProvider
{
	/**
	 * Written out in full because the resource class has the same simple name as this class.
	 */
	protected com.syrorio.b2b.ee.process.rt.sp.GNVServiceProvider mSPResource;
	/**
	 * Set once by the constructor; it is never null afterwards, because getOperationInfo throws
	 * rather than return without a match.
	 */
	protected GNVOperationInfo mOperationInfoObject;
	protected GNVEndpointInfo mEndpointInfoObject;
	
	/**
	 * Holds the _ImplementationInput message after createInputMessages has run its maps.
	 */
	protected IGNVMessage mInputMessageToServiceProvider;
	/**
	 * Holds the operation output or fault message chosen by the last createMessages call.
	 */
	protected IGNVMessage mOutputMessageFromServiceProvider;
	
	/**
	 * Kept after construction so setWSDLResource can load the WSDL component later.
	 */
	protected GNVXObjectFactory mXObjectFactory;
	
	/**
	 * Null until createWSDLExecutorDefn calls setWSDLResource; setImplementationMessages,
	 * getHttpParams and getBindingStyle all dereference it.
	 */
	protected GNVWSDLDefinitions mWSDL ;

	public GNVServiceProvider( GNVXObjectFactory inFactory, String inENVName, String spTypeName, String operationName) throws GNVProcessException{
		mXObjectFactory = inFactory;
		
		// Must run first, because getOperationInfo reads mSPResource.
		createServiceProviderResource( inFactory, inENVName);
		mOperationInfoObject =  getOperationInfo( spTypeName, operationName);
		mEndpointInfoObject = mOperationInfoObject.getEndpointInfo();
	}
	/**
	 * obtain the service related resource
	 * @return the resource
	 */
	public com.syrorio.b2b.ee.process.rt.sp.GNVServiceProvider getServiceProviderResource(){
		return mSPResource;
	}
	/**
	 * loads the service provider resource with the given name
	 * @param resourceName - the name of the resource
	 */
	protected void createServiceProviderResource( GNVXObjectFactory inFactory, String resourceName) throws GNVProcessException{
		// Cleared before the lookup, so a failed load never leaves an earlier resource in place.
		mSPResource = null;
		try{
		// Any failure, including a ClassCastException when the named object is of another kind, is
		// wrapped with the resource name as its argument.
		mSPResource = (com.syrorio.b2b.ee.process.rt.sp.GNVServiceProvider) inFactory.createXObjectByName( "serviceprovider", resourceName);
		}catch( Throwable t){
			throw new GNVProcessException( "rtPROCESS033000", new String[]{resourceName}, t);	 
		}
	}	
	/**
	 * Two linear scans: first the provider type by name, then the operation within that type. The
	 * first match wins when names repeat, and a missing type or operation raises its own error
	 * code.
	 */
	protected GNVOperationInfo getOperationInfo(String spTypeName, String operationName ) throws GNVProcessException{
		int max, i;
		GNVServiceProviderTypeImplementation sptype = null;
		boolean found = false;
		max = mSPResource.getServiceProviderTypeImplementations().size();
		for (i = 0; i < max; i++)
		{
			sptype = (GNVServiceProviderTypeImplementation)(mSPResource.getServiceProviderTypeImplementations().elementAt(i));
			if (sptype.getSPTypeName().equals(spTypeName))
			{
				// The flag is needed because sptype still holds the last element when nothing
				// matched.
				found = true;
				break;
			}
		}
		if (! found) throw  new GNVProcessException( "rtPROCESS033001", new String[]{ spTypeName,  mSPResource.getName()});
		GNVOperationInfo info = null;
		found = false;
		max = sptype.getOperationInfo().size();
		for (i = 0; i < max; i++)
		{
			info = (GNVOperationInfo)(sptype.getOperationInfo().elementAt(i));
			// Matches on the implemented operation name, not on the implementer name that the WSDL
			// executor uses.
			if (info.getImplementedOperationName().equals(operationName))
			{
				found = true;
				break;
			}
		}
		if (! found) throw  new GNVProcessException( "rtPROCESS033002", 
			new String[]{ operationName, spTypeName});
			
		return info;
	}
	/**
	 * get the GNVOperationInfo object used in creating this serviceprovider
	 * has the information required to perform maps
	 */
	protected GNVOperationInfo getOperationInfoObject(){ return mOperationInfoObject;} 
	/**
	 * get the GNVEndpointInfo object used in creating this serviceprovider
	 * has the information about correlationID, priority and addressee
	 */
	protected GNVEndpointInfo getEndpointInfoObject(){ return mEndpointInfoObject;} 
	/**
	 * creates the input message to serviceProvider, and the input message to implement/execute the ServiceProvider.
	 * adds these newly created message to the processInstance (the passed in its obj instance) message list
	 *        
	 * @param its - The process interface to add messages to
	 * @param inWID - workflowID to create messages for
	 * @param inputMessage - inputMessage to create messages from
	 *
	 * @exception GNVProcessException if could not create instance
	 */
	public void createInputMessages( IGNVProcess its, long inWID, IGNVMessage inputMessage) throws GNVProcessException
	{
	  // The operation input is built from the caller's message; the implementation input starts
	  // empty with the same message type. Both are added before mapping so the maps can find them
	  // by name.
	  GNVMessage operationInput = new GNVMessage( inWID, "_OperationInput", (inputMessage));
	  GNVMessage implementationInput = new GNVMessage( inWID, "_ImplementationInput",
	      							operationInput.getMessageType());
	  
 	  its.addMessage(operationInput);
	  its.addMessage(implementationInput);
	  
	  printDocument(its, "_OperationInput");
	  printDocument(its, "_ImplementationInput");

	  // applyMaps returns false only when the inbound map vector is empty, and in that case the
	  // implementation input takes the operation input's document unchanged.
	  if( !applyMaps( its, "_OperationInput"))
	  {
	    //copy the root element as we do not have any maps
	    IGNVMessage sourceMessage = its.getMessage("_OperationInput");
	    ((GNVMessage)its.getMessage("_ImplementationInput")).setDocument( sourceMessage.getDocument());
	  }
	  
	  printDocument(its, "_OperationInput");
	  printDocument(its, "_ImplementationInput");

	  // This mapped implementation message is what getInputMessage returns from now on.
	  setInputMessage( its.getMessage("_ImplementationInput"));
	  
	 	  
	}
	/**
	 * creates the implementation and operation output (or fault) messages from the given message
	 * and adds them to the processInstance (its obj instance) message list
	 *        
	 * @param its - The process interface to add messages to
	 * @param inWID - workflowID to create messages for
	 * @param inputMessage - message to create messages from
	 *
	 * @exception GNVProcessException if could not create instance
	 */
	public void createOutputMessages( IGNVProcess its, long inWID, IGNVMessage inputMessage) 
	throws GNVProcessException{
	    IGNVMessage outputmsg = null;
		String implementationName = null;
		String operationName = null;
		
		// message type 2 is a fault message
		if( inputMessage.getMessageType() == 2 ){
		    // Every other message type takes the output names.
		    implementationName = "_ImplementationFault";
		    operationName = "_OperationFault";
		}else{
		    implementationName = "_ImplementationOutput";
		    operationName = "_OperationOutput";
		}
		
		// The operation name chosen here decides which map vector applyMaps uses: outbound for
		// _OperationOutput, fault for _OperationFault.
		createMessages(  its, inWID,  inputMessage, implementationName, operationName);
	}
	/**
	 * Used to create the implementation and operation messages from the source message in the Process instance, and executes the mapping
	 *        
	 * @param its - The process interface to add messages to
	 * @param inWID - workflowID to create messages for
	 * @param messageAsSource - used as reference for source element
	 * @param implementationMessageName - name of the implementation message
	 * @param operationMessageName - name of the operation message
	 *
	 * @exception GNVProcessException if could not create instance
	 */
	public void createMessages( IGNVProcess its, long inWID, IGNVMessage messageAsSource, 
	    String implementationMessageName, String operationMessageName)
	throws GNVProcessException{
	  
	    					
	  // The direction is reversed from createInputMessages. The implementation message is built
	  // from the source, and the operation message, empty with the same type, is the map target.
	  GNVMessage implementationInput = new GNVMessage( 
	  							inWID, implementationMessageName,
	    							messageAsSource);
	  GNVMessage operationInput = new GNVMessage( 
	  							inWID, operationMessageName,
	  							implementationInput.getMessageType());
	  its.addMessage(operationInput);
	  its.addMessage(implementationInput);
	  
	  printDocument(its, implementationMessageName);
	  printDocument(its, operationMessageName);

	  // With no maps, the operation message takes the implementation message's document.
	  if( !applyMaps( its, operationMessageName))
	  {
	    //copy the root element as we do not have any maps
	    IGNVMessage sourceMessage = its.getMessage( implementationMessageName);
	    ((GNVMessage)its.getMessage( operationMessageName)).setDocument( sourceMessage.getDocument());
	  }
	  
	  printDocument(its, implementationMessageName);
	  printDocument(its, operationMessageName);

	  // The operation output or fault becomes what getOutputMessage returns.
	  setOutputMessage( its.getMessage( operationMessageName));
	  
	}
	protected void printDocument(IGNVProcess its, String messageName){
	    
	  // Prints only when the log level is 3 or lower; any higher level returns at once.
	  if( its.getComponent().getConfigDoc().getLogLevel() > 3) return; 
	  
	  System.out.println(its.getMessage(messageName).toString());
	  // Assumes the named message exists and is a GNVMessage.
	  GNVXMLDocument doc = (GNVMessage)its.getMessage(messageName);
	  System.out.println(doc.getXMLDocumentText());
	  
	}
	/**
	 * Removes all the messages created by the serviceProvider
	 *        
	 * @param its - The process interface to remove messages from
	 */
	public void removeMessages(IGNVProcess its){
	  // All six names are removed whether or not this instance created them.
	  its.removeMessage("_OperationInput");
	  its.removeMessage("_ImplementationInput");
	  its.removeMessage("_OperationOutput");
	  its.removeMessage("_ImplementationOutput");
	  its.removeMessage("_OperationFault");
	  its.removeMessage("_ImplementationFault");
	  
	}
	/**
	 * Returns true as soon as the chosen vector has at least one entry. Each entry is itself a
	 * Vector whose elements 0 and 1 are the source and target expressions.
	 */
	protected boolean applyMaps( IGNVProcess its, String sourceName) throws GNVProcessException{
	  boolean rc = false;
	  Vector maps;

          try{
	    // _OperationInput selects the inbound maps and _OperationOutput the outbound maps; any
	    // other name, such as _OperationFault, selects the fault maps.
	    if (sourceName.equals("_OperationInput"))
	      maps = getOperationInfoObject().getInboundMaps();	      	    
	    else if (sourceName.equals("_OperationOutput"))
	      maps = getOperationInfoObject().getOutboundMaps();
	    else
	      maps = getOperationInfoObject().getFaultMaps();
	    for (int i = 0; i < maps.size(); i++){
	      rc = true;
	      Vector m = (Vector) maps.elementAt(i);
	      String s = (String) m.elementAt(0);
	      String t = (String) m.elementAt(1);
	      GNVDefnMap d = new GNVDefnMap();
	      setMapElementsFromExpression(s, t, d);
	      GNVMap map = new GNVMap(its, d);
	      // Maps run in vector order against the process's current messages, so a later map sees
	      // the results of earlier ones.
	      map.execute();
	    }
          }catch( Throwable  t){
            // Any failure, including a bad cast of an entry, stops the remaining maps and is
            // wrapped as rtPROCESS033004.
            throw new GNVProcessException("rtPROCESS033004", t);
          }
	  return rc;
	}
	protected void setInputMessage( IGNVMessage inputmsg){
	    mInputMessageToServiceProvider = inputmsg;
	} 
	
	public IGNVMessage getInputMessage(){
	    return mInputMessageToServiceProvider;
	}
	
	protected void setOutputMessage( IGNVMessage outputmsg){
	    mOutputMessageFromServiceProvider = outputmsg;
	} 
	
	public IGNVMessage getOutputMessage(){
	    return mOutputMessageFromServiceProvider;
	}
	/**
	 * splits the source and target expressions (message/part/field, first character skipped)
	 * into the message, part and field of the map definition; a quoted part keeps its slashes
	 */
	protected void setMapElementsFromExpression(String s, String t, GNVDefnMap d)
  	{
		// Example: "$order/body/item/id" has j=6, giving message "order" and remainder
		// "body/item/id". The next slash is at 4, so part is "body" and field is "item/id". For
		// "$order" with no slash, the message is "order" and part and field are empty.
		String sourcekey = s;
		int j = sourcekey.indexOf('/');
		// A slash at index 0 is not treated as a separator, so the whole string after the first
		// character becomes the message.
		if (j > 0)
		{
			d.setSourceMessage(sourcekey.substring(1, j));
			sourcekey = sourcekey.substring(j + 1);
			int k = sourcekey.indexOf('/');
			// The empty check guards charAt for expressions ending in a slash, such as "$order/",
			// which gives an empty part and field. A part starting with a quote, as in
			// "$order/'a/b'", keeps "'a/b'" whole with an empty field.
			if (sourcekey.equals("") ||
				(sourcekey.charAt(0) != '"' && sourcekey.charAt(0) != '\''))
			{
				j = k;
			}
			else
			{
				j = -1;
			}
			if (j >= 0)
			{
				d.setSourcePart(sourcekey.substring(0, j));
				d.setSourceField(sourcekey.substring(j + 1));
			}
			else
			{
				d.setSourcePart(sourcekey);
				d.setSourceField("");
			}
		}
		else
		{
			d.setSourceMessage(sourcekey.substring(1));
			d.setSourcePart("");
			d.setSourceField("");
		}

		// The target expression is split by the same rules as the source.
		String targetkey = t;
		j = targetkey.indexOf('/');
		if (j > 0)
		{
			d.setTargetMessage(targetkey.substring(1, j));
			targetkey = targetkey.substring(j + 1);
			int k = targetkey.indexOf('/');
			if (targetkey.equals("") ||
				(targetkey.charAt(0) != '"' && targetkey.charAt(0) != '\''))
			{
				j = k;
			}
			else
			{
				j = -1;
			}
			if (j >= 0)
			{
				d.setTargetPart(targetkey.substring(0, j));
				d.setTargetField(targetkey.substring(j + 1));
			}
			else
			{
				d.setTargetPart(targetkey);
				d.setTargetField("");
			}
		}
		else
		{
			d.setTargetMessage(targetkey.substring(1));
			d.setTargetPart("");
			d.setTargetField("");
		}
  	}
	/**
	 * Used to return a Activity's Executor Definition, responsible for executing
	 * an activity.  This may be a <code>WebServiceExecutor</code>, <code>SubProcessExecutor</code>, 
	 * <code>WebServiceInExecutor</code> or <code>ComposerComponentExecutor</code>.
	 *
	 * @param inActivity - activity used to construct executor
	 * @return a Executor Definition
	 *
	 * @exception GNVProcessException if cannot create the executor Definition
	 */
	public GNVDefnActivityExecutor determineExecutor(GNVDefnActivity inActivity) throws GNVProcessException{
	    GNVDefnActivityExecutor  executorDefn = inActivity.getExecutorDefinition();
	    // A WebServiceIn executor is returned unchanged, and so is the activity's own executor
	    // when the via type is null.
	    if (!(executorDefn instanceof GNVDefnWebServiceInExecutor)){
	      String viaType = getOperationInfoObject().getViaType();
	    
	      if( viaType != null ){
		if( viaType.equals("Component")){
		  executorDefn = createComposerComponentExecutorDefn( inActivity.getProcessDefinition());
	   	}else if( viaType.equals("WSDL") ){
    		   executorDefn = createWSDLExecutorDefn( inActivity);
		}else if( viaType.equals("Process") ){
    		   executorDefn = createSubProcessExecutorDefn( inActivity.getProcessDefinition());
		}else{
	          // Any via type other than Component, WSDL or Process is an error carrying the
	          // unknown value.
	          throw new GNVProcessException( "rtPROCESS033007", new Object[]{ viaType});
	      	}
	    }
          }
	    return executorDefn;
	    
	  }
	  /**
	   * Names the helper activity after the current thread plus the via type; for example, thread
	   * "worker-1" with via type "Process" gives "worker-1Process". The executor is attached to
	   * that new activity, and only the executor is returned.
	   */
	  protected GNVDefnActivityExecutor createSubProcessExecutorDefn( GNVDefnProcess processDefn){
	    	String ComponentType = getOperationInfoObject().getViaType();
	    	String newname = (new StringBuffer()).append(Thread.currentThread().getName()).append(ComponentType).toString();
		GNVDefnActivity newActivity = new GNVDefnActivity( processDefn ,newname);
		GNVDefnSubprocessExecutor executorDefn = new GNVDefnSubprocessExecutor();
		executorDefn.setComponentName(getOperationInfoObject().getViaName());
		executorDefn.setCreateOperation(GNVDefnSubprocessExecutor.getCallOperation());
		
		newActivity.setImplementation(executorDefn);
		
		return executorDefn;
	    
	  }
	 protected GNVDefnActivityExecutor createComposerComponentExecutorDefn( GNVDefnProcess processDefn){
	    	// Uses the via component type, not the via type, both for the name and as the
	    	// executor's component type.
	    	String ComponentType = getOperationInfoObject().getViaComponentType();
	    	String newName = (new StringBuffer()).append(Thread.currentThread().getName()).append( ComponentType).toString();
		GNVDefnActivity newActivity =new GNVDefnActivity( processDefn, newName);
		GNVDefnActivityExecutor executorDefn = new GNVDefnComposerComponentExecutor();
		
		executorDefn.setComponentType(ComponentType);
		executorDefn.setComponentName(getOperationInfoObject().getViaName());
		
		newActivity.setImplementation(executorDefn);
			  
		return executorDefn;
	    
	  }
	 protected GNVDefnActivityExecutor createWSDLExecutorDefn( GNVDefnActivity inActivity) throws GNVProcessException{
	    	Object inArgs[] = null;
		try{
		GNVDefnWebServiceExecutor executorDefn = new GNVDefnWebServiceExecutor();
    	        executorDefn.setComponentType("wsdl");
		
		GNVDefnEndpointType targetEndpoint = new GNVDefnEndpointType();
    	        // The binding name serves as both the target port type and the locator's WSDL
    	        // port.
    	        String portType = getOperationInfoObject().getBinding();
    	        String operationname = getOperationInfoObject().getImplementerOperationName();
		String service = getOperationInfoObject().getEndpointLocation();
    		targetEndpoint.setPortType(portType);
    		targetEndpoint.setOperation(operationname);
		
		executorDefn.setTarget(targetEndpoint);
		
		GNVDefnLocator locator = new GNVDefnLocator();
    		locator.setLocatorType("static");
    		locator.setService(service);
		
		String wsdlfilename = getOperationInfoObject().getViaName();
		// Must precede setImplementationMessages, getBindingStyle and getHttpParams, which read
		// the mWSDL loaded here.
		setWSDLResource(wsdlfilename);
    		locator.setWSDLResource(wsdlfilename); 
    		locator.setWSDLService(getOperationInfoObject().getServiceName());
    		locator.setWSDLPort(portType);
    		// "-- Endpoint Defined --" uses the operation's own connection component. "-- Service
    		// Provider Defined --" defers to the resource: its component when it says the same,
    		// its named connection otherwise, or nothing for "-- None --". Any other value is
    		// taken as a connection name.
    		String conntype = getOperationInfoObject().getAuthenticationInfo().getConnection();
		if (conntype.equals("-- Endpoint Defined --")){
    			locator.setConnectionObject(getOperationInfoObject().getAuthenticationInfo().getConnectionComponent());
      		}
    		else if (conntype.equals("-- Service Provider Defined --")){
		  String spconntype = mSPResource.getAuthenticationInfo().getConnection();
		  if (spconntype.equals("-- Service Provider Defined --")){
      		    locator.setConnectionObject(mSPResource.getAuthenticationInfo().getConnectionComponent());
    		  }
    		  else if (!spconntype.equals("-- None --")){
      		    locator.setConnectionName(spconntype);
    		  }
    		}
    		else if (!conntype.equals("-- None --")){
      		  locator.setConnectionName(conntype);
    		}
		// Uses the same log-level threshold as printDocument.
		if(inActivity.getProcessComponent().getConfigDoc().getLogLevel() <= 3){
		  /* used for debug */
		    System.out.println("**************************************");
		    System.out.println("Port Type is: " + portType );
		    System.out.println("Operation is: " + operationname );
		    System.out.println("Service is: " + service );
		    System.out.println("WSDL Name is: " + wsdlfilename );
		    System.out.println("**************************************");
		}
		
		// Rewrites the activity's message set from the WSDL before the executor is attached.
		setImplementationMessages(inActivity);
    		locator.setBindingStyle( getBindingStyle(getOperationInfoObject()));
    		locator.setHTTPParams( getHttpParams(getOperationInfoObject()));
		
		GNVDefnPlugLink pulgDefnLink = new GNVDefnPlugLink();
		pulgDefnLink.setLocator( locator);
		executorDefn.setPlugLink( pulgDefnLink);
    
		// Unlike the Component and Process cases, the executor is set on the caller's activity
		// itself.
		inActivity.setImplementation(executorDefn);	
			
		return executorDefn;
    		}catch( Throwable t){
    		  // Every failure, including the rtPROCESS033006 check in setWSDLResource, is
    		  // re-wrapped as rtPROCESS033005.
    		  throw new GNVProcessException( "rtPROCESS033005", t );
    		}
	    
	 }
	
	 protected void setImplementationMessages(GNVDefnActivity activity){
		Vector v;
		String s;
		int i;
		// The WSDL port type is looked up as the binding plus "Type"; for example, binding
		// "OrderBinding" gives "OrderBindingType".
		String portType = (new StringBuffer()).append(getOperationInfoObject().getBinding()).append("Type").toString();
		String operation = GNVWSDLDefinitions.getOperationName(getOperationInfoObject().getImplementerOperationName());
		v = mWSDL.getMessageParts(portType, operation, null);
		String input = null;
		String output = null;
		// Each entry's first element reads like "input=Name" or "output=Name", and the text after
		// the first '=' is kept. A later entry overwrites an earlier one, and a missing direction
		// stays null.
		for (i = 0; i < v.size(); i++){
		s = (String) ((Vector) v.elementAt(i)).elementAt(0);
		if (s.startsWith("input"))
		input = s.substring(s.indexOf("=") + 1);
		else if (s.startsWith("output"))
		output = s.substring(s.indexOf("=") + 1);
		}

		replaceMessage(activity,input, "input");
		replaceMessage(activity,output, "output");
	}
	/**
	 * Keeps the activity's existing message name but points it at the WSDL part. Any type other
	 * than "input" is handled as output.
	 */
	protected void replaceMessage(GNVDefnActivity activity,String partname, String messagetype){
		String name = null;
		if (messagetype.equals("input"))
		name = activity.getMessageSet().getInputMessage().getMessageName();
		else
		name = activity.getMessageSet().getOutputMessage().getMessageName();
		activity.getMessageSet().removeMessage(name);
		GNVDefnMessage m = new GNVDefnMessage();
		m.setMessageType(messagetype);
		m.setMessageName(name);
		m.setMessage(partname);
		activity.getMessageSet().addMessage(m);
	}
	protected void setWSDLResource( String WSDLFileName) throws GNVException {
	
	  Element resourceEl = mXObjectFactory.getComponentElement( "wsdl", WSDLFileName);
	  mWSDL = new GNVWSDLDefinitions( mXObjectFactory, resourceEl);
	  
	  /* this is to check if the WSDL contains SOAP elements or not */
    	  if(mWSDL.getServicelist().size() == 0 && mWSDL.getBindingList().size() == 0){
    	    throw new GNVProcessException( "rtPROCESS033006", new Object[]{ WSDLFileName});
    	  }
	}
	/**
	 * Starts from a copy of the configured parameters and drops every SOAPAction entry. It adds a
	 * quoted text/xml Content-type when none is present, matched case-insensitively, and finally
	 * appends the SOAPAction taken from the WSDL.
	 */
	protected Vector getHttpParams(GNVOperationInfo op) 
	{
	    	Vector retvec = new Vector();
	
		// Cloning leaves the operation info's own vector unchanged.
		Vector temp = (Vector)op.getHTTPParams().clone();
		boolean needsContentType = true;
		NVPair nvp;
		// Iterates over a second clone so that removing from temp does not disturb the
		// enumeration.
		Enumeration e = ((Vector) temp.clone()).elements();
		while (e.hasMoreElements())
		{
			nvp = (NVPair) e.nextElement();
			if ("SOAPAction".equalsIgnoreCase(nvp.getName()))
				temp.remove(nvp);
			if ("Content-type".equalsIgnoreCase(nvp.getName()))
				needsContentType = false;
		}
		if (needsContentType)
			temp.addElement(new NVPair("Content-type", "\"text/xml\""));

	    	String wsdlname = null;
    		String binding = op.getBinding();
    		String service = op.getServiceName();
    		// The port is found through the service element and binding, and its local name is
    		// used to look up the SOAP action.
    		Element serviceel = mWSDL.getServiceElementByName(service);
    		String port = mWSDL.getBindingForServicePort(serviceel, binding);
    		String portName = GNVWSDLResource.getLocalName(port);
    		String operation = GNVWSDLDefinitions.getOperationName(op.getImplementedOperationName());
    		String soapaction = mWSDL.getSoapAction(portName, operation);
    		// The action is formatted as an expression string before being stored as a header
    		// value.
    		soapaction = GNVXObject.formatStringForExpr(soapaction);
    		NVPair soapActionVal = new NVPair("SOAPAction",
    					soapaction);
    		temp.addElement(soapActionVal);
		
 		return temp;
	 }
	 
	
	/**
	 * Resolves the port the same way as getHttpParams, but passes the full port name rather than
	 * its local part.
	 */
	protected String getBindingStyle(GNVOperationInfo op){
	    	
	    	String wsdlname = null;
    		String service = op.getServiceName();
    		String binding = op.getBinding();
    		String operation = GNVWSDLDefinitions.getOperationName(op.getImplementedOperationName());
    		Element serviceel = mWSDL.getServiceElementByName(service);
    		String port = mWSDL.getBindingForServicePort(serviceel, binding);
    		return mWSDL.getSoapBindingStyle(port, operation);
	}
	public void setActivityOverrides( GNVDefnActivity inOutActivity){
	  // Only non-null, non-empty values override. For example, an empty timeout leaves the
	  // activity's own timeout in place.
	  String tmp = getEndpointInfoObject().getTimeout();
	  if (tmp != null && !tmp.equals("")) 	inOutActivity.setTimeout(tmp);
	  tmp = getEndpointInfoObject().getRetryCount();
	  if (tmp != null && !tmp.equals("")) 	inOutActivity.setRetryCount(tmp);
	  tmp = getEndpointInfoObject().getRetryInterval();
	  if (tmp != null && !tmp.equals("")) 	inOutActivity.setRetryDelay(tmp);
	  
	  // Correlation ID, addressee and priority apply only when the activity uses a WebServiceIn
	  // executor.
	  if( inOutActivity.getExecutorDefinition() instanceof GNVDefnWebServiceInExecutor){
	    GNVDefnWebServiceInExecutor wsiExec = (GNVDefnWebServiceInExecutor )inOutActivity.getExecutorDefinition();
	    
	    tmp = getEndpointInfoObject().getCorrelationID();
	    if (tmp != null && !tmp.equals("")) 	wsiExec.setCorrelationID(tmp);
	    tmp = getEndpointInfoObject().getAddressee();
	    if (tmp != null && !tmp.equals("")) 	wsiExec.setAddressee(tmp);
	    tmp = getEndpointInfoObject().getPriority();
	    if (tmp != null && !tmp.equals("")) 	wsiExec.setPriority(tmp);
	  }
	}
}
