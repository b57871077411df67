package com.novell.security.nmas.client;

import com.novell.security.nmas.io.MAFProcessHeader;
import com.novell.security.nmas.io.NMASDataInputStream;
import com.novell.security.nmas.io.NMASDataOutputStream;
import com.novell.security.nmas.io.NMASEncObject;
import com.novell.security.nmas.io.NMASEncryptionException;
import com.novell.security.nmas.transport.MAFTransportException;
import com.novell.security.nmas.transport.NMASTransport;
import com.novell.security.nmas.ui.NMASTrace;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 *  A Machine Abstraction Facility Session that defines methods to communicate with
 *  the NMAS Server.
 *  <p>
 *  Instances of this class are not re-entrant.
 *  They may not be shared by multiple threads without synchronization.
 * <P><I>Internal NMAS Class</I> - This class should only be used by an
 * internal facility within the NMAS Client API implementation. It is
 * documented here for maintenance purposes only.</p>
 */

public final class MAF {

	//*************************************************************************
	//    Constants
	//*************************************************************************
	/**
	* MAF instruction set
	*
	*/
	public static final byte MAF_INSTR_FAILURE      = -1; 
	public static final byte MAF_INSTR_SUCCESS      = 0;	
	public static final byte MAF_INSTR_CAN_DO       = 1;	
	public static final byte MAF_INSTR_MORE_CAN_DO  = 2;
	public static final byte MAF_INSTR_DO           = 3; 
	public static final byte MAF_INSTR_WHAT_NEXT    = 4;
	public static final byte MAF_INSTR_PROCESS		= 5;
	public static final byte MAF_INSTR_ACKNOWLEDGE  = 6;
	public static final byte MAF_INSTR_OEM_SPECIFIC = 7;
	public static final byte MAF_INSTR_NACK       	= 8;

	/**
	* MAF Protocol version 
	*
	*/
	public static final byte 	MAF_PROTOCOL_VERSION	 = 1;

	/**
	* MAF method ids
	*
	*/
	public static final byte  MAF_FAILURE_METHOD_ID      = -1; 
	public static final byte  MAF_SUCCESS_METHOD_ID      = 0;	

	public static final int  NMAS_HEADER_VERSION 							=0;

	/**
	* MAF verb set
	*
	*/
	public static final int NMAS_ECHO_VERB 									= 1;
	public static final int NMAS_OPEN_VERB 									= 3;
	public static final int NMAS_WRITE_VERB 									= 5;
	public static final int NMAS_READ_VERB									= 7;
	public static final int NMAS_CLOSE_VERB 									= 9;																		

	/**
	* MAF AID set
	*
	*/
	public static final int NMAS_AID_USERNAME								= 1;
	public static final int NMAS_AID_TREENAME								= 2;
	public static final int NMAS_AID_DS_CONTEXT								= 3;
	public static final int NMAS_AID_REQUESTED_READ_CLEARANCE				= 4;
	public static final int NMAS_AID_REQUESTED_WRITE_CLEARANCE				= 5;
	public static final int NMAS_AID_PASSWORD								= 6;
	public static final int NMAS_AID_PIN									= 7;
	public static final int NMAS_AID_NAME_SPACE								= 8;
	public static final int NMAS_AID_ROLE									= 9;
	public static final int NMAS_AID_CLEARANCE_FLAG							= 10;
	public static final int NMAS_AID_REQUESTED_METHODS						= 11;
	public static final int NMAS_AID_MAF_CONTEXT							= 12;
	public static final int NMAS_AID_SERVER_MAF_HANDLE						= 13;
	public static final int NMAS_AID_CLIENT_MAF_HANDLE						= 14;
	public static final int NMAS_AID_SESSION_CONTEXT						= 15;
	public static final int NMAS_AID_CONNECTION								= 16;
	public static final int NMAS_AID_LDAP_CONTEXT							= 17;
	public static final int NMAS_AID_LM_CONFIG_DATA							= 18;
	public static final int NMAS_AID_LM_SECRET_DATA							= 19;
	public static final int NMAS_AID_LD_CONFIG_DATA							= 20;
	public static final int NMAS_AID_LD_SECRET_DATA							= 21;
	public static final int NMAS_AID_USER_CONFIG_DATA						= 22;
	public static final int NMAS_AID_USER_SECRET_DATA						= 23;
	public static final int NMAS_AID_USER_GLOBAL_CONFIG_DATA					= 24;
	public static final int NMAS_AID_USER_GLOBAL_SECRET_DATA					= 25;
	public static final int NMAS_AID_NETWORK_ADDRESS						= 26;
	public static final int NMAS_AID_LCM_CALLBACK							= 27;

	/** 
	* WRITE VERB 
	*/
	public static final int MAF_WRITE_VERB     		=2;
	public static final int MAF_WRITE_VERSION	 		=0;

	/** 
	* READ VERB 
	*/
	public static final int MAF_READ_VERB      		=4;
	public static final int MAF_READ_VERSION			=0;

	/** 
	* STARTSESSION VERB 
	*/
	public static final int MAF_STARTSESSION_VERB      = 10;
	public static final int MAF_STARTSESSION_VERSION	= 0;

	/** 
	* ENDSESSION VERB 
	*/
	public static final int MAF_ENDSESSION_VERB      = 8;
	public static final int MAF_ENDSESSION_VERSION	  = 0;

	/** 
	* AUTHENTICATE_CONN VERB 
	*/
	public static final int MAF_AUTHENTICATE_CONN_VERB      = 20;
	public static final int MAF_AUTHENTICATE_CONN_VERSION	= 0;
	
	/** 
	* DH_EXCHANGE VERB 
	*/
	public static final int MAF_DH_EXCHANGE_VERB      = 1;
	public static final int MAF_DH_EXCHANGE_VERSION	   = 0;

	/** 
	* GET_INFO VERB 
	*/
	public static final int NMAS_GET_INFO_VERB     		=18;
	public static final int NMAS_GET_INFO_VERB_VER	 		=0;
	
	/**
	 * size of a C language int
	 */
	public static final int SIZEOF_INT = 4;
	
	/**
	 * size of a MAFHeader
	 */
	public static final int SIZEOF_HEADER = 8;

	/**
	 * size of a MAFProcessHeader
	 */
	public static final int SIZEOF_PROCESS_HEADER = 8;
		
	//*************************************************************************
	//    Member Data
	//*************************************************************************

	// Configuration Data 
	private String treeName = null;
	private String userName = null;
	private String sequence = null;
	private String clearance = null;
	private String password = null;

	// for doing crypto
	private NMASEncObject encObj;
	private boolean doCrypto = false;

	// The transport object used by the session.
	private NMASTransport myTransport;

	// A class to support the LDAP Bind method
	private LoadAndRun loadAndRun;

	// long active completion variables.
	private int nmasID;
	private int currentMethodID;

	// ************************************************************************
	// Constructors
	// ************************************************************************

	/**
	 * Public constructor for developer use.
	 */
	public MAF(LoadAndRun loadAndRun)
	{
		this.loadAndRun = loadAndRun;
		// nmasID stays -1 until openLoginSession stores the server's reply, and every request
		// header carries it.
		nmasID = -1;
		currentMethodID = 0;
		encObj = null;
	}
	
	/**
	 * Sets the value of an attribute.
	 *
	 * @param nmasAID The NMAS attribute ID.
	 *
	 * @param toAdd The attribute value.
	 *
	 * @return 0 if successful, non-zero if not.
	 */
	public final int putAttribute(int nmasAID, String toAdd) 
	{
		// Only the five attributes below are stored. A null value or any other AID returns -1643
		// and changes nothing.
		if(toAdd == null) return -1643;
		
		switch(nmasAID)
		{
			case NMAS_AID_USERNAME:
				userName = toAdd;
			break;
			
			case NMAS_AID_TREENAME:
				treeName = toAdd;
			break;
			
       		case NMAS_AID_REQUESTED_READ_CLEARANCE:
				clearance = toAdd;
			break;
			
			case NMAS_AID_PASSWORD:
				password = toAdd;
			break;				

			case NMAS_AID_REQUESTED_METHODS:
				sequence = toAdd;
			break;

			
			default:
				return -1643;
		}
		
		return 0;
	}
	
	/**
	 * Gets the value of an attribute.
	 * Returns null for an unsupported attribute ID.
	 */
	public final String getAttribute(int nmasAID) 
	{
		switch(nmasAID)
		{
			case NMAS_AID_USERNAME:
				return userName;
			
			case NMAS_AID_TREENAME:
				return treeName;
			
			case NMAS_AID_REQUESTED_READ_CLEARANCE:
				return clearance;
			
			case NMAS_AID_PASSWORD:
				return password;

			case NMAS_AID_REQUESTED_METHODS:
				return sequence;
			
			default:
				return null;
		}
	}

	/**
	 * Get the MAF's nmas id
	 */
	public int getNMASID() 
	{
		return nmasID;
	}

	/**
	*  Return the transport object used by the session.
	*  @return Current NMASTransport class/object.
	*/
	public NMASTransport getTransport()
	{
		return myTransport;
	}

	/**
	 * Create the encryption object
	 *
	 * @return NMAS return code
	 */
	public int initCrypto() throws IOException, MAFTransportException 
	{
		// doCrypto becomes true only when the encryption object initializes with 0, and otherwise
		// xWrite and xRead fall back to write and read. Any exception here becomes -1651.
		if(NMASEncObject.canDoCrypto()) 
		{
			int nmasErrCode;
			try
			{
				encObj = new NMASEncObject(this);
				nmasErrCode = encObj.initialize();
				if(nmasErrCode == 0)
				{
					doCrypto = true;
				}
				else
				{
					doCrypto = false;
				}
				return nmasErrCode;
			}
			catch(Exception e)
			{
				return -1651;
			}
		}
		else 
		{
			return -1651;
		}
	}

	/**
	 *	This method invokes the loadAndRun.loadAndRunAMethod() method, and returns 
	 *	the Results.
	 *
	 *	@param mafMessage
	 */
	final int doMethod(MAFMessage mafMessage)
	{
		int methodNumber = -1;

		NMASTrace.out("<< MAF: doMethod >>\n");
		
		try {
			NMASDataInputStream dIn = new NMASDataInputStream(new ByteArrayInputStream(mafMessage.getData()));
			
			byte methodNumberLen = dIn.readByte();
			NMASTrace.out("\tMAF: methodNumberLength: " + methodNumberLen + "\n");
			// The message data must start with a length byte of 4 followed by a big-endian int
			// method number. Otherwise the result is -1663, and a buffer too short to read gives
			// -1643.
			if(methodNumberLen != 4 ) return -1663;
		
			methodNumber = dIn.readBEInt();
			NMASTrace.out("\tMAF: methodNumber: " + methodNumber + "\n");
				
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return -1643;
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			return -1643;
		}

		// Only the method number is taken from the message, and no method data is passed on.
		return(loadAndRun.loadAndRunAMethod(this,methodNumber,null));
	}		

	/**
	 * Starts a new NMAS login session.
	 * @param sessionTransport NMAS transport object.
	 *
	 * @return 0 if successful, non-zero if not.
	 */
	final int openLoginSession(NMASTransport sessionTransport) throws MAFTransportException, IOException
	{
		NMASTrace.out("<< openLoginSession >>\n");

		myTransport = sessionTransport;
		
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		NMASDataOutputStream dOut = new NMASDataOutputStream(byteOut);
		// Request header: version, nmasID, verb, then the payload length.
		dOut.writeBEInt(NMAS_HEADER_VERSION);	// hdr version
		dOut.writeBEInt(nmasID);				// nmasID
		dOut.writeBEInt(NMAS_OPEN_VERB);			// verb
		
		// calculate data length...
		int dataLength = SIZEOF_INT;
		// The starting SIZEOF_INT covers the zero int that ends the list. Each present attribute
		// adds two ints, one being the AID, plus 2*(length+1) string bytes, which must agree with
		// what writeNMASBEString emits. For example, userName "bob" alone gives 4 + 2*4 + 8 = 20.
		if(userName != null && userName.length() > 0) dataLength += 2*(userName.length() + 1) + SIZEOF_INT*2;
		if(treeName != null && treeName.length() > 0) dataLength += 2*(treeName.length() + 1) + SIZEOF_INT*2;
		if(sequence != null && sequence.length() > 0) dataLength += 2*(sequence.length() + 1) + SIZEOF_INT*2;
		if(clearance != null && clearance.length() > 0) dataLength += 2*(clearance.length() + 1) + SIZEOF_INT*2;
		dOut.writeBEInt(dataLength);			   // dataLength
		NMASTrace.out("\tdataLength: " + dataLength + "\n");

		// Attributes are written only under the same non-null, non-empty tests used in the size
		// sum. Changing one test without the other breaks the declared length.
		if(treeName != null && treeName.length() > 0) 
		{
			NMASTrace.out("\tTreeName: " + treeName + "\n");

			dOut.writeBEInt(NMAS_AID_TREENAME);
			dOut.writeNMASBEString(treeName);		   	
		}

		if(userName != null && userName.length() > 0) 
		{
			NMASTrace.out("\tUserName: " + userName + "\n");

			dOut.writeBEInt(NMAS_AID_USERNAME);//1
			dOut.writeNMASBEString(userName);		   	
		}

		if(sequence != null && sequence.length() > 0) 
		{
			NMASTrace.out("\tSequence: " + sequence + "\n");		

			dOut.writeBEInt(NMAS_AID_REQUESTED_METHODS);	//11
			dOut.writeNMASBEString(sequence);		   	
		}

		if(clearance != null && clearance.length() > 0) 
		{
			NMASTrace.out("\tClearance: " + clearance + "\n");		

			dOut.writeBEInt(NMAS_AID_REQUESTED_READ_CLEARANCE);	//4
			dOut.writeNMASBEString(clearance);	   	
		}
		
		dOut.writeBEInt(0);
		
		// The server answers with exactly one int, the NMAS ID, which every later put and get
		// request carries.
		byte[] reply = transport(byteOut.toByteArray(), SIZEOF_INT);
		
		NMASDataInputStream dataIn = new NMASDataInputStream(
								new ByteArrayInputStream(reply));
		
		nmasID = dataIn.readBEInt();

		NMASTrace.out("<<open session> >> reply (NMAS ID) " + nmasID + "\n");
		System.out.println("<<open session> >> reply (NMAS ID) " + nmasID);

		return 0;
	}

	/**
	 * Ends an NMAS login session.
	 *
	 * @return 0 if successful, non-zero if not.
	 */
	final int closeLoginSession() throws MAFTransportException, IOException
	{
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		NMASDataOutputStream dOut = new NMASDataOutputStream(byteOut);
		dOut.writeBEInt(NMAS_HEADER_VERSION);	// hdr version
		dOut.writeBEInt(nmasID);				// nmasID
		// The close request has no payload and expects no reply, and nmasID is left unchanged.
		dOut.writeBEInt(NMAS_CLOSE_VERB);			// verb
		dOut.writeBEInt(0);
		
		transport(byteOut.toByteArray(), 0);	
		return 0;
	}

	/**
	 * Sends the MAF level CanDo(1) message.
	 */
	final int sendCanDo() throws MAFTransportException, IOException
	{
		// The CanDo bytes come from LoadAndRun, whose LCMManager must already be set by
		// initialize.
		return(sendMAFMessage(MAF_INSTR_CAN_DO,(short)0,
					loadAndRun.getCanDoBytes(),null,null));
	}

	// -------------------------------------------------------------------------
	// Quick operation: These perform transaction start and end.
	// -------------------------------------------------------------------------
	/**
	 * Commence an Atomic operation; 
	 NOT USED
	 *
	 * @return 0 if successful, non-zero if not.
	 */
	public final int begin() 
	{
	return 0;
	}

	/**
	 * Terminate an atomic operation; 
	 NOT USED
	 *
	 * @param status The end or abort status.
	 *
	 * @param len Unused value.
	 *
	 * @param str Unused value.
	 *
	 * @return 0 if successful, non-zero if not.
	 */
	public final int end(int status, int len, String str) 
	{
		return 0;
	}

	/**
	 * Convenient class to avoid timing between a GET method
	 * and a WRITE method.
	 *
	 * @param writeBuf The bytes to write.
	 */

	public final byte[] writeRead(byte[] writeBuf, int replyLen) throws MAFTransportException, IOException
	{
		write(writeBuf);
		return (read(replyLen));
	}

	/**
	 * Convenient class to avoid timing between a GET method
	 * and a WRITE method, using encryption when it is set up.
	 *
	 * @param writeBuf The bytes to put.
	 *
	 * @return The bytes read.
	 */

	public final byte[] xWriteRead(byte[] writeBuf, int replyLen) throws MAFTransportException, IOException, NMASEncryptionException
	{
		// Encryption is used only after initCrypto has succeeded.
		xWrite(writeBuf);
		return(xRead(replyLen));
	}

	public final int xWrite(byte[] writeData) throws MAFTransportException, IOException, NMASEncryptionException 
	{ 
		// Without crypto this is a plain write with a process header. With crypto the body is the
		// IV followed by the ciphertext, with no process header.
		if(!doCrypto) {
			 return write(writeData);
		}

		// Empty or null input is rejected only on the encrypted path.
		if(writeData == null || writeData.length <= 0) {
			throw new MAFTransportException(-1643);
		}

		byte[] eData = encObj.encryptData(writeData);

		return(sendMAFMessage(MAF_INSTR_PROCESS, (short)0, encObj.getIv(), eData, null));
	}
	
	public final int write(byte[] writeData) throws MAFTransportException, IOException 
	{ 
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		NMASDataOutputStream dOut = new NMASDataOutputStream(byteOut);
		// Process header: byte 4, the method ID int, then three zero bytes, 8 bytes in all,
		// matching SIZEOF_PROCESS_HEADER, which read strips. currentMethodID is set only in the
		// constructor, so it is 0 here.
		dOut.writeByte(4);
		dOut.writeBEInt(currentMethodID);
		dOut.writeByte(0);
		dOut.writeByte(0);
		dOut.writeByte(0);

    	return sendMAFMessage(MAF_INSTR_PROCESS,(short)0,byteOut.toByteArray(),writeData,(byte[])null);
	}

	/**
	 * Read the bytes from the nmas server -- same methods used internally.
	 *
	 * @param readLen The number of bytes to read from the server.
	 *
	 * @return The decrypted bytes read, or null if there are none.
	 */

	public final byte[] xRead(int readLen) throws MAFTransportException, IOException, NMASEncryptionException
	{
		if(!doCrypto) {
			return read(readLen);
		}

		// Mirrors xWrite: the body starts with an 8-byte IV, and neither the instruction nor a
		// process header is checked. A message with no body or fewer than 8 bytes makes the copy
		// below throw.
		MAFMessage mafMsg = getMAFMessage();
		byte[] encBlob = mafMsg.getData();

		// the first 8 bytes are the IV, the rest is the encrypted data
		byte[] iv = new byte[8];
		System.arraycopy(encBlob, 0, iv, 0, 8);

		byte[] eData = new byte[encBlob.length - 8];
		System.arraycopy(encBlob, 8, eData, 0, encBlob.length - 8);

		if(eData == null) {
			return null;
		}

		return encObj.decryptData(iv, eData); 
	}	

	public final byte[] read(int readLen) throws MAFTransportException, IOException 
	{ 
		MAFMessage message = null;
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		NMASDataOutputStream dOut = new NMASDataOutputStream(byteOut);
		
		// read the nmas message...
		try 
		{
			// If this read fails, a NACK is sent before the same exception is rethrown. A received
			// NACK maps to -1654, and any other non-PROCESS instruction maps to -1639.
			message = getMAFMessage();
		}
		catch(MAFTransportException e) 
		{ 
			// Got a MAFTransportException on the read from the server
			// send a NACK on behalf of the existing message handling
			// and rethrow the exception to the next level up.
			sendMAFMessage(MAF_INSTR_NACK,(short)0,(byte[])null,(byte[])null,(byte[])null);
			throw e;
		}
		
		// check to see if this is a nack
		if(message.getInstruction() == MAF_INSTR_NACK) 
			throw new MAFTransportException(-1654);
		
		// check that the message gotten is correct
		if(message.getInstruction() != MAF_INSTR_PROCESS) 
			throw new MAFTransportException(-1639);
		
		// process message for data...
		ByteArrayInputStream byteIn = new ByteArrayInputStream(message.getData());
		NMASDataInputStream dIn = new NMASDataInputStream(byteIn);
		// The 8-byte process header is read and dropped, and what follows is the payload. A
		// message holding only the header yields null.
		MAFProcessHeader header = new MAFProcessHeader();
		dIn.readProcessHeader(header);

		// calculate how much data if any left...
		int dataLength = message.getData().length - SIZEOF_PROCESS_HEADER; 

		// if no data left on message then we return null...
		if(dataLength < 1)
			return null;

		// otherwise, copy the data and return it...
		byte[] rData = new byte[message.getData().length - SIZEOF_PROCESS_HEADER];
		dIn.readFully(rData);
		return rData;
	} 

	/**
	 * Read the next OEM specific message from the nmas server.
	 *
	 * @return The OEM message received.
	 */
	
	public final OEMMessage getOEMMessage() throws MAFTransportException, IOException 
	{ 
		byte[] replyBuf = null;
		OEMMessage oemMsg = null;

		MAFMessage mafMsg = getMAFMessage();

		if(mafMsg == null)
			throw new MAFTransportException(-1639);

		if(mafMsg.getInstruction() != MAF_INSTR_OEM_SPECIFIC)
			throw new MAFTransportException(-1639);

		replyBuf = mafMsg.getData();

		if(replyBuf == null || replyBuf.length < 8) {
				throw new MAFTransportException(-1639);
		}

		oemMsg = new OEMMessage(replyBuf);
		
		return oemMsg;
	}

	public final int sendOEMMessage(int oemVerb, byte[] oemSendData) throws MAFTransportException, IOException 
	{ 
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		NMASDataOutputStream dOut = new NMASDataOutputStream(byteOut);

		// MAF Header
		dOut.writeByte(MAF_INSTR_OEM_SPECIFIC);//instruction = OEM Specific
		dOut.writeByte(1);//version just always put 1 here
		dOut.writeByte(0);//MAF flags LSB
		dOut.writeByte(0);//MAF flags MSB
		
		// 24 is the 8-byte store header plus the 12-byte OEM header plus the 4-byte data length.
		// For example, 10 data bytes give 34. oemSendData must not be null.
		int totalLength = 24 + oemSendData.length;
		dOut.writeBEInt(totalLength);
		
		// MAF Store Header
		dOut.writeByte(4);
		dOut.writeBEInt(5);
		dOut.writeByte(0);
		dOut.writeByte(0);
		dOut.writeByte(0);

		// OEM Header
		dOut.writeLEInt(1);
		dOut.writeLEInt(oemVerb);
		dOut.writeByte(0);
		dOut.writeByte(0);
		dOut.writeByte(0);
		dOut.writeByte(0);
		
		// OEM Data
		int dataLen = oemSendData.length;
		// The OEM header and data length are little-endian, while the MAF header lengths are
		// big-endian.
		dOut.writeLEInt(dataLen);
		dOut.write(oemSendData);
		
		// Unlike sendMAFMessage, the header and body go out in a single put.
		return(put(byteOut.toByteArray()));
	}
	
	
	/** 
	 * Get the next nmas message from the server.
	 *
	 * <P><I>Internal NMAS Class</I> - This class should only be used by an
	 * internal facility within the NMAS Client API implementation. It is
	 * documented here for maintenance purposes only.</p>
	 *
	 * @return The MAF message received.
	 */
	final MAFMessage getMAFMessage() throws MAFTransportException, IOException
	{
		NMASTrace.out("<< getMAFMessage >>\n");		
		MAFMessage message;
		byte instruction = 0;
		byte version = 0;
		short flags = 0;
		int dataLength = 0;
		NMASDataInputStream dIn;   

		// The reply must be exactly SIZEOF_HEADER bytes: longer fails with -1637, shorter with
		// -1633, and null with -1681.
		byte[] myData = get(SIZEOF_HEADER);

		if(myData == null) 
		{
			NMASTrace.out("\tTransport Error: \"null\" MAFMessage received from transport! ");
			NMASTrace.out("\t                  NMAS server never returns a null MAFMessage.\n");
			throw new MAFTransportException(-1681);
		}

		// check maf header size for sensibility
		if(myData.length > SIZEOF_HEADER) 
		{
			NMASTrace.out("\tmaf header too small!\n");
			throw new MAFTransportException(-1637);
		}

		if(myData.length < SIZEOF_HEADER) 
		{
			NMASTrace.out("\tmaf header too big!\n");
			throw new MAFTransportException(-1633);
		}

		// decode this header...
		dIn = new NMASDataInputStream(new ByteArrayInputStream(myData));

		// MAF header layout: instruction byte, version byte, big-endian flags short, big-endian
		// data length int.
		instruction = dIn.readByte();
		version = dIn.readByte();
		flags  = dIn.readBEShort();
		// dataLength sizes the second get below, and the returned body must be exactly that long,
		// else -1637 or -1633.
		dataLength = dIn.readBEInt();

		// A version other than MAF_PROTOCOL_VERSION fails with -5 before the body is requested.
		NMASTrace.out("\theader inst: " + instruction + " ver: " + version + " flags: " + flags + " dataLen: " + dataLength + "\n");

		// check that the protocol version is correct...
		if(version != MAF_PROTOCOL_VERSION) 
			throw new MAFTransportException(-5);
			
		// build a maf message object...
		message = new MAFMessage(instruction,version,flags);

		// if data length > 0, gather more data...
		if(dataLength != 0) 
		{
			// just get that much data we're expecting...
			message.setData(get(dataLength));

			// set up to right length...
			if(message.getDataLength() > dataLength) 
			{
				throw new MAFTransportException(-1637);
			}

			// message data length isn't big enough...
			if(message.getDataLength() < dataLength) 
			{
					throw new MAFTransportException(-1633);
			}
		}
		else
		{
			// A zero data length leaves the data null, and callers of getData must allow for it.
			message.setData(null);
		}
		return(message);
	}
	
	/**
	 * Write a message to the transport layer. It is expected that data2 and data3 will be the encrypted data but the 
	 * code does not do any encryption.  That is up to the caller to do.
	 *
	 * It is expected NULL will be passed in for unused parameters.
	 *
	 * @param instr MAF instruction.
	 *
	 * @param flags MAF flags.
	 *
	 * @param data1 The first data object.
	 *
	 * @param data2 The second data object.
	 *
	 * @param data3 The third data object.
	 *
	 * @return 0 if successful, non-zero if not.  
	 */
	final int sendMAFMessage(byte instr, short flags, byte[] data1, byte[] data2, byte[] data3) throws MAFTransportException, IOException 
	{
		NMASTrace.out("<< sendMAFMessage >>\n");
		
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		NMASDataOutputStream dataOut = new NMASDataOutputStream(byteOut);
	
		int totalLength = 0;

		// Only non-null parts are counted, and the same parts are written below, so the header
		// length matches the body.
		if(data1 != null) totalLength += data1.length;
		if(data2 != null) totalLength += data2.length;
		if(data3 != null) totalLength += data3.length;
		
		NMASTrace.out("\t sending header with data length: " + totalLength +"\n");
  
		dataOut.writeByte(instr);
		dataOut.writeByte(MAF_PROTOCOL_VERSION);//ver
		dataOut.writeBEShort(flags);
		dataOut.writeBEInt(totalLength);
		// The header and the body are sent as two separate put requests. The body put happens even
		// when all three parts are null or empty, with length zero.
		put(byteOut.toByteArray());

		//reset data stream to reuse...
		byteOut.reset();

		if(data1 != null && data1.length > 0)
		{
			dataOut.write(data1, 0, data1.length);
		}

		if(data2 != null && data2.length > 0)
		{
			dataOut.write(data2, 0, data2.length);
		}

		if(data3 != null && data3.length > 0)
		{
			dataOut.write(data3, 0, data3.length);
		}

		dataOut.flush();
		byte buf[] = byteOut.toByteArray();

		return put(buf);		
	}

	/** 
	 * Write data to the nmas server client. 
	 *
	 * @param buf The bytes to write.
	 *
	 * @return 0 if successful, non-zero if not.
	 */
	public final int put(byte[] buf) throws MAFTransportException, IOException 
	{ 

		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		NMASDataOutputStream dOut = new NMASDataOutputStream(byteOut);
		dOut.writeBEInt(NMAS_HEADER_VERSION);	// hdr version
		dOut.writeBEInt(nmasID);				// nmasID
		dOut.writeBEInt(NMAS_WRITE_VERB);		// verb
		// The MAF bytes are wrapped in an NMAS WRITE request carrying the session's nmasID, and no
		// reply bytes are expected. buf must not be null.
		dOut.writeBEInt(buf.length);			// dataLength
		dOut.write(buf,0,buf.length);
		NMASTrace.out("<< put, length " + buf.length + " >>\n"); 

		transport(byteOut.toByteArray(), 0);	
		return 0;
	} 

	/** 
	 * Send GET request the nmas server. 
	 *
	 * @param readLength The number of bytes to read from nmas.
	 *
	 * @return The bytes returned by the transport.
	 */
	public final byte[] get(int readLength) throws MAFTransportException, IOException
	{
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		NMASDataOutputStream dOut = new NMASDataOutputStream(byteOut);
		dOut.writeBEInt(NMAS_HEADER_VERSION);	// hdr version
		dOut.writeBEInt(nmasID);				// nmasID
		dOut.writeBEInt(NMAS_READ_VERB);		// verb
		// The READ payload is a single int, the number of bytes wanted, and the same count is
		// passed as the expected reply length.
		dOut.writeBEInt(SIZEOF_INT);// dataLength
		dOut.writeBEInt(readLength);
		dOut.flush();

		byte[] requestBuf = byteOut.toByteArray();
		
		NMASTrace.out("<< mafGet, length " + readLength + " >>\n");

		return transport(requestBuf, readLength);
	} 
	
	/**
	 * Get the next nmas ack from the server
	 *
	 * @return 0 if successful, non-zero if not.
	 */
	final int getAcknowledge() throws MAFTransportException, IOException
	{
		NMASTrace.out("MAFClient: In getAcknowledge\n");
		
		MAFMessage message;

		// Messages other than ACK and NACK are discarded. ACK returns 0 and NACK returns -1654.
		// The loop ends only on one of them or on a thrown
		// exception.
		do 
		{
			message = getMAFMessage();
		}while(message.getInstruction() != MAF_INSTR_ACKNOWLEDGE && 
					message.getInstruction() != MAF_INSTR_NACK);
		
		if(message.getInstruction() == MAF_INSTR_NACK)
			return -1654;
		return 0;
	}
	
	/** 
	* push network traffic for nmas
	*
	 * @return The reply bytes from the transport.
	*/
	final byte[] transport(byte[] requestBuf, int replyLen) throws MAFTransportException, IOException
	{
		// myTransport is null until openLoginSession runs, so any send or receive before it throws
		// a NullPointerException.
		return myTransport.transport(requestBuf, replyLen);
	}
	
	/**
	 * transport method for threads.
	 *
	 *	@return The reply bytes from the transport.
	 *	@exception MAFTransportException
	 */
	final byte[] threadedTransport(byte[] requestBuf, int replyLen) throws MAFTransportException, IOException
	{
		return myTransport.threadedTransport(requestBuf, replyLen);
	}	
}
