/*
 * Defines the one-character message codes that a manager and clients exchange with the server,
 * extending SIMCODES, plus operation values that go with some of them. MgrCodes pairs each manager
 * code with a readable name, and MgrCode passes that table to the inherited GetCodeString under
 * the label "MBAdmin" to turn a code into its name.
 */
package com.garvilia.mbridge;

import com.garvilia.ctcbridge.SIMCODES;

public class MBSIMCODES extends SIMCODES
{
//  Messages from Manager
static public final char MODIFY                 = 4;
static public final char UPGRADE_TO_CFG         = 5;
static public final char DOWNGRADE_CFG          = 6;
static public final char TRACE_ON               = 9;
static public final char TRACE_OFF              = 16;
static public final char STATS_INQ              = 17;
static public final char STATIONS_INQ           = 18;
static public final char STATIONS_INQ_DETAIL    = 19;
static public final char REDIR_INQ              = 20;
static public final char STATION_GROUPS_INQ     = 21;
static public final char AUTHENTICATED_SERVICE_LIST = 22;
static public final char ACT_USER_LIST = 23;            //$action - "user" "task"
static public final char PORT_INFO              = 24;
static public final char REPORT_CLIENT_APP      = 25;
static public final char REQUEST_MONITOR        = 32;   //$action - "register" "deregister" "deregister_all" "request_data"
static public final char QUEUE_SIM_MSG          = 33;   //&trans_code - &list of users
static public final char QUEUE_SIM_MSG_OP       = 35;   //&operation - &table_id - &row_id
static public final char GET_TRACE_INFO         = 36;   //$type - "list" "user_list"
static public final char SCRIPT_OP              = 37;   //$type - "list" "run"
static public final char RESET_STATS            = 48;
static public final char RESET_LICENSES         = 51;
static public final char DISCONNECT_STATION     = 64;   //$computer 
static public final char DISABLE_ALL            = 80;
static public final char INHIBIT_ALL            = 81;
static public final char ENABLE_ALL             = 82;
static public final char SHUT_DOWN_NOW          = 83;
static public final char SHUT_DOWN_IDLE         = 84;
static public final char SHUT_DOWN_CANCEL       = 86;
//LEIN extension
static public final char GET_LEIN_LOGS          = (char)128;
/**
 * The LEIN codes here and the LEINQ codes below start at 128, above every other manager code in
 * this class.
 */
static public final char GET_LEIN_LOGS_MORE     = (char)129;
static public final char GET_LEIN_MESSAGE       = (char)130;
//LEIN Inquiry operations
static public final char LEINQ_GET_USERS        = (char)145;    //$session_num &session_token
static public final char LEINQ_GET_MSG_HEADERS  = (char)146;    //$session_num &session_token &message_num
static public final char LEINQ_GET_MSG          = (char)147;    //$session_num &session_token &message_num
static public final char LEINQ_DEL_MSG          = (char)148;    //$session_num &session_token &message_num
static public final char LEINQ_DEL_ALL_MSGS     = (char)149;    //$session_num &session_token 

//  Messages from Clients
static public final char   ADMIN_INQ        = 1;
/**
 * Client values 1, 3, 5 and 7 all have bit 1 set, and ADMIN_ALL (7) equals ADMIN_CTRL | ADMIN_CFG
 * (3 | 5). Their numbers overlap manager codes; for example, ADMIN_CFG and UPGRADE_TO_CFG are both
 * 5. Per the headings above, a code's meaning depends on whether it came from a manager or a
 * client.
 */
static public final char   ADMIN_CTRL       = 3;
static public final char   ADMIN_CFG        = 5;
static public final char   ADMIN_ALL        = 7;

/**
 * These operation values are ints, not chars, and are not in MgrCodes, whose entries rely on char
 * concatenation; an int there would add its decimal digits instead of one character.
 */
static public final int QUEUE_SIM_MSG_OP_LIST   = 1;
static public final int QUEUE_SIM_MSG_OP_DELETE = 2;

static public final int SCRIPT_OP_LIST     = 170;
static public final int SCRIPT_OP_RUN      = 171;

/**
 * MODIFY_* values 1 to 5 reuse numbers of other codes in this class; for example, MODIFY_REMOVE
 * and MODIFY are both 4. They can't be told apart from those by value alone.
 */
static public final char MODIFY_ADD                = 1;
static public final char MODIFY_CHANGE             = 2;
static public final char MODIFY_CLEAR_CHILD_ATTR   = 3;
static public final char MODIFY_REMOVE             = 4;
static public final char REORDER_SUB_ELEMENTS      = 5;

/**
 * Each entry is a char code followed by its name: char + String appends the character itself, so
 * MODIFY + "Modify" yields a string whose first character has value 4. Entries are listed mostly
 * alphabetically by constant name, not by value, with ACT_USER_LIST last.
 */
static final String[] MgrCodes =
    {
        AUTHENTICATED_SERVICE_LIST + "Get Service list",
        DISABLE_ALL + "Disable All",
        DISCONNECT_STATION + "Disconnect Station",
        DOWNGRADE_CFG + "Downgrade from CFG",
        ENABLE_ALL + "Enable All",
        GET_LEIN_LOGS + "Get LEIN Logs",
        GET_LEIN_LOGS_MORE + "Get LEIN Logs More",
        GET_TRACE_INFO + "Get Trace Info",
        INHIBIT_ALL + "Inhibit All",
        LEINQ_GET_USERS + "Lein Queue - Get Users",
        LEINQ_GET_MSG_HEADERS + "Lein Queue - Get Message Headers",
        LEINQ_GET_MSG + "Lein Queue - Get Message",
        LEINQ_DEL_MSG + "Lein Queue - Delete Message",
        LEINQ_DEL_ALL_MSGS + "Lein Queue - Delete All Messages",
        MODIFY + "Modify",
        PORT_INFO + "Active port info",
        QUEUE_SIM_MSG + "Queue SIM Message",
        QUEUE_SIM_MSG_OP + "SIM Message Queue operation",
        REDIR_INQ + "Redirector stats inq",
        REPORT_CLIENT_APP + "Report Client App Info",
        REQUEST_MONITOR + "Request Activity Monitor",
        RESET_LICENSES + "Reset licenses",
        RESET_STATS + "Reset Stats",
        SCRIPT_OP + "Script Op",
        SHUT_DOWN_CANCEL + "Cancel shut sown",
        SHUT_DOWN_IDLE + "Shut down when idle",
        SHUT_DOWN_NOW + "Shut down now",
        STATION_GROUPS_INQ + "Station Groups Inq.",
        STATIONS_INQ + "Stations Inq",
        STATIONS_INQ_DETAIL + "Stations Inq w/Details",
        STATS_INQ + "Statistics Inq",
        TRACE_ON + "Trace On",
        TRACE_OFF + "Trace Off",
        UPGRADE_TO_CFG + "Upgrade To CFG",
        ACT_USER_LIST + "Active User List",
    };

/**
 * Looks up code in MgrCodes through the inherited GetCodeString, passing "MBAdmin" as the label.
 * What comes back for a code missing from the table depends on that method.
 */
public static String MgrCode(char code)
{  return GetCodeString("MBAdmin", code, MgrCodes); }

private void _MainCodes()
{

}

private void _SubCodes()
{

}
}
