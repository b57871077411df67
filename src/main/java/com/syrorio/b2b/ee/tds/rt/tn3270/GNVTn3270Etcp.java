/*
 * Implements the TN3270E telnet layer on top of the plain TN3270 transport it extends. process
 * reads incoming bytes one at a time through a state machine kept in the inherited telnetState. It
 * agrees to option 40, answers device-type and function subnegotiation, and on EOR passes the
 * buffered record to processData, which reads its 5-byte header. If the peer raises any other
 * option, process3270 rebuilds the command and sets mbDONT3270E, and from then on process and
 * write go straight to the superclass. The functions that can be negotiated are read from config
 * once per class into mAvailFunc, copied into each connection's mAcceptFunc, and can only shrink
 * there.
 */
package com.syrorio.b2b.ee.tds.rt.tn3270;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;

import java.io.IOException;

import org.w3c.dom.Element;

public class GNVTn3270Etcp extends GNVTn3270tcp {

	/**
	 * Telnet option code for TN3270E, matched against the option byte in states 2 and 3 and
	 * written into every outgoing subnegotiation.
	 */
	static final short TN3270E = 40;

	static final short ASSOCIATE = 0;
	static final short CONNECT = 1;
	static final short DEVICE_TYPE = 2;
	static final short FUNCTIONS = 3;
	static final short IS = 4;
	static final short REASON = 5;
	static final short REJECT = 6;
	static final short REQUEST = 7;
	static final short SEND = 8;

	/**
	 * Function codes also serve as indexes into mAvailFunc, mAcceptFunc and mRequestFunc, so those
	 * arrays have one slot for each code 0 to 4.
	 */
	static final short BIND_IMAGE = 0;
	static final short DATA_STREAM_CTL = 1;
	static final short RESPONSES = 2;
	static final short SCS_CTL_CODES = 3;
	static final short SYSREQ = 4;

    /**
     * Data-type values read from the first header byte of each TN3270E record.
     */
    static final short DT_3270_DATA = 0;
    static final short DT_SCS_DATA = 1;
    static final short DT_RESPONSE = 2;
    static final short DT_BIND_IMAGE = 3;
    static final short DT_UNBIND = 4;
    static final short DT_NVT_DATA = 5;
    static final short DT_REQUEST = 6;
    static final short DT_SSCP_LU_DATA = 7;
    static final short DT_PRINT_EOJ = 8;

    static final short ERR_COND_CLEARED = 0;

    static final short NO_RESPONSE = 0;
    static final short ERROR_RESPONSE = 1;
    static final short ALWAYS_RESPONSE = 2;

    static final short POSITIVE_RESPONSE = 0;
    static final short NEGATIVE_RESPONSE = 1;

    /**
     * State numbers continue after 0 to 3, which process uses as literals for the plain telnet
     * states.
     */
    static final short STATE_SB_TN3270E = 0x04;
    static final short STATE_DEV_NEG = 0x05;
    static final short STATE_DEV_TYPE = 0x06;
    static final short STATE_DEV_NAME = 0x07;
    static final short STATE_FNC_NEG = 0x08;
    static final short STATE_FNC_REQUEST = 0x09;
    static final short STATE_WAIT_IAC = 0x0a;

	protected String msResourceName;

    /**
     * Once true, process and write skip the TN3270E layer for the rest of the connection; only
     * process3270 sets it.
     */
    private boolean mbDONT3270E = false;
    /**
     * Functions this connection will use, indexed by function code; narrowed during FUNCTIONS
     * negotiation.
     */
    private boolean[] mAcceptFunc;
    /**
     * Function codes named in the peer's most recent REQUEST; cleared each time a REQUEST starts.
     */
    private boolean[] mRequestFunc;

    /**
     * Shared by all instances and filled once by the static block.
     */
    private static boolean[] mAvailFunc = new boolean[5];

	static {
      for(int f=0; f<mAvailFunc.length; f++)
        mAvailFunc[f] = false;

      // Only RESPONSES, BINDIMAGE and SYSREQ are read, so DATA_STREAM_CTL and SCS_CTL_CODES always
      // stay false; any value other than a case-insensitive "true" also leaves the function off.
      GNVConfig config = new GNVConfig();
      Element e = (Element)GNVXMLDocument.findDescendentNode(config.getDocument().getDocumentElement(), "TN3270E_FUNCTIONS");

      if (e != null) {
        String value;
        value = GNVBase.getSubElementString(e, "RESPONSES", "false");
        if (value.equalsIgnoreCase("true"))
          mAvailFunc[RESPONSES] = true;

        value = GNVBase.getSubElementString(e, "BINDIMAGE", "false");
        if (value.equalsIgnoreCase("true"))
          mAvailFunc[BIND_IMAGE] = true;

        value = GNVBase.getSubElementString(e, "SYSREQ", "false");
        if (value.equalsIgnoreCase("true"))
          mAvailFunc[SYSREQ] = true;
      }
	}

	/**
	 * GNVTn3270Etcp		Constructor
	 *
	 * @param tn tn3270 object
	 * @param terminalType passed terminal type
	 * @param resourceName resource name
	 */
	GNVTn3270Etcp(GNVTn3270 tn, String terminalType, String resourceName)  {
        super(tn, terminalType, resourceName);
        msResourceName = resourceName;
        int size = mAvailFunc.length;
        mAcceptFunc = new boolean[size];
        mRequestFunc = new boolean[size];

        // Each connection starts from its own copy, so narrowing it never changes the shared
        // defaults.
        for(int f=0; f<size; f++) {
          mAcceptFunc[f] = mAvailFunc[f];
        }
	}

    /**
	 * process		process inputted data
	*/

	boolean process(short buf[], int dataSize) throws IOException, GNVException {
		short c;
		boolean retval = false;

        if (mbDONT3270E)
          return super.process(buf, dataSize);

		for (int i = 0; i < dataSize; i++) {
			c = buf[i];
			switch (telnetState) {

				case 0: // plain data
                {
					// A 255 (IAC) starts a command; data bytes beyond the capacity of inputBuf are
					// dropped.
					if (c == 255) {
						telnetState = 1;
                    }
					else if (inputBufLen < inputBuf.length)
						inputBuf[inputBufLen++] = c;
					break;
                }

				case 1: // after IAC
                {
					switch (c) {
						case 251: // WILL
						case 252: // WONT
						case 253: // DO
						case 254: // DONT
							telnetCmd = c;
							telnetState = 2;
							break;

						case 250: // SB
							telnetState = 3;
							break;

						// EOR ends a record, and processData then empties inputBuf and resets
						// telnetState to 0.
						case 239: // EOR
							retval = processData(inputBuf, inputBufLen);
							break;

						// A doubled IAC stands for a single data byte of 255.
						case 255: // escaped IAC
							if (inputBufLen < inputBuf.length)
								inputBuf[inputBufLen++] = c;
							telnetState = 0;
							break;

						default:
							telnetState = 0;
							break;
					}
					break;
                }

				case 2: // option of a WILL/WONT/DO/DONT command
                {
					// A DO or WILL for TN3270E gets the matching WILL or DO back, so IAC DO 40 is
					// answered with IAC WILL 40; every other option, or a WONT/DONT of TN3270E,
					// hands the stream to plain TN3270.
					if (c == TN3270E && telnetCmd != 254 && telnetCmd != 252) {
						byte reply[] = new byte[3];
						reply[0] = (byte)255;
						reply[1] = (byte)((telnetCmd == 251) ? 253 : 251);
						reply[2] = (byte)c;
						outputStream.write(reply);
						telnetState = 0;
						break;
					}
					// i - 2 points at the IAC that began the command, and it is negative when that
					// IAC arrived in an earlier buffer.
					return process3270(buf, i - 2, dataSize);
    			}

				case 3: // subnegotiation option
                {
					// A subnegotiation for any other option also switches to plain TN3270, with i
					// - 2 at the IAC SB.
					if (c != TN3270E) {
						return process3270(buf, i - 2, dataSize);
                    }
					telnetState = STATE_SB_TN3270E;
					break;
                }

				case STATE_SB_TN3270E:
                {
					switch (c) {
						case DEVICE_TYPE:
							telnetState = STATE_DEV_NEG;
							break;
						case FUNCTIONS:
							telnetState = STATE_FNC_NEG;
							break;
						// The host asks for our device type; we reply with a REQUEST and skip the
						// rest until the next IAC.
						case SEND:
							sendDeviceType();
							telnetState = STATE_WAIT_IAC;
							break;
						default:
							telnetState = 0;
							break;
					}
					break;
                }

				case STATE_FNC_NEG:
                {
					switch (c) {
						case IS:
							telnetState = STATE_WAIT_IAC;
							break;

						case REQUEST:
							for(int f=0; f < mRequestFunc.length; f++)
								mRequestFunc[f] = false;
							telnetState = STATE_FNC_REQUEST;
							break;

						// An IAC right after FUNCTIONS compares the sets, and any mismatched slot
						// ends up false, so only functions in both sets stay on.
						case 255: // IAC
						{
								boolean bNeg = true;
								for(int f=0; f< mAcceptFunc.length; f++ )
									if ( mAcceptFunc[f] != mRequestFunc[f] ) {
										mAcceptFunc[f] = mAcceptFunc[f] && mRequestFunc[f];
										bNeg = false;
									}
								sendFuncRequest(bNeg);
								// The next byte, normally SE, falls to the default branch of state
								// 1 and returns to plain data.
								telnetState = 1;
								break;
                        }
					}
					break;
                }

				case STATE_FNC_REQUEST:
                {
					if (c == 255) {
						// A REQUEST that reaches IAC in this state is compared with our current set;
						// an exact match is confirmed with IS, otherwise only the shared functions
						// are kept and sent as a new REQUEST.
						boolean bNeg = true;
						for(int f=0; f< mAcceptFunc.length; f++ )
							if ( mAcceptFunc[f] != mRequestFunc[f] ) {
								mAcceptFunc[f] = false;
								bNeg = false;
							}
						sendFuncRequest(bNeg);
						telnetState = 1;
                    }
					else {
                        try {
							// Each byte before the IAC is a requested function code; codes of 5 or
							// more do not fit the array and are ignored. For example, REQUEST 2 4
							// with only 2 accepted finds a mismatch at 4, keeps {2} and replies
							// REQUEST 2.
							mRequestFunc[c] = true;
                        }
                        catch(ArrayIndexOutOfBoundsException e) {}
                    }
					break;
                }

				case STATE_DEV_NEG:
                {
					if (c == REJECT) {
						// IAC WONT TN3270E
						byte send[] = { (byte)255, (byte)252, TN3270E };
						outputStream.write(send);
						telnetState = STATE_WAIT_IAC;
					}
					else if (c == IS) {
						sendFuncRequest(false);
						telnetState = STATE_DEV_TYPE;
					}
					else {
						telnetState = STATE_WAIT_IAC;
                    }
					break;
                }

				case STATE_DEV_TYPE:
                {
					if (c == 255) {
						telnetState = 1;
					}
					else if (c == CONNECT) {
						msResourceName = "";
						telnetState = STATE_DEV_NAME;
					}
					break;
                }

				case STATE_DEV_NAME:
                {
					if (c == 255) {
						telnetState = 1;
					}
					else {
						msResourceName = msResourceName + (char)c;
                    }
					break;
                }

				case STATE_WAIT_IAC:
                    if (c == 255)
						telnetState = 1;
					break;
			}
	 	}

		return retval;
	}

	private boolean process3270(short buf[], int offset, int dataSize) throws IOException, GNVException
    {
      // A negative offset means the command began in an earlier buffer; its IAC and command
      // bytes are put back in front so the superclass sees the whole command.
      if (offset < 0) {
        // For example, in state 2 at i = 0 with dataSize 3, the offset is -2: the new 5-slot array
        // gets IAC and the command in front, followed by the three original bytes.
        short full[] = new short[dataSize - offset];
        full[0] = 255;
        // State 3 means the command was SB; otherwise it is the saved WILL/WONT/DO/DONT.
        full[1] = (telnetState == 3) ? 250 : telnetCmd;
        System.arraycopy(buf, 0, full, -offset, dataSize);
        buf = full;
        dataSize = full.length;
        offset = 0;
      }
      // inputBufLen and telnetState are shared with the superclass, so they are reset here for its
      // parser to start from data state.
      mbDONT3270E = true;
      inputBufLen = 0;
      telnetState = 0;

		// An offset of zero skips the shift.
		if (offset > 0) {
          // Moves the command to index 0 so the superclass reads it from the start.
          System.arraycopy(buf, offset, buf, 0, dataSize - offset);
        }
        return super.process(buf, dataSize - offset);
    }


    /**
     * write		Send data down the pipe
     *
     * @param barr			data to send
     * @param barrSize		size of array
     *
     * @exception IOException if won't go
     */
    void write(short barr[], int barrSize) throws IOException {
		// Five zero bytes form a header with data type DT_3270_DATA and all other fields zero.
		write(new byte[5], barr, barrSize);
	}

	/**
	 * The header is written only while TN3270E is active, with each 0xFF byte doubled so it cannot
	 * be read as IAC; the body goes to the superclass.
	 */
	void write(byte header[], short barr[], int barrSize) throws IOException {
        if (!mbDONT3270E)
          for (int f = 0; f < header.length; f++) {
            outputStream.write(header[f]);
            if (header[f] == (byte)255)
              outputStream.write(header[f]);
          }
        super.write(barr, barrSize);
 	}

    private void sendDeviceType() throws IOException {
      int e, s;
      // Seven fixed bytes are IAC SB 40 DEVICE-TYPE REQUEST plus IAC SE. A name adds CONNECT and
      // its own length, so "IBM-3278-2" with name "LU1" gives 7 + 10 + 4 = 21 bytes.
      int len = 7 + msTerminalType.length();

      if (msResourceName.length() > 0)
        len += msResourceName.length() + 1;

      byte[] bArray = new byte[len];
      bArray[0] = (byte)255; // IAC
      bArray[1] = (byte)250; // SB
      bArray[2] = TN3270E;
      bArray[3] = DEVICE_TYPE;
      bArray[4] = REQUEST;
      System.arraycopy(msTerminalType.getBytes(), 0, bArray, 5, msTerminalType.length());
      s = msTerminalType.length() + 5;
      if (msResourceName.length() > 0) {
        bArray[s++] = CONNECT;
      }
      System.arraycopy(msResourceName.getBytes(), 0, bArray, s, msResourceName.length());
      e = s + msResourceName.length();
      bArray[e++] = (byte)255; // IAC
      bArray[e++] = (byte)240; // SE
      outputStream.write(bArray);
    }

    private void sendFuncRequest(boolean bUseAll) throws IOException {
      int s, e, len, count;
      count = 0;

      for(int f=0; f< mAcceptFunc.length; f++)
        if( mAcceptFunc[f] )
          count++;

      // Five header bytes, one byte per accepted code, and IAC SE; accepted {RESPONSES, SYSREQ}
      // gives IAC SB 40 3 7 2 4 IAC SE.
      len = 4 + 3 + count;
      byte[] bArray = new byte[len];
      bArray[0] = (byte)255; // IAC
      bArray[1] = (byte)250; // SB
      bArray[2] = TN3270E;
      bArray[3] = FUNCTIONS;
      // IS confirms the set as final, while REQUEST asks the peer to agree to it.
      bArray[4] = (bUseAll) ? (byte)IS : (byte)REQUEST;
      s = 5;
      for(int f=0; f< mAcceptFunc.length; f++)
        if( mAcceptFunc[f] )
          bArray[s++] = (byte)f;
      e = 5 + count;
      bArray[e++] = (byte)255; // IAC
      bArray[e++] = (byte)240; // SE
      outputStream.write(bArray);
    }

    private boolean processData(short buf[], int dataSize) throws IOException, GNVException {
      short type;
      boolean retval = true;

      inputBufLen = 0;
      telnetState = 0;

      // Every record needs at least its 5-byte header; inputBuf is already emptied, so a rejected
      // record is discarded.
      if (dataSize < 5 || dataSize > buf.length)
        return false;

      // By the TN3270E header layout, byte 0 is the data type, byte 2 the response flag and bytes
      // 3 and 4 the sequence number.
      type = buf[0];
      if (!getSupportDataType(type))
        return false;

      switch(type) {

        // Pass 3270 data through
        case DT_3270_DATA:
        {
          short data[] = new short[dataSize - 5];
          System.arraycopy(buf, 5, data, 0, dataSize - 5);

          tn.streamProcessData(data, dataSize-5);

          // When RESPONSES was negotiated and the host asks for ALWAYS-RESPONSE, a positive
          // response echoing the sequence number is sent with a single zero byte as its body.
          if ( mAcceptFunc[RESPONSES] && buf[2] == ALWAYS_RESPONSE ) {
            byte header[] = new byte[5];
            header[0] = (byte)DT_RESPONSE;
            header[1] = POSITIVE_RESPONSE;
            header[2] = ERR_COND_CLEARED;
            header[3] = (byte)buf[3];
            header[4] = (byte)buf[4];
            write(header, new short[]{DT_3270_DATA}, 1);
          }
        }
        break;

        case DT_SSCP_LU_DATA:
        {
          // The SSCP-LU header is echoed back with an empty body, and the record is reported as
          // not processed.
          byte header[] = new byte[5];
          for(int f=0; f<header.length; f++)
            header[f] = (byte)buf[f];
          write(header, new short[0], 0);
          retval = false;
        }
        break;

		default:
			retval = false;
      }

      return retval;
    }

    /**
     * Response and request types count only when RESPONSES was kept; BIND and UNBIND need
     * BIND_IMAGE; NVT data passes here, but processData has no case for it and returns false.
     */
    private boolean getSupportDataType(short type) {
      switch (type) {
        case DT_SCS_DATA:
        case DT_PRINT_EOJ:
          return false;

        case DT_3270_DATA:
        case DT_NVT_DATA:
          return true;

        case DT_RESPONSE:
        case DT_REQUEST:
          return mAcceptFunc[RESPONSES];

        case DT_BIND_IMAGE:
        case DT_UNBIND:
          return mAcceptFunc[BIND_IMAGE];

        case DT_SSCP_LU_DATA:
          return mAcceptFunc[BIND_IMAGE] || mAcceptFunc[SYSREQ];

        default:
          return false;
      }
    }
}
