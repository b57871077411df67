/*
 * Runs the jms component against an embedded ActiveMQ broker, reached through ActiveMQ's JNDI
 * initial context factory. Builders compose the message action XML: body and header aliases, a
 * send with a before-send mapping, a timed receive with a mapping, and a commit or rollback.
 * TerminalTestRuntime writes the component, and its factory creates a GNVMsgComponent that runs on
 * an input document. The output is checked, and a separate plain JMS client confirms the queue is
 * left empty. Two smaller tests check that a malformed JNDI parameter is refused and that
 * GNVSemaphore's timed acquire fails until release is called.
 */
package com.syrorio.b2b.ee.jms.rt;

import static org.junit.Assert.*;

import com.syrorio.b2b.ee.TerminalTestRuntime;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.util.GNVSemaphore;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jms component against an embedded ActiveMQ broker reached through its JNDI provider: sends
 * in a local transaction (two committed, one rolled back), receives one, browses the queue and
 * receives the other.
 */
public class GNVMsgComponentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The alias is the name the mapping scripts use for the message, such as SendBody or Got; the
     * header alias is that name with Hdr appended.
     */
    static String body(String alias) {
        return "<MSGBODY><ALIAS>" + alias + "</ALIAS><MSGBODYTEMPLATE><CATEGORY>{System}</CATEGORY><TEMPLATE>{ANY}</TEMPLATE>"
                + "</MSGBODYTEMPLATE></MSGBODY><MSGHEADER><HDRALIAS>" + alias + "Hdr</HDRALIAS></MSGHEADER>";
    }

    /**
     * The action's own element repeats the type name and holds the message type XMLText plus the
     * inner options and mapping.
     */
    static String msgAction(String type, String inner) {
        return "<XACTION><XACTIONTYPE>" + type + "</XACTIONTYPE><" + type + "><MSGTYPE>XMLText</MSGTYPE>" + inner + "</" + type
                + "></XACTION>";
    }

    static String send(String item) {
        // Before sending, the item expression is mapped into order/item of the new body, so a send
        // of "nut" produces an order element whose item is nut.
        return msgAction("sendmsgmapaction", body("SendBody") + "<SENDOPTIONS><PRIORITY>4</PRIORITY><DELIVERYMODE>PERSISTENT</DELIVERYMODE>"
                + "<TIMETOLIVE>0</TIMETOLIVE></SENDOPTIONS><MESSAGEMAP><MSGMAPACTIONS><BEFORESENDACTIONS><XACTIONLIST>"
                + TerminalTestRuntime.map(item, "SendBody.createXPath(\"order/item\")") + "</XACTIONLIST></BEFORESENDACTIONS><AFTERSENDACTIONS/>"
                + "</MSGMAPACTIONS></MESSAGEMAP>");
    }

    static String receive(String target) {
        // Waits for a message up to the 5000 timeout and maps its order/item into target.
        return msgAction("receivemsgmapaction", body("Got") + "<RECEIVEOPTIONS><TIMEOUT>5000</TIMEOUT></RECEIVEOPTIONS><MSGFILTER/>"
                + "<MESSAGEMAP><MSGMAPACTIONS><XACTIONLIST>" + TerminalTestRuntime.map("Got.XPath(\"order/item\")", target)
                + "</XACTIONLIST></MSGMAPACTIONS></MESSAGEMAP>");
    }

    static String transaction(String type) {
        return "<XACTION><XACTIONTYPE>msgtransaction</XACTIONTYPE><MSGTRANSACTION>" + type + "</MSGTRANSACTION></XACTION>";
    }

    @Test
    public void sendsBrowsesAndReceivesInTransactions() throws Exception {
        BrokerService broker = new BrokerService();
        // Non-persistent and without JMX, so nothing is written to disk; port 0 lets the system
        // choose a free port, which is read back below.
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.addConnector("tcp://127.0.0.1:0");
        broker.start();
        try {
            // The actual address, with the chosen port, taken from the first and only connector.
            String url = broker.getTransportConnectors().get(0).getPublishableConnectString();
            TerminalTestRuntime rt = new TerminalTestRuntime(tmp.getRoot()).install(new GNVJMSXObjectFactory());
            // Transacted true makes the component's sends and receives take effect only at its
            // commit actions. The provider parameter binds the JNDI queue name orders to the
            // broker queue ORDERS.
            rt.connection("MQ", "JMS_JNDI_Queue_Connection", "Queue", "orders", "JMS_Connection_Factory", "QueueConnectionFactory",
                    "userid", "", "password", "", "JNDI_Subcontext", "", "Transacted", "true", "JNDI_Use_Server_Init_Context", "false",
                    "JNDI_Init_Context_Factory", "org.apache.activemq.jndi.ActiveMQInitialContextFactory", "JNDI_Provider_URL", url,
                    "JNDI_Authentication_PWD", "", "JNDI_Security_Principal", "", "JNDI_Security_Credentials_PWD", "",
                    "JNDI_Provider_Params", "queue.orders=ORDERS");
            // Trace: bolt from the input and nut are sent and committed; lost is sent and then
            // rolled back, so it never reaches the queue. The first receive takes bolt into r/got.
            // The browse loop repeats while messages remain and finds only nut for r/seen without
            // removing it. The last receive takes nut into r/last, and the final commit confirms
            // both receives.
            rt.write("jms", "Orders", TerminalTestRuntime.io() + TerminalTestRuntime.actions(
                    send("Input.XPath(\"/order/item\")"), send("\"nut\""), transaction("commit"),
                    send("\"lost\""), transaction("rollback"),
                    receive("Output.createXPath(\"r/got\")"),
                    msgAction("browsemsgmapaction", body("Seen") + "<BROWSEOPTIONS/><MSGFILTER/><MESSAGEMAP><MSGMAPACTIONS><XACTIONLIST>"
                            + "<XACTION><XACTIONTYPE>generalrepeataction</XACTIONTYPE><XREPEATMAP><XREPEATVIA>JMSMESSAGE.hasMessages()</XREPEATVIA>"
                            + "<XACTIONLIST>" + TerminalTestRuntime.map("Seen.XPath(\"order/item\")", "Output.createXPath(\"r/seen\")")
                            + "</XACTIONLIST></XREPEATMAP></XACTION></XACTIONLIST></MSGMAPACTIONS></MESSAGEMAP>"),
                    receive("Output.createXPath(\"r/last\")"),
                    transaction("commit"))
                    .replace("</INFOXMAP>", "<INFOJMS><JMSCONNNAME>MQ</JMSCONNNAME></INFOJMS></INFOXMAP>"));

            GNVMsgComponent c = (GNVMsgComponent) rt.factory.createXObjectByName("jms", "Orders");
            String out = c.executeComponent("<order><item>bolt</item></order>").replaceAll("\\s+", "");
            assertTrue(out, out.contains("<r><got>bolt</got><seen>nut</seen><last>nut</last></r>"));

            // A separate non-transacted client checks that nothing is left: lost was rolled back
            // and the two received messages were committed.
            Connection conn = new ActiveMQConnectionFactory(url).createConnection();
            try {
                conn.start();
                MessageConsumer left = conn.createSession(false, Session.AUTO_ACKNOWLEDGE).createConsumer(new org.apache.activemq.command.ActiveMQQueue("ORDERS"));
                TextMessage m = (TextMessage) left.receive(500);
                // If a message does arrive, its text becomes the failure message.
                assertNull(m == null ? null : m.getText(), m);
            } finally {
                conn.close();
            }
        } finally {
            broker.stop();
        }
    }

    /** A JNDI provider parameter without "=" stops the connection before any broker is asked. */
    @Test
    public void rejectsMalformedJndiParameters() throws Exception {
        TerminalTestRuntime rt = new TerminalTestRuntime(tmp.getRoot()).install(new GNVJMSXObjectFactory());
        // The provider URL points at port 1, where no broker is expected. The part after the pipe
        // separator, broken, has no equals sign.
        rt.connection("MQ", "JMS_JNDI_Queue_Connection", "Queue", "orders", "JMS_Connection_Factory", "QueueConnectionFactory",
                "Transacted", "false", "JNDI_Init_Context_Factory", "org.apache.activemq.jndi.ActiveMQInitialContextFactory",
                "JNDI_Provider_URL", "tcp://127.0.0.1:1", "JNDI_Provider_Params", "queue.orders=ORDERS|broken");
        rt.write("jms", "Bad", TerminalTestRuntime.io() + TerminalTestRuntime.actions(send("\"x\""))
                .replace("</INFOXMAP>", "<INFOJMS><JMSCONNNAME>MQ</JMSCONNNAME></INFOJMS></INFOXMAP>"));
        try {
            ((GNVMsgComponent) rt.factory.createXObjectByName("jms", "Bad")).executeComponent("<order/>");
            // Reached only if the run succeeds despite the bad parameter.
            fail("the parameter has no value");
        } catch (com.syrorio.b2b.rt.GNVException e) {
            assertTrue(e.getAllMessages(), e.getAllMessages().contains("The JNDI property broken is not of the form name=value."));
        }
    }

    @Test
    public void timedAcquireOfTheSemaphoreFailsWhenNothingIsReleased() throws Exception {
        // A new semaphore has not been released, so a timed acquire waits and then throws
        // GNVException.
        GNVSemaphore sem = new GNVSemaphore();
        try {
            sem.acquire(10);
            fail("acquired a semaphore that was never released");
        } catch (GNVException e) {
            assertTrue(e.getAllMessages(), e.getAllMessages().contains("not released within the timeout"));
        }
        // After one release, the same timed acquire succeeds.
        sem.release();
        sem.acquire(10);
    }
}
