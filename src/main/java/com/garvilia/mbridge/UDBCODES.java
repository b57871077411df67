package com.garvilia.mbridge;

import com.garvilia.ctcbridge.SIMCODES;

public class UDBCODES
{
/**
 * 212 is also WWCODES.SERVER_STATUS_WW_ACTIVE, so the meaning depends on the channel.
 */
static public final char UDB = 212;

// message / op codes

static public final char LIST_DATA      = 1;    // $op - audit_events key_list  | r $table $hier_path | r $session_id
static public final char READ_APP_DATA  = 2;    // $op - read_coder | r $table $app_id | r $action
static public final char READ_MB_DATA   = 3;    // $op - read_coder | r $table $app_id | r $action
static public final char WRITE_APP_DATA = 4;    // $op - read_coder | r $table $app_id | r $action
static public final char WRITE_MB_DATA  = 5;    // $op - read_coder | r $table $app_id | r $action
static public final char READ_XML_LIST  = 6;    // $op - get_data | r $table $app_id $data_class $data_id | r $session_id $XML_data
static public final char READ_XML_ITEM  = 7;    // $op - get_data | r $table $app_id $data_class $data_id | r $session_id $XML_data
static public final char READ_XML_TREE  = 8;    // $op - get_data | r $table $app_id $data_class $data_id | r $session_id $XML_data
static public final char MOD_DATA       = 16;   // $op - mod_data_coder | r $table $hier_path $elements | r $session_id
static public final char AUDIT_DB       = 17;   // $op -
static public final char READ_SESSION_DATA = 32;// $op - read_coder | r $app_id | r $session_id $xml_data
static public final char READ_PERMISSIONS  = 33;// $op - read_coder | r $user | r $session_id $xml_permissions
static public final char SESSION_ID     = 34;   // $op - login_session_id | r $user $session_token | r $session_id
static public final char WRITE_AUTH_DATA       = 48;   // $auth_id - $computer_id $user_id
static public final char AUTH_DATA_OP      = 49;   // $auth_id - $computer_id $user_id
static public final char IMPORT_OP    = 66;   //$op_type - &code &contents
static public final char LOAD_LDAP_USERS    = 72;   // $hostname &ldap_users
static public final char UNLOAD_LDAP_USERS  = 73;   // $hostname
static public final char AUTH_REQ    = 80;   //  $user_code - r$user_code
static public final char AUTH_DATA    = 81;   // $auth_id $auth_type - $auth_data $auth_type
static public final char AUTH_MORE_DATA    = 82;   // $auth_id $auth_type - $auth_data $auth_type
static public final char AUTH_BYPASS    = 83;  //  $auth_id - $admin_id $signature
static public final char LOG_OUT    = 84;  //  $auth_id
/**
 * DEBUG equals AUTH_PRIMARY_CHK (171), and both sit in the 170/171 range used by IMPORT_OP types.
 */
static public final char DEBUG      = 171;

// table IDs
static public final char USERS       = 1;
static public final char COMPUTERS   = 2;
static public final char GROUPS      = 3;
static public final char APPS        = 4;
static public final char AUTH_TYPES  = 5;   // not directly addressable
static public final char GLOBAL      = 6;   // not directly addressable

// pseudo table IDs to simplify auth lookups in UDB
static public final char AUTH_PRIMARY       = (char)170;
static public final char AUTH_PRIMARY_CHK   = (char)171;
static public final char AUTH_ALTERNATE     = (char)187;
static public final char AUTH_ALTERNATE_CHK = (char)188;

// AUTH_DATA flags
static public final int AUTH_DATA_EXISTS = 1;
static public final int AUTH_DATA_REMOVE = 2;

// IMPORT_OP types
static public final char IMPORT_OP_USERS_INI = 170;
static public final char IMPORT_OP_USER_CJE_FILES = 171;

// DEBUG codes
static public final int DEBUG_GET_DB        = 1;
static public final int DEBUG_SAVE_DB       = 2;
static public final int DEBUG_MISC          = 3;
static public final int DEBUG_RELOAD_DB     = 4;
static public final int DEBUG_VIEW_TRACE    = 6;
static public final int DEBUG_TEST          = 16;

/**
 * The char code plus label concatenation works the same way as in MgrCodes. Codes not listed here,
 * such as the auth data ops, have no label.
 */
private static final String[] UdbCodes =
    {
        AUDIT_DB + "Audit DB",
        AUTH_BYPASS + "Bypass Authentication",
        AUTH_DATA +  "Send Authentication Data",
        AUTH_REQ +  "Request Authentication Requirements",
        DEBUG + "Debugging code",
        LIST_DATA + "Get a list",
        IMPORT_OP + "Import Operation",
        LOAD_LDAP_USERS + "Load LDAP users",
        LOG_OUT + "Log out",
        UNLOAD_LDAP_USERS + "Unload LDAP users",
        MOD_DATA + "Modify DB Node data",
        READ_APP_DATA + "Read application data",
        READ_MB_DATA + "Read MB application data",
        READ_PERMISSIONS +  "Read application permissions",
        READ_SESSION_DATA +  "Read session application data",
        READ_XML_LIST + "Read XML List",
        READ_XML_ITEM + "Read XML Item",
        READ_XML_TREE + "Read XML Tree",
        SESSION_ID + "Session ID",
        WRITE_APP_DATA + "Write application data",
        WRITE_MB_DATA + "Write MB application data",
    };

public static String UdbCode(char code)
{  return SIMCODES.GetCodeString("Udb", code, UdbCodes); }

private void _MainCodes()
{

}

private void _SubCodes()
{

}
}
