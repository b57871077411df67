/*
 * Polls one or more mail stores on background threads and hands each message, converted into an
 * XML DOM, to a named service. init reads one set of init parameters per configuration, resolves
 * host and credentials through a looked-up connection object, builds a mail Session and starts a
 * MailThread that copies those settings. Each thread loops: connect, open the folder, fetch all
 * messages, turn each one under the size limit into a Message document of header elements and a
 * Body element, run the service, flag the message deleted on success, expunge on close, then
 * sleep. destroy interrupts the shared thread group, and a thread interrupted in its sleep ends.
 */
package com.syrorio.b2b.xs.mail;

import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.util.GNVByteBufferOutputStream;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.b2b.xs.GXSBaseFactory;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.IGXSFrameworkFactory;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.mail.internet.ParameterList;
import javax.mail.internet.ParseException;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Servlet that can periodically retrieve mail messages from a server and present
 * them to a service for processing.
 *
 */
public class GXSMailServiceRunner extends HttpServlet 
{
	/**
	 * Static, so the threads of every instance of this servlet join the one group that destroy
	 * interrupts.
	 */
	private static MailThreadGroup sMailThreads = new MailThreadGroup();

    /**
     * These fields hold the settings of the configuration init is currently reading and are
     * overwritten on each pass of its loop.
     */
    private String msServiceName = null;
    private Session mMailSession = null;
    private String msFolder = null;
    private int miPollInt = 0;
    /**
     * Size limit in kilobytes, compared against message sizes in bytes by the threads.
     */
    private int miMaxSize = 100;
    private String msConnectionFullName = "";

    protected IGXSFrameworkFactory  mFrameFactory = null;
    
	public void init(ServletConfig config) throws ServletException 
	{	
		super.init(config);

		try
		{
			mFrameFactory = GXSBaseFactory.getFrameworkFactory();
			
		}catch (GXSException e)
		{
			GNVBaseMessage m = new GXSMessage("xs000507", new Object[] {e});
	    	throw new ServletException(m.getText());
		}		

		String prefix;
		String multiParamsCountStr; 
		int multiParamsCount = 1;

		// Number of configurations; absent or empty means one. A non-numeric value throws
		// NumberFormatException out of init.
		multiParamsCountStr = this.getInitParameter("novell_deployment_init_count");
		if (multiParamsCountStr != null && multiParamsCountStr.length() > 0)
		{
			multiParamsCount = Integer.parseInt(multiParamsCountStr);
		}
		
		// initialize all the threads
		for (int i = 0 ; i < multiParamsCount ; i++)
		{
			// Configuration 0 uses plain parameter names and later ones an "n:" prefix, e.g. i = 2
			// reads "2:protocol", "2:servicename", "2:polling_interval" and "2:max_size".
			prefix = "";
			if ( i > 0) 
			{
				prefix = new StringBuffer().append(Integer.toString(i)).append(":").toString(); 
			}
			
			String protocol = config.getInitParameter(prefix + "protocol");
			msServiceName = config.getInitParameter(prefix + "servicename");
			// Read without the prefix, as is "folder" below, so all configurations share these
			// values.
			msConnectionFullName = config.getInitParameter("connectionName");
			
			// get the connection
			
		    String host = getHost();
		    String user = getUser();
		    String password = getPassword();
	
		    // A missing protocol parameter throws NullPointerException here; any protocol other
		    // than imap reads INBOX.
		    if (protocol.equals("imap")) 
		    {
		    	this.msFolder = config.getInitParameter("folder");
		    }
		    else 
		    {
		    	this.msFolder = "INBOX";
		    }
		    // Seconds between polls and size limit in kilobytes; both are required, since parseInt
		    // throws on null.
		    this.miPollInt = Integer.parseInt(config.getInitParameter(prefix + "polling_interval"));
		    this.miMaxSize = Integer.parseInt(config.getInitParameter(prefix + "max_size"));
		    
		    Properties props = new Properties();
		    props.setProperty("mail.store.protocol", protocol);
		    props.setProperty("mail.host", host);
		    // Session and fields are overwritten on each pass; each thread copies them when it is
		    // created, so it keeps its own configuration's settings.
		    this.mMailSession = Session.getInstance(props, new GXSAuthenticator(user, password));
	
			MailThread thread = new MailThread();
			// The name uses the group's active count, which is an estimate, so names can repeat
			// once earlier threads have ended.
			mFrameFactory.createThread(sMailThreads, thread, "Mail-Thread-" + sMailThreads.activeCount()).start();
		}		
	}
	
	public void destroy()
	{
		// A thread sleeping between polls gets InterruptedException, which its outer catch turns
		// into a return.
		sMailThreads.interrupt();
		
		return;
	}

	/**
	 * Returns null on any failure; for example a service or connection name without a dot makes
	 * substring throw, which is caught and printed.
	 */
	private GNVConnectionComponent getConnection() 
	{
		GNVConnectionComponent conn = null;
		
		try
		{
			// Look up the connection by its full name
			conn = (GNVConnectionComponent)GXSBaseFactory.retrieveXObject("connection", this.msConnectionFullName, Thread.currentThread().getContextClassLoader());
			if ( conn == null )
			{
				// Try again with the connection's short name under the service's prefix
				String primaryServicePrefix = this.msServiceName.substring(0,this.msServiceName.lastIndexOf("."));
				// Fallback example: service "a.b.Svc" and connection "x.y.Conn" give "a.b" +
				// ".Conn" = "a.b.Conn".
				String secondaryConnectionSuffix = this.msConnectionFullName.substring(this.msConnectionFullName.lastIndexOf("."));
				String classLoaderName = primaryServicePrefix + secondaryConnectionSuffix;
				conn = (GNVConnectionComponent)GXSBaseFactory.retrieveXObject("connection", classLoaderName, Thread.currentThread().getContextClassLoader());
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		
		return conn;
	}
	
	public String getHost()
    {
    	String strHost = "";

    	GNVConnectionComponent conn = getConnection();
    	if ( conn == null )
    		return strHost;

    	// The host comes from the nested connection object's "server" variable, while user and
    	// password come from the component's own variables.
    	strHost = conn.getConnection().getVar("server");
    	
    	return strHost;
    }

    public String getUser()
    {
    	String strUsername = "";

    	GNVConnectionComponent conn = getConnection();
    	if ( conn == null )
    		return strUsername;

    	strUsername = conn.getVar("userid");
    	
    	return strUsername;
    }
    
    public String getPassword()
    {
    	String strPassword = "";

    	GNVConnectionComponent conn = getConnection();
    	if ( conn == null )
    		return strPassword;

    	strPassword = conn.getVar("password");

    	return strPassword;
    }
	
	
	class MailThread implements Runnable 
	{	
		/**
		 * Returns the root element; callers reach its document through getOwnerDocument.
		 */
		private Element createEmptyMessageDom() 
		{
			Document doc = GNVXMLFactory.createDocument();
			
			Element messageElem = doc.createElement("Message");
			doc.appendChild(messageElem);
		    
			return messageElem;			
		}
		
		// Settings of the configuration this thread was created for.
		private final Session mThreadSession = GXSMailServiceRunner.this.mMailSession;
		private final String msThreadFolder = GXSMailServiceRunner.this.msFolder;
		private final String msThreadServiceName = GXSMailServiceRunner.this.msServiceName;
		private final int miThreadPollInt = GXSMailServiceRunner.this.miPollInt;
		private final int miThreadMaxSize = GXSMailServiceRunner.this.miMaxSize;

		/**
		 * Decodes encoded words such as those in header values; on an unsupported charset it
		 * retries with decodeWord and, if that also fails, returns the input unchanged.
		 */
		private String decodeValue(String content)
		{
			String retval = content;
			
			try
			{
				retval = MimeUtility.decodeText(content);
			} 
			catch (UnsupportedEncodingException e) 
			{
				try
				{
					retval = MimeUtility.decodeWord(content);
				}
				catch (UnsupportedEncodingException e1) 
				{
					// do nothing
				} 
				catch (ParseException e1) 
				{
					// do nothing
				}
			}
				
			return retval;
		}
		
		/**
		 * Recursive: each part becomes a BodyPart element carrying type, subtype, every
		 * content-type parameter and the transfer encoding as attributes; text parts become text
		 * content, nested multiparts recurse into the new element.
		 */
		private void createMultipartDom(Element parent, MimeMultipart multipartContent) throws Exception 
		{
			Document doc = parent.getOwnerDocument();
			
			for(int i=0; i < multipartContent.getCount(); i++)
			{
				MimeBodyPart mbp = (MimeBodyPart) multipartContent.getBodyPart(i);
				ContentType mbpType = new ContentType(mbp.getContentType());

				Element partElem = doc.createElement("BodyPart");
				parent.appendChild(partElem);
				
				partElem.setAttribute("type", mbpType.getPrimaryType());
				partElem.setAttribute("subtype", mbpType.getSubType());

				ParameterList params = mbpType.getParameterList();
				Enumeration keys = params.getNames();
				while(keys.hasMoreElements())
				{
					String key = (String) keys.nextElement();
					partElem.setAttribute(key, decodeValue(params.get(key)));
				}

				partElem.setAttribute("encoding", mbp.getEncoding());
				
				if (mbpType.getPrimaryType().equalsIgnoreCase("text"))
				{
					partElem.appendChild(doc.createTextNode((String) mbp.getContent()));
				}
				else if (mbpType.getPrimaryType().equalsIgnoreCase("multipart"))
				{
					createMultipartDom(partElem, (MimeMultipart)mbp.getContent());
				}
				else
				{
					// The raw stream is still transfer-encoded, for example base64, and is kept as
					// ASCII text; the "encoding" attribute tells the consumer how to decode it.
					GNVByteBufferOutputStream bb = new GNVByteBufferOutputStream((InputStream)mbp.getRawInputStream()); 
					partElem.appendChild(doc.createTextNode(bb.toString("ascii")));
				}
			}
		}
	
		/**
		 * Each poll opens a fresh store connection and closes it again; any exception outside the
		 * per-message processing ends the thread for good.
		 */
		public void run()
		{
			try
			{
				while (true) 
				{
					// A fresh store connection is opened on every poll and closed after the
					// messages are processed.
					Store store = mThreadSession.getStore();
					store.connect();
					Folder inbox;	
					inbox = store.getFolder(msThreadFolder);

					if (!inbox.isOpen())	
					{
						inbox.open(Folder.READ_WRITE);
					} 
					Message[] messages = inbox.getMessages();

					FetchProfile fp = new FetchProfile();
					fp.add(FetchProfile.Item.CONTENT_INFO);
					// Prefetches content information such as type and size for all messages in one
					// call, so getSize and getContentType below need fewer server round trips.
					inbox.fetch(messages, fp);		

					for(int k=0; k < messages.length; k++)
					{
						try
						{
						int size = messages[k].getSize();
						// With max_size 100 the limit is 102400 bytes; larger messages are left in
						// the folder untouched and are seen again on every later poll.
						if (size <= (miThreadMaxSize * 1024)) 
						{		
					    	Element messageElem = createEmptyMessageDom();
					    	Document doc = messageElem.getOwnerDocument();
					    			
							MimeMessage mm = (MimeMessage)messages[k];
							Enumeration headers = mm.getAllHeaders();
					        while(headers.hasMoreElements())
					        {
					        	Header thisHeader = (Header) headers.nextElement();
					        	// Header names become element names, so a header name that is not
					        	// a valid XML name throws and the message is skipped.
					        	Element elem = doc.createElement(thisHeader.getName());
					        	elem.appendChild(doc.createTextNode(decodeValue(thisHeader.getValue())));
					        	messageElem.appendChild(elem);
					        }

							Element bodyElement = doc.createElement("Body");
							messageElem.appendChild(bodyElement);
							
							ContentType mmType = new ContentType(mm.getContentType());
						
							bodyElement.setAttribute("type", mmType.getPrimaryType());
							bodyElement.setAttribute("subtype", mmType.getSubType());

							ParameterList params = mmType.getParameterList();
							Enumeration keys = params.getNames();
							while(keys.hasMoreElements())
							{
								String key = (String) keys.nextElement();
								bodyElement.setAttribute(key, decodeValue(params.get(key)));
							}
							
							bodyElement.setAttribute("encoding", mm.getEncoding());
							
							if (mmType.getPrimaryType().equalsIgnoreCase("text"))
							{
								bodyElement.appendChild(doc.createTextNode((String) mm.getContent()));
							}
							else if (mmType.getPrimaryType().equalsIgnoreCase("multipart"))
							{
								createMultipartDom(bodyElement, (MimeMultipart)mm.getContent());
							}
							else
							{
								GNVByteBufferOutputStream bb = new GNVByteBufferOutputStream((InputStream)mm.getRawInputStream()); 
								bodyElement.appendChild(doc.createTextNode(bb.toString("ascii")));
							}
							
							// A new component is created per message, configured only with this
							// thread's service name.
							GXSMailServiceComponent serviceComponnet = new GXSMailServiceComponent();
							serviceComponnet.setServiceName(msThreadServiceName);
							try 
							{
								serviceComponnet.execute(doc);
								// Flagged only after execute returns normally; an init failure
								// (IllegalStateException) or service error leaves the message for
								// the next poll.
								messages[k].setFlag(Flags.Flag.DELETED, true);
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
							}
						}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					// Closing with true expunges the messages flagged deleted above.
					inbox.close(true);
					store.close();
					
					// Interval is in seconds, so polling_interval 60 sleeps 60000 ms.
					Thread.currentThread().sleep(miThreadPollInt * 1000);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				return;
			}
		}
	}
	
	/**
	 * Named group that gives destroy one handle on all mail threads; uncaught exceptions go to the
	 * default group handling.
	 */
	static class MailThreadGroup extends ThreadGroup 
	{
		MailThreadGroup()
		{
			super("Mail-Threads");
		}
	
		public void uncaughtException(Thread thr, Throwable ex)
		{
			super.uncaughtException(thr, ex);
		}
	}
	
	/**
	 * Hands the same user and password to the session for every authentication request.
	 */
	static class GXSAuthenticator extends Authenticator
	{
		PasswordAuthentication mAuth = null;
		
		GXSAuthenticator(String user, String password)
		{
			mAuth = new PasswordAuthentication(user, password);
		}
		
 		protected PasswordAuthentication getPasswordAuthentication()
 		{
 			return mAuth;
 		}
	}
}
