package com.novell.security.nmas.transport;

/**
 * The base class for NMASTransport medhods.
 * Each method of transporting data between the client and the
 * NMAS server extends this class.
*/
public abstract class NMASTransport implements Runnable 
{
    // status codes passed in 'peek' packet
    public static final int NMAS_TRANS_STATUS_CONT = 0x0;
    /**
     * As an int this is -1.
     */
    public static final int NMAS_TRANS_STATUS_DONE = 0xFFFFFFFF;
    
    /**
     * Join timeout in milliseconds: 20000 * 8 = 160000 ms, or 160 seconds. This is not the same as
     * MAFTransportException.TRANSPORT_TIMEOUT, which is a reason code.
     */
    public static final int TRANSPORT_TIMEOUT = 20000 * 8;
    public static final int TRANSPORT_BASE = -1500;
    public static final int MAF_TRANSPORT_NOT_FINISHED      = -1500;
    public static final int MAF_TRANSPORT_INVALID_LENGTH    = -1501;
    public static final int MAF_TRANSPORT_INTERUPTED        = -1502;
    public static final int MAF_TRANSPORT_LAST_ERROR        = -1502;
    /**
     *  Transport the buffer and return the reply from an abstract
     *  remote host implementation.  Length of reply buffer must be
     *  <strong>replyLen</strong> or an error is returned
     *
     *  @param toWrite The buffer to write to the remote host
     *  @param replyLen Expected length of the reply buffer
     *  @exception MAFTransportException Exception thrown if data write failed
     *  @see MAFTransportException
     *  @return A reference to the reply buffer from the remote
     *          host implementation
     */
    public abstract byte[] transport( byte[] toWrite, int replyLen )
        throws MAFTransportException;

    /**
     * Notify transport that the authentication process has endded.
    */
    public abstract void end();

    /**
     *  Transport the buffer and return the reply from an abstract
     *  remote host implementation.  Length of reply buffer must be
     *  <strong>replyLength</strong> or an error is returned
     *
     *  @param request The buffer to write to the remote host
     *  @param replyLength Expected length of the reply buffer
     *  @exception MAFTransportException Exception thrown if data write failed
     *  @see MAFTransportException
     *  @return A reference to the reply buffer from the remote
     *          host implementation
     */

     public byte[] threadedTransport( byte[] request, int replyLength)
        throws MAFTransportException
    {
        requestBuf   = request; 
        this.replyLength = replyLength;
        // If the worker has not set errCode when the join times out, the caller gets
        // MAF_TRANSPORT_NOT_FINISHED.
        errCode = MAF_TRANSPORT_NOT_FINISHED;
        
        // Cleared so a reply from an earlier call cannot be returned.
        replyBuf = null;
        Thread converse = new Thread(this);
        converse.start();       


        try
        {
            // Waits at most TRANSPORT_TIMEOUT. The worker thread keeps running after the timeout,
            // because join does not stop it.
            converse.join(TRANSPORT_TIMEOUT);
        }
        catch(InterruptedException ie)
        {
                throw new MAFTransportException(MAF_TRANSPORT_INTERUPTED);
        }

        // Only run sets errCode to 0, and only on a null reply or a reply of the expected length.
        if (errCode != 0)
        {
                throw new MAFTransportException(errCode);
        }
        return replyBuf;
    }
    
    public void run()
    {
        try
        {
            replyBuf = transport(requestBuf, replyLength);
        }
        catch (MAFTransportException ie)
        {
            // The transport's reason code is passed to the caller unchanged.
            errCode = ie.getReason();
            return;
        }
        
        // Success requires a null reply (no data returned) or a reply length equal to replyLength
        // exactly. Any other length becomes MAF_TRANSPORT_INVALID_LENGTH.
        if (replyBuf == null || replyBuf.length == replyLength)
        {
            errCode = 0;
        }
        else
        {
            errCode = MAF_TRANSPORT_INVALID_LENGTH;
        }
        return;
    }
    
    
    private byte[] requestBuf;
    private byte[] replyBuf;
    private int    replyLength;
    private int errCode;
}
