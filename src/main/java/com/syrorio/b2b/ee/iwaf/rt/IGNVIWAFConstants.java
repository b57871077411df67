package com.syrorio.b2b.ee.iwaf.rt;

/**
 * This interface defines some constants used by classes implemented by JCA Adapter
 */
public interface IGNVIWAFConstants {

	/** Tag used to define a event descriptor document */	
	public String EVENT_DESC_TEMPLATE = "<descriptor format=\"event\"><option/></descriptor>";
	
	/** Tag used to define a design descriptor document */	
	public String DESIGN_DESC_TEMPLATE = "<descriptor format=\"design\"><option/></descriptor>";
	
	/** Tag used to define an interaction */	
	public String INTERACTION_TEMPLATE = "<interaction><status code=\"START\"/><descriptor/></interaction>";
	
	/** Tag used to represent an Adapter */	
	public String ADAPTER = "adapter";
    
    /** Tag used to represent a target */
    public String TARGET = "target";

    /** Tag used to represent a name */
    public String NAME = "name";

    /** Tag used to represent a type */
    public String TYPE = "type";

    /** Tag used to represent a location */
    public String LOCATION = "location";

    /** Tag used to represent if a container contains any more containers */
    public String ISCONTAINER = "isContainer";
    
    /** Tag for search spec */
    public String SEARCHSPEC = "searchSpec";
    
    /** Tag for search information */
    public String ISSEARCHABLE = "isSearchable";
    
	/** Constant indicating a folder */	
	public String FOLDER = "Folder";
    
	/** Constant indicating a service */	
	public String SERVICE = "Service";
    
	/** Constant indicating a event */	
	public String EVENT = "Event";
    
	/** Constant indicating a event operation */	
	public String EVENTOP = "EventOp";
    
	/** Constant indicating a service operation */	
	public String OPERATION = "Operation";

	/** Constant indicating a message */	
	public String MESSAGE = "Message";

	/** Constant indicating a input parameter */	
	public String INPARAM = "In";
    
	/** Constant indicating a output parameter */	
	public String OUTPARAM = "Out";
    
	/** Constant indicating a input & output parameter */	
	public String INOUTPARAM = "InOut";
    
    /** Tag used to represent a group */
    public String GROUP = "group";

    /** Tag used to represent an option */
    public String OPTION = "option";

    /** Tag used to represent title */
    public String TITLE = "title";

    /** Tag used to represent a descriptor document */
    public String DESCRIPTOR = "descriptor";

    /** Tag used to represent a parameter */
    public String PARAM = "param";

    /** Constant string indicating a parameter type */
    public String PASSWD_TYPE = "passwd";

    /** Tag used to represent a label */
    public String LABEL ="label";

    /** Tag used to represent default value for a parameter in an option */
    public String DEFAULT = "default";

    /** Tag used to represent enum attribute */
    public String ENUM = "enum";

    /** Tag used to represent value attribute */
    public String VALUE = "value";

    /** Tag used to represent required attribute */
    public String REQUIRED = "required";

    /** Tag used to represent a sid */
    public String SID = "sid";

    /** Tag used to represent a component */
    public String COMPONENT = "component";

    /** Tag used to represent an interaction */
    public String INTERACTION = "interaction";

    /** Tag used to represent an interactionstr */
    public String INTERACTIONSTR = "interactionstr";

    /** Tag used to represent a command */
    public String COMMAND = "command";
    
    /** Tag used to represent a status */
    public String STATUS = "status";
    
    /** Tag used to represent a code */
    public String CODE = "code";

    /** Tag used to represent a tid */
    public String TID = "tid";
    
    /** Tag used to represent a duration */
    public String DURATION = "duration";

    /** Tag used to represent a description */
    public String DESCRIPTION = "description";

    /** Tag used to represent action */
    public String ACTION = "action";
    
    /** Action 'new' */
    public String NEW = "new";
    
    /** Action 'update' */
    public String UPDATE = "update";
    
    /** Action 'delete' */
    public String DELETE = "delete";

    /** Tag used to represent a format */
    public String FORMAT = "format";

    /** Tag used to represent design */
    public String DESIGN = "design";
    
    /** Filename for request document */
    public String REQUEST_FILENAME = "request";
	
   	/** Filename for storing request schema */
	public String REQUEST_SCHEMA = "requestschema";
    
    /** Filename for storing request root element */
	public String REQUESTROOT = "requestroot";	
	
    /** Filename for response document */
    public String RESPONSE_FILENAME = "response";

    /** Filename for response schema */
	public String RESPONSE_SCHEMA = "responseschema";
	
	/** Filename for response root element */
	public String RESPONSEROOT = "responseroot";
    
    /** Filename for event document */
	public String EVENT_FILENAME = "event";
	
   	/** Filename for storing event schema */
	public String EVENT_SCHEMA = "eventschema";
    
    /** Filename for storing event root element */
	public String EVENTROOT = "eventroot";	
	
    /** Filename for event reply document */
	public String EVENTREPLY_FILENAME = "eventreply";
	
   	/** Filename for storing event reply schema */
	public String EVENTREPLY_SCHEMA = "eventreplyschema";
    
    /** Filename for storing event reply root element */
	public String EVENTREPLYROOT = "eventreplyroot";	
	
    /** Filename for input document */
	public String INPUT = "input";
	
    /** Filename for output document */
	public String OUTPUT = "output";
    
    /** Design time adapter */
    public String DESIGNADAPTER = "IAEAdapter";

    /** Function name for design time operations */
    public String DESIGNFUNCNAME = "IWAE";

    /** Function name for run time operations */
    public String RUNFUNCNAME = "PROCESS";
    
    /** Constant indicating CCI interface */
    public String CCIDISPOSITION = "JCA";
    
    /** Constant indicating start status for inbound interactions */
    public String INBOUNDSTART = "START";

    /** Constant indicating stop status for inbound interactions */
    public String INBOUNDSTOP  = "STOP";
	
    /** Constant indicating description of adapter user object */
	public String COMPOSERDESCR = "Composer generated IWAF target";
    
    /** Constant indicating Connection Factory Name */
	public String CONNFACTORYNAME = "IWAFConnFactory";
    
    /** Tag used to represent an iwaf adapter type */
	public String GNV_IWAF_ADAPTER_TYPE = "iwaf_adapter_type";   

    /** Tag used to represent an iwaf option type */
	public String GNV_IWAF_OPTION_TYPE = "iwaf_option";   

    /** Tag used to represent a cfg_xml type */
	public String GNV_IWAF_CFG_XML_TYPE = "cfg_xml";

    /** Tag used to represent a cfg_type type */
	public String GNV_IWAF_CFG_TYPE_TYPE = "cfg_type";
    
    /** Tag used to represent a full_name type */
	public String GNV_IWAF_FULL_CONN_NAME = "full_name";

    /** Tag used to represent an iwaf user type */
	public String GNV_IWAF_USER_TYPE = "user";
    
    /** Tag used to represent an iwaf initial pool size type for connection factory */
	public String GNV_IWAF_JCA_INIT_POOL_SIZE = "jca_initialPoolSize";
    
    /** Tag used to represent an iwaf max pool size type for connection factory */
	public String GNV_IWAF_JCA_MAX_POOL_SIZE = "jca_maxPoolSize";
    
    /** Prefix used for service configuration entries */
	public String SERVICE_CFG = "service_";
    
    /** Prefix used for channel configuration entries */
	public String CHANNEL_CFG = "channel_";
    
    /** Prefix used for port configuration entries */
	public String PORT_CFG = "port_";
    
    /** Tag used to represent outbound interactions */
	public String OUTBOUND_INTER = "outbound";
    
    /** Tag used to represent inbound interactions */
	public String INBOUND_INTER = "inbound";
    
    /** Tag used to represent the name of the IFI for outbound */
    public String GNV_IWAF_INTERACTION_SPEC = "IWAFInteractionSpec";
    
    /** Tag used to represent the name of the IFI for inbound */
    public String GNV_IWAF_IN_INTERACTION_SPEC = "IWAFInboundInteractionSpec";
    
    /** Tag Name. The name associated for the application server option */
    public String GNV_IWAF_APPSERVER_OPTION = "Application Server";

    /** Tag Name. The name associated for the message server option */
    public String GNV_IWAF_MSGSERVER_OPTION = "Message Server";
  
	/** Tag used to show the list of targets */
    public String TARGETS = "connection"; 

	/** XML Filter */
    public String[] XML_FILTER = {"xml"};
	
	/** Strings representing the log levels */
	public String[] LOGLEVELS = {"FATAL","ERROR","WARN","INFO","DEBUG"};
	
    /** Numeric constant representing DEBUG level */
    public int DEBUG = 4;

	/** Numeric constant representing INFO level */
	public int INFO = 3;

	/** Numeric constant representing WARN level */
	public int WARN = 2;

	/** Numeric constant representing ERROR level */
	public int ERROR = 1;

	/** Numeric constant representing FATAL level */
	public int FATAL = 0;
	
   	/** Const representing a Component name tag value */
	public String COMPNAME = "COMPNAME";
    
   	/** Const representing a Component location tag value */
	public String COMPLOCATION = "COMPLOCATION";
    
    /** Const representing use prespecified schema tag value */
    public String USESCHEMA="USESCHEMA";  
    
    /** Const representing add event source and target tag value */
    public String ADDATTRIBUTES="ADDATTRIBUTES";

    /** Const representing schema file tag value */
    public String SCHEMAFILE="SCHEMAFILE";

    /** Const representing file name tag value */
    public String FILENAME="FILENAME";

    /** Const representing schema root tag value */
    public String SCHEMAROOT="SCHEMAROOT";

    /** Const representing map model tag value */
    public String MAPMODEL="MAPMODEL";

    /** Const representing expression tag value */
    public String EXPR="EXPR";

    /** Const representing use signature tag value */
    public String SIGNATURE="SIGNATURE";

    /** Const representing use filter tag value */
    public String USEFILTER="USEFILTER";
    
    /** Const representing an imported set of java classes tag value */
    public String IMPORTS="imports";

    /** Suffix for the service sample node name and location */
	public String SAMPLE_SUFFIX="_SAMPLE";
    
    /** Const representing a xslt resource file tag value */
    public String XRESOURCE = "XRESOURCE";
    
    /** Default service info connection */
    public String INFOCONN = "INFOCONN";

    /** List of service info connections variables */
    public String INFOCONNVARLIST = "INFOCONNVARLIST";

}
