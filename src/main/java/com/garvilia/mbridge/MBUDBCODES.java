/*
 * Shared string constants: application names, client facility names, one-letter authentication
 * codes, LDAP and licensable authentication type names, and data section names. The class is
 * abstract and all its members are static, so it is used only through its constants.
 * GetBuiltinLFName is its one piece of logic, mapping an authentication code to a built-in LF
 * name.
 */
package com.garvilia.mbridge;

public abstract class MBUDBCODES
{
// "real" apps
static public final String NO_UI_PREFIX         = "$";
static public final String LEIN_CLIENT          = "Lein";
static public final String BRIDGE_T27           = "T27";
static public final String BRIDGE_5250          = "5250";
static public final String BRIDGE_UTS           = "UTS";
static public final String BRIDGE_2915          = "2915";
static public final String BRIDGE_3270          = "3270";
static public final String BRIDGE_VT            = "VT";
static public final String MB_WHOS_WHERE        = "Who's Where";

// client facilities
static public final String LEIN_SERVICE         = "$LeinService";
/**
 * Together with LEIN_SERVICE above, these facility names all start with NO_UI_PREFIX. MB_APP_DATA
 * equals the app name MBPRIV passes when loading permissions.
 */
static public final String MB_ADMIN_PREFS       = "$MBAdminPrefs";
static public final String MB_APP_DATA          = "$MBridge";

static public final String AUTH_COMPUTER_PW     = "C";      // cleartext password
static public final String AUTH_COMPUTER_CODE   = "I";      // computer code
static public final String AUTH_IP_ADDRESS      = "I";      // ip address
/**
 * GetBuiltinLFName compares against this code ignoring case, so "l" matches as well as "L".
 */
static public final String AUTH_LDAP            = "L";      // LDAP lookup
static public final String AUTH_PASSWORD        = "P";      // a password
static public final String AUTH_USER_CODE       = "U";      // user code

// LDAP parameters
static public final String LDAP_COMPUTER_ID =       "COMPUTERID";    // default key for comp key

// built-in licensable authentication types
private static final String LF_LDAP = "LDAP";
private static final String EXT_AUTH_BIOFPSG    = "BIOFPSG";    // biometric
private static final String EXT_AUTH_BIOFPAT    = "BIOFPAT";    // biometric
private static final String EXT_AUTH_LEINKEY    = "LEINKEY";    // LEIN security key
private static final String EXT_AUTH_MAC        = "MAC";        // MAC card
private static final String EXT_AUTH_SECURID    = "SECURID";    // RSA's SecurID token code
/**
 * Only three of the five external types are listed: BIOFPSG, BIOFPAT and SECURID. LEINKEY and MAC
 * are declared but not included.
 */
public static final String[] LIC_AUTH_TYPES = { EXT_AUTH_BIOFPSG, EXT_AUTH_BIOFPAT, EXT_AUTH_SECURID };
/**
 * Returns "LDAP" only when auth_type equals AUTH_LDAP ("L") ignoring case. Any other value,
 * including null, gives null, since equalsIgnoreCase returns false for a null argument.
 */
static public String GetBuiltinLFName(String auth_type)
{
    String ret = null;

    if (AUTH_LDAP.equalsIgnoreCase(auth_type))
        ret = LF_LDAP;
    return ret;
}

// sections for customer supplied data
static public final String GLOBAL_SECTION   = "Global";
static public final String GROUP_SECTION    = "Group";
static public final String COMPUTER_SECTION = "Computer";
static public final String USER_SECTION     = "User";
}
