/*
 * Sends e-mail over SMTP as a configurable action. The deserializing constructor reads the
 * settings from an XSENDMAIL element, and writeObjectToDOM writes them back under the same tags.
 * getECMAScript either emits a theComponent.sendMail call or defers to the superclass. apply
 * evaluates the expressions, builds a plain or multipart MimeMessage and sends it through a
 * Transport opened from an SMTP URLName. The static sendMail sends a plain message through the
 * mail.smtp.host property. Both sending paths turn MessagingException into GNVException through
 * handleMessagingException.
 */
package com.syrorio.b2b.rt.action;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVStringUtil;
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

/**
 * Action that sends an e-mail message over SMTP
 */
public class GNVSendMailAction extends GNVDefaultAction
{
	/**
	 * Holds either the name of a connection object or an expression that evaluates to the SMTP
	 * host; mbIsConnectionDef decides which one apply uses.
	 */
	private String msServerInfo;
	/**
	 * When true, apply reads server, user id and password from a connection object, and
	 * getECMAScript hands script generation to the superclass.
	 */
	private boolean mbIsConnectionDef;
	
	private String msServerInfoBackup;	// Backup information not used yet
	
	/**
	 * Recipient, sender, subject and body are expressions that getComponent().evaluateExpression
	 * resolves in apply; the body is evaluated only when it is non-empty.
	 */
	private String msRecipientExpr;
	private String msFromExpr;
    private String msSubjectExpr;
	private String msBodyExpr;
    /**
     * Charset name for subject and body; an empty value leaves JavaMail's default charset in
     * effect.
     */
    private String msEncoding;
    /**
     * Holds AttachmentInfo entries in the order they become body parts; a non-empty list makes
     * apply build a multipart message and makes getECMAScript defer to the superclass.
     */
    private ArrayList mBodyPartInfo = new ArrayList();

    /**
     * Constructor
     * @param asActionTypeName java.lang.String
     * @param aComponent com.syrorio.b2b.rt.GNVActionComponent
     */
	public GNVSendMailAction(String asActionTypeName, GNVActionComponent aComponent)
	{
		super(asActionTypeName,aComponent);
		msServerInfo="";
		msServerInfoBackup="";
		msRecipientExpr="";
		msFromExpr="";
		msSubjectExpr="";
		msBodyExpr="";
		msEncoding="";
	}
	
	/**
	 * Copies each AttachmentInfo into a new list, so a copy and its source can change their
	 * attachments independently.
	 */
	public GNVSendMailAction(GNVSendMailAction aAction)
	{
		super(
			aAction.getActionTypeName(),
			(GNVActionBase)aAction);

		msServerInfo=aAction.msServerInfo;
		msServerInfoBackup=aAction.msServerInfoBackup;
		mbIsConnectionDef=aAction.mbIsConnectionDef;
		msRecipientExpr=aAction.msRecipientExpr;
		msFromExpr=aAction.msFromExpr;
		msSubjectExpr=aAction.msSubjectExpr;
		msBodyExpr=aAction.msBodyExpr;
		msEncoding=aAction.msEncoding;
        Iterator lItr = aAction.mBodyPartInfo.iterator();
        while (lItr.hasNext())
        {
            AttachmentInfo lInfo = (AttachmentInfo)lItr.next();
            mBodyPartInfo.add(new AttachmentInfo(lInfo));
        }
	}

	/**
	 * Deserializing Constructor
	 * @param asActionTypeName java.lang.String
	 * @param aComponent com.syrorio.b2b.rt.GNVActionComponent
	 * @param aParentElem org.w3c.dom.Element	 
	 */
	public GNVSendMailAction(String asActionTypeName, GNVActionComponent aComponent, Element aParentElem)
	{
		super(asActionTypeName,aComponent,aParentElem);
		
		// Everything below reads from the first XSENDMAIL descendant of aParentElem.
		Element lSendMailElem = (Element) GNVXMLDocument.findDescendentNode(aParentElem,"XSENDMAIL");
		
		setServerInfo(GNVBase.getSubElementString(lSendMailElem,"XSERVER"));
		setServerInfoBackup(GNVBase.getSubElementString(lSendMailElem,"XSERVERBACKUP"));
        // getAttribute yields "" when the attribute is absent, and Boolean.valueOf gives true only
        // for "true" in any case, so a missing flag means a plain server expression.
        String lsConnectionDef = GNVBase.getSubElement(lSendMailElem,"XSERVER").getAttribute("connection");
        setConnectionDefined(Boolean.valueOf(lsConnectionDef).booleanValue());
        setRecipientExpr(GNVBase.getSubElementString(lSendMailElem,"XRECIPIENT", ""));
        setFromExpr(GNVBase.getSubElementString(lSendMailElem,"XFROM", ""));
        setSubjectExpr(GNVBase.getSubElementString(lSendMailElem,"XSUBJECT", ""));
        setBodyExpr(GNVBase.getSubElementString(lSendMailElem,"XBODY", ""));
        setEncoding(GNVBase.getSubElementString(lSendMailElem,"ENCODING", ""));
        // getElementsByTagName matches ATTACHMENT at any depth, in document order, so the
        // attachment order of the XML becomes the body-part order.
        NodeList lAttachmentList = lSendMailElem.getElementsByTagName("ATTACHMENT");
        for (int i=0; i<lAttachmentList.getLength(); i++)
        {
            Element lAttachment = (Element)lAttachmentList.item(i);
            String lsRefType = GNVBase.getSubElementString(lAttachment,"REFTYPE", "");
            String lsContentType = GNVBase.getSubElementString(lAttachment,"CONTENT-TYPE", "");
            String lsAttachmentRef = GNVBase.getSubElementString(lAttachment,"ATTACHMENTREF", "");
            mBodyPartInfo.add(new AttachmentInfo(lsRefType, lsContentType, lsAttachmentRef));
        }
	}

	/**
	 * Serializing Method
	 * @param aParentElement org.w3c.dom.Element
	 */
	public Element writeObjectToDOM(Element aParentElement)
	{
		// Superclass data is written first; the XSENDMAIL tags below match the ones the
		// deserializing constructor reads, so an action survives a round trip.
		super.writeObjectToDOM(aParentElement);
		Element lSendMail = GNVBase.createSubElement(aParentElement, "XSENDMAIL");

		GNVBase.createCDataSection(lSendMail, "XSERVER", getServerInfo());
		// Stored as "true" or "false", which Boolean.valueOf reads back unchanged.
		GNVBase.getSubElement(lSendMail,"XSERVER").setAttribute("connection", String.valueOf(isConnectionDefined()));
		GNVBase.createCDataSection(lSendMail, "XSERVERBACKUP", getServerInfoBackup());
		GNVBase.createCDataSection(lSendMail, "XRECIPIENT", getRecipientExpr());
		GNVBase.createCDataSection(lSendMail, "XFROM", getFromExpr());
        GNVBase.createCDataSection(lSendMail, "XSUBJECT", getSubjectExpr());
		GNVBase.createCDataSection(lSendMail, "XBODY", getBodyExpr());
		GNVBase.createCDataSection(lSendMail, "ENCODING", getEncoding());
        Iterator lItr = mBodyPartInfo.iterator();
        while (lItr.hasNext())
        {
            Element lAttachment = GNVBase.createSubElement(lSendMail, "ATTACHMENT");
            AttachmentInfo lInfo = (AttachmentInfo)lItr.next();
            GNVBase.createSubElement(lAttachment, "REFTYPE", lInfo.getRefType());
            GNVBase.createSubElement(lAttachment, "CONTENT-TYPE", lInfo.getContentType());
            GNVBase.createSubElement(lAttachment, "ATTACHMENTREF", lInfo.getAttachmentRef());
        }
		return aParentElement;
	}

    public String getServerInfo()
    {
        return msServerInfo;
    }
    
	public void setServerInfo(String asServerInfo)
	{
		msServerInfo=asServerInfo;
	}
    
    public String getServerInfoBackup()
    {
        return msServerInfoBackup;
    }
    
	public void setServerInfoBackup(String asServerInfo)
	{
		msServerInfoBackup=asServerInfo;
	}
    
    public boolean isConnectionDefined(){return mbIsConnectionDef;}
	public void setConnectionDefined(boolean abConnectionDef)
	{
		mbIsConnectionDef=abConnectionDef;
	}

    public String getRecipientExpr(){return msRecipientExpr;}
    public void setRecipientExpr(String asRecipientExpr)
    {
        msRecipientExpr = asRecipientExpr;
    }
    public String getFromExpr(){return msFromExpr;}
    public void setFromExpr(String asFromExpr)
    {
        msFromExpr = asFromExpr;
    }
    public String getSubjectExpr(){return msSubjectExpr;}
    public void setSubjectExpr(String asSubjectExpr)
    {
        msSubjectExpr = asSubjectExpr;
    }
    public String getBodyExpr(){return msBodyExpr;}
    public void setBodyExpr(String asBodyExpr)
    {
        msBodyExpr = asBodyExpr;
    }
    public String getEncoding(){return msEncoding;}
    public void setEncoding(String asEncoding)
    {
        msEncoding = asEncoding;
    }

    /**
     * Returns the internal list itself, so a caller's changes alter the attachments that apply
     * will send.
     */
    public List getBodyPartInfo() {return mBodyPartInfo;}
    /**
     * Builds the localized message rt013055 from five PROPERTY fragments (body, recipient, server,
     * sender, encoding); the subject is not among them.
     */
    public String getDescription()
	{
		GNVMessage lMsg = new GNVMessage("rt013055",new Object[]{
			new StringBuffer("<PROPERTY Name=B").append("odyExpr>").append(getBodyExpr()).append("</PROPERTY>").toString(),
			new StringBuffer("<PROPERTY Name=RecipientExpr>").append(getRecipientExpr()).append("</PROPERTY>").toString(),
			new StringBuffer("<PROPERTY Name=ServerInfo>").append(getServerInfo()).append("</PROPERTY>").toString(),
			new StringBuffer("<PROPERTY Name=FromExpr>").append(getFromExpr()).append("</PROPERTY>").toString(),
			new StringBuffer("<PROPERTY Name=WithEncoding>").append(getEncoding()).append("</PROPERTY>").toString()});
		StringBuffer lBuf = new StringBuffer(lMsg.getText());

		return lBuf.toString();
	}
	
	/**
	 * A disabled action emits nothing. Only with no connection object and no attachments is a
	 * theComponent.sendMail call written here. The five expressions are inserted verbatim as
	 * script arguments, one per line, each indented 12 steps past aiIndentLevel.
	 */
	public void getECMAScript(StringBuffer asConvertedBuffer, int aiIndentLevel) throws GNVException
	{
		if (isEnabledAction() == false) return;
		
		if (! isConnectionDefined() && mBodyPartInfo.size() == 0) // if using connection defined or body parts, then superclass handles
		{
			addDebugToDescription(asConvertedBuffer, aiIndentLevel);
			asConvertedBuffer.append("\n");
			setIndent(asConvertedBuffer, aiIndentLevel);
			asConvertedBuffer.append("theComponent.sendMail(");
			asConvertedBuffer.append(getRecipientExpr()).append(",\n");
			setIndent(asConvertedBuffer, aiIndentLevel+12);
			asConvertedBuffer.append(getFromExpr()).append(",\n");
			setIndent(asConvertedBuffer, aiIndentLevel+12);
			asConvertedBuffer.append(getServerInfo()).append(",\n");
			setIndent(asConvertedBuffer, aiIndentLevel+12);
			asConvertedBuffer.append(getSubjectExpr()).append(",\n");
			setIndent(asConvertedBuffer, aiIndentLevel+12);
			asConvertedBuffer.append(getBodyExpr()).append(",\n");
			setIndent(asConvertedBuffer, aiIndentLevel+12);
			// The encoding is quoted as a string literal, unlike the other arguments, which stay
			// script expressions; for example, UTF-8 becomes "UTF-8" );.
			asConvertedBuffer.append('"').append(getEncoding()).append("\" );");
		}
		else
			super.getECMAScript(asConvertedBuffer, aiIndentLevel);
	}

	public void apply() throws GNVException
	{
        // SMTP session debug output is switched on only when the configured log level is exactly
        // 1.
        boolean lbDebug = getXObjectFactory().getConfigDoc().getLogLevel() == 1 ? true : false;
        // Both checks run before any expression is evaluated, so a blank server or recipient fails
        // with rt002303 or rt002304 without side effects.
        if (getServerInfo().trim().length() == 0)
            throw new GNVException("rt002303");
        if (getRecipientExpr().trim().length() == 0)
            throw new GNVException("rt002304");
	    String lsTo = getComponent().evaluateExpression(getRecipientExpr());
	    String lsFrom = getComponent().evaluateExpression(getFromExpr());
        String lsServer = "";
        String lsUserID = "";
        String lsPasswd = "";
        GNVConnectionComponent lConnection = null;
        // A connection object supplies host and credentials. Otherwise the server text is
        // evaluated as a host expression and the user id stays empty, which turns off
        // authentication below.
        if (isConnectionDefined())
        {
            lConnection = (GNVConnectionComponent)getXObjectFactory().createXObjectByName("connection",getServerInfo());
            lsServer = lConnection.getVar("server");
            lsUserID = lConnection.getVar("userid");
            lsPasswd = lConnection.getVar("password");
        }
        else
            lsServer = getComponent().evaluateExpression(getServerInfo());
	    String lsSubject = getComponent().evaluateExpression(getSubjectExpr());
        String lsBody = getBodyExpr();
		// For components below major version 2 that are evaluated through Rhino, the body text
		// passes through replaceAggregate before evaluation.
		if (getComponent().getMajorVersionNumber() < 2 && GNVXObject.evaluateViaRhino())
			lsBody = replaceAggregate(lsBody);
        if (! GNVStringUtil.isEmpty(lsBody))
            lsBody = getComponent().evaluateExpression(lsBody);

        Session lSession = null;
        URLName url = null;
        Properties props = new Properties();
		// Authentication is requested only when a user id is present. The port is fixed at 25, and
		// the URLName carries host and credentials to getTransport and connect.
		if (lsUserID.length() > 0) {
			props.put("mail.smtp.auth", "true");
			url = new URLName("smtp",lsServer,25,null,lsUserID,lsPasswd);
		}
		else
			url = new URLName("smtp",lsServer,25,null,null,null);
		// No mail.smtp.host is set; the host comes solely from the URLName used at getTransport.
		lSession = Session.getInstance(props, null);
		lSession.setDebug(lbDebug);

        try
        {
            // The body charset is converted to its MIME name, while setSubject below receives
            // msEncoding as given; null in both places means the default charset.
            String lsEncoding = GNVStringUtil.isEmpty(msEncoding) ? null : MimeUtility.mimeCharset(msEncoding);

            MimeMessage lMsg = new MimeMessage(lSession);
            lMsg.setFrom(new InternetAddress(lsFrom));
            InternetAddress[] lAddress = InternetAddress.parse(lsTo);
            lMsg.setRecipients(Message.RecipientType.TO, lAddress);
            lMsg.setSentDate(new Date());
            lMsg.setSubject(lsSubject, GNVStringUtil.isEmpty(msEncoding) ? null : msEncoding);
            // The multipart holds a text part first, only if the body is non-empty, followed by
            // one part per attachment in list order.
            if (mBodyPartInfo.size() != 0)
            {
                MimeMultipart lMultiPart = new MimeMultipart();
                
                MimeBodyPart lPart = new MimeBodyPart();
                if (! GNVStringUtil.isEmpty(lsBody))
                {
                    lPart.setText(lsBody, lsEncoding);
                    lMultiPart.addBodyPart(lPart);
                }

                Iterator lItr = mBodyPartInfo.iterator();
                while (lItr.hasNext())
                {
                    AttachmentInfo lInfo = (AttachmentInfo)lItr.next();
                    String lsContentType = lInfo.getContentType();
                    // An empty content type falls back to text/plain.
                    if (lsContentType.length() == 0)
                        lsContentType = "text/plain";
                    // The reference is evaluated as an expression. For ref type "URL" the result
                    // is a URL whose content is fetched; for any other ref type the resulting
                    // string itself becomes the attachment content.
                    String lsAttachment = getComponent().evaluateExpression(lInfo.getAttachmentRef());
					DataHandler lAttachment = null;
                    if (lInfo.getRefType().equals("URL"))
                    {
						// give local file attachments a name taken from the last path segment
						if (lsAttachment.toLowerCase().startsWith("file:///") && lsContentType.indexOf("name=") == -1)
						{
							int pos = lsAttachment.lastIndexOf("\\");
							if (pos == -1)
								pos = lsAttachment.lastIndexOf("/");
							String lsFileName = lsAttachment.substring(pos+1);
							if (lsFileName.length() > 0)
								lsContentType += new StringBuffer("; name=\"").append(lsFileName).append('"').toString();
						}
						// The nested DataSource reports lsContentType, including any name
						// parameter, instead of the type the URL connection would report.
						lAttachment = new DataHandler(new DataSource(new URL(lsAttachment), lsContentType));
                    }
					else
                        lAttachment = new DataHandler(lsAttachment, lsContentType);
					// Every attachment handler gets the nested CommandMap, which supplies a
					// text_plain content handler for any MIME type.
					lAttachment.setCommandMap(new CommandMap());
                    lPart = new MimeBodyPart();
                    lPart.setDataHandler(lAttachment);
                    lMultiPart.addBodyPart(lPart);
                }
                lMsg.setContent(lMultiPart);
            }
            else
                lMsg.setText(lsBody, lsEncoding);
        	// connect takes host, port and credentials from the URLName. close runs in finally, so
        	// the connection is released even when sending fails. Only TO recipients were set, so
        	// getAllRecipients returns exactly those.
        	Transport lTransport = lSession.getTransport(url);
			try
			{
				lTransport.connect();
				lTransport.sendMessage(lMsg, lMsg.getAllRecipients());
			}
			finally
			{
				lTransport.close();
			}
		}
		catch (MalformedURLException ex)
		{
			// Only a URL attachment reference can raise this; it is reported as rt002301 with the
			// exception text.
			throw new GNVException("rt002301", new String[] {ex.toString()}, ex);
		}
		catch (MessagingException mex)
		{
			handleMessagingException(mex);
		}
	}
		
	public Object clone()
	{
		// Goes through the copy constructor, so the clone gets its own attachment list.
		return new GNVSendMailAction(this);
	}
	
	/**
	 * Sends a plain message with no authentication and with debug always off. The host comes from
	 * mail.smtp.host, and Transport.send opens and closes the connection itself. A null or empty
	 * encoding uses the default charset for both subject and body.
	 */
	public static void sendMail(String asTo, String asFrom, String asServer, String asSubject, String asBody, String asEncoding) throws GNVException
	{
        boolean lbDebug = false;
		Properties props = new Properties();
		props.put("mail.smtp.host", asServer);
		Session lSession = Session.getInstance(props, null);
		lSession.setDebug(lbDebug);
		
		try
		{
			MimeMessage lMsg = new MimeMessage(lSession);
			lMsg.setFrom(new InternetAddress(asFrom));
			InternetAddress[] lAddress = InternetAddress.parse(asTo);
			lMsg.setRecipients(Message.RecipientType.TO, lAddress);
			lMsg.setSentDate(new Date());
            if (asEncoding == null || asEncoding.equals(""))
            {
                lMsg.setSubject(asSubject);
                lMsg.setText(asBody);
            }
            else
            {
                lMsg.setSubject(asSubject, asEncoding);
                lMsg.setText(asBody, asEncoding);
            }
			Transport.send(lMsg);
		}
		catch (MessagingException mex)
		{
			handleMessagingException(mex);
		}
	}

	/**
	 * Never returns normally. It prints the stack trace, then throws rt002302 for
	 * SendFailedException or rt002301 for any other MessagingException, with the original
	 * exception as cause.
	 */
	private static void handleMessagingException(MessagingException mex) throws GNVException
	{
		mex.printStackTrace();

		Exception ex = mex;
		if (ex instanceof SendFailedException)
		{
			String lsInvalidAddr = "";
			String lsValidSentAddr = "";
			String lsValidUnsentAddr = "";			
			
			SendFailedException sfex = (SendFailedException)ex;
			// Each address array is joined with ", ", and a null array leaves its string empty.
			// For example, invalid addresses a@x and b@y give "a@x, b@y". The three lists follow
			// the exception text in the order invalid, valid unsent, valid sent.
			Address[] invalid = sfex.getInvalidAddresses();
			if (invalid != null)
			{
				StringBuffer lBuf = new StringBuffer();
				for (int i = 0 ; i < invalid.length; i++)
				{
					if (i != 0)
						lBuf.append(", ");
					lBuf.append(invalid[i]);
				}
				lsInvalidAddr = lBuf.toString();
			}
			Address[] validUnsent = sfex.getValidUnsentAddresses();
			if (validUnsent != null)
			{
				StringBuffer lBuf = new StringBuffer();
				for (int i = 0; i < validUnsent.length; i++)
				{
					if (i != 0)
						lBuf.append(", ");
					lBuf.append(validUnsent[i]);
				}
				lsValidUnsentAddr = lBuf.toString();
			}
			Address[] validSent = sfex.getValidSentAddresses();
			if (validSent != null)
			{
				StringBuffer lBuf = new StringBuffer();
				for (int i = 0; i < validSent.length; i++)
				{
					if (i != 0)
						lBuf.append(", ");
					lBuf.append(validSent[i]);
				}
				lsValidSentAddr = lBuf.toString();
				
			}
			throw new GNVException("rt002302", new String[] {mex.toString(), lsInvalidAddr, lsValidUnsentAddr, lsValidSentAddr}, mex);
		}
		else
			throw new GNVException("rt002301", new String[] {mex.toString()}, mex);
    }

    /**
     * Holds one attachment's reference type, content type and reference expression; no setters
     * exist, and the second constructor copies all three fields.
     */
    public static class AttachmentInfo
    {
        private String msAttachmentRefType;
        private String msContentType;
        private String msAttachmentRef;
        public AttachmentInfo(String asAttachmentRefType, String asContentType, String asAttachmentRef)
        {
            msAttachmentRefType = asAttachmentRefType;
            msContentType = asContentType;
            msAttachmentRef = asAttachmentRef;
        }
        public AttachmentInfo(AttachmentInfo aInfo)
        {
            msAttachmentRefType = aInfo.msAttachmentRefType;
            msContentType = aInfo.msContentType;
            msAttachmentRef = aInfo.msAttachmentRef;
        }
        public String getRefType() {return msAttachmentRefType;}
        public String getContentType() {return msContentType;}
        public String getAttachmentRef() {return msAttachmentRef;}
    }

	/**
	 * apply installs one instance on each attachment's DataHandler, replacing the default mailcap
	 * lookup for that handler.
	 */
	private static class CommandMap extends MailcapCommandMap
	{
	    CommandMap(){}
		/**
		 * Always return text_plain DataContentHandler.
		 */
		public DataContentHandler createDataContentHandler(String mimeType)
		{
			return new text_plain();
		}
	}

	/**
	 * Streams content from the URL through URLDataSource but reports the content type given at
	 * construction.
	 */
	private static class DataSource extends URLDataSource
	{
        private String msMimeType;
		DataSource(URL aURL, String asMimeType)
		{
            super(aURL);
            msMimeType = asMimeType;
		}
		public String getContentType()
		{
            return msMimeType;
		}
	}
}
