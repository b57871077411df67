package com.syrorio.b2b.ee.ldap.dt;

import static org.junit.Assert.*;

import com.syrorio.b2b.dt.DesignerProject;
import com.syrorio.b2b.ee.ldap.rt.GNVLdapConnection;
import com.syrorio.b2b.ee.ldap.rt.GNVLdapXObjectFactory;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;
import java.util.Iterator;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The directory tree the LDAP expression dialog browses: the children of an entry, by name, with their object class. */
public class GVLdapUtilsTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test public void childNodesAreSortedByNameWithTheirObjectClass() throws Exception
	{
		InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		// port 0 lets the listener take any free port; getListenPort reads it back for the
		// connection's PORT.
		cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
		InMemoryDirectoryServer ds = new InMemoryDirectoryServer(cfg);
		ds.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
		// zoe is added before apps, so the expected order can only come from sorting by name, not
		// from insertion.
		ds.add("dn: uid=zoe,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: zoe", "cn: Zoe", "sn: Z");
		ds.add("dn: ou=apps,dc=example,dc=com", "objectClass: organizationalUnit", "ou: apps");
		ds.startListening();
		try
		{
			DesignerProject p = new DesignerProject(tmp.getRoot());
			p.runtime.install(new GNVLdapXObjectFactory());
			p.runtime.connection("Directory", "LDAP Connection", "HOST", "127.0.0.1", "PORT", "" + ds.getListenPort(), "BASEDN",
				"dc=example,dc=com", "LOGINDN", "", "password", "", "VERSION", "3", "USE_TLS", "false", "Time Limit", "0", "Size Limit", "100");
			GNVLdapConnection conn = new GNVLdapConnection((GNVConnectionComponent) p.factory.createXObjectByName("connection", "Directory"));
			Iterator i = GVLdapUtils.getChildNodes(conn, "dc=example,dc=com");
			GNVKeyValuePair first = (GNVKeyValuePair) i.next(), second = (GNVKeyValuePair) i.next();
			assertFalse(i.hasNext());
			assertEquals("ou=apps,dc=example,dc=com", first.getKey());
			// element 1 of the value holds the object class; element 0 holds the RDN value, as the
			// check on zoe below shows.
			assertEquals("organizationalUnit", ((Vector) first.getValue()).elementAt(1));
			assertEquals("uid=zoe,dc=example,dc=com", second.getKey());
			assertEquals("zoe", ((Vector) second.getValue()).elementAt(0));
		}
		finally
		{
			// in finally, so a failed assertion still stops the listener.
			ds.shutDown(true);
		}
	}
}
