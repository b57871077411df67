/*
 * Extends a generic connection with Unisys-specific settings read from its variables, such as wait
 * times converted to milliseconds, pooling flags and release rules. Setting the connection info
 * copies the source connection, builds per-row credential and resource-name tables from the "Table
 * UID/PWD" and "Table Resource" table variables, and recomputes the release time. The constructor
 * and quickCopy both go through that sequence. The terminal is the connection handler cast to
 * IGNVTKTERM, and the owning GNVUnisysComponent is kept as a back reference.
 */
package com.syrorio.b2b.ee.unisys.rt;

import com.syrorio.b2b.ee.unisys.rt.pool.GNVUnisysLogonComponent;
import com.syrorio.b2b.rt.GNVConnectionTableVar;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Hashtable;
import java.util.Vector;

public class GNVUnisysConnectionComponent extends GNVConnectionComponent
{
	private GNVUnisysComponent mUnisysComponent = null;

	/**
	 * Maps row numbers as strings, starting at "1", to a two-element Vector of user id and
	 * password. mResourceNames uses the same keys.
	 */
	protected Hashtable mUidPwrd;

	private boolean mbConnectionValid = true;

	/**
	 * Two hours in milliseconds (7,200,000). This value is kept when "Keep Alive" cannot be
	 * parsed.
	 */
	private long mlReleaseConnectionTime = 2 * 60 * 60 * 1000;

	protected Hashtable mResourceNames;

	public GNVUnisysConnectionComponent(GNVConnectionComponent connection)
	{
		super(connection.getGNVXObjectFactory(), "connection");		
		
		// The handler is taken over first so that isConnected and getTerminal see the source
		// connection's terminal.
		setConnectionHandler(connection.getConnectionHandler());
		setConnectionInfo(connection);
	}
	
	public void setConnectionInfo(GNVConnectionComponent connection)
	{
		// The variables must be copied before copyExtraVars and setReleaseConnectionTime read
		// them.
		setConnection(connection);
		
		// Copy all extra variables
		copyExtraVars();		
		setReleaseConnectionTime();
	}

	/**
	 * Override base class, we have to copy some vars
	 */ 
	public void quickCopy(GNVConnectionComponent srcConnection)
	{
		super.quickCopy(srcConnection);
		setConnectionInfo(srcConnection);
	}

	public GNVUnisysComponent getUnisysComponent()
	{
		return mUnisysComponent;
	}

	public void setUnisysComponent(GNVUnisysComponent aUnisysComponent)
	{
		mUnisysComponent = aUnisysComponent;
	}

	public boolean isConnected()
	{
		if (getConnectionHandler() == null)
			return false;
		// A null handler counts as not connected. Any other handler must implement IGNVTKTERM.
		return ((IGNVTKTERM) getConnectionHandler()).isConnected();
	}

	public int getConnectionScreenWait()
	{
		String s = getVar("Screen Wait");
		// An empty value means 60. A non-numeric value makes Integer.parseInt throw
		// NumberFormatException.
		if (s.equals(""))
		{
			s = "60";
		}
		return Integer.parseInt(s);
	}

	public IGNVTKTERM getTerminal()
	{
		return (IGNVTKTERM) getConnectionHandler();
	}

	public String getConnectVia()
	{
		return getVar("ConnectVia");
	}

	public boolean isSessionConnection()
	{
		// Read unevaluated, and only the exact value "true" enables it.
		String s = getUnevaluatedVar("Session Connections");
		if (s != null && s.equals("true"))
			return true;
		else
			return false;
	}

	public int getSize()
	{
		String s = getVar("Size");
		if (s.equals(""))
		{
			s = "1";
		}
		return Integer.parseInt(s);
	}

	public long getEntryWait()
	{
		long value;
		String s = getVar("Entry Wait");
		if (s.equals(""))
		{
			s = "60";
		}
		try
		{
			// Converts seconds to milliseconds: "5" gives 5000. An unparseable value gives 60000.
			value = NumberFormat.getInstance().parse(s).longValue();
			value *= 1000;
		}
		catch (ParseException e)
		{
			value = 60000;
		}
		catch (Throwable t)
		{
			value = 60000;
		}

		return value;
	}

	public long getKeepAliveTactPeriod()
	{
		long value;
		String s = getVar("Keep Alive Tact");
		if (s.equals(""))
		{
			s = "1";
		}
		try
		{
			value = NumberFormat.getInstance().parse(s).longValue();
			// Converts minutes to milliseconds: "2" gives 120000. The default and the fallback are
			// both one minute.
			value *= 60000;
		}
		catch (ParseException e)
		{
			value = 60000;
		}
		catch (Throwable t)
		{
			value = 60000;
		}

		return value;
	}

	public void setReleaseConnectionTime()
	{
		long value = 2 * 60 * 60 * 1000;
		String s = getVar("Keep Alive");
		if (s.equals(""))
		{
			s = "120";
		}
		try
		{
			// Converts minutes to milliseconds: "30" gives 1,800,000, and the empty default "120"
			// gives 7,200,000. On a ParseException, value still holds the two-hour default, which
			// finally stores before the method returns.
			value = NumberFormat.getInstance().parse(s).longValue();
			value *= 60000;
		}
		catch (ParseException e)
		{
			return;
		}
		finally
		{
			mlReleaseConnectionTime = value;
		}
	}

	public long getReleaseConnectionTime()
	{
		return mlReleaseConnectionTime;
	}

	public boolean isConnectOnTimeout()
	{
		String s = getVar("Timeout");
		return s.equals("true");
	}

	public Hashtable getUidPwd()
	{
		return mUidPwrd;
	}

	public void setUidPwd(Hashtable uidPwd)
	{
		mUidPwrd = uidPwd;
	}

	public boolean isReleaseOnMismatch()
	{
		String s = getVar("Release");
		return s.equals("true");
	}

	public String getReleaseExpression()
	{
		return getUnevaluatedVar("Release Expression");
	}

	public boolean isOverrideUidPwd()
	{
		String s = getVar("Override UID/PWD");
		return s.equals("true");
	}

	public boolean isSequentialConnection()
	{
		String s = getVar("Sequential Connections");
		return s.equals("true");
	}

	private void copyExtraVars()
	{
		GNVConnectionTableVar tblVar = getTableVar("Table UID/PWD");
		String uid = "";
		String pwd = "";
		String resourceName = "";

		if (tblVar != null)
		{
			int i, conns = tblVar.getRowCount();
			mUidPwrd = new Hashtable(conns);
			// For a "T27 Logon Connection", the default credentials and resource name come from
			// evaluating USERID, PASSWORD and HOSTID on the t27logon object named by ConnectVia.
			// Errors there are printed and the empty defaults are kept.
			if (getConnectionType().equals("T27 Logon Connection"))
			{
				String xobjName = "t27logon";

				try
				{
					GNVUnisysLogonComponent uLogon = (GNVUnisysLogonComponent) getGNVXObjectFactory().createXObjectByName(xobjName, getConnectVia());

					uid = uLogon.evaluateExpression("USERID");
					pwd = uLogon.evaluateExpression("PASSWORD");
					resourceName = uLogon.evaluateExpression("HOSTID");
				}
				catch (GNVException ge)
				{
					ge.printStackTrace();
				}
			}

			for (i = 0; i < conns; i++)
			{
				// Without the override, every row gets the same default uid and pwd. For example,
				// three rows on a connection that is not T27 give three entries of ["", ""].
				if (isOverrideUidPwd())
				{
					uid = tblVar.getVar(i, "userid");
					pwd = tblVar.getVar(i, "password");
				}
				Vector vt = new Vector(2);
				vt.addElement(uid);
				vt.addElement(pwd);

				mUidPwrd.put(Integer.toString(i + 1), vt);
			}
		}

		tblVar = getTableVar("Table Resource");

		if (tblVar != null)
		{
			int i, conns = tblVar.getRowCount();
			mResourceNames = new Hashtable(conns);

			for (i = 0; i < conns; i++)
			{
				// Without resource pooling, every row gets the default resource name, which may be
				// the one taken from the T27 logon object.
				if (isPoolResourceNames())
				{
					resourceName = tblVar.getVar(i, "Host Connection ID");
				}
				mResourceNames.put(Integer.toString(i + 1), resourceName);
			}
		}
	}

	public void setConnectionValid(boolean valid)
	{
		mbConnectionValid = valid;
	}

	public boolean isConnectionValid()
	{
		return mbConnectionValid;
	}

	public String getResourceName()
	{
		return getVar("Host Connection ID");
	}

	public void setResourceName(String ResourceName)
	{
		setVar("Host Connection ID", ResourceName);
	}

	public Hashtable getResourceNames()
	{
		return mResourceNames;
	}

	public void setResourceNames(Hashtable resourceNames)
	{
		mResourceNames = resourceNames;
	}

	public boolean isPoolResourceNames()
	{
		String s = getVar("Pool Resource");
		return s.equals("true");
	}
}
