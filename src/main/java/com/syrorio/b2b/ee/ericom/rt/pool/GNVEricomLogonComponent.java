package com.syrorio.b2b.ee.ericom.rt.pool;

import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.jslib.JSGlobalObject;

import org.mozilla.javascript.Context;
import com.syrorio.b2b.ee.ericom.rt.GNVEricomComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import java.util.Vector;

import org.w3c.dom.Element;

public class GNVEricomLogonComponent extends GNVEricomComponent {
	
	private GNVPooledConnection mPooledConnection = null;
	GNVLogOnAction	mLogOnAction = null;
	GNVLogOffAction	mLogOffAction = null;
	GNVKeepAliveAction mKeepAliveAction = null;
		
	/**
	 * Constructor - creates the logon, keep alive and logoff actions.
	 */
	public GNVEricomLogonComponent(GNVXObjectFactory gnvFactory, String xObjectType) throws GNVException
	{
		super(gnvFactory, xObjectType);
		// A new component gets at least one XML document.
		if (getXMLDocCount() == 0)	{
			this.setXMLDocCount(1);		
		}
		// The three actions are always created here; readFromDOM later replaces them with any
		// loaded from XML.
		if (mLogOnAction == null)	{
			mLogOnAction = new GNVLogOnAction("terminallogonaction", this);
			this.getActionModel().addAction(mLogOnAction);
		}
		if (mKeepAliveAction == null)	{
			mKeepAliveAction = new GNVKeepAliveAction("terminalkeepaliveaction", this);
			this.getActionModel().addAction(mKeepAliveAction);
		}
		if (mLogOffAction == null)	{
			mLogOffAction = new GNVLogOffAction("terminallogoffaction", this);
			this.getActionModel().addAction(mLogOffAction);
		}
	} 
	
	/**
	 * executeLogon is a method that get the connection  and apply the logon action,
	 * after that it returns the connection information.
	 */
    public Object executeLogon() throws GNVException	{
		// The terminal connection is opened before the logon actions run against it.
		getConnection();
		mLogOnAction.apply();
		return getConnectionInfo();
	}
	
	/**
	 * executeKeepalive is a method that apply the keepalive action, and
	 * after that it returns the connection information.
	 */
 	public Object executeKeepalive() throws GNVException	{
		mKeepAliveAction.apply();
		return getConnectionInfo();
	}
	
	/**
	 * executeLogoff is a method that apply the logoff action, and
	 * after that it returns the connection information.
	 */
	public Object executeLogoff() throws GNVException	{
		mLogOffAction.apply();
		return getConnectionInfo();
	}
	
 	/**
     * readFromDOM is a method that reads from the Document Object Model. 
     * First it checks the actionModel get the logon, KeepAlive and Logoff
     * @return an Element.
     * @param xmlRoot
     */
	public Element readFromDOM(Element xmlRoot)	{
		Element dGRootNode = super.readFromDOM(xmlRoot);
		Vector actions = getActionModel().getActionRoot().getActionVector();
		Object action = null;
		// Actions loaded from XML replace the defaults, so the later execute methods run the
		// stored actions.
		for (int rn = 0; rn < actions.size(); rn++)	{
				action = actions.elementAt(rn);
				if (action instanceof GNVLogOnAction)	{
					mLogOnAction = (GNVLogOnAction)action;
				}
				else if (action instanceof GNVLogOffAction)	{
					mLogOffAction = (GNVLogOffAction)action;
				}
				else if (action instanceof GNVKeepAliveAction)	{
					mKeepAliveAction = (GNVKeepAliveAction)action;
				}
		}
		return dGRootNode; 
	}
	
 	public Context getJSContext() throws GNVException	{
	 	String[] uidPwd = null;
		// Credentials are published to scripts only after a pooled connection has been set.
		if (mPooledConnection != null)	{
	 		uidPwd = mPooledConnection.getUidPwd();
	 	}
		Context javaScrCont = super.getJSContext();
	 	if (uidPwd != null)	{
		 	try	{
				String userid = uidPwd[0];
				String password = uidPwd[1];
				registerObject("USERID", userid);
				registerObject("PASSWORD", password);
		 	}
		 	catch(Exception ex)	{
				ex.printStackTrace();
		 	}
	 	}
		return javaScrCont;
	}
		
	public JSGlobalObject getEvaluator() throws GNVException	{
	 	String[] uidPwd = null;
		if (mPooledConnection != null)	{
	 		uidPwd = mPooledConnection.getUidPwd();
	 	}
		JSGlobalObject evaluator = super.getEvaluator();
	 	if (uidPwd != null)	{
			FESI.Interpreter.Evaluator fesiEvaluator = evaluator.getEvaluator();
			ESObject global = fesiEvaluator.getGlobalObject();
		 	try	{
				String userid = uidPwd[0];
				String password = uidPwd[1];
				// Hidden properties keep USERID and PASSWORD readable by scripts but out of
				// property enumeration.
				global.putHiddenProperty("USERID", new ESString(userid));
				global.putHiddenProperty("PASSWORD", new ESString(password));
		 	}
		 	catch(Exception ex)	{
				ex.printStackTrace();
		 	}
	 	}
		return evaluator;
	}
	
	public boolean saveToXMLFile()	{
		boolean apd = super.saveToXMLFile();
		if (apd)	{
			GNVConnectionManager cman = GNVConnectionManager.getConnectionManager();
			// Once saved, pooled connections built from this component are reset so they pick up
			// the changed actions.
			cman.resetConnectionsForLogonComponent(this);
			return true;
		}
		return false;
	}

	public boolean isDisplayXMLDocPropertiesPanel()	{
		return false;
	}
	
	public String getOutputCategory()	{
		return "{System}";
	}
	
	public String getOutputXMLReposName()	{
		return "{ANY}";
	}

	public GNVLogOnAction getLogonAction()	{
		return mLogOnAction;
	}
	
	public void setPooledConnection(GNVPooledConnection pooledConnection)	{
		mPooledConnection = pooledConnection;
	}
}
