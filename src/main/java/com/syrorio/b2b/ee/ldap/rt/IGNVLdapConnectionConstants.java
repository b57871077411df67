/*
 * Defines string names for LDAP connection settings, search constraints and connection pool sizes,
 * which any implementing class inherits as constants.
 */
package com.syrorio.b2b.ee.ldap.rt;

public interface IGNVLdapConnectionConstants {

	public static final String GNV_LDAP_HOST_TYPE = "HOST";
	public static final String GNV_LDAP_PORT_TYPE = "PORT";
	public static final String GNV_LDAP_BASE_DN   = "BASEDN";
	public static final String GNV_LDAP_LOGIN_DN  = "LOGINDN";
	public static final String GNV_LDAP_VERSION   = "VERSION";
	public static final String GNV_LDAP_USE_TLS   = "USE_TLS";
	
	/**
	 * Unlike the upper-case names above, these contain spaces and mixed case, so comparisons must
	 * use the exact text.
	 */
	public static final String GNV_LDAP_CONST_FOLLOW_REF = "Follow Referrals";
	public static final String GNV_LDAP_CONST_HOP_LIMIT  = "Hop Limit";
	public static final String GNV_LDAP_CONST_TIME_LIMIT = "Time Limit";
	public static final String GNV_LDAP_CONST_SIZE_LIMIT = "Size Limit";
	
	/**
	 * Initial and maximum pool size setting names.
	 */
	public static final String GNV_LDAP_POOL_INIT_SIZE	= "INIT_SIZE";
	public static final String GNV_LDAP_POOL_MAX_SIZE	= "MAX_SIZE";
}
