/*
 * Gathers the shared keys and codes used around LEIN: attribute names, alternate delivery mode
 * numbers, two-letter event codes, event log column limits, reserved operator names, filter
 * setting keys and small protocol tag chars. Values are compared as plain text or numbers by
 * callers, so changing one changes what stored or exchanged data means.
 */
package com.garvilia.mbridge;

/**
 * Contains definitions for LEIN application attribute names and values.
 **/
public final class LEINAPPATTRS
{
// Constants

   public static final int ROUTING_ID_LENGTH = 7;

// Attribute Names
   public static final String ADDITIONAL_IDENTITIES = "AdditionalIdentities";
   public static final String ALL_USERS_ARE_ALTERNATE_RECIPIENTS = "AllUsersAreAlternateRecipients";
   public static final String ALTERNATE_LEIN_LOCATIONS = "AlternateLeinLocations";
   public static final String ALTERNATE_MESSAGE_DELIVERY = "AlternateMessageDelivery";
   public static final String ALTERNATE_RECIPIENTS = "AlternateRecipients";
   public static final String HEADER_END_CHAR = "HeaderEndChar";
   public static final String HEADER_START_CHAR = "HeaderStartChar";
   public static final String IS_USER_MESSAGE_ROUTING_GROUP = "IsUserMessageRoutingGroup";
   public static final String MB_OPERATOR_NAME = "MBOperatorName";
   public static final String MB_ORI = "MBORI";
   public static final String MB_REQUESTER_AGENCY = "MBRequesterAgency";
   public static final String MB_REQUESTER_NAME = "MBRequesterName";
   public static final String ONLY_SEND_TO_FIRST_ONLINE_ALTERNATE = "OnlySendToFirstOnlineAlternate";
   public static final String ORI_KEY = "ORI";
   public static final String ROUTING_ID = "RoutingID";
 
// Alternate Message Delivery Codes
   public static final int ALT_INVALID_MODE = -1;
   /**
    * The valid modes run from 1 through 6, and ALT_INVALID_MODE, -1, marks none.
    */
   public static final int ALT_ALTERNATE_LEIN_LOCATION = 1;
   public static final int ALT_USE_SERVICE_ADMINISTRATORS = 2;
   public static final int ALT_ALERT_ONLINE_USERS = 3;
   public static final int ALT_QUEUE_WITHOUT_ALTERNATES = 4;
   public static final int ALT_QUEUE_WITH_ALTERNATES = 5;
   public static final int ALT_NO_QUEUE_WITH_ALTERNATES = 6;

// Event Names
   public static final String HOST_CONNECT = "HC";
   /**
    * Event codes are two letters long, which fits SQL_SCHEMA_TRANS_CODE_MAX below.
    */
   public static final String HOST_DISCONNECT = "HD";
   public static final String CLIENT_LOGIN = "LI";
   public static final String CLIENT_LOGIN_FAILED = "LF";
   public static final String CLIENT_LOGOFF = "LO";
   public static final String QUEUE_ADD = "QA";
   public static final String QUEUE_REMOVE = "QR";
   public static final String SEND_TO_CLIENT = "SC";
   public static final String SEND_TO_CLIENT_FAILED = "SF";
   public static final String SEND_TO_HOST = "SH";
	/**
	 * CORE_TEST is not listed in EVENTS.
	 */
	public static final String CORE_TEST = "CT";
 
   /**
    * This code has three letters, unlike the codes above, and it is not in EVENTS.
    */
   public static final String OLD_SEND_TO_CLIENT_FAILED = "SCF";

   /*
   * LEIN Event Log Schema
   */
   public static final int SQL_SCHEMA_TRANS_CODE_MIN = 1;
   /**
    * SQL_SCHEMA_TRANS_CODE_MIN and MAX bound an event code's length to 1 or 2.
    */
   public static final int SQL_SCHEMA_TRANS_CODE_MAX = 2;
   /**
    * 15 is the length of the longest dotted IPv4 text, 255.255.255.255.
    */
   public static final int SQL_SCHEMA_IP_ADDRESS_MAX = 15;
   public static final int SQL_SCHEMA_USERNAME_MAX = 100;
   public static final int SQL_SCHEMA_TRANS_ORI_MAX = 9;
   public static final int SQL_SCHEMA_TRANS_INFO_MAX = 100;
   public static final int SQL_SCHEMA_MSG_KEY_MAX = 10;
  

// Operator special names
   public static final String LEIN_TIA_HOST_NAME = "$$LeinTIAHost$$";
   /**
    * These reserved names are wrapped in "$$", and only the group name has a display form below.
    */
   public static final String LEIN_TIA_GROUP_NAME = "$$LeinTIAGroup$$";
   public static final String LEIN_TIA_REDIR_NAME = "$$LeinTIAHostConnection$$";
// Operator special display names
   public static final String LEIN_TIA_GROUP_DISPLAY_NAME = "Interface Connection";


// LEIN-specific attributes
   public static final String MSP_SERVICED_ORI = "mspServicedORI";
   public static final String MSP_ALLOW_SERVICE_ORI = "mspAllowServiceORI";
   public static final String MSP_USE_LEIN_SERVICE_ADMIN_LIST = "mspUseLEINserviceAdminList";
   public static final String MSP_ALERT_ONLINE_USERS = "mspAlertOnlineUsers";
   public static final String MSP_LEIN_GUID = "mspLEINGUID";
   public static final String MSP_ADDITIONAL_IDENTITIES = "mspAdditionalidentities";
   public static final String MSP_LEIN_CFG = "mspLEINcfg";
   /**
    * The constant name and its value differ; callers must use the value "mspLEINmnemonic".
    */
   public static final String MSP_COMPUTER_ID = "mspLEINmnemonic";
// Filter Settings
   public static final String FILTER_SETTINGS = "FilterSettings";
   public static final String START_DATE = "StartDate";
   public static final String END_DATE = "EndDate";
   public static final String USERNAME = "Username";
   /**
    * ORI has the same text as ORI_KEY, so either constant matches the same key.
    */
   public static final String ORI = "ORI";
   public static final String CONTAINS = "Contains";
   public static final String ALL_EVENTS = "AllEvents";
   /**
    * Holds ten of the event codes above, leaving out CORE_TEST and OLD_SEND_TO_CLIENT_FAILED.
    */
   public static final String EVENTS[] = { CLIENT_LOGIN, CLIENT_LOGIN_FAILED,
      CLIENT_LOGOFF, HOST_CONNECT, HOST_DISCONNECT, QUEUE_ADD, QUEUE_REMOVE,
      SEND_TO_HOST, SEND_TO_CLIENT, SEND_TO_CLIENT_FAILED
   };

   /**
    * The version and tag constants are chars holding small numeric values, not printable letters.
    */
   public static final char PROT_VERSION_1 = 1;

   public static final char TAG_PAYLOAD = 1;
	/**
	 * The tag values used here are 1, 3 and 4.
	 */
	public static final char TAG_FORWARD_TO_MAP = 3;
	public static final char TAG_FORWARD_TO_MAP_2 = 4;

   /**
    * FORWARD_NO and FORWARD_YES are the char values 0 and 1.
    */
   public static final char FORWARD_NO = 0;
   public static final char FORWARD_YES = 1;

	/**
	 * These are attribute keys, parallel to the attribute names above.
	 */
	public static final String MAP_ALLOWED_DESTS = "MAPAllowedDestinations" ;
	public static final String MAP_ALLOWED_GROUPS = "MAPAllowedGroups" ;

}
