/*
 * Configures and performs an email-sending step. The three constructors fill the server, sender,
 * recipient, subject, body and encoding expressions and an attachment list from defaults, from a
 * copy, or from a config DOM element; writeObjectToDOM writes the same XSENDMAIL structure back.
 * apply evaluates each expression through the owning component and takes the SMTP host and
 * credentials either from a named connection object or from an evaluated expression. It then
 * builds a MIME message, multipart when attachments exist, and sends it on port 25. Messaging
 * failures on both send paths become a GNVException through handleMessagingException.
 */
package com.syrorio.b2b.rt.action;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.sun.mail.handlers.text_plain;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.activation.DataContentHandler;
import javax.activation.DataHandler;
import javax.activation.MailcapCommandMap;
import javax.activation.URLDataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.URLName;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GNVSendMailAction extends GNVDefaultAction {
  /**
   * createDataContentHandler ignores the requested type and always returns a text_plain handler,
   * so every attachment's content goes through the plain-text handler whatever content type it
   * declares.
   */
  private static class CommandMap extends MailcapCommandMap {
    public DataContentHandler createDataContentHandler(String type) {
      return new text_plain();
    }
  }

  /**
   * A URL-backed source that reports the configured content type instead of the one the URL
   * connection would give, so apply can add a name parameter to file attachments.
   */
  private static class DataSource extends URLDataSource {
    private String msMimeType;

    DataSource(URL url, String mimeType) {
      super(url);
      msMimeType = mimeType;
    }

    public String getContentType() {
      return msMimeType;
    }
  }

  /**
   * Constructor.
   */
  public GNVSendMailAction(String actionName, GNVActionComponent parentComp) {
    super(actionName, parentComp);
    // Empty strings rather than nulls keep the trim() checks in apply and the script and
    // description builders from failing on a freshly created action; the connection flag stays
    // false.
    msServerInfo = "";
    msServerInfoBackup = "";
    msRecipientExpr = "";
    msFromExpr = "";
    msSubjectExpr = "";
    msBodyExpr = "";
    msEncoding = "";
  }

  /**
   * Copy constructor
   */
  public GNVSendMailAction(GNVSendMailAction rhs) {
    super(rhs.getActionTypeName(), rhs);
    msServerInfo = rhs.msServerInfo;
    msServerInfoBackup = rhs.msServerInfoBackup;
    mbIsConnectionDef = rhs.mbIsConnectionDef;
    msRecipientExpr = rhs.msRecipientExpr;
    msFromExpr = rhs.msFromExpr;
    msSubjectExpr = rhs.msSubjectExpr;
    msBodyExpr = rhs.msBodyExpr;
    msEncoding = rhs.msEncoding;

    // Each attachment entry is copied into this instance's own list, so editing a clone's
    // attachment list leaves the source action's list unchanged.
    Iterator iter = rhs.mBodyPartInfo.iterator();
    while (iter.hasNext()) {
      mBodyPartInfo.add(new AttachmentInfo((AttachmentInfo) iter.next()));
    }
  }

  /**
   * Constructs the action from the config doc node.
   */
  public GNVSendMailAction(String actionName, GNVActionComponent parentComp, Element configDocNode) {
    super(actionName, parentComp, configDocNode);
    Element sendMailInfoNode = (Element) GNVXMLDocument.findDescendentNode(configDocNode, "XSENDMAIL");
    setServerInfo(GNVBase.getSubElementString(sendMailInfoNode, "XSERVER"));
    setServerInfoBackup(GNVBase.getSubElementString(sendMailInfoNode, "XSERVERBACKUP"));
    // Boolean.valueOf gives true only for "true" in any letter case, so a missing attribute
    // (getAttribute returns "") or any other value means XSERVER holds a host expression rather
    // than a connection name.
    setConnectionDefined(Boolean.valueOf(GNVBase.getSubElement(sendMailInfoNode, "XSERVER").getAttribute("connection")));
    setRecipientExpr(GNVBase.getSubElementString(sendMailInfoNode, "XRECIPIENT", ""));
    setFromExpr(GNVBase.getSubElementString(sendMailInfoNode, "XFROM", ""));
    setSubjectExpr(GNVBase.getSubElementString(sendMailInfoNode, "XSUBJECT", ""));
    setBodyExpr(GNVBase.getSubElementString(sendMailInfoNode, "XBODY", ""));
    setEncoding(GNVBase.getSubElementString(sendMailInfoNode, "ENCODING", ""));

    // getElementsByTagName matches ATTACHMENT elements at any depth under XSENDMAIL, in document
    // order, and each missing child element becomes an empty string.
    NodeList nodeList = sendMailInfoNode.getElementsByTagName("ATTACHMENT");
    for (int i = 0; i < nodeList.getLength(); i++) {
      Element attachmentElement = (Element) nodeList.item(i);
      String attachmentRefType = GNVBase.getSubElementString(attachmentElement, "REFTYPE", "");
      String contentType = GNVBase.getSubElementString(attachmentElement, "CONTENT-TYPE", "");
      String attachmentRef = GNVBase.getSubElementString(attachmentElement, "ATTACHMENTREF", "");
      mBodyPartInfo.add(new AttachmentInfo(attachmentRefType, contentType, attachmentRef));
    }
  }

  /**
   * Writes the action's settings into the given DOM element.
   */
  public Element writeObjectToDOM(Element docParent) {
    super.writeObjectToDOM(docParent);
    Element sendMailInfoNode = GNVBase.createSubElement(docParent, "XSENDMAIL");

    GNVBase.createCDataSection(sendMailInfoNode, "XSERVER", getServerInfo());
    // The connection flag is stored as an attribute on the XSERVER element just created, the same
    // place the config constructor reads it from.
    GNVBase.getSubElement(sendMailInfoNode, "XSERVER").setAttribute("connection", String.valueOf(isConnectionDefined()));

    GNVBase.createCDataSection(sendMailInfoNode, "XSERVERBACKUP", getServerInfoBackup());
    GNVBase.createCDataSection(sendMailInfoNode, "XRECIPIENT", getRecipientExpr());
    GNVBase.createCDataSection(sendMailInfoNode, "XFROM", getFromExpr());
    GNVBase.createCDataSection(sendMailInfoNode, "XSUBJECT", getSubjectExpr());
    GNVBase.createCDataSection(sendMailInfoNode, "XBODY", getBodyExpr());
    GNVBase.createCDataSection(sendMailInfoNode, "ENCODING", getEncoding());

    Iterator iter = mBodyPartInfo.iterator();
    while (iter.hasNext()) {
      // One ATTACHMENT element is written per entry, in list order, with the three child names the
      // config constructor reads back.
      Element attachmentElement = GNVBase.createSubElement(sendMailInfoNode, "ATTACHMENT");
      AttachmentInfo info = (AttachmentInfo) iter.next();
      GNVBase.createSubElement(attachmentElement, "REFTYPE", info.getRefType());
      GNVBase.createSubElement(attachmentElement, "CONTENT-TYPE", info.getContentType());
      GNVBase.createSubElement(attachmentElement, "ATTACHMENTREF", info.getAttachmentRef());
    }

    // Returns the parent element passed in, not the new XSENDMAIL node.
    return docParent;
  }

  public String getServerInfo() {
    return msServerInfo;
  }

  public void setServerInfo(String value) {
    msServerInfo = value;
  }

  public String getServerInfoBackup() {
    return msServerInfoBackup;
  }

  public void setServerInfoBackup(String value) {
    msServerInfoBackup = value;
  }

  public boolean isConnectionDefined() {
    return mbIsConnectionDef;
  }

  public void setConnectionDefined(boolean value) {
    mbIsConnectionDef = value;
  }

  public String getRecipientExpr() {
    return msRecipientExpr;
  }

  public void setRecipientExpr(String value) {
    msRecipientExpr = value;
  }

  public String getFromExpr() {
    return msFromExpr;
  }

  public void setFromExpr(String value) {
    msFromExpr = value;
  }

  public String getSubjectExpr() {
    return msSubjectExpr;
  }

  public void setSubjectExpr(String value) {
    msSubjectExpr = value;
  }

  public String getBodyExpr() {
    return msBodyExpr;
  }

  public void setBodyExpr(String value) {
    msBodyExpr = value;
  }

  public String getEncoding() {
    return msEncoding;
  }

  public void setEncoding(String value) {
    msEncoding = value;
  }

  /**
   * @return List of the AttachmentInfo entries for the attachments
   */
  public List getBodyPartInfo(){
  	// Returns the live list, so entries a caller adds or removes change what apply attaches and
  	// what writeObjectToDOM saves.
  	return mBodyPartInfo;
  }
  
  /**
   * The five PROPERTY fragments are passed to message rt013055 in the order body, recipient,
   * server, from, encoding; subject and attachments are not included.
   */
  public String getDescription() {
    StringBuffer sbBody = new StringBuffer();
    sbBody.append("<PROPERTY Name=BodyExpr>");
    sbBody.append(getBodyExpr());
    sbBody.append("</PROPERTY>");
    StringBuffer sbRecipient = new StringBuffer();
    sbRecipient.append("<PROPERTY Name=RecipientExpr>");
    sbRecipient.append(getRecipientExpr());
    sbRecipient.append("</PROPERTY>");
    StringBuffer sbServer = new StringBuffer();
    sbServer.append("<PROPERTY Name=ServerInfo>");
    sbServer.append(getServerInfo());
    sbServer.append("</PROPERTY>");
    StringBuffer sbFrom = new StringBuffer();
    sbFrom.append("<PROPERTY Name=FromExpr>");
    sbFrom.append(getFromExpr());
    sbFrom.append("</PROPERTY>");
    StringBuffer sbEncoding = new StringBuffer();
    sbEncoding.append("<PROPERTY Name=WithEncoding>");
    sbEncoding.append(getEncoding());
    sbEncoding.append("</PROPERTY>");

    GNVMessage message = new GNVMessage("rt013055", new Object[] { sbBody.toString(), sbRecipient.toString(),
        sbServer.toString(), sbFrom.toString(), sbEncoding.toString() });

    return new StringBuffer(message.getText()).toString();
  }

  public void getECMAScript(StringBuffer buf, int tabLevel) throws GNVException {

    // Check if action is disabled
    if (!isEnabledAction()) {
      return;
    }

    // Only the simple case, with a host expression and no attachments, can be emitted as an inline
    // sendMail call; a connection name or attachments need the superclass's script.
    if (!isConnectionDefined() && mBodyPartInfo.size() == 0) {
      addDebugToDescription(buf, tabLevel);
      buf.append("\n");
      setIndent(buf, tabLevel);
      // Recipient, sender, server, subject and body are appended unquoted because they are script
      // expressions; only the encoding is written as a quoted literal.
      buf.append("theComponent.sendMail( ");
      buf.append(getRecipientExpr()).append(",\n");
      setIndent(buf, tabLevel + 12);
      buf.append(getFromExpr()).append(",\n");
      setIndent(buf, tabLevel + 12);
      buf.append(getServerInfo()).append(",\n");
      setIndent(buf, tabLevel + 12);
      buf.append(getSubjectExpr()).append(",\n");
      setIndent(buf, tabLevel + 12);
      buf.append(getBodyExpr()).append(",\n");
      setIndent(buf, tabLevel + 12);
      buf.append('"').append(getEncoding()).append("\" );");
    } else {
      super.getECMAScript(buf, tabLevel);
    }
  }

  public void apply() throws GNVException {
    // Log level 1 turns on JavaMail session debug output for this send.
    boolean debugLog = (getXObjectFactory().getConfigDoc().getLogLevel() == 1);
    // These checks look at the raw expressions, so an expression that evaluates to an empty string
    // still gets past them.
    if (getServerInfo().trim().length() == 0) {
      throw new GNVException("rt002303");
    }
    if (getRecipientExpr().trim().length() == 0) {
      throw new GNVException("rt002304");
    }
    String recipient = getComponent().evaluateExpression(getRecipientExpr());
    String sender = getComponent().evaluateExpression(getFromExpr());
    String serverInfo = "";
    String userName = "";
    String password = "";
    GNVConnectionComponent connectionComp = null;
    // With a connection, XSERVER names a connection object whose server, userid and password
    // variables are used. Otherwise the evaluated expression is the host, and userName stays empty
    // so no authentication is set up.
    if (isConnectionDefined()) {
      connectionComp = (GNVConnectionComponent) getXObjectFactory().createXObjectByName("connection", getServerInfo());
      serverInfo = connectionComp.getVar("server");
      userName = connectionComp.getVar("userid");
      password = connectionComp.getVar("password");
    } else {
      serverInfo = getComponent().evaluateExpression(getServerInfo());
    }
    String subject = getComponent().evaluateExpression(getSubjectExpr());
    String bodyExpr = getBodyExpr();
    // For components with a major version below 2 under Rhino evaluation, the body expression is
    // rewritten with replaceAggregate before it is evaluated.
    if (getComponent().getMajorVersionNumber() < 2 && GNVXObject.evaluateViaRhino()) {
      bodyExpr = GNVBaseAction.replaceAggregate(bodyExpr);
    }
    String body = getComponent().evaluateExpression(bodyExpr);
    Multipart multipart = null;
    Properties connectProperties = new Properties();
    URLName server = null;
    // A non-empty user name turns on SMTP authentication and puts the credentials into the
    // URLName; both branches use port 25.
    if (userName.length() > 0) {
      connectProperties.put("mail.smtp.auth", "true");
      server = new URLName("smtp", serverInfo, 25, null, userName, password);
    } else {
      server = new URLName("smtp", serverInfo, 25, null, null, null);
    }
    // A new session is created for each call from these properties rather than a shared default
    // session.
    Session session = Session.getInstance(connectProperties, null);
    session.setDebug(debugLog);

    try {
      // An empty encoding gives a null charset so JavaMail chooses one; otherwise the Java charset
      // name is mapped to its MIME name for the text parts. The subject below receives msEncoding
      // unmapped.
      String encoding = "".equals(msEncoding) ? null : MimeUtility.mimeCharset(msEncoding);

      // create the message
      MimeMessage msg = new MimeMessage(session);

      // set the from and to address
      InternetAddress addressFrom = new InternetAddress(sender);
      msg.setFrom(addressFrom);
      InternetAddress[] addressTo = InternetAddress.parse(recipient);
      msg.setRecipients(Message.RecipientType.TO, addressTo);

      msg.setSentDate(new Date());
      msg.setSubject(subject, "".equals(msEncoding) ? null : msEncoding);

      // The evaluated body is always the first part, followed by one part per attachment in list
      // order.
      if (mBodyPartInfo.size() != 0) {
        multipart = new MimeMultipart();
        // Create and fill first part
        MimeBodyPart messageBodyPart = new MimeBodyPart();
        messageBodyPart.setText(body, encoding);
        multipart.addBodyPart(messageBodyPart);
        Iterator iter = mBodyPartInfo.iterator();

        while (iter.hasNext()) {
          AttachmentInfo info = (AttachmentInfo) iter.next();
          String contentType = info.getContentType();
          // An attachment with no configured content type is sent as text/plain.
          if (contentType.length() == 0) {
            contentType = "text/plain";
          }
          // The attachment reference is an expression, evaluated afresh on each send.
          String attachmentRef = getComponent().evaluateExpression(info.getAttachmentRef());
          DataSource datasource = null;
          DataHandler datahandler = null;

          // attachment by URL; for a file:/// URL without a name parameter,
          // the last path segment is used as the attachment name
          if (info.getRefType().equals("URL")) {
            if (attachmentRef.toLowerCase().startsWith("file:///") && contentType.indexOf("name=") == -1) {
              int position = attachmentRef.lastIndexOf("\\");
              if (position == -1) {
                position = attachmentRef.lastIndexOf("/");
              }
              String fileName = attachmentRef.substring(position + 1);
              if (fileName.length() > 0) {
                contentType = new StringBuffer(contentType).append("; name=\"").append(fileName).append('\"').toString();
              }
            }
            // A malformed reference makes new URL throw MalformedURLException, which is reported
            // below as rt002301.
            datasource = new DataSource(new URL(attachmentRef), contentType);
            datahandler = new DataHandler(datasource);
          }
          // otherwise the evaluated reference is the attachment content itself
          else {
            // For any ref type other than "URL", the evaluated string itself is the attachment
            // content.
            datahandler = new DataHandler(attachmentRef, contentType);
          }

          // set the command map
          datahandler.setCommandMap(new CommandMap());
          // add datahandler to mimebodypart
          MimeBodyPart mimebodypart = new MimeBodyPart();
          mimebodypart.setDataHandler(datahandler);
          multipart.addBodyPart(mimebodypart);
        }

        msg.setContent(multipart);
      } else {
        msg.setText(body, encoding);
      }

      // send the message
      Transport trsprt = session.getTransport(server);
      trsprt.connect();
      try {
        // The recipients are the TO addresses set from the evaluated recipient expression.
        Address list[] = msg.getAllRecipients();
        trsprt.sendMessage(msg, list);
      } finally {
        // Close is always attempted, and a failure while closing is dropped so an exception from
        // sendMessage is the one that propagates.
        try {
          trsprt.close();
        } catch (MessagingException closeEx) {
          // keep any exception from the send itself
        }
      }
    } catch (MalformedURLException ex) {
      throw new GNVException("rt002301", new Object[] { ex.toString() }, ex);
    } catch (MessagingException ex) {
      handleMessagingException(ex);
    }
  }

  /**
   * Cloning goes through the copy constructor, so the attachment entries are copied as well.
   */
  public Object clone() {
    return new GNVSendMailAction(this);
  }

  /**
   * A static send with no authentication and no attachments: the host goes into the session
   * properties and Transport.send takes it from there.
   */
  static public void sendMail(String recipient, String sender, String smtpServer, String subject, String body, String charEncoding)
      throws GNVException {

    // Debug settings
    boolean debugLog = false;

    Properties systemProperties = new Properties();

    systemProperties.put("mail.smtp.host", smtpServer);

    // get a mail session
    Session session = Session.getInstance(systemProperties, null);
    session.setDebug(debugLog);

    try {
      // create the message
      MimeMessage msg = new MimeMessage(session);

      // set the from and to address
      InternetAddress addressFrom = new InternetAddress(sender);
      msg.setFrom(addressFrom);

      // Setup To Address
      InternetAddress[] addressTo = InternetAddress.parse(recipient);
      msg.setRecipients(Message.RecipientType.TO, addressTo);

      msg.setSentDate(new Date());

      // Setup the subject and body
      if (charEncoding == null || charEncoding.equals("")) {
        msg.setSubject(subject);
        msg.setText(body);

      } else {
        msg.setSubject(subject, charEncoding);
        msg.setText(body, charEncoding);
      }

      // send the message
      Transport.send(msg);
    } catch (MessagingException ex) {
      handleMessagingException(ex);
    }
  }

  /**
   * Wrap MessagingException for real reason.
   * @param ex The MessageException to wrap.
   * @throws GNVException The actual exception.
   */
  static private void handleMessagingException(MessagingException ex) throws GNVException {
    // The stack trace is printed before the exception is wrapped.
    ex.printStackTrace();
    Exception nestedEx = ex;
    // A SendFailedException yields rt002302 with three comma-joined lists (invalid, valid unsent,
    // valid sent); a category the exception reports as null becomes an empty string. For example,
    // invalid addresses a and b give "a, b". Any other messaging error yields rt002301 with only
    // the exception text.
    if (nestedEx instanceof SendFailedException) {
      String invalidAddr = "";
      String validUnsentAddr = "";
      String validSentAddr = "";
      SendFailedException sfe = (SendFailedException) nestedEx;
      Address[] addresses = sfe.getInvalidAddresses();

      if (addresses != null) {
        StringBuffer invalidAddresses = new StringBuffer();
        for (int index = 0; index < addresses.length; index++) {
          if (index != 0) {
            invalidAddresses.append(", ");
          }
          invalidAddresses.append(addresses[index]);
        }
        invalidAddr = invalidAddresses.toString();
      }

      addresses = sfe.getValidUnsentAddresses();
      if (addresses != null) {
        StringBuffer validUnsentAddresses = new StringBuffer();
        for (int index = 0; index < addresses.length; index++) {
          if (index != 0) {
            validUnsentAddresses.append(", ");
          }
          validUnsentAddresses.append(addresses[index]);
        }
        validUnsentAddr = validUnsentAddresses.toString();
      }

      addresses = sfe.getValidSentAddresses();
      if (addresses != null) {
        StringBuffer validSentAddresses = new StringBuffer();
        for (int index = 0; index < addresses.length; index++) {
          if (index != 0) {
            validSentAddresses.append(", ");
          }
          validSentAddresses.append(addresses[index]);
        }
        validSentAddr = validSentAddresses.toString();
      }
      throw new GNVException("rt002302", new Object[] { ex.toString(), invalidAddr, validUnsentAddr, validSentAddr }, ex);
    } else {
      throw new GNVException("rt002301", new Object[] { ex.toString() }, ex);
    }

  }

  /**
   * Holds either a connection name or a host expression, depending on mbIsConnectionDef.
   */
  private String msServerInfo;
  private String msServerInfoBackup;
  private boolean mbIsConnectionDef;
  private String msRecipientExpr;
  private String msFromExpr;
  private String msSubjectExpr;
  private String msBodyExpr;
  private String msEncoding;

  /**
   * Holds AttachmentInfo entries in the order they are sent; each instance creates its own list.
   */
  private ArrayList mBodyPartInfo = new ArrayList();

  /**
   * Describes one attachment: its reference type ("URL" means the reference is a URL, anything
   * else means literal content), its content type, and the reference expression; there are no
   * setters after construction.
   */
  public static class AttachmentInfo {
    private String msAttachmentRefType;
    private String msContentType;
    private String msAttachmentRef;

    public AttachmentInfo(String refType, String contentType, String attachmentRef) {
      msAttachmentRefType = refType;
      msContentType = contentType;
      msAttachmentRef = attachmentRef;
    }

    public AttachmentInfo(AttachmentInfo rhs) {
      msAttachmentRefType = rhs.msAttachmentRefType;
      msContentType = rhs.msContentType;
      msAttachmentRef = rhs.msAttachmentRef;
    }

    public String getRefType() {
      return msAttachmentRefType;
    }

    public String getContentType() {
      return msContentType;
    }

    public String getAttachmentRef() {
      return msAttachmentRef;
    }

  }
}
