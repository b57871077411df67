package com.garvilia.ctcbridge;

import com.garvilia.util.DATACODER;
import com.garvilia.util.MCLANG;
import com.garvilia.util.MSGRCVRI;

/**
 * The MultiBridge (SIM) connection of a terminal: the bridge client plus the station and user
 * requests a terminal session makes.
 */
public class MBSIM extends MBCLIENT
{
public MBSIM(String ip, int port, int timeOutMS, boolean ssl, char servCode, MSGRCVRI msgRcvr, MCLANG mclang, String dbgId)
{
	super(ip, port, timeOutMS, ssl, servCode, msgRcvr, mclang, dbgId);
}

/**
 * Asks the bridge for a station of the given type, name and pool; the reply carries the station
 * handle and the station's settings, which overload the environment's configuration.
 * @return The station handle, or null if the bridge refused.
 */
public String GetStationAttrs(int type, String station, String pool, String dbgId, int enr, COMCONFIG cfg)
{
	DATACODER dc = new DATACODER(MC);
	dc.AddNumber(type);
	dc.AddString(station);
	dc.AddString(pool);
	// The request is stnAttr followed by type, station and pool, coded in that order.
	SIMMSG simMsg = SendRecv(stnAttr + dc.GetDataString());
	if(!IsResponseYes(simMsg)) {
		MC.Trace(dbgId + ": station " + station + " [" + pool + "] refused.");
		return null;
	}
	// The reply holds the handle first, then an optional settings string.
	DATACODER reply = new DATACODER(simMsg.GetMessage(), MC);
	String handle = reply.GetString();
	// Without settings in the reply, ParseOverloads is not called.
	if(reply.HasMoreData())
		cfg.ParseOverloads(enr, reply.GetString());
	return handle;
}

/**
 * Reads the user's configuration data from the bridge (or the local user's with localUser) and
 * applies it as overloads of the configuration, unless testOnly.
 * @return 1 if the user was found, 0 otherwise.
 */
public int LoadUsersInfo(String user, String pw, boolean localUser, boolean testOnly, COMCONFIG cfg, String group)
{
	StringBuffer data = new StringBuffer();
	if(localUser)
		user = System.getProperty("user.name", user);
	if(!GetCfgNUserGroupData(user, pw, data, null, group))
		return 0;
	// With testOnly a found user still gives 1, but no overloads are applied.
	if(!testOnly)
		cfg.ParseOverloads(data.toString());
	return 1;
}
}
