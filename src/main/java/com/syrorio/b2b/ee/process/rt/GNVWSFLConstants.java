package com.syrorio.b2b.ee.process.rt;

/**
* Constant Strings used to define WSFL Algorithm
*/ 
public class GNVWSFLConstants
{
	/** The activity attribute tag*/
	public static final String GNV_ACTIVITY		= "activity";
	
	/** The activity locator tag*/
	public static final String GNV_LOCATOR		= "locator";
	
	/** The locator type attribute tag*/
	public static final String GNV_LOCATOR_TYPE	= "locatorType";
	
	/** The activity selection policy attribute tag*/
	public static final String GNV_SELECTION_POLICY = "selectionPolicy";	
	
	/** The activity bindTime attribute tag*/
	public static final String GNV_BIND_TIME= "bindTime";	
	
	/** The activity "when" control link transition condition expression tag*/
	public static final String GNV_WHEN = "when";		
	
	/** The activity "order" attribute tag*/
	public static final String GNV_ORDER= "order";	
	
	/** The definitions element name*/
	public static final String GNV_DEFINITIONS= "definitions";	
	
	/** The import element name*/
	public static final String GNV_IMPORT= "import";	

	/** The import element portType attribute*/
	public static final String GNV_PORT_TYPE= "portType";	
	
	/** The flowModel element name*/
	public static final String GNV_FLOW_MODEL="flowModel";
	
	/** The serviceProvider element name*/
	public static final String GNV_SERVICE_PROVIDER="serviceProvider";
	
	/** The serviceProviderType element name*/
	public static final String GNV_SERVICE_PROVIDER_TYPE="serviceProviderType";
	
	/** The flowSource element name*/
	public static final String GNV_FLOW_SOURCE="flowSource";
	
	/** The flowSink element name*/
	public static final String GNV_FLOW_SINK="flowSink";
	
	/** The endPoint element name*/
	public static final String GNV_END_POINT="endPoint";
	
	/** The internal element name*/
	public static final String GNV_INTERNAL="internal";
	
	/** The join element name*/
	public static final String GNV_JOIN="join";	
	
	/** The materialize element name*/
	public static final String GNV_MATERIALIZE="materialize";	
	
	/** The link element name*/
	public static final String GNV_LINK="link";		
	
	/** The plugLink element name*/
	public static final String GNV_PLUG_LINK="plugLink";	

	/** The source element name*/
	public static final String GNV_SOURCE="source";	
	
	/** The target element name*/
	public static final String GNV_TARGET="target";		
	
	/** The input element name*/
	public static final String GNV_INPUT="input";	
	
	/** The output element name*/
	public static final String GNV_OUTPUT="output";	
	
	/** The controlLink element name*/
	public static final String GNV_CONTROL_LINK="controlLink";	
			
	/** The datalink element name*/
	public static final String GNV_DATA_LINK="datalink";	
			
	/** The map element name*/
	public static final String GNV_MAP="map";	
			
	/** The export element name*/
	public static final String GNV_EXPORT="export";				
	
	/** The globalModel element name*/
	public static final String GNV_GLOBAL_MODEL="globalModel";				
	
	/** The serviceProviderRef attribute name*/
	public static final String GNV_SERVICE_PROVIDER_REF="serviceProviderRef";				
	
	/** The flowInstanceID attribute name*/
	public static final String GNV_FLOW_INSTANCE_ID="flowInstanceID";				
	
	/** The flowInstanceState attribute name*/
	public static final String GNV_FLOW_INSTANCE_STATE="flowInstanceState";				
	
	/** The flowInstance state last modification time attribute name*/
	public static final String GNV_FLOW_INSTANCE_LAST_MODIFICATION_TIME="flowInstanceLastModificationTime";				
	
	/** The flowInstance creation time attribute name*/
	public static final String GNV_FLOW_INSTANCE_CREATION_TIME="flowInstanceCreationTime";				
	
	/** The SpawnResult element name*/
	public static final String GNV_SPAWN_RESULT="SpawnResult";				
	
	/** The EnquiryInput element name*/
	public static final String GNV_ENQUIRY_INPUT="EnquiryInput";				
				
	/** The EnquiryResult element name*/
	public static final String GNV_ENQUIRY_RESULT="EnquiryResult";				
						
	/** The Fault element name (for Enquiry fault)*/
	public static final String GNV_FAULT="Fault";				
								
	/** The WSFL type attribute name*/
	public static final String GNV_ATT_TYPE="type";			
	
	/** The WSFL service attribute name*/
	public static final String GNV_ATT_SERVICE="service";			
	
	/** The activity bindTime attribute name*/
	public static final String GNV_ATT_BIND_TIME= "bindTime";	
	
	/** The activity selectionPolicy attribute name*/
	public static final String GNV_ATT_SELECTION_POLICY = "selectionPolicy";	
	
	/** The locator activity attribute name*/
	public static final String GNV_ATT_ACTIVITY = "activity";	
	
	/** The locator serviceProviderType attribute name*/
	public static final String GNV_ATT_SERVICE_PROVIDER_TYPE = "serviceProviderType";	
	
	/** The port type attribute name*/
	public static final String GNV_ATT_PORT_TYPE = "portType";
	
	/** The operation attribute name*/
	public static final String GNV_ATT_OPERATION = "operation";
	
	/** The message attribute name*/
	public static final String GNV_ATT_MESSAGE = "message";
	
	/** The message Part attribute name*/
	public static final String GNV_ATT_MESSAGE_PART = "messagePart";
	
	/** The dataField attribute name*/
	public static final String GNV_ATT_DATA_FIELD = "dataField";
	
	/** The default value attribute name*/
	public static final String GNV_ATT_DEFAULT = "default";

	/** The invoke operation name*/
	public static final String GNV_ATT_INVOKE = "invoke";

	

}
