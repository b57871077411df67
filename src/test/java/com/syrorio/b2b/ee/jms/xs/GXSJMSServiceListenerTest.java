/*
 * Starts JMS services from a services file, a deployment, a deployer servlet and a message-driven
 * bean, and checks that each one runs its jmsservice on a message. Class setup runs once. It puts
 * the configuration behind the licence check with XC_DIR in a temporary folder, starts an embedded
 * ActiveMQ broker, and installs the jms and jmsservice factories. It then writes two jmsservice
 * objects, Orders and Returns, with their connections into a project, and opens one client
 * connection that all tests share. Each service reads an order from its own queue and sends an
 * answer to REPLIES, where order() and answer() read it back. The listener list is static, so the
 * tests that start listeners remove them before ending, and class teardown destroys the list
 * again.
 */
package com.syrorio.b2b.ee.jms.xs;

import static org.junit.Assert.*;

import com.syrorio.b2b.ee.TerminalTestRuntime;
import com.syrorio.b2b.ee.jms.rt.GNVJMSServiceXObjectFactory;
import com.syrorio.b2b.ee.jms.rt.GNVJMSXObjectFactory;
import com.syrorio.b2b.ee.jms.xs.mdb.GXSMDBServiceComponent;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVXObjectStoreEJBDriver;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.b2b.xs.XSWebapp;
import com.syrorio.b2b.xs.ostore.GXSEJBResourceBean;
import com.syrorio.b2b.xs.ostore.IGXSEJBResource;
import com.syrorio.b2b.xs.ostore.IGXSEJBResourceHome;

import java.io.File;
import java.io.StringReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Enumeration;

import javax.ejb.MessageDrivenBean;
import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTextMessage;
import org.apache.openejb.assembler.classic.Assembler;
import org.apache.openejb.assembler.classic.SecurityServiceInfo;
import org.apache.openejb.assembler.classic.TransactionServiceInfo;
import org.apache.openejb.config.ConfigurationFactory;
import org.apache.openejb.config.EjbModule;
import org.apache.openejb.jee.EjbJar;
import org.apache.openejb.jee.StatelessBean;
import org.apache.openejb.jee.oejb3.Jndi;
import org.apache.openejb.jee.oejb3.OpenejbJar;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

/**
 * JMS services behind the licence check, against an embedded ActiveMQ broker on 127.0.0.1: the
 * listener groups of the services file (started at server start), of a deployment (hot reload)
 * and of the deployer servlet, and the message-driven bean, each run their jmsservice on a
 * message; the service answers on the queue REPLIES.
 */
public class GXSJMSServiceListenerTest
{
    /**
     * Static because the class-level setup needs it: one folder serves the whole class.
     */
    @ClassRule public static TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set once in start and shared by every test: the broker and its address, the project, a
     * loader over it, the started client connection and the XC_DIR folder.
     */
    private static BrokerService sBroker;
    private static String sUrl;
    private static XSWebapp sApp;
    private static ClassLoader sLoader;
    private static Connection sClient;
    private static File sXcDir;

    @BeforeClass public static void start() throws Exception
    {
        // XC_DIR points at a temporary folder; the first test writes the services file into its
        // lib folder.
        GNVConfig config = new GNVConfig(false);
        sXcDir = tmp.newFolder("xc");
        config.setConfigElement("XC_DIR", sXcDir.getPath());
        // Undone in stop by passing null.
        XSWebapp.behindLicence(config);

        sBroker = new BrokerService();
        sBroker.setPersistent(false);
        sBroker.setUseJmx(false);
        // Port 0 lets the system choose a free port; sUrl then holds the actual address for the
        // service connections and the client.
        sBroker.addConnector("tcp://127.0.0.1:0");
        sBroker.start();
        sUrl = sBroker.getTransportConnectors().get(0).getPublishableConnectString();

        // the engine with the jms and jmsservice factories, as after their licence check
        new TerminalTestRuntime(tmp.newFolder("rt")).install(new GNVJMSXObjectFactory()).install(new GNVJMSServiceXObjectFactory());
        sApp = new XSWebapp(tmp.newFolder("app"));
        // Both services are written under project demo and appear as demo.Orders and demo.Returns
        // in the entries below.
        sApp.write("demo/jmsservice/Orders.xml", jmsservice("Orders", "ORDERS", "\"got \" + Got.XPath(\"order/item\")"));
        sApp.write("demo/jmsservice/Returns.xml", jmsservice("Returns", "RETURNS", "\"returned \" + Got.XPath(\"order/item\")"));
        // A class loader over the project folder, used for the EJB module and the listener list
        // update.
        sLoader = new URLClassLoader(new URL[] { sApp.project.toURI().toURL() }, GXSJMSServiceListenerTest.class.getClassLoader());
        sClient = new ActiveMQConnectionFactory(sUrl).createConnection();
        // Started so that consumers created on it receive messages.
        sClient.start();
    }

    static String var(String name, String value)
    {
        // One connection variable with its name and value.
        return "<INFOCONNVAR VARNAME=\"" + name + "\">" + value + "</INFOCONNVAR>";
    }

    /** A jmsservice that receives an order from the queue and sends the answer to the queue REPLIES. */
    static String jmsservice(String name, String queue, String answer) throws Exception
    {
        // Each service gets a connection with its own name. The JNDI name in is bound to the
        // service's queue and replies to REPLIES, so one send destination serves both services.
        // The connection is not transacted, so each reply is sent at once.
        sApp.write("demo/connection/" + name + ".xml", "<XOBJECT><XVERSION XMAJORVERSION=\"2\" XMINORVERSION=\"1\"/><TYPE>connection</TYPE>"
            + "<NAME>" + name + "</NAME><XRESOURCE><RESOURCE_PATH>connection/" + name + ".xml</RESOURCE_PATH><INFOCONN>"
            + "<INFOCONNTYPE>JMS_JNDI_Queue_Connection</INFOCONNTYPE><INFOCONNVARLIST>"
            + var("Queue", "in") + var("JMS_Connection_Factory", "QueueConnectionFactory") + var("userid", "") + var("password", "")
            + var("JNDI_Subcontext", "") + var("Transacted", "false") + var("JNDI_Use_Server_Init_Context", "false")
            + var("JNDI_Init_Context_Factory", "org.apache.activemq.jndi.ActiveMQInitialContextFactory") + var("JNDI_Provider_URL", sUrl)
            + var("JNDI_Authentication_PWD", "") + var("JNDI_Security_Principal", "") + var("JNDI_Security_Credentials_PWD", "")
            + var("JNDI_Provider_Params", "queue.in=" + queue + "|queue.replies=REPLIES")
            + "</INFOCONNVARLIST></INFOCONN></XRESOURCE></XOBJECT>");
        // The receive action has no options and an empty mapping; it only binds the incoming
        // message to the alias Got. The send action's destination is the script string "replies",
        // the JNDI name bound above, and answer is mapped into its answer element. Because the
        // connection is written through sApp, sApp must exist before this is called.
        return "<XOBJECT><XVERSION XMAJORVERSION=\"2\" XMINORVERSION=\"1\"/><TYPE>jmsservice</TYPE><NAME>" + name + "</NAME>"
            + TerminalTestRuntime.io() + TerminalTestRuntime.actions(
                "<XACTION><XACTIONTYPE>receivemsgmapaction</XACTIONTYPE><receivemsgmapaction><MSGTYPE>XMLText</MSGTYPE>" + body("Got")
                + "<RECEIVEOPTIONS/><MSGFILTER/><MESSAGEMAP><MSGMAPACTIONS><XACTIONLIST/></MSGMAPACTIONS></MESSAGEMAP></receivemsgmapaction></XACTION>",
                "<XACTION><XACTIONTYPE>sendmsgmapaction</XACTIONTYPE><sendmsgmapaction><MSGTYPE>XMLText</MSGTYPE>" + body("Answer")
                + "<SENDOPTIONS><PRIORITY>4</PRIORITY><DELIVERYMODE>PERSISTENT</DELIVERYMODE><TIMETOLIVE>0</TIMETOLIVE>"
                + "<DESTINATION><TYPE>Named</TYPE><NAME>\"replies\"</NAME></DESTINATION></SENDOPTIONS>"
                + "<MESSAGEMAP><MSGMAPACTIONS><BEFORESENDACTIONS><XACTIONLIST>" + TerminalTestRuntime.map(answer, "Answer.createXPath(\"answer\")")
                + "</XACTIONLIST></BEFORESENDACTIONS><AFTERSENDACTIONS/></MSGMAPACTIONS></MESSAGEMAP></sendmsgmapaction></XACTION>")
              .replace("</INFOXMAP>", "<INFOJMS><JMSCONNNAME>" + name + "</JMSCONNNAME></INFOJMS></INFOXMAP>")
            + "</XOBJECT>";
    }

    static String body(String alias)
    {
        // Same body and header aliases as the jms component test builds.
        return "<MSGBODY><ALIAS>" + alias + "</ALIAS><MSGBODYTEMPLATE><CATEGORY>{System}</CATEGORY><TEMPLATE>{ANY}</TEMPLATE>"
            + "</MSGBODYTEMPLATE></MSGBODY><MSGHEADER><HDRALIAS>" + alias + "Hdr</HDRALIAS></MSGHEADER>";
    }

    @AfterClass public static void stop() throws Exception
    {
        // Listeners are stopped first, while the broker their connections use is still running;
        // the licence configuration is reset last.
        GXSMsgServiceListenerList.destroy();
        if (sClient != null)
            sClient.close();
        sBroker.stop();
        XSWebapp.behindLicence(null);
    }

    /** Sends an order to the queue and returns the answer read from REPLIES (null after 5 s). */
    static String order(String queue, String item) throws Exception
    {
        // A fresh session for each call, closed in finally, which also closes its producer and
        // consumer.
        Session s = sClient.createSession(false, Session.AUTO_ACKNOWLEDGE);
        try
        {
            // With a null queue nothing is sent, and the call only waits for a reply to a message
            // already on its way.
            if (queue != null)
                s.createProducer(new ActiveMQQueue(queue)).send(s.createTextMessage("<order><item>" + item + "</item></order>"));
            MessageConsumer replies = s.createConsumer(new ActiveMQQueue("REPLIES"));
            // receive waits up to 5000 milliseconds; null then means that no service answered.
            TextMessage m = (TextMessage) replies.receive(5000);
            return m == null ? null : m.getText();
        }
        finally
        {
            s.close();
        }
    }

    @Test public void startupStartsTheListedServicesAndHotReloadAddsANewOne() throws Exception
    {
        // the startup class reads the services file outside the application and reaches the
        // project through its object store bean, here in an embedded EJB container
        ConfigurationFactory config = new ConfigurationFactory();
        // The embedded container needs a transaction manager and a security service before an
        // application can be created; the pseudo security service needs no users.
        Assembler assembler = new Assembler();
        assembler.createTransactionManager(config.configureService(TransactionServiceInfo.class));
        SecurityServiceInfo security = config.configureService(SecurityServiceInfo.class);
        security.className = "org.apache.openejb.ri.sp.PseudoSecurityService";
        assembler.createSecurityService(security);
        // The object store bean, deployed as stateless with its home and remote interfaces and
        // bound under the JNDI name GNVXObjectStoreEJBDriver gives for project demo.
        EjbJar jar = new EjbJar("ostore");
        jar.setMetadataComplete(true);
        StatelessBean bean = jar.addEnterpriseBean(new StatelessBean("DemoResource", GXSEJBResourceBean.class));
        bean.setHomeAndRemote(IGXSEJBResourceHome.class, IGXSEJBResource.class);
        OpenejbJar names = new OpenejbJar();
        names.addEjbDeployment(bean).getJndi().add(new Jndi(GNVXObjectStoreEJBDriver.getJndiName("demo"), "RemoteHome"));
        // Deployed with sLoader so that the bean sees the project.
        assembler.createApplication(config.configureApplication(new EjbModule(sLoader, "ostore", jar, names)), sLoader);
        // Makes plain InitialContext lookups reach the embedded container; cleared in finally so
        // the other tests use their own naming.
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.LocalInitialContextFactory");

        File lib = new File(sXcDir, "lib");
        lib.mkdirs();
        // The services file lists only demo.Orders, with two listeners.
        Files.write(new File(lib, "jmsservices.xml").toPath(), ("<JMS_SERVICES_LIST>" + entry("demo.Orders", "2") + "</JMS_SERVICES_LIST>").getBytes("UTF-8"));
        // Constructing the startup class is enough to start the listed services.
        new GXSJMSStartup();
        try
        {
            // Orders answers with got followed by the item.
            assertEquals("got bolt", answer(order("ORDERS", "bolt")));
            // a deployment names a service the list does not hold yet and one it holds: the next update
            // starts the first, restarts the second and keeps both in the services file
            Element deploy = GNVXMLFactory.createParser(null).parseXML(new StringReader("<DEPLOY><JMS_SERVICES_ENABLER_DEPLOYMENT_PANEL_INFO>"
                + entry("demo.Returns", "") + entry("demo.Orders", "2") + "</JMS_SERVICES_ENABLER_DEPLOYMENT_PANEL_INFO></DEPLOY>")).getDocumentElement();
            // Only queued here; no listener changes yet.
            GXSMsgServiceListenerList.addListenerToPendingList(deploy);
            // Returns is not running, so no reply comes within 5 s, and the nut order stays on
            // RETURNS.
            assertNull(order("RETURNS", "nut"));
            // Starts Returns, which then takes the waiting nut order, so the next call only waits
            // for its reply.
            GXSMsgServiceListenerList.updateFromPendingList(sLoader);
            assertEquals("returned nut", answer(order(null, null)));
            // Collects name, count, status and active flag for each listener group. Orders keeps
            // its count of 2, and Returns, whose entry has an empty count, runs one listener.
            String info = "";
            for (Enumeration e = GXSMsgServiceListenerList.getListenerListInfo(); e.hasMoreElements();)
            {
                GXSMsgListenerInfo i = (GXSMsgListenerInfo) e.nextElement();
                info += i.getName() + ":" + i.getListenerCount() + ":" + i.getStatus() + ":" + i.isActive() + " ";
            }
            assertTrue(info, info.contains("demo.Orders:2:Ready:true") && info.contains("demo.Returns:1:Ready:true"));
            // The update wrote both services back into the services file.
            String file = new String(Files.readAllBytes(new File(lib, "jmsservices.xml").toPath()), "UTF-8");
            assertTrue(file, file.contains("<SERVICE_NAME>demo.Orders<") && file.contains("<SERVICE_NAME>demo.Returns<"));
        }
        finally
        {
            // Stops all listeners so the next test starts with an empty list.
            GXSMsgServiceListenerList.destroy();
            System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
            assembler.destroy();
        }
    }

    static String entry(String name, String count)
    {
        // count may be empty, as it is for demo.Returns in the deployment.
        return "<JMS_SERVICE><SERVICE_NAME>" + name + "</SERVICE_NAME><SERVICE_DESC>" + name + "</SERVICE_DESC><SERVICE_JAR/><SERVICE_COUNT>"
            + count + "</SERVICE_COUNT></JMS_SERVICE>";
    }

    /** The text of the answer element of a reply, or the reply itself. */
    static String answer(String reply)
    {
        // 8 is the length of the opening answer tag, so the substring starts just after it; a
        // reply whose answer element holds got bolt gives got bolt.
        return reply == null || !reply.contains("<answer>") ? reply : reply.substring(reply.indexOf("<answer>") + 8, reply.indexOf("</answer>"));
    }

    @Test public void messageDrivenBeanRunsTheServiceOfItsEnvironment() throws Exception
    {
        // the EJB module's class loader: the bean class and the project, the rest shared with the server
        String bean = GXSMDBServiceComponent.class.getName();
        // The module loader covers the project and the location the bean class was loaded from,
        // with the test class's loader as parent, so the project is found through this loader
        // rather than through sLoader.
        ClassLoader module = new URLClassLoader(new URL[] { sApp.project.toURI().toURL(),
            GXSMDBServiceComponent.class.getProtectionDomain().getCodeSource().getLocation() }, sLoader.getParent())
        {
            protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException
            {
                // Child first for the bean class only: it is defined by this loader from the code
                // source above, while every other class is delegated as usual.
                return name.equals(bean) ? findClass(name) : super.loadClass(name, resolve);
            }
        };
        // Restored to the test class loader in finally.
        Thread.currentThread().setContextClassLoader(module);
        // java: names go to the naming of the test's web container (jetty-jndi)
        String pkgs = System.setProperty(Context.URL_PKG_PREFIXES, "org.eclipse.jetty.jndi");
        try
        {
            // the bean's environment, bound as its container binds it
            Context comp = (Context) new InitialContext().lookup("java:comp");
            // Binds servicename demo.Returns in java:comp/env; the bean is then expected to run
            // Returns.
            comp.createSubcontext("env").bind("servicename", "demo.Returns");
            Object mdb = module.loadClass(bean).getDeclaredConstructor().newInstance();
            ((MessageDrivenBean) mdb).setMessageDrivenContext(null);
            mdb.getClass().getMethod("ejbCreate").invoke(mdb);
            // The message is handed straight to onMessage, not through the broker; only the answer
            // travels over REPLIES.
            ActiveMQTextMessage m = new ActiveMQTextMessage();
            m.setText("<order><item>washer</item></order>");
            ((MessageListener) mdb).onMessage(m);
            assertEquals("returned washer", answer(order(null, null)));
        }
        finally
        {
            Thread.currentThread().setContextClassLoader(GXSJMSServiceListenerTest.class.getClassLoader());
            if (pkgs == null)
                System.clearProperty(Context.URL_PKG_PREFIXES);
            else
                System.setProperty(Context.URL_PKG_PREFIXES, pkgs);
        }
    }

    @Test public void deployerServletStartsItsServicesAndRemovesThemWhenDestroyed() throws Exception
    {
        // The init parameters name the servlet's own service, demo.Orders, and one extra group,
        // prefixed 1:, for demo.Returns. load-on-startup makes the server initialise the servlet
        // when the app starts, and so start both services.
        sApp.start(XSWebapp.servlet("OrdersTrigger", GXSJMSServiceDeployer.class.getName(), null,
            XSWebapp.param("servicename", "demo.Orders"), XSWebapp.param("servicedescription", "Orders"),
            XSWebapp.param("servicegroupcount", "1"), XSWebapp.param("novell_deployment_init_count", "2"),
            XSWebapp.param("1:servicename", "demo.Returns"), XSWebapp.param("1:servicedescription", "Returns"),
            "<load-on-startup>1</load-on-startup>"));
        try
        {
            // Each service answers on its own queue.
            assertEquals("got pin", answer(order("ORDERS", "pin")));
            assertEquals("returned cap", answer(order("RETURNS", "cap")));
        }
        finally
        {
            // Stopping the app destroys the servlet, which must remove its listeners: afterwards
            // the list is empty.
            sApp.stop();
        }
        assertFalse(GXSMsgServiceListenerList.getListenerListInfo().hasMoreElements());
    }
}
