package com.syrorio.b2b.ee.ldap.rt;

import com.novell.ldap.LDAPSocketFactory;
import com.syrorio.b2b.ee.httpclient.HTTPConnection;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * <code>GNVLdapSocketFactory</code> creates secure sockets to an LDAP server,
 * obtained through <code>HTTPConnection</code>.
 */
public class GNVLdapSocketFactory implements LDAPSocketFactory 
{
	private GNVXObjectFactory mFactory = null;
	private String  msConnName = null;
	
	/** Create a secure stream socket to a given host and port number.
	 *
	 * @param asHost - LDAPv3 server to connect to.
	 * @param aiPort - LDAPv3 server port to connect to.
	 * @return secure socket instance.
	 * @exception IOException - exception creating socket.
	 * @exception UnknownHostException - exception trying to resolve server.
	 */
	public Socket createSocket( String asHost, int aiPort ) throws IOException,UnknownHostException 
	{
		Socket			lSocket = null;
		System.getProperty("http.proxyHost");
		

		// The port is connected as given, through HTTPConnection's SSL socket.
		return HTTPConnection.getSSLSocket(asHost, aiPort);
	
	}
}
