package com.syrorio.b2b.ee.ldap.rt;

import static org.junit.Assert.*;

import com.syrorio.b2b.ee.TerminalTestRuntime;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Entry;

import java.net.InetAddress;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The ldap component against an in-memory directory on 127.0.0.1: create actions build one DSML
 * batch (add, compare, modify, rename, delete, search) that the DSML action runs through jldap.
 */
public class GNVLdapComponentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static final String PEOPLE = "ou=people,dc=example,dc=com";

    /**
     * each call is one create action that adds a request of the given DSML type to the batch in
     * the Request document; the DSML action at the end runs that batch.
     */
    static String create(String type, String request) {
        return "<XACTION><XACTIONTYPE>sssw_DSMLCreateAction</XACTIONTYPE><DSML_CREATE_ACTION><DSML_MAPREQUEST>"
                + "<XMAPCONTEXT>Request</XMAPCONTEXT><XMAPEXPR></XMAPEXPR></DSML_MAPREQUEST><DSML_REQUEST type=\"" + type + "\">"
                + request + "</DSML_REQUEST></DSML_CREATE_ACTION></XACTION>";
    }

    /**
     * the assertion with rdn true gives the new entry its RDN: under DN
     * "ou=people,dc=example,dc=com" with uid "ann", the Add creates
     * uid=ann,ou=people,dc=example,dc=com.
     */
    static String attr(String name, String value, boolean rdn) {
        return "<ASSERT><ATTRIBUTE isRDN=\"" + rdn + "\">" + name + "</ATTRIBUTE><VALUE>" + value + "</VALUE></ASSERT>";
    }

    static String row(String attr, String op, String value) {
        return "<FILTER_ROW><FILTER_ATTR>" + attr + "</FILTER_ATTR><FILTER_VALUE>" + value + "</FILTER_VALUE><RELATIONAL_OP>" + op
                + "</RELATIONAL_OP></FILTER_ROW>";
    }

    @Test
    public void runsDsmlBatchAgainstDirectory() throws Exception {
        InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        // these credentials must match LOGINDN and password of the DIR connection below.
        cfg.addAdditionalBindCredentials("cn=admin", "secret");
        cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
        InMemoryDirectoryServer ds = new InMemoryDirectoryServer(cfg);
        ds.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
        ds.add("dn: " + PEOPLE, "objectClass: organizationalUnit", "ou: people");
        ds.add("dn: uid=bob," + PEOPLE, "objectClass: inetOrgPerson", "uid: bob", "cn: Bob", "sn: Brown");
        ds.startListening();
        try {
            TerminalTestRuntime rt = new TerminalTestRuntime(tmp.getRoot());
            rt.connection("DIR", "LDAP Connection", "HOST", "127.0.0.1", "PORT", "" + ds.getListenPort(), "BASEDN", "dc=example,dc=com",
                    "LOGINDN", "cn=admin", "password", "secret", "VERSION", "3", "USE_TLS", "false", "Time Limit", "0",
                    "Size Limit", "100", "INIT_SIZE", "1", "XObjectPoolMaxSize", "1");
            String uid = "Input.XPath(\"/person/uid\")";
            // for the input below this evaluates to "uid=ann,ou=people,dc=example,dc=com", the
            // entry the Add creates.
            String dn = "\"uid=\" + " + uid + " + \"," + PEOPLE + "\"";
            // the order matters: Compare and Modify need the entry the Add made, Delete removes
            // the entry that Rename made from bob, and the DSML action goes last so it runs the
            // whole batch. The replace names the DIR connection for the component.
            rt.write("ldap", "Dir", TerminalTestRuntime.io() + TerminalTestRuntime.actions(
                    create("Add", "<DN>\"" + PEOPLE + "\"</DN><OBJECT_CLASS>inetOrgPerson</OBJECT_CLASS><ASSERTION_LIST>"
                            + attr("uid", uid, true) + attr("objectClass", "\"inetOrgPerson\"", false)
                            + attr("cn", "Input.XPath(\"/person/name\")", false) + attr("sn", "\"Smith\"", false) + "</ASSERTION_LIST>"),
                    create("Compare", "<DN>" + dn + "</DN><OBJECT_CLASS/><ASSERTION_LIST>" + attr("sn", "\"Smith\"", false) + "</ASSERTION_LIST>"),
                    create("Modify", "<DN>" + dn + "</DN><OBJECT_CLASS/><MODIFIER_LIST><MODIFIER><ATTRIBUTE>mail</ATTRIBUTE>"
                            + "<VALUE>\"ann@example.com\"</VALUE><OPERATION>2</OPERATION></MODIFIER></MODIFIER_LIST>"),
                    create("Rename", "<OLD_DN>\"uid=bob," + PEOPLE + "\"</OLD_DN><NEW_RELATIVE_DN expression=\"false\">uid=robert</NEW_RELATIVE_DN>"
                            + "<NEW_PARENT_DN></NEW_PARENT_DN><DEL_OLD_DN>true</DEL_OLD_DN>"),
                    create("Delete", "<DN>\"uid=robert," + PEOPLE + "\"</DN>"),
                    create("Search", "<DN>\"" + PEOPLE + "\"</DN><SCOPE>singleLevel</SCOPE><SIZE_LIMIT>0</SIZE_LIMIT><TIME_LIMIT>0</TIME_LIMIT>"
                            + "<DREF_ALIAS>neverDerefAliases</DREF_ALIAS><TYPES_ONLY>false</TYPES_ONLY><FILTER LOGICAL_OP=\"And\">"
                            + "<FILTER_GROUP LOGICAL_OP=\"And\">" + row("objectClass", "Equal To", "\"*\"") + row("sn", "Not Equal To", "\"Brown\"")
                            + "</FILTER_GROUP></FILTER><ATTRIBUTE_LIST><ATTRIBUTE>mail</ATTRIBUTE></ATTRIBUTE_LIST>"),
                    "<XACTION><XACTIONTYPE>sssw_DSMLAction</XACTIONTYPE><DSML_ACTION><DSML_MAPSOURCE><XMAPTYPE>0</XMAPTYPE>"
                            + "<XMAPCONTEXT>Request</XMAPCONTEXT><XMAPEXPR></XMAPEXPR></DSML_MAPSOURCE><DSML_MAPTARGET><XMAPTYPE>0</XMAPTYPE>"
                            + "<XMAPCONTEXT>Output</XMAPCONTEXT><XMAPEXPR>batchResponse</XMAPEXPR></DSML_MAPTARGET></DSML_ACTION></XACTION>")
                    .replace("</INFOXMAP>", "<LDAPCONNNAME>DIR</LDAPCONNNAME></INFOXMAP>"));

            GNVLdapComponent c = (GNVLdapComponent) rt.factory.createXObjectByName("ldap", "Dir");
            String out = c.executeComponent("<person><uid>ann</uid><name>Ann Smith</name></person>");

            Entry ann = ds.getEntry("uid=ann," + PEOPLE);
            assertEquals("Ann Smith", ann.getAttributeValue("cn"));
            assertEquals("ann@example.com", ann.getAttributeValue("mail"));
            // bob was renamed to robert and robert was then deleted, so neither remains.
            assertNull(ds.getEntry("uid=bob," + PEOPLE));
            assertNull(ds.getEntry("uid=robert," + PEOPLE));
            // request IDs count on across the process
            assertTrue(out, out.replaceAll("\\s+", " ").matches(".*<compareResponse requestID=\"\\d+\"> <resultCode code=\"6\".*"));
            assertTrue(out, out.contains("uid=ann," + PEOPLE) && out.contains("ann@example.com"));
        } finally {
            ds.shutDown(true);
        }
    }
}
