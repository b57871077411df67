/*
 * Collects the codes of a messaging feature: requests to the server, notifications, server and
 * client status values, list prefixes and log column names. StatusCodes and MsgCodes map codes to
 * readable text through BASUTIL.GetCodeString. ValidCode checks a received code against one of the
 * status arrays.
 */
package com.garvilia.mbridge;

import com.garvilia.util.BASUTIL;

public class WWCODES
{
//local messages
static public final char messaging                      = 192;
/**
 * messaging and LIST_ONLINE_ACCOUNTS share 192, and CLIENT_STATUS_AVAILABLE and
 * CLIENT_STATUS_UNAVAILABLE reuse 192 and 193. A value's meaning therefore depends on which table
 * or field it is read from.
 */
static public final char LIST_ONLINE_ACCOUNTS           = 192;
static public final char SEND_MSG                       = 193;
static public final char REGISTER_FOR_STATUS_UPDATES    = 194;
static public final char RESIGN_FROM_STATUS_UPDATES     = 195;
static public final char SET_STATUS                     = 196;
static public final char REQUEST_LICENSE                = 197;
static public final char GET_FILTERED_LOGS              = 198;
static public final char GET_LOGGED_MESSAGE             = 199;

static public final String LIST_PREFIX_COMPUTER    = "C";
static public final String LIST_PREFIX_USER        = "U";
static public final char SEND_ACCOUNT          	= 176;
static public final char SEND_GROUP            	= 177;

// server and client status
static public final int STATUS_UNDEFINED                = 0;
static public final char SERVER_STATUS_DISCONNECTED     = 208;
static public final char SERVER_STATUS_CONNECTED        = 209;
static public final char SERVER_STATUS_WW_ACTIVE        = 212;
static public final char CLIENT_STATUS_AVAILABLE        = 192;
static public final char CLIENT_STATUS_UNAVAILABLE      = 193;

/**
 * Char arrays suited to ValidCode's code_list argument, one for client status and one, below, for
 * server status.
 */
static public final char[] CLIENT_STATUS = 
    {
    	CLIENT_STATUS_AVAILABLE, CLIENT_STATUS_UNAVAILABLE, 
    };

static public final char[] SERVER_STATUS = 
    {
    	SERVER_STATUS_CONNECTED, SERVER_STATUS_DISCONNECTED, SERVER_STATUS_WW_ACTIVE,
    };

private static final String[] StatusCodes =
    {
        CLIENT_STATUS_AVAILABLE + "Available",
        CLIENT_STATUS_UNAVAILABLE + "Unavailable",
        SERVER_STATUS_CONNECTED + "Connected",
        SERVER_STATUS_DISCONNECTED + "Disconnected",
        SERVER_STATUS_WW_ACTIVE + "WW Active",
        STATUS_UNDEFINED + "Status Undefined",
    };

static public final char STATUS_UPDATE                   = 160;
static public final char MESSAGE                         = 161;

/**
 * Like MBSIMCODES.MgrCodes, each entry starts with its char code. Only request and notification
 * codes are here, so status values are named through StatusCodes instead.
 */
static public final String[] MsgCodes =
    {
        GET_FILTERED_LOGS + "Get Filtered Logs",
        GET_LOGGED_MESSAGE + "Get Logged Message",
        LIST_ONLINE_ACCOUNTS + "List Online Accounts",
        MESSAGE + "Receive Message",
        REGISTER_FOR_STATUS_UPDATES + "Register For Status Updates",
        REQUEST_LICENSE + "Request WW License",
        RESIGN_FROM_STATUS_UPDATES + "Resign From Status Updates",
        SEND_MSG + "Send Message",
        SET_STATUS + "Set Status",
        STATUS_UPDATE + "Status Update",
    };

//  WW table
static public final String DB_COL_SENDER                = "Sender";
static public final String DB_COL_RECIPIENT             = "RecipientList";
static public final String DB_COL_FAILED                = "FailedList";

/**
 * Resolves a messaging code to its MsgCodes name under the label "Messaging".
 */
public static String MsgCode(char code)
{  return BASUTIL.GetCodeString("Messaging", code, MsgCodes); }

/**
 * The label carries the code in hex from BASUTIL.ToHex, so each call builds a new label string.
 */
public static String Status(char status_code)
{  return BASUTIL.GetCodeString("WW Status (" + BASUTIL.ToHex(status_code) + ")", status_code, StatusCodes); }

/**
 * Scans code_list in order and stops at the first match; an empty list returns false and a null
 * list throws NullPointerException. For example, ValidCode(SERVER_STATUS_WW_ACTIVE, SERVER_STATUS)
 * matches at index 2 and returns true, while CLIENT_STATUS_AVAILABLE (192) against SERVER_STATUS
 * returns false.
 */
public static boolean ValidCode(char code, char[] code_list)
{
    boolean valid = false;

    for (int i = 0; i < code_list.length && !valid; i++)
        valid |= (code == code_list[i]);
    return valid;
}

private void _ClientStatusCodes()
{

}

private void _ClientToMBCodes()
{

}

private void _MBToClientCodes()
{

}

private void _ServerStatusCodes()
{

}
}
