package com.garvilia.juts;

import com.garvilia.ctcbridge.BASTRANS;
import com.garvilia.util.BASUTIL;
import com.garvilia.util.CONVERT;
import com.garvilia.util.MSGRCVRI;
import com.garvilia.util.THREADSYNC;

//========
public 	final class TRANSPRT extends BASTRANS implements MSGRCVRI{
//========
private static final String CLASS = "TRANSPRT";

//- TPDU types
static	private final	char	TP0_DR			= 0x80;
static	private final	char	TP0_DC			= 0xC0;
static	private final	char	TP0_CC			= 0xD0;
static	private final	char	TP0_CR			= 0xE0;
static	private final	char	TP0_DT			= 0xF0;

//- X.25 DTP Subprotocol
static	private final	char	DTPX_VER		= 0x01;
static	private final	char	DTPX_AU0		= 0xC1;
static	private final	char	DTPX_AUL		= 0xC2;
static	private final	char	THRU_RESPONSE		= 0xC4;
static	private final	char	DTPX_IDTO		= 0xF1;
static	private final	char	DTPX_IDFR		= 0xF2;
static	private final	char	DTPX_ENDX		= 0x8E;

//- Connection request message header...
static	private final	String	HdrStart		= ""+((char)0x03)+((char)0x00)+((char)0x00)+((char)0x2F)+((char)0x18);
static	private final	String	HdrData1		= ""+((char)0x00)+((char)0x00)+((char)0x00)+((char)0x0A)+((char)0x00);

//- application unit ID
static	private final	String	DTP_AU0_Name		= "QPlex";

//- subprotocol ID strings...
static	private final	String	DTP_CSUID		= "DTP";		//3 characters
static	private final	String	DTP_HdrData		= ""+((char)0x00)+((char)0x00)+((char)0x00)+((char)0x01)+((char)0x00);

//- extended X.25 subprotocol ID strings...
static	private final	String	DTPX_CSUID		= "DTPX";		//4 characters
static	private final	String	DTPX_HdrData		= ""+((char)0x00)+((char)0x00)+((char)0x00)+((char)0x01)+((char)0x00);

static	private final	String	AU0_Name		= "QUICKW01";		//8 characters

		private	ENV		Env;
		private	MCUTS		MC;

		private THREADSYNC 	OpeningSync;
		private boolean		RcvdDataForApplet	= false;

//----------------------------------------------------------------
protected TRANSPRT(String ihostname,
			int iport,
			boolean iuseSSL,
			ENV ienv,
			MSGRCVRI imr,
			MCUTS imc,
			String cid){
//----------------------------------------------------------------
	super(ihostname,iport,iuseSSL,ienv,imr,imc,cid);
	Env = ienv;
	MC = imc;
	SetMsgRcvr(this);	// we get first shot at incoming messages

	TempDataEnd = 0;
}

//---------------------------------------------------------------
private void DbgTransportByte(char sinputKey,
				String sbufMsg){
//---------------------------------------------------------------
}

//---------------------------------------------------------------
private int FindMsgEnd(int imTempDataEnd,
			byte[] imTempData){
//---------------------------------------------------------------
int	ki;		// header found?
int	rmsglen = -1;	// message length

	// A frame starts with 0x03 0x00 and two length bytes, so fewer than 4 buffered bytes cannot be
	// measured yet.
	ki = (imTempDataEnd < 4) ?	// not enough data for header?
			0	:		// no header found
			1;			// header found

	// if we have a message header, get message length
	if(ki != 0){
		// Bytes 2 and 3 give the whole frame length, high byte first and header included: 0x00
		// 0x2F is 47 bytes.
		rmsglen = (CONVERT.ByteToInt(imTempData[2]) * 256) + CONVERT.ByteToInt(imTempData[3]);

		// a length shorter than the header itself cannot frame a
		// message: drop the buffered data so the stream can resync
		if(rmsglen < 4)
			return(imTempDataEnd);
	}

	// message complete? return message length if so.
	if((ki!=0) && (imTempDataEnd>=rmsglen))
		return(rmsglen);

	// Returning -1 means the frame is not complete yet, and the bytes stay buffered until more
	// data arrives.
	return(-1);
}

//---------------------------------------------------------------
@Override	//LostConnection
public void LostConnection(){
//---------------------------------------------------------------
	if(OpeningSync != null){
		// still opening: wake TransportOpen without data
		RcvdDataForApplet = false;
		// A drop during opening must wake the waiting TransportOpen, or it would block until
		// SIMWait runs out.
		OpeningSync.Trigger();
	}else
		super.LostConnection();
}

//---------------------------------------------------------------
@Override	//ProcessRcvdData
public void ProcessRcvdData(int ibDataLen,
				byte bibuf[]){
//---------------------------------------------------------------
int	kbDataLen = ProcessTelnetForNonTelnetTransprt(ibDataLen,bibuf);

	// The telnet pass returns an offset; data starts there, and an offset equal to the length
	// means nothing is left to decode.
	if(kbDataLen < ibDataLen){
		// adjust buffer pointer, if needed...
		if(kbDataLen != 0){
			ibDataLen -= kbDataLen;
			// Shifts the non-telnet remainder to the front, since AppendToPrev reads from offset
			// 0.
			System.arraycopy(bibuf,kbDataLen,bibuf,0,ibDataLen);
		}

		// append incoming data to previous data buffer
		AppendToPrev(ibDataLen,bibuf);

		// loop through received data, decoding protocol as we go...
		int	kMsgLen;
		char 	kx;

		int	kState	= 0;
		int	ktotMsg	= 0;
		// Each pass decodes one whole frame and then drops it from the front of TempData, so
		// several frames in one read are handled in order.
		while(	(kMsgLen=FindMsgEnd(TempDataEnd,TempData))	// keep looking...
			!= -1){

			// each message is decoded from its header onward
			kState = 0;
			ktotMsg = 0;

			for(int i=0;i<kMsgLen;i++){
				kx = CONVERT.ByteToChar(TempData[i]);
				switch(kState){

				//- X.25 subprotocol
				//---------------------
				case 0:		// expecting HEADER = "0x03 0x00 <len> <len>"
					if(kx == HdrStart.charAt(0)){	// 0x03
						kState = 1;
						ktotMsg = 1;
					}else kState = 999;	// unexpected data, ignore the rest
					break;
				case 1:
					kState = 2;
					++ktotMsg;
					break;
				case 2:
					kState = 3;
					++ktotMsg;
					break;
				case 3:
					kState = 4;
					++ktotMsg;
					break;
				case 4:
					kState = 5;
					++ktotMsg;
					break;
				case 5:		// get TPDU ID
					++ktotMsg;
					// Only the high nibble identifies the TPDU; the low bits are masked off.
					switch((char)(kx & 0xF0)){
					case TP0_DT:	// data TPDU
						kState = 12;
						break;
					case TP0_CC:	// connection confirm
						kState = 6;
						break;
					case TP0_DR:
					case TP0_CR:
					default:
						// A CR, a DR or an unknown TPDU is only traced, unless its ID byte is
						// already the last byte of the frame.
						kState = ((ktotMsg == kMsgLen) ? 0 : 950);
						break;
					}
					break;

				//- X.25 Connection confirm sequence...
				//--------------------------------------------------------
				case 6:
					kState = 7;
					++ktotMsg;
					break;
				case 7:
					kState = 8;
					++ktotMsg;
					break;
				case 8:
					kState = 9;
					++ktotMsg;
					break;
				case 9:
					kState = 10;
					++ktotMsg;
					break;
				case 10:
					kState = 11;
					++ktotMsg;
					break;
				case 11:	// expecting DTPX_ENDX...
					++ktotMsg;
					if(kx == DTPX_ENDX){
						if(ktotMsg == kMsgLen){
							// The connection confirm is accepted only when DTPX_ENDX is the final
							// byte of the frame; an end marker earlier in the frame stops decoding
							// of the rest.
							ktotMsg = kState = 0;
						}else kState = 999;
					}
					break;

				//- DTP data transfer sequence...
				//---------------------------------------------------
				case 12:
					++ktotMsg;
					// The whole frame, header included, is handed on in one piece once its last
					// byte is reached.
					if(ktotMsg == kMsgLen){	// done with this TPDU...
						// if a connection is being opened, report
						// that data arrived for the applet
						if(OpeningSync != null){

							// Set before Trigger so that TransportOpen reads it as "connected"
							// when it wakes.
							RcvdDataForApplet =
								true;

							OpeningSync.Trigger();

							// give the applet some time to initialize
							BASUTIL.SleepFor((long)200);
						}

						// decode the message...
						PassDataToApplet(kMsgLen,TempData,Dest);

						// onward to next message...
						ktotMsg = kState = 0;
					}else{
						// skip to the last byte of this TPDU
						i += (kMsgLen - ktotMsg -1);
						// After the jump the next loop step lands on the frame's last byte, which
						// case 12 then finishes.
						ktotMsg = kMsgLen -1;
					}
					break;

				//- unexpected tpdu...
				//---------------------------------------------------
				case 950:
					if(MC.IsTrace())
						MC.Trace("0x"+
							BASUTIL.ToHex(i)+
							": Unexpected TPDU 0x"+
							BASUTIL.ToHex(kx)+
							".");

					if(++ktotMsg == kMsgLen)
						kState = 0;
					break;

				//- error sequence...
				//---------------------------------------------------
				default:
					break;
				}
			}
			// The decoded frame is removed; any bytes after it become the start of the next frame.
			TempDataEnd -= kMsgLen;

			if(TempDataEnd != 0)
				System.arraycopy(TempData,kMsgLen,TempData,0,TempDataEnd);
		}
	}
}

//-----------------------------------------------------------------
private boolean	SendConnectRequest(){
//-----------------------------------------------------------------
boolean	rresult;
String	hid			= MC.GetEnvStr(MC.Cfg.HostConnID);
String	fields[]		= Env.GetAppFields(MC.GetEnvInt(MC.Cfg.appToUse));
String	sp_name			= fields[2];
String	app_name		= fields[1];

char	len_u_id,
	len_su_id,
	len_tpdu,
	len_msg,
	calledDTAddrLen,
	callingDTAddrLen;

String	ud1,ud3;	// application unit name, header data

StringBuffer cntrlMessage;	// Buffer to send command to connectServer

	// inform user of our progress...
	Env.fireSTATEvent(6,fields[0],this);

	// set starting address data
	if(sp_name.equals(DTP_CSUID)){
		ud1 = DTP_AU0_Name;
		ud3 = DTP_HdrData;
	}else
	if(sp_name.equals(DTPX_CSUID)){
		ud1 = DTP_AU0_Name;
		ud3 = DTP_HdrData;
	}else{
		ud1 = AU0_Name;
		ud3 = HdrData1;
	}

	//- TPDU Lengths...
	//---------------------------
	calledDTAddrLen = (char)hid.length();
	callingDTAddrLen = (char)app_name.length();
	len_su_id = (char)sp_name.length();
	len_u_id = (char)ud1.length();
	// TPDU length covers the ID byte, 5 header data bytes, two tagged units (tag plus length each)
	// and two version bytes: for "QPlex" and "DTP", 5+3+10 = 18.
	len_tpdu = (char)(len_u_id + len_su_id + 10);
	// Adds the 4-byte frame header plus the tag and length bytes of the two address units: 12 more
	// bytes in all.
	len_msg = (char)(len_tpdu + callingDTAddrLen + calledDTAddrLen + 12);

	// assemble the message for sending..
	cntrlMessage = new StringBuffer();

	//- message header...
	//---------------------------
	cntrlMessage.append(HdrStart.substring(0,3));
	// The length is written as one char after the first three header chars. The message lengths
	// work out only if this char takes the place of both length bytes.
	cntrlMessage.append((String.valueOf(len_msg)));			// total message length

	//- TPDU Length and TPDU Id
	//---------------------------
	cntrlMessage.append((String.valueOf(len_tpdu)));
	cntrlMessage.append((String.valueOf(TP0_CR)));			// CR TPU header...
	cntrlMessage.append((String.valueOf(ud3)));			// CR starting address DATA...

	//- Version and substructures
	//---------------------------
	cntrlMessage.append(""+DTPX_AU0+len_u_id+ud1);			// CR application unit name
	cntrlMessage.append(""+DTPX_AUL+len_su_id+sp_name);		// CR subprotocol ID
	cntrlMessage.append(""+DTPX_VER+DTPX_VER);			// CR version

	//- running TPDUs...
	//---------------------------
	cntrlMessage.append(""+DTPX_IDTO+callingDTAddrLen+app_name);	// CR application name
	cntrlMessage.append(""+DTPX_IDFR+calledDTAddrLen+hid);		// CR host connection ID

	cntrlMessage.append((String.valueOf(DTPX_ENDX)));		// CR End of message...

	// call base routine to do the sending for us...
	rresult = super.Send(cntrlMessage.toString());

	return(rresult);
}

//-----------------------------------------------------------------
@Override	//StopOpenAttempt
protected void StopOpenAttempt(){
//-----------------------------------------------------------------
	RcvdDataForApplet = false;
}

//-----------------------------------------------------------------
@Override	//TransportOpen
protected int TransportOpen(boolean finishConnOnly,
				StringBuffer sbInitResp){
//-----------------------------------------------------------------
int		rTransportOpen;

	// sync for reply from host
	OpeningSync = new THREADSYNC();

	if(	finishConnOnly
	||	SendConnectRequest()){

		// we are waiting for timeout, ProcessRcvdData,
		// or LostConnection messages...
		if(OpeningSync.WaitForTrigger(MC.Vars.SIMWait)){

			// ProcessRcvdData has passed data to the applet
			if(RcvdDataForApplet)
				rTransportOpen = 1;	// connected

			// LostConnection has fired
			else
				rTransportOpen = 2;	// connection failed

		// SIMWait has elapsed with no response at all
		}else rTransportOpen = 3;	// timed out

		// Cleared after the wait so that later data or a lost connection goes down the normal path
		// again.
		OpeningSync = null;	// kill non-null TEST in other threads

	// send Connect Request terminated in error
	}else{
		OpeningSync = null;	// kill non-null TEST in other threads
		rTransportOpen = 2;	// connection failed
	}

	return(rTransportOpen);
}
}
