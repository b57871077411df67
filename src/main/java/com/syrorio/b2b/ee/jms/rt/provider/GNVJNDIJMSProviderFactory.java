/*
 * Provides a JMS provider that gets its connection factories, queues and topics by name from a
 * JNDI naming context. It builds that context from the connection parameters. The context is
 * created lazily on the first lookup, stored in mCtx and reused until closeProviderResources
 * clears it. Every lookup requires initProvider to have run first; before that, the lookup methods
 * return null. Failures are wrapped in GNVJNDIJMSException with rtJNDIJMS message IDs, and the
 * offending name is attached as a substitution value.
 */
package com.syrorio.b2b.ee.jms.rt.provider;

import com.syrorio.b2b.ee.jms.rt.GNVMsgAction;
import com.syrorio.b2b.ee.jms.rt.IGNVMsgProviderFactory;
import com.syrorio.b2b.rt.GNVEnum;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.jms.Connection;
import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public final class GNVJNDIJMSProviderFactory extends GNVJMSMsgProviderFactory implements IGNVMsgProviderFactory {
    
    public static final String PROVIDER_JMS_JNDI_TYPE = "JMS_JNDI";
    public static final String JNDI_QUEUE_CONNECTION = "JMS_JNDI_Queue_Connection";	
    public static final String JNDI_TOPIC_CONNECTION = "JMS_JNDI_Topic_Connection";	

    public static final String JMS_CONNECTION_FACTORY = "JMS_Connection_Factory";
    public static final String JNDI_INIT_CONTEXT_FACTORY = "JNDI_Init_Context_Factory";
    public static final String JNDI_PROVIDER_URL = "JNDI_Provider_URL";
    public static final String JNDI_SUBCONTEXT = "JNDI_Subcontext";
    public static final String JNDI_AUTHENTICATION = "JNDI_Authentication_PWD";
    public static final String JNDI_SECURITY_PRINCIPAL = "JNDI_Security_Principal";
    public static final String JNDI_SECURITY_CREDENTIALS = "JNDI_Security_Credentials_PWD";
    public static final String JNDI_USE_SERVER_INIT_CONTEXT = "JNDI_Use_Server_Init_Context";
    public static final String JNDI_PROVIDER_PARAMS = "JNDI_Provider_Params";
    
    /**
     * Holds the shared naming context, possibly already narrowed to a subcontext. It is null until
     * the first lookup and is reset to null after a failed creation or a close, so the next lookup
     * builds a fresh one.
     */
    Context mCtx  = null;
    
    public GNVJNDIJMSProviderFactory() {
    	super(PROVIDER_JMS_JNDI_TYPE);
    }
    
    /**
     * Initialize the JMS provider for the type to which this factory is tied.
     * @param conn The connection component.
     * @param xf The GNVXObjectFactory.
     * @exception GNVException
     */
    public void initProvider(GNVConnectionComponent conn, GNVXObjectFactory xf) throws GNVException {
    	// The base class does its setup first. Only then is the initialized flag set, and the
    	// lookup methods check that flag. No JNDI context is created here.
    	super.initProvider(conn, xf);
    	setInitialized(true);    	
    }
    
    public Enumeration getReservedNames() {
		return super.getJMSReservedNames().elements();
	}
	
	private Context getContext()  throws GNVException   {
		// Lazy creation means a bad JNDI setting only surfaces on the first lookup, not during
		// initProvider.
		if(mCtx == null) {
			createContext(getJNDIEnv());
		}
    	return mCtx;
    }
    
    private void createContext(Hashtable env)  throws GNVException   {
		// The subcontext name is taken out of the environment before InitialContext sees it,
		// because "SUBCONTEXT" is not a standard JNDI property; it is applied afterwards by a
		// lookup on the new context.
		String subContext = (String)env.remove("SUBCONTEXT");
		try {
			if(isUseServerInitContext()) {
				// The server's context is used only when the flag is set and GNVXObjectFactory
				// reports runtime mode; if that yields null, the code falls through to building
				// its own context.
				if(GNVXObjectFactory.isRuntime()) {
					mCtx = getGNVXObjectFactory().getFrameworkFactory().getInitialContext();
					if(mCtx != null) {
						GNVMsgDebug.printInfo("Using server initial context");
					} 
				}
			}
			
			if(mCtx == null) {
				mCtx = new InitialContext(env);
				GNVMsgDebug.printInfo("Created new initial context");
			} 
			// The subcontext is applied to either kind of context, server-supplied or newly built.
			setSubcontext(subContext);
		} catch(GNVJNDIJMSException ex) {
			// Clearing mCtx on every failure path keeps a half-built context from being reused, so
			// the next getContext call retries from scratch.
			mCtx = null;
			throw ex;
		} catch(NamingException ex) {
			mCtx = null;
			throw new GNVJNDIJMSException("rtJNDIJMS000101", ex);
		} catch(Throwable ex) {
			mCtx = null;
			throw new GNVJNDIJMSException("rtJNDIJMS000107", ex);
		}
	}
	
	private void setSubcontext(String subContext) throws GNVJNDIJMSException {
		// A null or empty name leaves mCtx as the root context.
		if((subContext != null) && (subContext.length() > 0)) {
			GNVMsgDebug.printInfo("Setting subcontext: " + subContext);
			try {
				// mCtx is replaced by the subcontext, so every later lookup name is relative to
				// it; for example, with subcontext "jms", a factory name "QCF" resolves under
				// "jms".
				mCtx = (Context)mCtx.lookup(subContext);   		
			} catch(NamingException ex) {
				throw new GNVJNDIJMSException("rtJNDIJMS000108", new Object[] {subContext}, ex);
			} catch(Throwable ex) {
				throw new GNVJNDIJMSException("rtJNDIJMS000108", new Object[] {subContext}, ex);
			}
		}
	}
	
    private Hashtable getJNDIEnv() throws GNVException {
    	Hashtable env = new Hashtable();
    	try {
    		// Mandatory
    		env.put(Context.INITIAL_CONTEXT_FACTORY, getConnParam(JNDI_INIT_CONTEXT_FACTORY));
    		env.put(Context.PROVIDER_URL, getConnParam(JNDI_PROVIDER_URL));
    	
    		// Optional
    		String str = getConnParam(JNDI_SUBCONTEXT);
    		if(str.length() > 0) {
    			env.put("SUBCONTEXT", str);
    		}
    	
			str = getConnParam(JNDI_AUTHENTICATION);
			if(str.length() > 0) {
				env.put(Context.SECURITY_AUTHENTICATION, str);	
			}
			
			str = getConnParam(JNDI_SECURITY_PRINCIPAL);
			if(str.length() > 0) {			
    			env.put(Context.SECURITY_PRINCIPAL, str);
    		}
    		
			str = getConnParam(JNDI_SECURITY_CREDENTIALS);
			if(str.length() > 0) {
    			env.put(Context.SECURITY_CREDENTIALS, str);
    	    }
    	    
    		// Provider params are added after the standard keys, so a param with the same key, for
    		// example java.naming.provider.url, overwrites the value set above.
    		getProviderParams(env);
    	} catch(NoSuchElementException ex) {
    		// Ignore
    	}
    	// This is set after the catch, so it is present even when a NoSuchElementException cut the
    	// building short; it also overrides any referral setting from the provider params.
    	env.put(Context.REFERRAL, "throw");
    	return env;
    }
    
    private void getProviderParams(Hashtable env)  throws GNVException {
    	// The params are a "|"-separated list of name=value pairs. For example, "a=1 | b = 2"
    	// yields a→1 and b→2 after trimming, and an empty string adds nothing.
    	String params = getConnParam(JNDI_PROVIDER_PARAMS);
    	StringTokenizer st = new StringTokenizer(params, "|"); 
    	while(st.hasMoreTokens()) {
    		String token = st.nextToken().trim();
    		// The first "=" splits the pair, so "x==y" gives name x and value "=y".
    		int i = token.indexOf("=");
    		if(i == -1) {
    			throw new GNVJNDIJMSException("rtJNDIJMS000106", new Object[]{token});
    		}
    		String propName = token.substring(0, i);
    		String propValue = token.substring(i+1, token.length());
    		// A token with no "=", or with a blank name or value such as "=v" or "k=", fails with
    		// rtJNDIJMS000106 naming that token.
    		if(propName.trim().length() < 1 || propValue.trim().length() < 1) {
    			throw new GNVJNDIJMSException("rtJNDIJMS000106", new Object[]{token});
    		}   		
    		env.put(propName.trim(), propValue.trim());
    	}
    }

	//This defines the Connection Types and their parameters.
    public Enumeration getConnectionTypes() {
    	// Returns two connection types, queue and topic. Each pairs the type name with the ordered
    	// list of parameter names it accepts. The topic list also has Durable, Client_ID and
    	// NoLocal.
    	Vector enums = null;
    	
    	Vector queue_atrs = new Vector();
		queue_atrs.addElement("Queue");
		queue_atrs.addElement(JMS_CONNECTION_FACTORY);
		queue_atrs.addElement("userid");
		queue_atrs.addElement("password");
		queue_atrs.addElement(JNDI_SUBCONTEXT);
		queue_atrs.addElement("Transacted");
		queue_atrs.addElement(JNDI_USE_SERVER_INIT_CONTEXT);
		queue_atrs.addElement(JNDI_INIT_CONTEXT_FACTORY);
		queue_atrs.addElement(JNDI_PROVIDER_URL);			
		queue_atrs.addElement(JNDI_AUTHENTICATION);
		queue_atrs.addElement(JNDI_SECURITY_PRINCIPAL);
		queue_atrs.addElement(JNDI_SECURITY_CREDENTIALS);
		queue_atrs.addElement(JNDI_PROVIDER_PARAMS);
		GNVKeyValuePair jndi_queue_connection = new GNVKeyValuePair(JNDI_QUEUE_CONNECTION, queue_atrs);

    	enums = new Vector();
    	enums.addElement(jndi_queue_connection);	

    	Vector topic_atrs = new Vector();
    	topic_atrs.addElement("Topic");
    	topic_atrs.addElement("Durable");
    	topic_atrs.addElement("Client_ID");
    	topic_atrs.addElement(JMS_CONNECTION_FACTORY);
    	topic_atrs.addElement("userid");
    	topic_atrs.addElement("password");
		topic_atrs.addElement(JNDI_SUBCONTEXT);
    	topic_atrs.addElement("NoLocal");
		topic_atrs.addElement("Transacted");		
		topic_atrs.addElement(JNDI_USE_SERVER_INIT_CONTEXT);
		topic_atrs.addElement(JNDI_INIT_CONTEXT_FACTORY);
		topic_atrs.addElement(JNDI_PROVIDER_URL);			
		topic_atrs.addElement(JNDI_AUTHENTICATION);
		topic_atrs.addElement(JNDI_SECURITY_PRINCIPAL);
		topic_atrs.addElement(JNDI_SECURITY_CREDENTIALS);
		topic_atrs.addElement(JNDI_PROVIDER_PARAMS);
    	GNVKeyValuePair jndi_topic_connection = new GNVKeyValuePair(JNDI_TOPIC_CONNECTION, topic_atrs);	
    		
    	enums.addElement(jndi_topic_connection);
    	  	
    	return enums.elements();
    }
    
    public Enumeration getProviderProperties() throws GNVException {
    	return(GNVEnum.getEnum());
    }

    public QueueConnectionFactory getQueueConnectionFactory()  throws GNVException {
        QueueConnectionFactory factory = null;
        String jndiName = null;
        // When the provider is not initialized, no lookup happens and null is returned.
        if(isInitialized()) {
	        try {
	            jndiName = getConnFactoryName();
	            // A missing factory name fails with its own message ID; the Throwable branch below
	            // rethrows it unchanged, so it is not rewrapped as rtJNDIJMS000102.
	            if (jndiName == null || jndiName.length() == 0) {
	                throw new GNVJNDIJMSException("rtJNDIJMS000109");
	            }
	            Object obj = getContext().lookup(jndiName);
	            GNVMsgDebug.printInfo("Factory class: " + obj.getClass().getName());
	            // A bound object that is not a QueueConnectionFactory raises ClassCastException,
	            // which is reported with the same ID as a lookup failure.
	            factory = (QueueConnectionFactory) obj;
	        } catch(NamingException ex) {
	    		throw new GNVJNDIJMSException("rtJNDIJMS000102", new Object[] {jndiName}, ex);
	    	} catch(ClassCastException ex) {
	    		throw new GNVJNDIJMSException("rtJNDIJMS000102", new Object[] {jndiName}, ex);
	    	} catch(Throwable ex) {
	    		if(ex instanceof GNVJNDIJMSException) {
	    			throw (GNVJNDIJMSException)ex;
	    		}
	    		throw new GNVJNDIJMSException("rtJNDIJMS000102", new Object[] {jndiName}, ex);
	    	}
        }
        return factory;
    }
    
    protected Queue getQueue(String jndiName, GNVMsgAction action) throws GNVException {
    	// The connection handler stored on the action is cast to a JMS Connection to get a
    	// session; the lookup itself goes through JNDI.
    	Session sess = getSession((Connection)action.getConnectionHandler());
    	return(getQueue(jndiName, sess));
    }

    protected Queue getQueue(String jndiName, Session sess) throws GNVException {
        Queue queue  = null;
        if(isInitialized()) {
	        try {
	            if (jndiName == null || jndiName.length() == 0) {
	                throw new GNVJNDIJMSException("rtJNDIJMS000110");
	            }
	            // The name is resolved against the shared context, relative to any configured
	            // subcontext. Empty names, naming errors and wrong types all end in a
	            // GNVJNDIJMSException.
	            Object obj = getContext().lookup(jndiName);
	            GNVMsgDebug.printInfo("Destination class: " + obj.getClass().getName());
	            queue = (Queue) obj;
	        } catch(NamingException ex) {
	    		throw new GNVJNDIJMSException("rtJNDIJMS000103", new Object[] {jndiName}, ex);
	    	} catch(ClassCastException ex) {
	    		throw new GNVJNDIJMSException("rtJNDIJMS000103", new Object[] {jndiName}, ex);
	    	} catch(Throwable ex) {
	    		if(ex instanceof GNVJNDIJMSException) {
	    			throw (GNVJNDIJMSException)ex;
	    		}
	    		throw new GNVJNDIJMSException("rtJNDIJMS000103", new Object[] {jndiName}, ex);
	    	}
        }
        return queue;
    }
    
    
    protected TopicConnectionFactory getTopicConnectionFactory() throws GNVException {
        TopicConnectionFactory factory = null;
        String jndiName = null;
        // This mirrors getQueueConnectionFactory but with the topic message IDs, rtJNDIJMS000111
        // and rtJNDIJMS000104.
        if(isInitialized()) {
	        try {
	            jndiName = getConnFactoryName();
	            if (jndiName == null || jndiName.length() == 0) {
	                throw new GNVJNDIJMSException("rtJNDIJMS000111");
	            }
	            Object obj = getContext().lookup(jndiName);
	            GNVMsgDebug.printInfo("Factory class: " + obj.getClass().getName());
	            factory = (TopicConnectionFactory) obj;
	        } catch(NamingException ex) {
	    		throw new GNVJNDIJMSException("rtJNDIJMS000104", new Object[] {jndiName}, ex);
	    	} catch(ClassCastException ex) {
	    		throw new GNVJNDIJMSException("rtJNDIJMS000104", new Object[] {jndiName}, ex);
	    	} catch(Throwable ex) {
	    		if(ex instanceof GNVJNDIJMSException) {
	    			throw (GNVJNDIJMSException)ex;
	    		}
	    		throw new GNVJNDIJMSException("rtJNDIJMS000104", new Object[] {jndiName}, ex);
	    	}
        }
        return factory;
    }
    
    protected Topic getTopic(String jndiName, GNVMsgAction action) throws GNVException {
    	Session sess = getSession((Connection)action.getConnectionHandler());
    	return(getTopic(jndiName, sess));
    }
    
    protected Topic getTopic(String jndiName, Session sess) throws GNVException {
        Topic topic = null;
        if(isInitialized()) {
	        try {
	            if (jndiName == null || jndiName.length() == 0) {
	                throw new GNVJNDIJMSException("rtJNDIJMS000112");
	            }
	            // Lookup failures and non-Topic objects both map to rtJNDIJMS000105 with the
	            // destination name attached.
	            Object obj = getContext().lookup(jndiName);
	            GNVMsgDebug.printInfo("Destination class: " + obj.getClass().getName());
	            topic = (Topic) obj;
	        } catch(NamingException ex) {
	    		throw new GNVJNDIJMSException("rtJNDIJMS000105", new Object[] {jndiName}, ex);
	    	} catch(ClassCastException ex) {
	    		throw new GNVJNDIJMSException("rtJNDIJMS000105", new Object[] {jndiName}, ex);
	    	} catch(Throwable ex) {
	    		if(ex instanceof GNVJNDIJMSException) {
	    			throw (GNVJNDIJMSException)ex;
	    		}
	    		throw new GNVJNDIJMSException("rtJNDIJMS000105", new Object[] {jndiName}, ex);
	    	}
        }
        return topic;
    }
	
	public void closeProviderResources() throws GNVException {
		try {
			// A close failure is printed and otherwise ignored, so shutdown continues.
			if(mCtx != null) {
				mCtx.close();
			}
			GNVMsgDebug.printInfo("Closed JNDI provider resources");
		} catch(NamingException ex) {
			// Ignore
			ex.printStackTrace();
		} finally {
			// The finally block always drops the context and lets the base class release its
			// resources, even if close threw.
			mCtx = null;
			super.closeProviderResources();
		}
	}

	private String getConnFactoryName() {
        return getConnParam(JMS_CONNECTION_FACTORY);
    }
    
    protected GNVResourceBundle getBundle() {
        return null;
    }

    public boolean isUseServerInitContext() {
        boolean ret = false;

        // Only a case-insensitive "true" turns the option on; any other value leaves it off.
        if(getConnParam(JNDI_USE_SERVER_INIT_CONTEXT).equalsIgnoreCase("true")) {
            ret = true;
        }
        return ret;
    }
        
}
