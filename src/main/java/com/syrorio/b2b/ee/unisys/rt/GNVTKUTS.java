/*
 * Adapts the TKUTS emulator to IGNVTKTERM in the same way as the T27 adapter, with one addition.
 * For direct-host connections the constructor builds an application entry from session name, host
 * app and CSUID, and selects it. connect() sets MB or direct addressing and passes the caller's
 * verbose flag to ConnectTerminal. On any failure it prints the parameters, disconnects and throws
 * GNVUnisysException rtUNISYS000401. Unlike the T27 adapter, it does not disconnect an already
 * connected terminal before connecting.
 */
package com.syrorio.b2b.ee.unisys.rt;

import com.garvilia.tk.TKUTS;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import java.awt.Component;

public class GNVTKUTS extends TKUTS implements IGNVTKTERM {

    private Component mTerminalScreen = null;

    private GNVTKConnectionParams mTKConnectionParams = null;
    /**
     * Separator for the APP01 entry built in the constructor.
     */
    public static final String COMMA = ",";
    //
    // The constructor for the UTS Ctc
    //
    public GNVTKUTS(GNVUnisysConnectionComponent connectioninfo) {
	mTKConnectionParams = new GNVTKConnectionParams(connectioninfo);
	setConfigVariable("KBDRows", mTKConnectionParams.getScreenRows());
	setConfigVariable("KBDColumns", mTKConnectionParams.getScreenColumns());
	setConfigVariable("CtrlShift", "T");

	// Only direct-host connections get an application entry. MB connections leave APP01 and
	// AppToUse unset.
	if (mTKConnectionParams.getHost() != null) {
	    StringBuffer appSB = new StringBuffer();
	    // Order is: Session Name, Host App, CSUID
	    appSB.append(connectioninfo.getVar(GNVUTSXObjectFactory.GNV_UTS_SESSION_NAME));
	    appSB.append(COMMA);
	    appSB.append(connectioninfo.getVar(GNVUTSXObjectFactory.GNV_UTS_HOSTAPP_NAME));
	    appSB.append(COMMA);
	    appSB.append(connectioninfo.getVar(GNVUTSXObjectFactory.GNV_UTS_CSUID));
	    appSB.append(COMMA); // trailing comma
	    // For session name S1, host app APP and CSUID U1 the value is "S1,APP,U1,". A missing
	    // variable returns null, and StringBuffer.append writes it as the text "null".
	    setConfigVariable("APP01" , appSB.toString() );
	    setConfigVariable( "AppToUse" , "1" );
	}

	if (!GNVXObjectFactory.isRuntime()) {
	     mTerminalScreen = getScreen();
	}

    }//  End of constructor GNVTKUTS


    //START implementation of IGNVTKTERM
    public Component getTerminalScreen() {
	return mTerminalScreen;
    }//End of method getTerminalScreen


    public boolean connect(boolean verbose) throws GNVException {

	int result = 0;
	try {

	    if (mTKConnectionParams.getHost() == null) { // MultiBridge connection
		setMultiBridgeIP(mTKConnectionParams.getMBHost());
		setMultiBridgePort(Integer.parseInt(mTKConnectionParams.getMBPort()));
		setConfigName(mTKConnectionParams.getMBConfig());
		setStationName(mTKConnectionParams.getMBStation());
	    } else {
		setHostIP(mTKConnectionParams.getHost());
		setHostPort(Integer.parseInt(mTKConnectionParams.getPort()));
		if (mTKConnectionParams.getHostConnID() != null
			&& !mTKConnectionParams.getHostConnID().equals(""))
		    setHostConnID(mTKConnectionParams.getHostConnID());
	    }

	    setTimeOut(30);

	    // The verbose flag is forwarded here. The factory in this package always passes false.
	    result = ConnectTerminal(verbose);
	    if (result != 0) {
		int result2 = 0;
		mTKConnectionParams.printConnParams(result);
		Object[] arStr = new Object[1];
		arStr[0] = new Integer(result);
		// This exception is caught by the catch below, so it too leads to disconnect() and is
		// rethrown wrapped under the same code.
		throw new GNVUnisysException("rtUNISYS000401", arStr);
	    }
	} catch (Exception e) {
	    this.disconnect(); // make sure no connections (sockets) stay open
	    throw new GNVUnisysException("rtUNISYS000401", e);
	}
	return true;
    }//End of method connect


    public void disconnect() {
	// A nonzero return code is only printed, so callers of disconnect() never see the failure.
	int result = DisconnectTerminal();
	if (result != 0)
	    System.out.println("\nDisconnection failed, return code = " + result);
    }//End of method disconnect


    public boolean isConnected() {
	return isTerminalConnected();
    }//End of method isConnected

}
