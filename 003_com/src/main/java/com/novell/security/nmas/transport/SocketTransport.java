package com.novell.security.nmas.transport;

import com.novell.security.nmas.io.NMASDataInputStream;
import com.novell.security.nmas.io.NMASDataOutputStream;
import com.novell.security.nmas.ui.NMASTrace;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * A transport mechanism that uses a TCP socket.
 */
public class SocketTransport extends NMASTransport
{
	/**
	 * Fixed TCP port for the NMAS server.
	 */
	private static final int NMAS_SOCKET_PORT = 1242;

    private NMASDataOutputStream outputStream;
	private NMASDataInputStream inputStream;
	private boolean connected = false;	
	private Socket socket;

	/** 
	* Socket transport. Creates a SocketTransport class to send data to
	* and receive data from the NMAS server. 
	* Opens a socket connection to the NMASserver indicated by the IP address 
	* nmasServerIP. 
	*
	* @param  nmasServerIP A String that specifies the IP address ofthe NMAS server.
	* @see #transport(byte[], int) 
	*/
	public SocketTransport(String nmasServerIP)
	{
		// On failure, connect returns -1, leaves connected false and does not set the streams.
		connect(nmasServerIP);
	}

	/**
	* Writes the indicated byte array to the NMAS server and returns a byte array 
	* containing the reply from the NMAS server if it matches 
	* the indicated reply length, replyLen.
	*
	*  @param toWrite The byte[] array to write to the remote host
	*  @param replyLen Expected length of the reply buffer
	*/
	public byte[] transport( byte[] toWrite, 
		int replyLen	  )
	throws MAFTransportException
	{		            
		try
		{		
	    	int status = 0;

        	// send the peek packet
			if (!connected)
				throw new MAFTransportException( MAFTransportException.TRANSPORT_IO );
			outputStream.writeLEInt(status);
			// The peek header is three little-endian ints: status 0, the expected reply length,
			// and the request length. The request bytes follow. For example, a 10-byte request is
			// sent as 12 + 10 = 22 bytes.
			outputStream.writeLEInt(replyLen);
			outputStream.writeLEInt(toWrite.length);
			outputStream.write(toWrite);
			outputStream.flush();

    	    int packetCode = inputStream.readLEInt();
			
			// A nonzero code means the server is done. The connection is closed here, so this
			// instance cannot transport again.
			if (packetCode != 0) 
			{
				NMASTrace.out(" TRANSPORT: STATUS DONE!\n");
				outputStream.close();
				inputStream.close();
				socket.close();				
				return null;
			}

			int actualReplyLength = inputStream.readLEInt();

			// Length mismatches throw before the body is read, so those reply bytes stay unread on
			// the stream.
			if (actualReplyLength < replyLen)
				throw new MAFTransportException( -1637 );

			if (actualReplyLength > replyLen)
				throw new MAFTransportException( -1633 );
        
			// Only reached when actualReplyLength equals replyLen, so a replyLen of zero or less
			// yields null.
			if (actualReplyLength <= 0)
				return null;
        
			byte[] replyBuf = new byte[actualReplyLength];

			// Blocks until all bytes arrive. End of stream throws EOFException, which is reported
			// as TRANSPORT_IO.
			inputStream.readFully(replyBuf);        

			if (replyBuf == null)
				throw new MAFTransportException( MAFTransportException.TRANSPORT_REPLY_LEN );

			if (replyBuf.length != replyLen)
				throw new MAFTransportException( MAFTransportException.TRANSPORT_REPLY_LEN );

			return replyBuf;
		
		}
		catch (IOException e) 
		{
			// Every IOException maps to TRANSPORT_IO, and the cause is dropped.
			throw new MAFTransportException( MAFTransportException.TRANSPORT_IO );
		}
	}


    
    public void end()
    {
        disconnect();
    }	
		
	/**
	* Establishes the connection.
	* @see #disconnect()
	*/
	public int connect(String targetServer)
	{
		try
		{
			InetAddress addr = InetAddress.getByName(targetServer);
			socket = new Socket(addr, NMAS_SOCKET_PORT);			
			outputStream = new NMASDataOutputStream(socket.getOutputStream());
			inputStream  = new NMASDataInputStream(socket.getInputStream());
		}
		catch(Exception exc)
		{
			exc.printStackTrace();
			connected = false;
			return -1;
		}
		
		connected = true;
		return 0;
	}


	/**
	 * Disconnects from the NMAS server.
	 * @see #connect
	 */
	public void disconnect()
	{
		try 
		{
			outputStream.close();
			inputStream.close();
			socket.close();
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
		}
	}
}
