/*
 * Adds telnet settings to a connection component: it copies another connection's data, then reads
 * typed values from its named variables, such as pool size, entry wait, keep-alive periods and
 * flags for release, timeout, session, sequential and credential override. setConnectionInfo
 * copies the source, builds the user id and password table from "Table UID/PWD" and computes the
 * release time, so it must run again whenever the source changes. The connection counts as open
 * exactly when a connection handler is set. Numeric settings are read with the default-locale
 * NumberFormat and converted to milliseconds, with fixed defaults for empty values.
 */
package com.syrorio.b2b.ee.telnet.rt;

import com.syrorio.b2b.rt.GNVConnectionTableVar;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Hashtable;
import java.util.Vector;

public class GNVTelnetConnectionComponent extends GNVConnectionComponent {

    private GNVTelnetComponent mTelnetComponent = null;
    /**
     * Maps a 1-based row number as a string to a two-element Vector of user id and password.
     */
    protected Hashtable mUidPwrd;

    private boolean mbConnectionValid = true;

    /**
     * 120 minutes in milliseconds, the same value the "Keep Alive" default gives.
     */
    private long mlReleaseConnectionTime = 7200000L;

    public GNVTelnetConnectionComponent(GNVConnectionComponent xcomponent) {
        super(xcomponent.getGNVXObjectFactory(), "connection");
        // Copies the variables first, then takes the handler, so a wrapper of an open connection
        // is itself connected.
        setConnectionInfo(xcomponent);

        this.setConnectionHandler(xcomponent.getConnectionHandler());
    }

    public void setConnectionInfo(GNVConnectionComponent xcomponent)

    {
        this.setConnection(xcomponent);
        // Both derived values read the variables just copied, so this order is needed.
        copyExtraVars();
        setReleaseConnectionTime();
    }

    public void quickCopy(GNVConnectionComponent xcomponent) {
        // After the inherited copy, the table and the release time are rebuilt from the new
        // source.
        super.quickCopy(xcomponent);
        setConnectionInfo(xcomponent);
    }


    public boolean isConnected() {

        boolean flag = false;
        if (getConnectionHandler() != null) {
            flag = true;
        }
        return flag;

    }

    public void setTelnetComponent(GNVTelnetComponent component) {
        mTelnetComponent = component;
    }

    public GNVTelnetComponent getTelnetComponent() {
        return mTelnetComponent;
    }

    public String getEncoding() {
        return getVar("ENCODING");
    }

    public String getConnectVia() {
        return getVar("ConnectVia");
    }

    public boolean isSessionConnection() {
        // The raw variable is used here, and only the exact text "true" enables it.
        String s = getUnevaluatedVar("Session Connections");

        if ((s == null) || !s.equals("true")) {
            return false;
        } else {
            return true;
        }
    }

    public int getSize() {
        String s = getVar("Size");

        if (s.equals("")) {
            s = "1";
        }
        // Integer.parseInt throws NumberFormatException for text that is not a whole number.
        return Integer.parseInt(s);
    }

    public long getEntryWait() {
        String s = getVar("Entry Wait");

        if (s.equals("")) {
            s = "60";
        }
        long entryWait = 60L * 1000L;
        try {
            NumberFormat numberFormat = NumberFormat.getInstance();
            // Seconds to milliseconds: "45" becomes 45000; any parse error keeps 60000.
            entryWait = numberFormat.parse(s).longValue();
            entryWait *= 1000L;
        } catch (ParseException ex) {
            // ignore, we will assume 60sec
        } catch (Throwable ex) {
            // ignore, we will assume 60sec
        }
        return entryWait;
    }

    public long getKeepAliveTactPeriod() {
        String s = getVar("Keep Alive Tact");

        if (s.equals("")) {
            s = "1";
        }
        long keepAliveTactPeriod = 60L * 1000L;
        try {
            NumberFormat numberFormat = NumberFormat.getInstance();
            keepAliveTactPeriod = numberFormat.parse(s).longValue();
            // Minutes to milliseconds: "5" becomes 300000; any parse error keeps 60000.
            keepAliveTactPeriod *= 60000L;

        } catch (ParseException ex) {
            // ignore, we will assume 1min
        } catch (Throwable ex) {
            // ignore, we will assume 1min
        }
        return keepAliveTactPeriod;
    }

    public void setReleaseConnectionTime() {
        String s = getVar("Keep Alive");

        if (s.equals("")) {
            s = "120";
        }
        // "30" gives 30 × 60000 = 1800000 ms; a ParseException keeps the 120-minute default.
        long time = 120L * 60L * 1000L;
        try {
            NumberFormat numberFormat = NumberFormat.getInstance();
            time = numberFormat.parse(s).longValue();
            time *= 60000L;
        } catch (ParseException ex) {
            // ignore we will assume 120min
        } finally {
            mlReleaseConnectionTime = time;
        }

    }

    public long getReleaseConnectionTime() {
        return mlReleaseConnectionTime;
    }

    public boolean isConnectOnTimeout() {
        String s = getVar("Timeout");

        if (s.equals("true")) {
            return true;
        } else {
            return false;
        }

    }

    public Hashtable getUidPwd() {
        return mUidPwrd;
    }

    public void setUidPwd(Hashtable ht) {
        mUidPwrd = ht;
    }

    public boolean isReleaseOnMismatch() {
        String s = getVar("Release");

        if (s.equals("true")) {
            return true;
        } else {
            return false;
        }

    }

    public String getReleaseExpression() {
        return getUnevaluatedVar("Release Expression");
    }

    public boolean isOverrideUidPwd() {
        String s = getVar("Override UID/PWD");

        if (s.equals("true")) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isSequentialConnection() {
        String s = getVar("Sequential Connections");

        if (s.equals("true")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Without the table variable, mUidPwrd keeps whatever value it had before.
     */
    private void copyExtraVars() {
        GNVConnectionTableVar xextravar = getTableVar("Table UID/PWD");

        if (xextravar != null) {
            int i = xextravar.getRowCount();
            mUidPwrd = new Hashtable(i);

            String s = null;
            String s1 = null;
            Vector v = null;

            // rows are keyed by their 1-based index
            for (int j = 0; j < i; j++) {
                s = xextravar.getVar(j, "userid");
                s1 = xextravar.getVar(j, "password");

                // Row 0 ends up under "1" as [userid, password].
                v = new Vector(2);
                v.addElement(s);
                v.addElement(s1);
                mUidPwrd.put(Integer.toString(j + 1), v);
            }
        }

    }

    public void setConnectionValid(boolean connectionValid) {
        this.mbConnectionValid = connectionValid;
    }

    public boolean isConnectionValid() {
        return mbConnectionValid;
    }
}
