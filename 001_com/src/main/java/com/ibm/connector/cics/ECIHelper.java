/*
 * Issues CICS External Call Interface requests for one managed connection and takes part in
 * coordinated units of work that span several of those requests. call first checks the
 * coordination rules and sets gateway tracing, then routes by interaction mode to localCommit,
 * localBackout or eciRequest. eciRequest builds a commarea from the caller's byte array or
 * IByteBuffer, flows an ECIRequest through the managed connection and copies the reply back into
 * the output object. LUW tokens returned by CICS are kept in htLUWTokens, keyed by the current
 * coordinator's identifier or by NO_COORD; a per-key state of "prepare" or "HeuristicHazard" is
 * kept in htCoordination. A coordinator drives prepare, commit, commitOnePhase, rollback and
 * forget, which check that state and the connection's dirty flag before committing or backing out
 * the stored LUW through commitUOW or backoutUOW.
 */
package com.ibm.connector.cics;

import com.ibm.connector.CommunicationException;
import com.ibm.connector.ConnectionSpec;
import com.ibm.connector.InteractionSpec;
import com.ibm.connector.LogonException;
import com.ibm.connector.NotConnectedException;
import com.ibm.connector.infrastructure.Coordinator;
import com.ibm.connector.infrastructure.RuntimeContext;
import com.ibm.connector.internal.HeuristicCommit;
import com.ibm.connector.internal.HeuristicHazard;
import com.ibm.connector.internal.HeuristicMixed;
import com.ibm.connector.internal.HeuristicRollback;
import com.ibm.connector.internal.LogonInfoItems;
import com.ibm.connector.internal.NotPrepared;
import com.ibm.connector.internal.Resource;
import com.ibm.connector.internal.ResourceException;
import com.ibm.connector.internal.TransactionRolledBack;
import com.ibm.ctg.client.ECIRequest;
import com.ibm.ctg.client.T;
import com.ibm.record.IByteBuffer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Hashtable;

/**
 * Implements Resource so that checkCoordination can register the helper with a Coordinator, which
 * later calls prepare, commit, commitOnePhase, rollback and forget on it. It also implements
 * CICSHelper, whose call method is the entry point for each interaction. One helper is bound to
 * one CICSManagedConnection. The two tables and their lock objects are per instance, while the
 * message qualifier counter is static and shared by every helper.
 */
public class ECIHelper implements Resource, CICSHelper {
    
    private final static String copyright_notice = 
        "Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 1998   " +
        "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or " +
        "disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * Prefixes for every trace line, followed by the class name and the method. Entry and exit
     * lines are written at trace level 2 or higher, internal detail lines at level 3, and error
     * lines at level 1.
     */
    private static final String TRACE_HEADER    = "ECIHelper";
    private static final String TRACE_ENTRY     = "-> ["; 
    private static final String TRACE_EXIT      = "<- [";
    private static final String TRACE_INTERNAL  = "   [";
    private static final String TRACE_ERROR     = "*** ";
    
    /**
     * NO_COORD is the table key whenever no coordinator is actively coordinating. The other two
     * strings are the only values that logPrepare and logHeuristicHazard store in htCoordination,
     * and isPrepared and isHeuristicHazard compare against them with equals.
     */
    private static final String NO_COORDINATOR = "NO_COORD";
    private static final String PREPARE        = "prepare";
    private static final String HEURISTIC_HAZARD = "HeuristicHazard";

    /**
     * Counter shared by every helper for SEND-mode message qualifiers. 0 means unseeded, so
     * getMessageQualifier seeds it from the clock on first use and after any wrap back to zero. It
     * is read and changed only while objMsgQualAccess is held.
     */
    private static short                sMessageQualifier = 0;
    private static Object               objMsgQualAccess = new Object();

    /**
     * Maps the coordinator key to the Integer LUW token last returned by CICS. A key holds at most
     * one token, and a later addLUWToken replaces the earlier one. getLUWToken, removeLUWToken and
     * cleanUp access it under objLUWTokensAccess.
     */
    private transient Hashtable         htLUWTokens = new Hashtable(2);
    private transient Object            objLUWTokensAccess = new Object();
    /**
     * Maps the coordinator key to its recorded transaction state, "prepare" or "HeuristicHazard".
     * A missing entry means no state is recorded. Reads, puts and removals go through
     * objCoordinationAccess.
     */
    private transient Hashtable         htCoordination = new Hashtable(20);                                   
    private transient Object            objCoordinationAccess = new Object();

    /**
     * Set by the constructor from the managed connection, replaced by setConnectionSpec and
     * reassigned by localCommit. getConnectionSpec turns a null value into
     * IllegalArgumentException, so the constructor may leave it null without failing.
     */
    private transient CICSConnectionSpec cicsConnectionSpec;
    private static Object objCICSConnSpecMonitor = new Object();
    
    /**
     * The connection that flows every ECIRequest. It also carries the dirty flag, which the
     * failure paths set and commit, commitOnePhase, prepare and rollback read.
     */
    private transient CICSManagedConnection cicsManagedConnection;
    private transient RuntimeContext runtimeContext;
    
    /**
     * Binds the helper to its managed connection and caches that connection's spec. If getting the
     * spec fails, or the spec is null, the problem is only traced at level 1 and the constructor
     * still returns. The missing spec surfaces later as the IllegalArgumentException thrown by
     * getConnectionSpec.
     */
    public ECIHelper(CICSManagedConnection cicsMC) {
    
        boolean bEnabled = false;
        
        // The context is kept on the instance, but the methods here look it up again with
        // RuntimeContext.getCurrent() on each call.
        this.runtimeContext = RuntimeContext.getCurrent();

        // bEnabled captures the level 2 check once, so the exit trace at the end is written
        // exactly when the entry trace was, even if the level changes while the method runs. Every
        // method in the class repeats this pattern.
        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) { 
            
            bEnabled = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + TRACE_HEADER +
                ".ECIHelper" + "(CICSManagedConnection)]");
        }         

        this.cicsManagedConnection = cicsMC;
        
        // obtain a reference to the CICS connection spec from the CICS managed connection
        try {
        
            // The cast throws ClassCastException for any other spec type. The catch below handles
            // it like any other failure, leaving the field null.
            this.cicsConnectionSpec = (CICSConnectionSpec)cicsManagedConnection.getConnectionSpec();
        }
        catch (Throwable rt) {
            if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 1) {
    
                RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ERROR + 
                    TRACE_HEADER + ".ECIHelper" + "(): unable to obtain " + 
                    "CICSConnectionSpec from CICSManagedConnection: " + rt.toString());
            }
        }
        
        if (this.cicsConnectionSpec == null) {
            
            if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 1) {
    
                RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ERROR + 
                    TRACE_HEADER + ".ECIHelper" + "(): the CICSConnectionSpec == null");
            }    
        }
        
        if (bEnabled) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + TRACE_HEADER + 
                ".ECIHelper" + "(CICSManagedConnection)]");
        }
    }



    /** Add the given LUW Token to the Hashtable of LUW Tokens. 
     *
     * When the identity of the coordinator is known, the stored LUW Token is 
     * associated with that particular coordinator. Otherwise, it is stored 
     * simply with a value of "NO_COORD".
     */

    private void addLUWToken(int iLUWToken) {

        // Called by eciRequest after a successful extended call, and before backoutUOW on some
        // CICS errors, because backoutUOW reads the token back from the table rather than taking
        // it as an argument.
        boolean bEnabled = false;

        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) { 

            bEnabled = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + 
                TRACE_HEADER + ".addLUWToken" + "(" + iLUWToken + ")]");
        }

        // an LUW Token of zero means that there is no LUW to remember
        if (iLUWToken == 0) {  
            // A zero token is never stored. A reply that carries no token therefore leaves any
            // earlier token for this coordinator untouched.
            return;
        }
               
        // put the LUW Token into the LUWTokens Hashtable, with the coordinator 
        // identifier as key
        String sCoordID = NO_COORDINATOR;
        // The key follows whichever coordinator is current at this moment. getLUWToken and
        // removeLUWToken derive the key the same way, so all three must run under the same
        // coordinator to reach the same entry.
        if (isRealCoordinator()) {
            sCoordID = getCoordIDAsString();
        }

        // Replaces any previous token under the same key. Example: token 7 is stored under
        // NO_COORD, then a later reply carries 9, so the entry becomes 9 and 7 is no longer
        // reachable.
        htLUWTokens.put(sCoordID, new Integer(iLUWToken));
                                               
        if (bEnabled) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT +
                TRACE_HEADER + ".addLUWToken" + "()]");
        }
    }

    
    /* Backout an Extended LUW.
     *
     * This is usually called, by the helper, as a result of handling of a CICS
     * return code.
     * The bDirty property on the CICSManagedConnection is set true if any 
     * errors are encountered.
     */

    public void backoutUOW() {
    
        // Called from commitOnePhase, rollback, prepare, commitUOW and the eciRequest error path.
        // Every failure is only logged, and the method reports it to its callers through the
        // connection's dirty flag.
        boolean bEnabled = false;
        int iLUWToken = 0;
        CICSConnectionSpec cicsConSpec = null;
        String sCICSServer;
        String sUserid;
        String sPassword;
        ECIRequest eciRequest;
        
        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) { 

            bEnabled = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + 
                TRACE_HEADER + ".backoutUOW" + "()]");
        }

        // get connection parameters 
        try {
            // Without a spec there is no server to send the backout to. The connection is dirtied
            // and the token dropped, so no later step tries to reuse it.
            cicsConSpec = getConnectionSpec();
        }
        catch (Throwable rt) {
            
            this.cicsManagedConnection.setDirty(true);
            removeLUWToken();
            
            String sTemp = CICSResourceBundleAccess.getMessage(null, 
                1, "ECIHelper.backoutUOW()", rt);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

            return;    // just log the error - don't throw an exception
        }

        sCICSServer = cicsConSpec.getCICSServer();
        // Null makes getUserid and getPassword skip the interaction spec, so the backout always
        // uses the credentials from the runtime logon info.
        sUserid = getUserid(null);
        sPassword = getPassword(null);
         
        // The lookup uses the current coordinator's key. A result of 0 means the table holds no
        // entry for that key.
        iLUWToken = getLUWToken();
     
        // no need to backout if there is no LUW Token
        if (iLUWToken == 0) {
	
            if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 3) { 
    
                RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + 
                    TRACE_HEADER + ".backoutUOW" + 
                    "()]: no LUW Token found for Coordinator");
            }
            // With no token there is nothing to back out. No request is flowed and the dirty flag
            // is left unchanged.
            return;
        }

        // create a synchronous (1) ECI request to back out (4) the LUW
        eciRequest = new ECIRequest(1, sCICSServer, sUserid,
            sPassword, null, null, null, 0,
            4,
            iLUWToken);

        try {
            // The synchronous request blocks until it completes. Afterwards the request object
            // holds the gateway and CICS return codes read below.
            this.cicsManagedConnection.flow(eciRequest);
        }
        catch (IOException ioe) {
         
            // On a transport failure, both messages are logged and the token is discarded. The
            // connection is not dirtied on this path, unlike the return-code failures further
            // down.
            String sTemp = CICSResourceBundleAccess.getMessage(null, 
                1, "ECIHelper.backoutUOW()", ioe);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

            sTemp = CICSResourceBundleAccess.getMessage(null, 
                32);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

            removeLUWToken();

            return;    // just log the error - don't throw an exception
        }
        catch (Throwable rt) {

            String sTemp = CICSResourceBundleAccess.getMessage(null, 
                1, "ECIHelper.backoutUOW()", rt);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

            sTemp = CICSResourceBundleAccess.getMessage(null, 
                32);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

            // The token is removed on every exit after a flow attempt, so a failed backout is
            // never retried with the same token.
            removeLUWToken();

            return;    // just log the error - don't throw an exception
        }
  
        // the LUW Token must not be used again so remove it 
        removeLUWToken();

        // obtain the return code from the request 
        int iRC = eciRequest.getRc();
        // A nonzero gateway code together with a zero CICS code counts as a gateway-only failure.
        // When CICS reports its own code, the CICS check below handles the request instead,
        // whatever the gateway code is.
        int iCICS_RC = eciRequest.getCicsRc();

        // A gateway return code is not expected. 
        
        if ((iRC != 0) && (iCICS_RC == 0)) { 

            String conerrtext = CICSResourceBundleAccess.getMessage(null, 
                23, iRC); 
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + conerrtext);

            String sTemp = CICSResourceBundleAccess.getMessage(null, 
                32);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

            // The token is already gone at this point, so the dirty flag is the only lasting
            // record that the backout failed.
            cicsManagedConnection.setDirty(true);

            return;    // just log the error - don't throw an exception
        }
        
        // check the CICS return code
        if (iCICS_RC != 0) {

            if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 1) {
                RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ERROR + 
                    TRACE_HEADER + ".backoutUOW" + "()]: CICS return code = " + 
                    eciRequest.getCicsRcString());                
            }
            // Every nonzero CICS code is handled the same way: traced at level 1, the connection
            // dirtied, and no exception thrown. Callers such as rollback see the failure only
            // through isDirty.
            cicsManagedConnection.setDirty(true);

            return;    // just log the error - don't throw an exception
        }        

        if (bEnabled) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + 
                TRACE_HEADER + ".backoutUOW" + "()]");
        }
    }                                                                            


    /** Perform a request to the CICS server 
     *
     * The mode of the ECIInteractionSpec decides whether a local commit,
     * a local backout or an ECI request is issued.
     */

    public void call(
        InteractionSpec interactionSpec,
        Object objectIn,
        Object objectOut)
        throws
        CommunicationException,
        LogonException,
        IllegalArgumentException,
        NotConnectedException,
        CICSResourceException,
        ResourceException 
    {

        // Dispatches a single interaction. The order is fixed: coordination checks and coordinator
        // registration first, then tracing set-up, then the request itself, so a rejected spec
        // never reaches the gateway.
        boolean bEnabled = false;

        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) { 
	    
            bEnabled = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + 
                TRACE_HEADER + ".call" + "()]");
        }

        // Any InteractionSpec other than an ECIInteractionSpec causes a ClassCastException here,
        // before any check or request.
        ECIInteractionSpec eciInteractionSpec = (ECIInteractionSpec)interactionSpec;
 	
        // Ensure that the CTG call is properly coordinated. 
        checkCoordination(eciInteractionSpec);
	
        // Ensure that any CTG tracing options are set
        setCTGTracing();

        // issue the commit, backout or ECI request
        switch (eciInteractionSpec.getMode()) { 
		
            // Modes 100 and 101 are handled here and never reach eciRequest. They get here only
            // after checkCoordination has confirmed that no real coordinator is active, no program
            // name is set and the extended-LUW flag is on.
            case 100: // MODE_COMMIT
                localCommit(eciInteractionSpec);
                break;
		
            case 101: // MODE_BACKOUT
                localBackout(eciInteractionSpec);
                break;
		
            // All other modes, including unknown values, go to eciRequest, where getCallType
            // accepts 0, 1 and 2 and throws IllegalArgumentException for anything else.
            default:
                eciRequest(eciInteractionSpec, objectIn, objectOut);
                break;
        }        

        if (bEnabled) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + 
                TRACE_HEADER + ".call" + "()]");
        }
    }


    /** Enforce the rules of coordination wrt to the CICS interaction spec request
     *
     * A local CICS commit or backout request must be performed locally by this
     * object and not by the coordinator.
     */
    
    private void checkCoordination(ECIInteractionSpec eciis) throws ResourceException {
        
        // Enforces which modes may run under which kind of coordination, then registers the helper
        // with an active coordinator for extended calls. It throws ResourceException before
        // anything is flowed to CICS.
        boolean bEnabled = false;

        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) { 

            bEnabled = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + 
                TRACE_HEADER + ".checkCoordination" + "()]");
        }

        // determine the mode and coordination of the CICS interaction request
        int mode = eciis.getMode();        
        // Evaluated once, so the same answer governs both the mode checks and the registration
        // below.
        boolean bCoordinated = isRealCoordinator();
        // May be null when there is no coordinator. It is dereferenced only when bCoordinated is
        // true, and isRealCoordinator returns true only for a non-null coordinator.
        Coordinator coordinator = RuntimeContext.getCurrent().getCoordinator();
	
        switch (mode) { 

            case 100: // MODE_COMMIT
            case 101: // MODE_BACKOUT
		
                // local commit and backout not allowed if a resource coordinator is in use
                if (bCoordinated) {

                    if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 1) {
                        RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ERROR + TRACE_HEADER + 
                            ".checkCoordination" + "(): ECIInteractionSpec modes: ECI_COMMIT or " + 
                            "ECI_BACKOUT, are invalid when a Resource Coordinator is in use.");
                    }
                    // The checks run in a fixed order, which decides the message reported: an
                    // active coordinator is reported first, then a non-empty program name, then a
                    // missing extended-LUW flag.
                    throw new ResourceException(
                        CICSResourceBundleAccess.getMessage(null, 13));
                }
		
                // Null and empty program names both pass. Only a non-empty name is rejected,
                // because localCommit and localBackout flow a request that carries only the token.
                if (eciis.getProgramName() != null && eciis.getProgramName().length() != 0) { 		
		    
                    if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 1) {
                        RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ERROR + TRACE_HEADER + 
                            ".checkCoordination" + "(): ECIInteractionSpec programName is invalid " + 
                            "with modes: ECI_COMMIT or ECI_BACKOUT.");
                    }
                    throw new ResourceException(
                        CICSResourceBundleAccess.getMessage(null, 14));
                }

                // Commit and backout act on a stored LUW token, and tokens are stored only by
                // extended calls. A spec without the extended-LUW flag is therefore rejected.
                if (!eciis.isCICSELUW()) { 		
		    
                    if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 1) {
                        RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ERROR + TRACE_HEADER + 
                            ".checkCoordination" + "(): ECIInteractionSpec modes: ECI_COMMIT or " + 
                            "ECI_BACKOUT, imply isCICSELUW.");
                    }
                    throw new ResourceException(
                        CICSResourceBundleAccess.getMessage(null, 15));
                }
                break;
		
            default:	    
                break;
        }

        // register the ECIHelper with the given coordinator 
        if (bCoordinated && eciis.isCICSELUW()) {
	    
            try {
                // Runs on every extended call while a coordinator is active, so that coordinator
                // can later drive prepare, commit and rollback on this helper. A non-extended call
                // is never registered.
                coordinator.register(this);
            }
            catch (ResourceException re) {
		
                String sTemp = CICSResourceBundleAccess.getMessage(null, 
                    1, "ECIHelper.checkCoordination()", re);
                RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

                // Rethrown as a new ResourceException that carries only the text of the original,
                // so the original exception is not chained as its cause.
                throw new ResourceException(re.toString());
            }
            catch (Throwable rt) {

                String sTemp = CICSResourceBundleAccess.getMessage(null, 
                    1, "ECIHelper.checkCoordination()", rt);
                RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

                throw new ResourceException(rt.toString());
            }
        }
        
        if (bEnabled) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + 
                TRACE_HEADER + ".checkCoordination" + "()]");
        }
    }    


    /**
     * Validates the input object only for the modes that send data, 0 and 1. A null input passes.
     * Any type other than byte[] or IByteBuffer raises IllegalArgumentException. For every other
     * mode the input is not examined.
     */
    private void checkObjectIn(ECIInteractionSpec eciis, Object objectIn) 
        throws IllegalArgumentException {

        boolean bEnabled = false;

        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) { 

            bEnabled = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + 
                TRACE_HEADER + ".checkObjectIn" + "()]");
        }

        // determine the mode of the CICS interaction request
        int mode = eciis.getMode();

        switch (mode) { 

            case 0: // MODE_SEND_RECEIVE
            case 1: // MODE_SEND
           
                // check that the input object is a supported type
                if (objectIn != null) { 

                    // The empty branch means the type is accepted. Only the else branch acts.
                    if ((objectIn instanceof byte[]) || (objectIn instanceof IByteBuffer)) {
                        // input object is of supported type
                    } else { 

                        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 1) {
                            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ERROR + 
                                TRACE_HEADER + ".checkObjectIn" + 
                                "(): the CICSCommunication's input object is not of a supported type");                
                        }            
                        throw new IllegalArgumentException(
                            CICSResourceBundleAccess.getMessage(null, 17));
                    }
                }
                break;

            default:
                break;
        }
        
        if (bEnabled) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + 
                TRACE_HEADER + ".checkObjectIn" + "()]");
        }
    }


    /**
     * The receiving counterpart of checkObjectIn. It validates the output object for modes 0 and
     * 2, accepts null, and rejects any type other than byte[] or IByteBuffer.
     */
    private void checkObjectOut(ECIInteractionSpec eciis, Object objectOut)
        throws IllegalArgumentException {

        boolean bEnabled = false;

        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) { 

            bEnabled = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + 
                TRACE_HEADER + ".checkObjectOut" + "()]");
        }

        // determine the mode of the CICS interaction request
        int mode = eciis.getMode();

        switch (mode) { 

            case 0: // MODE_SEND_RECEIVE
            case 2: // MODE_RECEIVE
        
                // check that the output object is a supported type
                if (objectOut != null) { 

                    // The same two types are the only ones getObjectFromCommarea can fill with the
                    // reply, so this check matches what that method can handle.
                    if ((objectOut instanceof byte[]) || (objectOut instanceof IByteBuffer)) { 
                        // output object is of supported type
                    } else { 
			
                        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 1) {
                            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ERROR + 
                                TRACE_HEADER + ".checkObjectOut" + 
                                "(): the CICSCommunication's output object is not of a supported type");                
                        }            
                        throw new IllegalArgumentException(
                            CICSResourceBundleAccess.getMessage(null, 18));
                    }
                }
                break;

            default:
                break;
        }
        
        if (bEnabled) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT +
                TRACE_HEADER + ".checkObjectOut" + "()]");
        }
    }


    /** Prepare the ECIHelper for removal and pooling 
     *
     * This resets its internal data.
     */

    public void cleanUp() {

        // Resets the helper so it can serve another connection. Each table is cleared while its
        // own lock is held, so a concurrent get or remove sees either the full table or an empty
        // one.
        boolean bEnabled = false;

        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) { 

            bEnabled = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + 
                TRACE_HEADER + ".cleanUp" + "()]");
        }

        // clean the helper for use in another connection
        synchronized (objLUWTokensAccess) {
            // Only local state is dropped. No request is flowed to CICS, so any LUW still open
            // under a discarded token is neither committed nor backed out here.
            htLUWTokens.clear();
        }
        
        synchronized (objCoordinationAccess) {
            htCoordination.clear();                                   
        }

        if (bEnabled) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT +
                TRACE_HEADER + ".cleanUp" + "()]");
        }
    }


    /** Complete a previously prepared CICS EXTENDED Logical Unit of Work 
     *
     */

    public void commit() throws HeuristicMixed, HeuristicHazard,
        NotPrepared, HeuristicRollback {
    
        // Second phase of a coordinated commit. It completes only a unit that prepare has recorded
        // as prepared, and it clears that record instead of sending anything to CICS.
        boolean bEnabled = false;

        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) {
        
            bEnabled = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + 
                TRACE_HEADER + ".commit" + "()]");
        }

        // A recorded hazard blocks completion until forget clears it. This check runs before the
        // dirty check, so a hazard is reported even on a dirty connection.
        if (isHeuristicHazard()) {
        
            String sTemp = CICSResourceBundleAccess.getMessage(null,   
                20);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

            throw new HeuristicHazard(sTemp);
        } 

        // A dirty connection cannot complete the unit. The token and any prepare record are
        // dropped before the exception, so a retry under the same coordinator finds no stale
        // state.
        if (this.cicsManagedConnection.isDirty()) {
            
            removeLUWToken();
            
            if (isPrepared()) {
                forgetResourceState();
            }

            if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 1) {
                RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ERROR + TRACE_HEADER +
                    ".commit" + "(): Connection is unusable");
            }

            throw new CommunicationException(
                CICSResourceBundleAccess.getMessage(null, 
                21));
        }

        // Only a key recorded as "prepare" can commit. prepare records that state only when no LUW
        // token is stored, so commit never flows a commit request to CICS. It only clears the
        // state.
        if (!isPrepared()) {
            throw new NotPrepared();
        }

        // the UOW is now complete and no heuristic error was presented so forget
        forgetResourceState();

        if (bEnabled) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + 
                TRACE_HEADER + ".commit" + "()]");
        }
    }


    /** Commit the work with a single phase commit. 
     *
     * When a CICS Logical Unit of Work has been gone through the preparation phase
     * with the 'prepare' method, this method uses the 'backoutUOW' method to perform 
     * the backout of the work.
     */

    public void commitOnePhase() throws HeuristicHazard,
        TransactionRolledBack, CommunicationException {

        // Single-phase commit driven by a coordinator. The checks run in a fixed order (hazard,
        // prepared, dirty) before the stored LUW is committed on the server through commitUOW.
        boolean bEnabled = false;

        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) {
        
            bEnabled = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + 
                TRACE_HEADER + ".commitOnePhase" + "()]");
        }

        // The message is looked up twice, once for the log and once for the exception. Both
        // lookups use the same arguments.
        if (isHeuristicHazard()) {
        
            String sTemp = CICSResourceBundleAccess.getMessage(null,   
                20);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

            throw new HeuristicHazard(CICSResourceBundleAccess.getMessage(null,   
                20));
        } 

        // A unit that prepare already recorded cannot be committed in one phase. Its record is
        // cleared, any stored LUW is backed out, and the rollback is reported.
        if (isPrepared()) {
            forgetResourceState();
            // backoutUOW logs its own failures instead of throwing them, so the
            // TransactionRolledBack below is reported whatever happened on the server.
            backoutUOW();
            throw new TransactionRolledBack();
        } 

        // On a dirty connection, the token is discarded without sending a backout request, and the
        // unit is reported as rolled back.
        if (this.cicsManagedConnection.isDirty()) {

            removeLUWToken();
        
            if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 1) {
                RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ERROR + TRACE_HEADER +
                    ".commitOnePhase" + "(): Transaction will be rolled back");
            }

            throw new TransactionRolledBack();

        } 

        // update the CICS server to commit the UOW
        commitUOW();
        
        if (bEnabled) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + 
                TRACE_HEADER + ".commitOnePhase" + "()]");
        }
    }


    /** Commit the associated extended LUW 
     *
     *
     * If a Resource Coordinator is coordinating the connection then the 
     * coordinator's LUW Token is used otherwise the ECIHelper's own LUW 
     * Token is used.
     */

    private void commitUOW()
        throws ResourceException, HeuristicHazard, TransactionRolledBack {

        // Flows a synchronous commit for the stored token and converts the result into one of
        // three outcomes: normal return, TransactionRolledBack, or HeuristicHazard with the hazard
        // recorded for the coordinator.
        boolean bEnabled = false;
        CICSConnectionSpec cicsConSpec = null;
        String sCICSServer;
        String sUserid;
        String sPassword;
        int iLUWToken;
        ECIRequest eciRequest;
        
        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) { 

            bEnabled = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + TRACE_HEADER +
                    ".commitUOW" + "()]");
        }

        // obtain the connection spec
        try {
            // Without a spec nothing can be sent, so the unit is reported as rolled back after
            // dirtying the connection and dropping the token.
            cicsConSpec = getConnectionSpec();
        }
        catch (Throwable rt) {
            
            String sTemp = CICSResourceBundleAccess.getMessage(null, 
                1, "ECIHelper.commitUOW()", rt);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

            sTemp = CICSResourceBundleAccess.getMessage(null, 32);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

            // Dirty the ECI managed connection and remove any LUW Token
            this.cicsManagedConnection.setDirty(true);
	    
            removeLUWToken();
	    
            throw new TransactionRolledBack();
        }

        // obtain the server details from the spec
        sCICSServer = cicsConSpec.getCICSServer();
        // Null credentials mean the logon info is used, as in backoutUOW, because no interaction
        // spec is available on the coordinator's path.
        sUserid = getUserid(null);
        sPassword = getPassword(null);

        // get the LUW_Token from within the CICS managed connection.
        iLUWToken = getLUWToken();
	
        // no need to commit, if the LUW Token was never received from CICS
        if (iLUWToken == 0) {
	 
            if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 3) {
            
                RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_INTERNAL +
                    TRACE_HEADER + ".commitUOW" + "()]:  no LUW Token found");
            }
        
            // With no token there is nothing on the server to commit. The method returns normally,
            // so a unit that never stored a token commits trivially.
            return;
        }
                    
        // create a synchronous (1) ECI request to commit (2) the LUW
        eciRequest = new ECIRequest(1, sCICSServer, sUserid,
            sPassword, null, null, null, 0,
            2,
            iLUWToken);

        try {
            // If the request never completes, the commit outcome on the server is unknown, which
            // is why the failure branches below record a hazard instead of a rollback.
            this.cicsManagedConnection.flow(eciRequest);
        }
        catch (IOException ioe) {    
     
            String sTemp = CICSResourceBundleAccess.getMessage(null, 
                1, "ECIHelper.commitUOW()", ioe);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

            sTemp = CICSResourceBundleAccess.getMessage(null, 
                31);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

            // Records "HeuristicHazard" under the current key. From then on prepare, commit,
            // commitOnePhase and rollback throw HeuristicHazard for this coordinator until forget
            // clears the record.
            logHeuristicHazard();
           
            removeLUWToken();
            
            throw new HeuristicHazard(sTemp);
        }
        catch (Throwable rt) {
            
            String sTemp = CICSResourceBundleAccess.getMessage(null,
                1, "ECIHelper.commitUOW()", rt);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

            sTemp = CICSResourceBundleAccess.getMessage(null, 31);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

            logHeuristicHazard();
           
            removeLUWToken();
            
            throw new HeuristicHazard(sTemp);
        }

        // obtain the return code from the request
        int iRC = eciRequest.getRc();
        // The same gateway-only test as in backoutUOW: a nonzero gateway code with a zero CICS
        // code. Here that case is treated as an unknown outcome and becomes a hazard.
        int iCICS_RC = eciRequest.getCicsRc();

        // Not expecting a Gateway return code. 
        if ((iRC != 0) && (iCICS_RC == 0)) {
        
            String sTemp = CICSResourceBundleAccess.getMessage(null, 
                23, iRC);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

            sTemp = CICSResourceBundleAccess.getMessage(null,
                31);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

            // Unlike the transport-failure branches above, this path also marks the connection
            // dirty before recording the hazard.
            cicsManagedConnection.setDirty(true);

            logHeuristicHazard();
            removeLUWToken();
            
            throw new HeuristicHazard(sTemp);
        }

        // check the CICS return code
        if (iCICS_RC != 0) {
        
            if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 1) {
            
                RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ERROR + 
                TRACE_HEADER + ".commitUOW(): " + "CICS return code = " + 
                eciRequest.getCicsRcString());
            }            
        
            // For -30 only the token is removed. No backout request is sent and the connection is
            // not dirtied, before TransactionRolledBack is thrown.
            if (iCICS_RC == -30) {
                
                String sTemp = CICSResourceBundleAccess.getMessage(null,
                    32);
                RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

                removeLUWToken();
                
                throw new TransactionRolledBack();
            
            } else if (iCICS_RC == -3 ||
                iCICS_RC == -4 ||
                iCICS_RC == -6 ||
                iCICS_RC == -9) {
                
                // the outcome of the commit is unknown
                String sTemp = CICSResourceBundleAccess.getMessage(null,
                    31);
                RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

                // These four codes dirty the connection, drop the token and record a hazard, the
                // same handling as a transport failure.
                cicsManagedConnection.setDirty(true);
                
                removeLUWToken();

                logHeuristicHazard();
                throw new HeuristicHazard(sTemp);

            } else {

                // For any other nonzero code the helper backs the LUW out itself. backoutUOW
                // removes the token on every path after it finds one, so this branch does no
                // removal of its own.
                backoutUOW();

                String sTemp = CICSResourceBundleAccess.getMessage(null,
                    32);
                RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

                throw new TransactionRolledBack(sTemp);
            }
        }

        // the LUW Token must not be used again so remove it
        removeLUWToken();
        
        if (bEnabled) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + 
                TRACE_HEADER + ".commitUOW" + "()]");
        }
    }


    /** Perform an EXTERNAL CALLS INTERFACE request to a CICS server 
     *
     * 
     */

    public void eciRequest(
        ECIInteractionSpec eciInteractionSpec,
        Object objectIn,
        Object objectOut)
        throws
        CommunicationException,
        LogonException,
        IllegalArgumentException,
        NotConnectedException,
        CICSResourceException,
        ResourceException
    {

        // Sends one program call to CICS and moves data between the caller's objects and the
        // commarea. For extended calls it also keeps the LUW token in step with the server's
        // replies. Failures surface as CommunicationException (transport or gateway) or
        // CICSResourceException (a CICS return code).
        boolean bEnabled = false;
        CICSConnectionSpec cicsConSpec = null;

        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) { 
	    
            bEnabled = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + 
                TRACE_HEADER + ".eciRequest" + "()]");
        }

        // obtain the connection spec
        cicsConSpec = getConnectionSpec();
	
        // These three values are filled from getCommarea. The commarea length sent is the array's
        // full length.
        int iObjectResultLength = 0;
        int iTotalCommareaLength = 0;
        byte[] abytCommarea = null;

        // Example in mode 0: a 100-byte input and a 200-byte output give a 200-byte commarea. The
        // commarea holds the input in its first 100 bytes, and the result length is 200.
        CICSCommareaInfo commInfo = getCommarea(eciInteractionSpec, objectIn, objectOut);
        iObjectResultLength = commInfo.iObjectResultLength;
        abytCommarea = commInfo.abytCommarea;
	    
        // A null commarea is sent with length 0.
        if (abytCommarea != null)  
            iTotalCommareaLength = abytCommarea.length;

        // get the call type
        int iCallType = getCallType(eciInteractionSpec.getMode());

        // obtain the server details from the spec
        String sCICSServer = cicsConSpec.getCICSServer();
        String sProgramName = eciInteractionSpec.getProgramName();
        String sUserid = getUserid(eciInteractionSpec);
        String sPassword = getPassword(eciInteractionSpec);
        String sTranName = eciInteractionSpec.getTransactionName();
        // This local variable shadows the static counter. getMessageQualifier returns 0 for mode
        // 0, a fresh counter value for mode 1, and the value decoded from the spec's identifier
        // for mode 2.
        short sMessageQualifier = getMessageQualifier(eciInteractionSpec);

        // use the TPN variants of the synchronous and asynchronous call types
        if (eciInteractionSpec.isTPNTransactionName()) {

            // Only the synchronous (1) and asynchronous (2) types are switched to 12 and 13. The
            // reply-wait type 5 used for mode 2 is left unchanged.
            switch (iCallType) { 

                case 1:
                    iCallType = 12;
                    break;

                case 2:
                    iCallType = 13;
                    break;

                default:
                    break;
            }
        }

        // get the LUW_Token and extend mode. Both 0 if not CICS Extended
        int iLUWToken = 0;
        // For non-extended calls both the token and the extend mode stay 0, so the request carries
        // no LUW token.
        int iExtendMode = 0;
        boolean bIsExtended = eciInteractionSpec.isCICSELUW(); 
	    
        if (bIsExtended) { 
	        
            if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 3) { 

                RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_INTERNAL +
                    TRACE_HEADER + ".eciRequest" + "()]: processing extended luw (CICSELUW)");
            }
	        
            // The token stored for the current coordinator key goes into the request. It is 0 when
            // none is stored yet.
            iLUWToken = getLUWToken();
            iExtendMode = 1;
        }
	    
        // create the ECI request
        ECIRequest eciRequest = new ECIRequest(
            iCallType,
            sCICSServer,
            sUserid,
            sPassword,
            sProgramName,
            sTranName,
            abytCommarea,
            iTotalCommareaLength,
            iExtendMode,
            iLUWToken,
            sMessageQualifier,
            null); // absolute expiration time - not required
	    
        //the default timeout is overridden if it has been specified 
        short eciTimeout = eciInteractionSpec.getECITimeout();
        // Negative values keep the ECIRequest's own default timeout. Zero and positive values
        // replace it.
        if(eciTimeout >= 0)
        {
            eciRequest.setECITimeout(eciTimeout);
        }

        // flow the request from the CICS managed connection
		
        try {
            // Runs synchronously or asynchronously depending on iCallType. Either way, the return
            // codes, the reply token and the reply commarea are read from this same request object
            // afterwards.
            this.cicsManagedConnection.flow(eciRequest);
        }
        catch (IOException ioe) {
	    
            String sTemp = CICSResourceBundleAccess.getMessage(null,
                1, "ECIHelper.eciRequest()", ioe);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

            // remove the LUW Token if one was used
            if (bIsExtended) {
                // Only extended calls own a stored token. A transport failure drops the token
                // without a backout request and without dirtying the connection.
                removeLUWToken();
            }

            throw new CommunicationException(sTemp);
        }
        catch (Throwable rt) {
	    
            String sTemp = CICSResourceBundleAccess.getMessage(null,
                1, "ECIHelper.eciRequest()", rt);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

            // remove the LUW Token if one was used
            if (bIsExtended) { 
                removeLUWToken();
            }

            throw new CommunicationException(sTemp);
        }

        // obtain the return code from the request
        int iRC = eciRequest.getRc();
        int iCICS_RC = eciRequest.getCicsRc();
        String sRC = eciRequest.getCicsRcString();
        
        // A gateway return code is not expected. 
        if ((iRC != 0) && (iCICS_RC == 0)) {
            
            // log the error and throw an exception
            String sTemp = CICSResourceBundleAccess.getMessage(null, 
                23, iRC);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

            // A gateway-only failure dirties the connection and, for extended calls, drops the
            // token, again without a backout request.
            cicsManagedConnection.setDirty(true);
            if (bIsExtended) {
                removeLUWToken();
            }

            throw new CommunicationException(sTemp);
        }

        // the LUW Token returned by the request
        int iTheLUWToken = eciRequest.Luw_Token;
        
        // The reply token is traced before the CICS code is checked, so the trace shows it even on
        // calls that fail below.
        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 3) { 
            
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_INTERNAL + 
                TRACE_HEADER + ".eciRequest" + "()]: LUW Token after call = " + iTheLUWToken);
        }

        // From here on, every nonzero CICS code ends in a CICSResourceException. The extended-LUW
        // handling in between decides whether the token is dropped, backed out or kept.
        if (iCICS_RC != 0) {

            // a return code of -5 is only traced at the verbose level
            if (iCICS_RC == -5) {        

                // -5 is traced only at level 3, while other codes are traced at level 1. Both
                // still lead to the exception below.
                if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 3) { 
                
                    RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_INTERNAL + 
                        TRACE_HEADER + ".eciRequest" + "()]: CICS return code = " + 
                        eciRequest.getCicsRcString());
                }
            } else { 
	    
                if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 1) { 
		    
                    RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ERROR + 
                        TRACE_HEADER + ".eciRequest" + "(): CICS return code = " +
                        eciRequest.getCicsRcString());
                }
            }

            // remove the associated LUW Token if zero was passed back,
            // otherwise back out the LUW
            if (bIsExtended) { 
	        
                // CICS returned no token, so there is nothing on the server for this helper to
                // back out. The stored entry is dropped and the connection is dirtied.
                if (iTheLUWToken == 0) { 

                    removeLUWToken();
                    
                    // Dirty the ECI managed connection if no UOW exists
                    this.cicsManagedConnection.setDirty(true);
                    
                } else { 

                    // Set the LUW Token in the hashtable and back out the CICS LUW,  
                    // except for the return codes -15, -24, -1 and -5
                    if ((iCICS_RC != -15) && (iCICS_RC != -24) &&
                        (iCICS_RC != -1) && (iCICS_RC != -5)) {
                    
                        // The reply token is stored first because backoutUOW reads it from the
                        // table, and backoutUOW then removes it. For -15, -24, -1 and -5 neither
                        // step happens, so the table keeps the token it held before this call.
                        addLUWToken(eciRequest.Luw_Token);
                        backoutUOW();
                        
                        // Dirty the ECI managed connection
                        this.cicsManagedConnection.setDirty(true);
                    } 
                }
            }

            // if there is a CICS abend code then add it to the exception
            CICSResourceException except;
            // -7 also attaches the abend code from the request. Other codes carry only the numeric
            // code and its text.
            if (iCICS_RC == -7) { 
                
                String abendCode = eciRequest.Abend_Code;
                
                if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 1) {
                    
                    RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ERROR + TRACE_HEADER + 
                        ".eciRequest" + "(): CICS transaction abend = " + abendCode);
                }            
                except = new CICSResourceException();
                except.setCICSReturnCode(iCICS_RC);
                except.setCICSReturnCodeString(sRC);
                except.setCICSAbendCode(abendCode);
                
                throw except;
            }

            // This exception is built without a message, unlike the -7 branch's peer types
            // elsewhere. Callers get the details through the CICS return code fields.
            except = new CICSResourceException();
            except.setCICSReturnCode(iCICS_RC);
            except.setCICSReturnCodeString(sRC);

            throw except;
        }
	    
        // Set the LUW Token to the one passed back
        if ( bIsExtended ) {
            // After a successful call, the reply token replaces the stored one. A zero reply token
            // is ignored by addLUWToken, which keeps the previous entry.
            addLUWToken(eciRequest.Luw_Token);
        }

        // get the result out of the commarea and into the passed object instance
        if (iObjectResultLength > 0) {
            // Skipped when the result length is 0, as in mode 1 or when no output object was
            // given. The reply commarea is then not copied anywhere.
            getObjectFromCommarea(
                eciInteractionSpec.getMode(),
                eciRequest.Commarea,
                objectOut,
                iObjectResultLength);
        }
        
        if (bEnabled) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + 
                TRACE_HEADER + ".eciRequest" + "()]");
        }
    }


    /** Forget a heuristically ended transaction.  
     * 
     *
     */
    
    public void forget()
    {
        // Clears the record for a unit that ended with a hazard, after which the coordinator can
        // use this helper again.
        boolean bEnabled = false;

        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) {

            bEnabled = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY +
                TRACE_HEADER + ".forget" + "()]");
        }

        // Only a hazard record is cleared. A "prepare" record survives forget and must be cleared
        // by commit, commitOnePhase or forgetResourceState.
        if (isHeuristicHazard()) {
    
            forgetResourceState();
        }

        if (bEnabled) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + 
                TRACE_HEADER + ".forget" + "()]");
        }
    }
    

    /** Forget the cached resource state of the current coordinator 
     * 
     * The cached resource state information is removed.
     */
    
    private void forgetResourceState() {
    
        // Used by commit and commitOnePhase, on the dirty path and on success, and by forget.
        boolean bEnabled = false;

        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) { 

            bEnabled = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + 
                TRACE_HEADER + ".forgetResourceState" + "()]");
        }
        
        // obtain the coordinator identifier 
        String sCoordID = NO_COORDINATOR;
        String    sCoordination = null;
        Object objCoord   = null;
        
        // The key is chosen the same way as for the LUW table, so the state that is forgotten
        // belongs to the coordinator current at this moment.
        if (isRealCoordinator()) {
            sCoordID = getCoordIDAsString();
        }
        
        // synchronize the removal of the resource information
        synchronized (objCoordinationAccess) {
            // Removes whichever state is stored under the key, prepare or hazard. The removed
            // value is kept only for the trace below.
            objCoord = htCoordination.remove(sCoordID);
        }
        
        if (objCoord != null) {
            
            sCoordination = (String)objCoord;
            
            if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 3) {
            
                RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_INTERNAL + 
                    TRACE_HEADER + ".forgetResourceState" + 
                    "()]:  state forgotten = " + sCoordination);
            }
        }
        
        else if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 3) {
            
                RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_INTERNAL + 
                    TRACE_HEADER + ".forgetResourceState" + 
                    "()]: No state to forget");
        }
                
        if (bEnabled) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + 
                TRACE_HEADER + ".forgetResourceState" + "()]");
        }    
    }
    
        
    /**
     * Maps the interaction mode to the ECI call type: 0, 100 and 101 give the synchronous type 1,
     * 1 gives 2 and 2 gives 5. Any other mode throws IllegalArgumentException after a level 1
     * trace. eciRequest may then switch 1 and 2 to their TPN variants.
     */
    private int getCallType(int iMode) throws ResourceException {

        // SEND_RECEIVE = 0; SEND = 1; RECEIVE = 2; COMMIT = 100; BACKOUT = 101

        boolean bEnabled = false;
        boolean bVerbose = false;
        int iCallType = 0;
	
        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) { 

            bEnabled = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + 
                TRACE_HEADER + ".getCallType" + "()]");
        }
	
        // Read separately from the level 2 check, so the per-mode detail lines appear only at
        // level 3.
        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 3) { 
            bVerbose = true;
        }
	
        // synchronous call type
        int iExtendedECI = 1;
        
        switch (iMode) { 

            case 0:
		
                if (bVerbose) {
                    RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_INTERNAL + 
                        TRACE_HEADER + ".getCallType" + "()] mode = MODE_SEND_RECEIVE");
                }

                iCallType = iExtendedECI;
                break;
		
            case 1:
		
                if (bVerbose) {
                    RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_INTERNAL + 
                        TRACE_HEADER + ".getCallType" + "()] mode = MODE_SEND");                
                }

                // asynchronous call type
                iCallType = 2;
                break;
		
            case 2:
		
                if (bVerbose) {
                    RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_INTERNAL + 
                        TRACE_HEADER + ".getCallType" + "()] mode = MODE_RECEIVE");
                }

                // get reply wait call type
                iCallType = 5;
                break;

            case 100:
		
                if (bVerbose) {
                    RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_INTERNAL + 
                        TRACE_HEADER + ".getCallType" + "()] mode = MODE_COMMIT");
                }
		
                iCallType = iExtendedECI;
                break;
		
            case 101:
		
                if (bVerbose) {
                    RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_INTERNAL + 
                        TRACE_HEADER + ".getCallType" + "()] mode = MODE_BACKOUT");
                }
		
                iCallType = iExtendedECI;
                break;

            default:
        
                if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 1) {
                    RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ERROR + 
                        TRACE_HEADER + ".getCallType" + 
                        "(): unrecognised ECIInteractionSpec mode");                
                }
                // This IllegalArgumentException leaves eciRequest unchanged, because getCallType
                // is called outside that method's try blocks.
                throw new IllegalArgumentException(
                    CICSResourceBundleAccess.getMessage(null, 16));
        }

        if (bEnabled) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + 
                TRACE_HEADER + ".getCallType" + "()] = " + iCallType);    
        }

        // return the call type
        return iCallType;
    }
    
    
    /** Get the application data from the passed object for inclusion in the server commarea. 
     * 
     */

    public CICSCommareaInfo getCommarea(
        ECIInteractionSpec eciInteractionSpec,
        Object objectIn,
        Object objectOut)
        throws
        IllegalArgumentException,
        ResourceException
    {

        // Builds the commarea for a request and reports how many bytes of the reply should later
        // be copied back. The array and length are returned together in a CICSCommareaInfo, and
        // modes other than 0, 1 and 2 return a null array and length 0.
        boolean bEnabled = false;

        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) { 

            bEnabled = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + TRACE_HEADER +
                        ".getCommarea" + "()]");
        }

        // create an instance of the CICSCommareaInfo object
        CICSCommareaInfo commInfo = new CICSCommareaInfo();

        byte[] abytCommarea = null;
        int iObjectResultLength = 0;

        // The mode decides the rule. Mode 0 builds a new array sized to the larger object, mode 1
        // reuses the input's bytes, and mode 2 reuses the output's bytes.
        int iMode = eciInteractionSpec.getMode();
        int iObjectInLength = 0;
    
        // offered commarea length is the greater of the input or output object lengths
        // unless only one of them is relevant for the mode
        try {    
            switch (iMode) {

                // If both objects are null, the request is sent with no commarea and nothing is
                // copied back.
                case 0: // MODE_SEND_RECEIVE
	        
                    // check whether both input and output objects are null
                    if (objectIn == null && objectOut == null) { 
	    
                        // there is no data to offer in the commarea
                        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 3) { 
			    
                            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_INTERNAL + 
                                    TRACE_HEADER + ".getCommarea" + 
                                    "()]: input and output Objects == null");
                        }

                    } else { 

                        // check that the objects are supported classes
                        checkObjectIn(eciInteractionSpec, objectIn);
                        // Both checks run even when one object is null, since a null object passes
                        // them.
                        checkObjectOut(eciInteractionSpec, objectOut);
                
                        // determine the passed object type
                        byte abytTempCommIn[] = null;
                        byte abytTempCommOut[] = null;

                        if (objectIn != null) { 

                            if (objectIn instanceof IByteBuffer) { 
		        
                                if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 3) { 
				    
                                    RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_INTERNAL + 
                                        TRACE_HEADER + ".getCommarea" + 
                                        "()]: input Object instance of IByteBuffer");
                                }
		            
                                // The buffer's bytes are only read here. They are copied into the
                                // new commarea below, so the input buffer itself is never handed
                                // to the request in mode 0.
                                abytTempCommIn = ((IByteBuffer)objectIn).getBytes();
            
                            } else if (objectIn instanceof byte[]) { 
		            
                                if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 3) {
				    
                                    RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_INTERNAL + 
                                        TRACE_HEADER + ".getCommarea" + 
                                        "(): input Object instance of byte array");
                                }
		            
                                abytTempCommIn = (byte[])objectIn;
                            }            
			    
                        } else    
			    
                            if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 3) {
				
                                RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_INTERNAL + 
                                    TRACE_HEADER + ".getCommarea" + 
                                    "(): input Object == null");
                            }
		        
                        if (objectOut != null) { 
		        
                            if (objectOut instanceof IByteBuffer) { 
		        
                                if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 3) { 
				    
                                    RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_INTERNAL + 
                                        TRACE_HEADER + ".getCommarea" + 
                                        "(): output Object instance of IByteBuffer");
                                }
		            
                                abytTempCommOut = ((IByteBuffer)objectOut).getBytes();
            
                            } else if (objectOut instanceof byte[]) { 
		            
                                if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 3) {
				    
                                    RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_INTERNAL + 
                                        TRACE_HEADER + ".getCommarea" + 
                                        "(): output Object instance of byte array");
                                }
		            
                                abytTempCommOut = (byte[])objectOut;
                            }            
			    
                        } else   
			    
                            if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 3) {
				
                                RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_INTERNAL + 
                                    TRACE_HEADER + ".getCommarea" + 
                                    "(): output Object == null");
                            }
		        
                        // find the input object data length and result object length 
                        if (abytTempCommIn != null) 
                            iObjectInLength = abytTempCommIn.length;
		        
                        // The output's length becomes the result length even when the input is
                        // longer. Example: 300 input bytes and a 200-byte output give a 300-byte
                        // commarea, but only 200 bytes are copied back.
                        if (abytTempCommOut != null) 
                            iObjectResultLength = abytTempCommOut.length;
            
                        // create the commarea with the largest of the input and
                        // output object lengths                
                        if (iObjectInLength > 0 || iObjectResultLength > 0)
                            abytCommarea = new byte[Math.max(iObjectInLength, iObjectResultLength)];

                        // copy the input object data into the commarea data
                        if (abytTempCommIn != null && abytCommarea != null) 
                            System.arraycopy(abytTempCommIn, 0, abytCommarea, 0, abytTempCommIn.length);
                    }
		    
                    // In mode 0 the bytes after the input's length are left zero by the new array,
                    // so an output longer than the input is offered zero-filled space.
                    break;

                case 1: // MODE_SEND
                    // check that the input object is not null
                    if (objectIn == null) { 
	    
                        // there is no data to offer in the commarea
                        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 3) { 
			    
                            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_INTERNAL +
                                 TRACE_HEADER + ".getCommarea" + 
                                 "()]: input Object == null");
                        }

                    } else { 

                        //check that the input object is a supported class
                        checkObjectIn(eciInteractionSpec, objectIn);
	    
                        // determine the passed object type
                        if (objectIn instanceof IByteBuffer) {

                            if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 3) {
				
                                RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_INTERNAL + 
                                     TRACE_HEADER + ".getCommarea" + 
                                    "(): input Object instance of IByteBuffer");
                            }
			    
                            // Mode 1 hands the input's bytes to the request without copying.
                            // iObjectResultLength stays 0, so no reply data is copied back for a
                            // SEND.
                            abytCommarea = ((IByteBuffer)objectIn).getBytes();
			    
                        } else if (objectIn instanceof byte[]) {
			    
                            if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 3) {
				
                                RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_INTERNAL + 
                                     TRACE_HEADER + ".getCommarea" + 
                                    "(): input Object instance of byte array");
                            }
			    
                            // The same array the caller passed is used as the commarea in mode 1.
                            abytCommarea = (byte[])objectIn;
                        }            
                    }
    		    
                    break;

                case 2: // MODE_RECEIVE

                    // either use the output object if not null or do nothing 
                    if (objectOut == null) { 
	    
                        // there is no data to offer in the commarea
                        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 3) {
			    
                            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_INTERNAL + 
                                TRACE_HEADER + ".getCommarea" +
                                "()]: output Object == null");
                        }
			
                    } else { 

                        //check that the output object is a supported class
                        checkObjectOut(eciInteractionSpec, objectOut);
		
                        // determine the passed object type
                        if (objectOut instanceof IByteBuffer) {
	                   
                            if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 3) {
				
                                RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_INTERNAL + 
                                    TRACE_HEADER + ".getCommarea" + 
                                    "(): output Object instance of IByteBuffer");
                            }
	    
                            // Mode 2 offers the output object's own bytes as the commarea. Their
                            // length also caps how much of the reply getObjectFromCommarea later
                            // writes back.
                            abytCommarea = ((IByteBuffer)objectOut).getBytes();
	    
                        } else if (objectOut instanceof byte[]) {
	    
                            if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 3) {
				
                                RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_INTERNAL + 
                                    TRACE_HEADER + ".getCommarea" + 
                                    "(): output Object instance of byte array");
                            }
	    
                            abytCommarea = (byte[])objectOut;
            
                        }

                        // get the result object length
                        if (abytCommarea != null) 
                           iObjectResultLength = abytCommarea.length;
                    }

                    // A null output in mode 2 leaves both the commarea and the result length
                    // empty, so the reply is discarded.
                    break;    

                default:
		    
                    break;
            }
        }
    
        catch(Throwable rt) {
	   
            // Every failure in the switch surfaces as ResourceException, including the
            // IllegalArgumentException from checkObjectIn or checkObjectOut and any failure
            // reading a buffer's bytes.
            String sTemp = CICSResourceBundleAccess.getMessage(null,
                12, rt);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

            throw new ResourceException(sTemp);
        }

        // The array and the length are set together only on success. On failure the caller gets no
        // CICSCommareaInfo at all.
        commInfo.abytCommarea = abytCommarea;
        commInfo.iObjectResultLength = iObjectResultLength;
        
        if (bEnabled) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + 
                TRACE_HEADER + ".getCommarea" + "()]: result length = " + iObjectResultLength);
        }

        // return the CICSCommareaInfo
        return commInfo;
    }


    /** Get the String version of the ResourceCoordinator's coordination identifier 
     *
     */
    
    public String getCoordIDAsString() throws ResourceException  {
        
        // Gives the table key for an active coordinator. The callers use it only after
        // isRealCoordinator has returned true.
        boolean bEnabled = false;

        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) {

            bEnabled = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + 
                TRACE_HEADER + ".getCoordIDAsString" + "()]");
        }
 
        String coordIDAsString = null;
        Object coordID = null;
        Coordinator coordinator = null;
    
        try {       
            
            coordinator = RuntimeContext.getCurrent().getCoordinator();
            // If getCoordinator returns null, or the ID is null, the resulting
            // NullPointerException is turned into ResourceException by the catch below. The same
            // happens to any failure of getCoordinationID.
            coordID = coordinator.getCoordinationID();
            
            // convert from coordination id to string
            coordIDAsString = coordID.toString();            
        }
        catch (Throwable rt) {
            
            // The logged message and the thrown exception carry the same text.
            String sTemp = CICSResourceBundleAccess.getMessage(null,
                1, "ECIHelper.getCoordIDAsString()", rt);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

            throw new ResourceException(sTemp);
        }
        
        if (bEnabled) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT +
                TRACE_HEADER + ".getCoordIDAsString" + "()] = " + coordIDAsString);
        }
        
        // return the coordinator ID as a string
        return coordIDAsString;
    }
    

    /** Determine the ECI extend mode based upon the interaction spec mode and
     * its extended LUW setting.
     */

    private int getExtendMode(ECIInteractionSpec eciInteractionSpec) throws ResourceException {

        boolean bEnabled = false;
        int iExtendMode = 0;
        
        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) { 

            bEnabled = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + 
                TRACE_HEADER + ".getExtendMode" + "()]");
        }
        
        // The flag is read once and used by every case.
        boolean bIsExtended = eciInteractionSpec.isCICSELUW();

        // Example: mode 0 or 1 with the flag gives 1, and 0 without it. Mode 100 with the flag
        // gives 2 and mode 101 gives 4. Either of those without the flag throws ResourceException.
        // Mode 2 and unlisted modes give 0.
        switch (eciInteractionSpec.getMode()) {
            
            case 0: // MODE_SEND_RECEIVE
            case 1: // MODE_SEND

                // extended LUW requested
                if (bIsExtended) {
                    iExtendMode = 1;
                }
                
                break;
                
            case 100: // MODE_COMMIT
                
                if (!bIsExtended) {
                    throw new ResourceException(CICSResourceBundleAccess.
                        getMessage(null, 26));
                }
                
                iExtendMode = 2;
                
                break;
            
            case 101: // MODE_BACKOUT
                
                if (!bIsExtended) {
                    throw new ResourceException(CICSResourceBundleAccess.
                        getMessage(null, 26));                    
                }
                
                iExtendMode = 4;
                
                break;
                        
            default:
                break;        
        }
        
        if (bEnabled) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + TRACE_HEADER + 
                ".getExtendMode" + "()] = " + iExtendMode);
        }
        
        return iExtendMode;
    }


    /** Get the Helper's current LUW Token from the LUWTokens Hashtable.
     *
     * If a coordination identifier is available then it is used as the key 
     * to locate the LUW Token. Otherwise, this is simply stored and
     * indexed by the value NO_COORDINATOR. 
     */

    private int getLUWToken() throws ResourceException {

        // Returns the token stored for the current coordinator key, or 0 if none is stored. Used
        // by eciRequest, commitUOW, backoutUOW, localCommit, localBackout and prepare.
        boolean bEnabled = false;

        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) { 

            bEnabled = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + 
                TRACE_HEADER + ".getLUWToken" +"()]");
        }
        
        // get the LUW Token for the coordinator if one exists.
        
        String sCoordID = NO_COORDINATOR;
        Object objLUW   = null;
        int    iLUWToken = 0;
        
        // Any failure, such as the coordinator ID lookup failing or an unexpected value type in
        // the table, is logged and rethrown as ResourceException.
        try {
            
            if (isRealCoordinator()) {
                sCoordID = getCoordIDAsString();
            }
            
            // synchronize the access to the LUWTokens hashtable 
            synchronized (objLUWTokensAccess) {
                // Only the lookup is done under the lock. The key was computed before, outside it.
                objLUW = htLUWTokens.get(sCoordID);
            }

            // use the LUW Token from the LUW Tokens Hashtable
            if (objLUW != null) {
                iLUWToken = ((Integer)objLUW).intValue();
            }
            
            if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 3) {
            
                RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_INTERNAL + 
                    TRACE_HEADER + ".getLUWToken()]: LUW Token = " + iLUWToken);
            }
        }
        catch (Throwable rt) {
            
            String sTemp = CICSResourceBundleAccess.getMessage(null,
                27, rt);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

            throw new ResourceException(sTemp);
        }
        
        if (bEnabled) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + 
                TRACE_HEADER + ".getLUWToken" + "()] = " + iLUWToken);
        }

        // return the Helper's current LUW Token
        return iLUWToken;
    }
    

    /** Get the MESSAGEQUALIFIER parameter to be used for this request
     *
     *  
     */

    private short getMessageQualifier(ECIInteractionSpec eciInteractionSpec) throws ResourceException
    {
        // Chooses the 16-bit message qualifier for a request. SEND calls draw a new value from the
        // shared counter and store it on the spec, RECEIVE calls read it back from the spec, and
        // every other mode uses 0.
        boolean bEnabled = false;

        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) {

            bEnabled = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + TRACE_HEADER +
                ".getMessageQualifier" + "()]");
        }

        // A new two-byte array is created on every call. In the SEND case it is the array handed
        // to setIdentifier.
        byte[] bytIdentifier = new byte[2];
        short sQualifier = 0;

        switch(eciInteractionSpec.getMode())
        {
            case 1: // MODE_SEND
                // set the message qualifier to the next value, seeded from the time in 1/64 sec units
                synchronized(objMsgQualAccess) {
                    // The clock value is shifted and cast to short, keeping 16 bits. Example:
                    // 1,000,000 ms shifted right by 6 is 15625. Each later SEND adds 1. After
                    // 32767 the counter wraps to -32768, and if it ever reaches 0, the following
                    // SEND reseeds from the clock.
                    if(sMessageQualifier == 0)
                        sMessageQualifier = (short)(new Date().getTime() >> 6);
                    else
                        sMessageQualifier++;

                    // The value is copied under the lock, so two concurrent SEND calls always get
                    // different values from the counter.
                    sQualifier = sMessageQualifier;
                }

                // store the message qualifier bytes into the identifier on the 
                // interaction spec - this can still be retrieved after the request 
                // for correlation with a later receive
                bytIdentifier[0] = (byte)(sQualifier & 0xFF);
                // The low byte goes first. Example: qualifier 0x1234 is stored as {0x34, 0x12}.
                bytIdentifier[1] = (byte)((sQualifier >>> 8) & 0xFF);

                // Written onto the caller's spec, so the application can read it after the SEND
                // and pass it into a later RECEIVE to match the reply.
                eciInteractionSpec.setIdentifier(bytIdentifier);

                break;

            case 2: // MODE_RECEIVE
                //the message qualifier passed through the identifier parameter
                bytIdentifier = eciInteractionSpec.getIdentifier();

                // A null or empty identifier is rejected with ResourceException. Otherwise the
                // first two bytes are read back low byte first. Example: {0xFE, 0xFF} gives 254 +
                // 65280 = 65534, which the cast turns into the short -2, the same bits that were
                // stored.
                if ( (bytIdentifier == null) || (bytIdentifier.length == 0) )
                {
                    throw new ResourceException(
                        CICSResourceBundleAccess.getMessage(null, 30));
                }
	
                // the MESSAGE_QUALIFIER is not a signed short number
                sQualifier = (short)( (bytIdentifier[0] & 0xFF) +
                    ((bytIdentifier[1] & 0xFF) << 8) );
                break;

            default: 
                //message qualifier not required
                if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 3) {
                    RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_INTERNAL +
                        TRACE_HEADER + ".getMessageQualifier()]: Message Qualifier unnecessary");
                }
                break;
        }

        if (bEnabled) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + TRACE_HEADER +
                ".getMessageQualifier" + "()]] = " + sQualifier);
        }

        // return the retrieved or generated MESSAGEQUALIFIER for this request
        return sQualifier;
    }

       
    /** Parse the returned commarea from CICS and set the result 
     * into the provided object instance
     *
     */

    private void getObjectFromCommarea(int iInteractionMode, 
        byte[] callCommarea, Object objectOut, int iObjectResultLength) 
        throws IllegalArgumentException, ResourceException
    {
        
        // Copies the reply commarea into the caller's output object for modes 0 and 2. At most
        // iObjectResultLength bytes are written into a buffer, and at most the array's length into
        // a byte array.
        boolean bEnabled = false;

        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) { 

            bEnabled = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + TRACE_HEADER +
                ".getObjectFromCommarea" + "()]");
        }

        switch (iInteractionMode) { 
	    
            case 0: // MODE_SEND_RECEIVE
            case 2: // MODE_RECEIVE
		
                // A null output or a null reply commarea ends the copy without error, so the
                // output object is left as it was.
                if (objectOut == null) {
		    
                    // there is no object to set from the commarea                
                    if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 3) {
			
                        RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_INTERNAL + TRACE_HEADER + 
                            ".getObjectFromCommarea" + "()]: output object == null");
                    }

                    break;
		
                } else if (callCommarea == null) {

                    // there is no data to obtain from the commarea                
                    if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 3) {
			
                        RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_INTERNAL + TRACE_HEADER + 
                            ".getObjectFromCommarea" + "()]: commarea == null");
                    }

                    break;
                }

                try {
		    
                    // copy the commarea into the IByteBuffer
                    if (objectOut instanceof IByteBuffer) {

                        // The reply array itself is passed to the buffer when it is not longer
                        // than the result length. No copy is made in that case.
                        byte[] abytNew = callCommarea;
			
                        IByteBuffer IBB = (IByteBuffer)objectOut;
                        
                        // if the returned commarea length is greater than the  
                        // result object length then crop the data at that length
                        if (callCommarea.length > iObjectResultLength) {
			    
                            if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 3) {
				
                                RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_INTERNAL + TRACE_HEADER +
                                    ".getObjectFromCommarea" + "()]: commarea length > IByteBuffer");
                            }
		    
                            // Example: a 300-byte reply for a 200-byte buffer is cut to its first
                            // 200 bytes. A 150-byte reply is passed whole, so the buffer can
                            // receive fewer bytes than it offered.
                            abytNew = new byte[iObjectResultLength];
                            System.arraycopy(callCommarea, 0, abytNew, 0, iObjectResultLength);
                        }
                        
                        // Both branches call setBytes, and the result of checkBytes only decides
                        // whether a failure is traced and wrapped. That wrapping
                        // IllegalArgumentException is then caught by the outer handler and
                        // rethrown as ResourceException.
                        if (IBB.checkBytes(abytNew)) { 
	                    
                            IBB.setBytes(abytNew);
                        
                        } else { 
	
                            try {
                                IBB.setBytes(abytNew);
                            }
                            catch (Throwable rt) {
                                if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 1) {
				       
                                    RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ERROR + 
                                        TRACE_HEADER + ".getObjectFromCommarea" + 
                                        "(): error on IByteBuffer.setBytes(): " + rt.toString());                
                                }
                                throw new IllegalArgumentException(
                                    CICSResourceBundleAccess.getMessage(null, 
                                    34, rt));
                            }
                        }

                    } else if (objectOut instanceof byte[]) {

                        // copy as much of the commarea as fits into the byte array
                        byte[] abytOut = (byte[])objectOut;
                        // Example: a 300-byte reply into a 200-byte array copies 200 bytes. A
                        // 150-byte reply copies 150 bytes and leaves the last 50 bytes of the
                        // array unchanged.
                        int iCopyLength = Math.min(callCommarea.length, abytOut.length);

                        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 3) {

                            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_INTERNAL + TRACE_HEADER +
                                ".getObjectFromCommarea" + "()]: commarea length = " + callCommarea.length);
                            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_INTERNAL + TRACE_HEADER +
                                ".getObjectFromCommarea" + "()]: output object length = " + abytOut.length);
                        }

                        System.arraycopy(callCommarea, 0, abytOut, 0, iCopyLength);

                    } else {

                        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 1) {

                            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ERROR + 
                                TRACE_HEADER + ".getObjectFromCommarea" + 
                                "(): the CICSCommunication's output object is not of a supported type");
                        }
                        // Like the setBytes failure above, this exception is turned into
                        // ResourceException by the catch below.
                        throw new IllegalArgumentException(
                            CICSResourceBundleAccess.getMessage(null, 18));
                    }
                }
                catch (Throwable rt) {

                    // Every failure inside the copy, including the two IllegalArgumentExceptions
                    // above, reaches the caller as ResourceException.
                    String sTemp = CICSResourceBundleAccess.getMessage(null,
                        2, "ECIHelper.getObjectFromCommarea()", rt);
                    RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

                    throw new ResourceException(sTemp);
                }
                break;

            default:
                break;
        }

        if (bEnabled) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + 
                TRACE_HEADER + ".getObjectFromCommarea" + "()]");
        }
    }


    /** Get the password from the interaction spec, or from the logon info
     * when the spec does not provide one.
     */

    private String getPassword(ECIInteractionSpec eciInteractionSpec) {

        // Prefers a non-empty password from the spec. A null spec, as passed by backoutUOW and
        // commitUOW, goes straight to the logon info.
        boolean bEnabled = false;

        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) { 

            bEnabled = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + 
                TRACE_HEADER + ".getPassword" + "()]");
        }

        // Starts empty, so a null spec goes straight to the fallback below.
        String sPassword = "";

        if (eciInteractionSpec != null) {
            sPassword = eciInteractionSpec.getPassword();
        }

        // A null or empty value from the spec falls back to the logon info. If that lookup fails,
        // the failure is only traced and the method returns the earlier value, which may be empty
        // or null.
        if (sPassword == null || sPassword.length() == 0) {

            try {
                sPassword = ((LogonInfoItems)new CICSLogonInfoItems(
                    RuntimeContext.getCurrent().getLogonInfo())).getPassword();
            }
            catch (Throwable rt) {
                if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 1) {

                    RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ERROR + 
                        TRACE_HEADER + ".getPassword" + 
                        "(): error getting CICSLogonInfoItems: " + rt.toString());
                }
            }
        }

        if (bEnabled) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + 
                TRACE_HEADER + ".getPassword" + "()]");
        }

        return sPassword;
    }


    /** Get the userid from the interaction spec, or from the logon info
     * when the spec does not provide one.
     */

    private String getUserid(ECIInteractionSpec eciInteractionSpec) {

        // Chooses the user ID by the same rules as getPassword: the spec first, then the logon
        // info when the spec value is null or empty.
        boolean bEnabled = false;

        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) { 

            bEnabled = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + 
                TRACE_HEADER + ".getUserid" + "()]");
        }

        String sUserid = "";

        if (eciInteractionSpec != null) {
            sUserid = eciInteractionSpec.getUserid();
        }

        // If the fallback fails, only a trace line is written, and the request goes out with
        // whatever user ID the spec gave.
        if (sUserid == null || sUserid.length() == 0) {

            try {
                sUserid = ((LogonInfoItems)new CICSLogonInfoItems(
                    RuntimeContext.getCurrent().getLogonInfo())).getUser();
            }
            catch (Throwable rt) {
                if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 1) {

                    RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ERROR + 
                        TRACE_HEADER + ".getUserid" + 
                        "(): error getting CICSLogonInfoItems: " + rt.toString());
                }
            }
        }

        if (bEnabled) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + 
                TRACE_HEADER + ".getUserid" + "()]");
        }

        return sUserid;
    }


    /** Check whether a heuristic hazard has been recorded for the current coordinator
     *
     */

    private boolean isHeuristicHazard() {

        // Tells prepare, commit, commitOnePhase, rollback and forget whether a hazard is recorded
        // for the current coordinator key.
        boolean bEnabled = false;

        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) { 

            bEnabled = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + 
                TRACE_HEADER + ".isHeuristicHazard" + "()]");
        }

        boolean bHazard = false;
        String sCoordID = NO_COORDINATOR;
        Object objCoord = null;

        // The coordinator is checked when this method is called, so the key chosen always follows
        // the coordinator current at that moment.
        if (isRealCoordinator()) {
            sCoordID = getCoordIDAsString();
        }

        synchronized (objCoordinationAccess) {
            objCoord = htCoordination.get(sCoordID);
        }

        // Compares the stored state with equals, so a "prepare" entry or a missing entry gives
        // false.
        if (objCoord != null && ((String)objCoord).equals(HEURISTIC_HAZARD)) {
            bHazard = true;
        }

        if (bEnabled) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + 
                TRACE_HEADER + ".isHeuristicHazard" + "()] = " + bHazard);
        }

        return bHazard;
    }


    /** Check whether a prepare has been recorded for the current coordinator
     *
     */

    private boolean isPrepared() {

        // Used by commit and commitOnePhase. It is true only when the current key holds exactly
        // the "prepare" state.
        boolean bEnabled = false;

        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) { 

            bEnabled = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + 
                TRACE_HEADER + ".isPrepared" + "()]");
        }

        boolean bPrepared = false;
        String sCoordID = NO_COORDINATOR;
        Object objCoord = null;

        if (isRealCoordinator()) {
            sCoordID = getCoordIDAsString();
        }

        synchronized (objCoordinationAccess) {
            objCoord = htCoordination.get(sCoordID);
        }

        // A hazard recorded after a prepare replaces it, because both share one entry per key.
        // isPrepared then returns false.
        if (objCoord != null && ((String)objCoord).equals(PREPARE)) {
            bPrepared = true;
        }

        if (bEnabled) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + 
                TRACE_HEADER + ".isPrepared" + "()] = " + bPrepared);
        }

        return bPrepared;
    }


    /** Check whether a coordinator exists and is coordinating
     *
     */

    public boolean isRealCoordinator() {

        boolean bEnabled = false;

        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) { 

            bEnabled = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + 
                TRACE_HEADER + ".isRealCoordinator" + "()]");
        }

        boolean bReal = false;
        // Every table key in this class depends on this answer. With no active coordinator, all
        // state is stored under NO_COORD.
        Coordinator coordinator = RuntimeContext.getCurrent().getCoordinator();

        // A coordinator that exists but is not coordinating counts as absent, so its work is
        // stored under NO_COORD instead of its own identifier.
        if (coordinator != null && coordinator.isCoordinating()) {
            bReal = true;
        }

        if (bEnabled) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + 
                TRACE_HEADER + ".isRealCoordinator" + "()] = " + bReal);
        }

        return bReal;
    }


    /**
     * Always returns false. At level 2 the entry and exit lines are both written here, before the
     * return.
     */
    public boolean isTwoPhaseCapable() {

        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) { 

            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + 
                TRACE_HEADER + ".isTwoPhaseCapable" + "()]");
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + 
                TRACE_HEADER + ".isTwoPhaseCapable" + "()]] = " + false);
        }

        return false;
    }


    /** Back out the extended LUW on request of the interaction spec (ECI_BACKOUT)
     *
     * Errors are logged and the connection is dirtied, but no exception is thrown
     * once the backout has been attempted.
     */

    private void localBackout(ECIInteractionSpec eciInteractionSpec) throws ResourceException {

        // Backs out the stored LUW on the application's explicit request (mode 101). Like
        // backoutUOW, it only logs failures after the flow, but it throws ResourceException when
        // no token is stored.
        boolean bEnabled = false;
        int iLUWToken = 0;
        CICSConnectionSpec cicsConSpec = null;
        String sCICSServer;
        String sUserid;
        String sPassword;
        ECIRequest eciRequest;

        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) { 

            bEnabled = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + 
                TRACE_HEADER + ".localBackout" + "()]");
        }

        // get connection parameters 
        try {
            // A missing spec dirties the connection, drops the token and returns without an
            // exception. The application's backout request then ends silently.
            cicsConSpec = getConnectionSpec();
        }
        catch (Throwable rt) {

            this.cicsManagedConnection.setDirty(true);
            removeLUWToken();

            String sTemp = CICSResourceBundleAccess.getMessage(null, 
                1, "ECIHelper.localBackout()", rt);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

            return;    // just log the error - don't throw an exception
        }

        sCICSServer = cicsConSpec.getCICSServer();
        // Unlike backoutUOW, the credentials come from the spec first and fall back to the logon
        // info.
        sUserid = getUserid(eciInteractionSpec);
        sPassword = getPassword(eciInteractionSpec);

        iLUWToken = getLUWToken();

        // a backout request requires an LUW Token
        if (iLUWToken == 0) {

            // Unlike backoutUOW, a missing token is reported to the application as
            // ResourceException instead of being ignored.
            if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 1) { 

                RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ERROR + 
                    TRACE_HEADER + ".localBackout" + 
                    "(): No LUW token found for ECI_BACKOUT request");
            }
            throw new ResourceException(
                CICSResourceBundleAccess.getMessage(null, 28));
        }

        // create a synchronous (1) ECI request to back out (4) the LUW
        eciRequest = new ECIRequest(1, sCICSServer, sUserid,
            sPassword, null, null, null, 0,
            4,
            iLUWToken);

        try {
            // Every flow failure below drops the token and returns normally. The application
            // learns of a failed backout only through the logged messages or the dirty flag.
            this.cicsManagedConnection.flow(eciRequest);
        }
        catch (IOException ioe) {

            String sTemp = CICSResourceBundleAccess.getMessage(null, 
                1, "ECIHelper.localBackout()", ioe);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

            sTemp = CICSResourceBundleAccess.getMessage(null, 
                32);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

            removeLUWToken();

            return;    // just log the error - don't throw an exception
        }
        catch (Throwable rt) {

            String sTemp = CICSResourceBundleAccess.getMessage(null, 
                1, "ECIHelper.localBackout()", rt);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

            sTemp = CICSResourceBundleAccess.getMessage(null, 
                32);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

            removeLUWToken();

            return;    // just log the error - don't throw an exception
        }

        // the LUW Token must not be used again so remove it 
        removeLUWToken();

        // obtain the return code from the request 
        int iRC = eciRequest.getRc();
        int iCICS_RC = eciRequest.getCicsRc();

        // A gateway return code is not expected. 
        if ((iRC != 0) && (iCICS_RC == 0)) { 

            String conerrtext = CICSResourceBundleAccess.getMessage(null, 
                23, iRC); 
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + conerrtext);

            String sTemp = CICSResourceBundleAccess.getMessage(null, 
                32);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

            // The token was already removed above, so a gateway failure leaves only the dirty flag
            // behind.
            cicsManagedConnection.setDirty(true);

            return;    // just log the error - don't throw an exception
        }

        // check the CICS return code
        if (iCICS_RC != 0) {

            if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 1) {
                RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ERROR + 
                    TRACE_HEADER + ".localBackout" + "()]: CICS return code = " + 
                    eciRequest.getCicsRcString());                
            }
            // Any nonzero CICS code dirties the connection and returns normally. Unlike
            // localCommit, no return code reaches the caller.
            cicsManagedConnection.setDirty(true);

            return;    // just log the error - don't throw an exception
        }        

        if (bEnabled) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + 
                TRACE_HEADER + ".localBackout" + "()]");
        }
    }


    /** Commit the extended LUW on request of the interaction spec (ECI_COMMIT)
     *
     */

    private void localCommit(ECIInteractionSpec eciInteractionSpec) 
        throws CICSResourceException, ResourceException, CommunicationException {

        // Commits the stored LUW on the application's explicit request (mode 100). Outcomes reach
        // the application as exceptions: TransactionRolledBack, CommunicationException, or
        // CICSResourceException when the outcome is unknown.
        boolean bEnabled = false;
        String sCICSServer;
        String sUserid;
        String sPassword;
        int iLUWToken;
        ECIRequest eciRequest;

        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) { 

            bEnabled = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + 
                TRACE_HEADER + ".localCommit" + "()]");
        }

        // obtain the connection spec
        try {
            // Unlike the other methods, this stores the spec back into the field, replacing it
            // with the same reference that getConnectionSpec returned.
            this.cicsConnectionSpec = getConnectionSpec();
        }
        catch (Throwable rt) {

            String sTemp = CICSResourceBundleAccess.getMessage(null, 
                1, "ECIHelper.localCommit()", rt);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

            sTemp = CICSResourceBundleAccess.getMessage(null, 32);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

            // Dirty the ECI managed connection and remove any LUW Token
            this.cicsManagedConnection.setDirty(true);

            removeLUWToken();

            // A missing spec is reported as a rollback after dirtying the connection and dropping
            // the token, the same handling as in commitUOW.
            throw new TransactionRolledBack(sTemp);
        }

        // obtain the server details from the spec
        sCICSServer = this.cicsConnectionSpec.getCICSServer();
        // The credentials come from the spec first and fall back to the logon info, because the
        // application supplied this spec with its commit request.
        sUserid = getUserid(eciInteractionSpec);
        sPassword = getPassword(eciInteractionSpec);

        iLUWToken = getLUWToken();

        // a commit request requires an LUW Token
        if (iLUWToken == 0) {

            if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 1) {

                RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ERROR +
                    TRACE_HEADER + ".localCommit" + 
                    "(): No LUW token found for ECI_COMMIT request");
            }
            // A commit without a stored token is reported to the application as ResourceException.
            // commitUOW, by contrast, treats the same case as a trivial success.
            throw new ResourceException(
                CICSResourceBundleAccess.getMessage(null, 29));
        }

        // create a synchronous (1) ECI request to commit (2) the LUW
        eciRequest = new ECIRequest(1, sCICSServer, sUserid,
            sPassword, null, null, null, 0,
            2,
            iLUWToken);

        try {
            this.cicsManagedConnection.flow(eciRequest);
        }
        catch (IOException ioe) {    

            String sTemp = CICSResourceBundleAccess.getMessage(null, 
                1, "ECIHelper.localCommit()", ioe);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

            sTemp = CICSResourceBundleAccess.getMessage(null, 
                31);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

            removeLUWToken();

            // A transport failure becomes CommunicationException. Unlike commitUOW, no hazard is
            // recorded, because checkCoordination has already ruled out an active coordinator for
            // this mode.
            throw new CommunicationException(sTemp);
        }
        catch (Throwable rt) {

            String sTemp = CICSResourceBundleAccess.getMessage(null,
                1, "ECIHelper.localCommit()", rt);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

            sTemp = CICSResourceBundleAccess.getMessage(null, 31);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

            removeLUWToken();

            throw new CommunicationException(sTemp);
        }

        // obtain the return code from the request
        int iRC = eciRequest.getRc();
        int iCICS_RC = eciRequest.getCicsRc();
        // The code text is kept for the unknown-outcome exception below.
        String sRC = eciRequest.getCicsRcString();

        // Not expecting a Gateway return code. 
        if ((iRC != 0) && (iCICS_RC == 0)) {

            String sTemp = CICSResourceBundleAccess.getMessage(null, 
                23, iRC);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

            sTemp = CICSResourceBundleAccess.getMessage(null,
                32);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

            cicsManagedConnection.setDirty(true);

            removeLUWToken();

            // A gateway-only failure dirties the connection, drops the token and is reported as
            // CommunicationException.
            throw new CommunicationException(sTemp);
        }

        // check the CICS return code
        if (iCICS_RC != 0) {

            if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 1) {

                RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ERROR + 
                TRACE_HEADER + ".localCommit(): " + "CICS return code = " + 
                eciRequest.getCicsRcString());
            }            

            // As in commitUOW, -30 removes the token without a backout request and leaves the
            // connection clean before reporting the rollback.
            if (iCICS_RC == -30) {

                String sTemp = CICSResourceBundleAccess.getMessage(null,
                    32);
                RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

                removeLUWToken();

                throw new TransactionRolledBack(sTemp);

            } else if (iCICS_RC == -3 ||
                iCICS_RC == -4 ||
                iCICS_RC == -6 ||
                iCICS_RC == -9) {

                // the outcome of the commit is unknown
                String sTemp = CICSResourceBundleAccess.getMessage(null,
                    31);
                RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

                // Unknown-outcome codes are returned to the application as a CICSResourceException
                // that carries the code and its text, not as HeuristicHazard. No hazard record is
                // written on this path.
                CICSResourceException except = new CICSResourceException(sTemp);
                except.setCICSReturnCode(iCICS_RC);
                except.setCICSReturnCodeString(sRC);

                cicsManagedConnection.setDirty(true);

                removeLUWToken();

                throw except;

            } else {

                // For any other nonzero code the LUW is backed out before the rollback is
                // reported. backoutUOW also removes the token.
                backoutUOW();

                String sTemp = CICSResourceBundleAccess.getMessage(null,
                    32);
                RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

                throw new TransactionRolledBack(sTemp);
            }
        }

        // the LUW Token must not be used again so remove it
        removeLUWToken();

        if (bEnabled) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + 
                TRACE_HEADER + ".localCommit" + "()]");
        }
    }


    /** Record a heuristic hazard for the current coordinator
     *
     */

    private void logHeuristicHazard() {

        // Marks the current coordinator key as having an unknown commit outcome. Only commitUOW
        // calls it.
        boolean bEnabled = false;

        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) { 

            bEnabled = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + 
                TRACE_HEADER + ".logHeuristicHazard" + "()]");
        }

        String sCoordID = NO_COORDINATOR;
        Object objCoord = null;

        if (isRealCoordinator()) {
            sCoordID = getCoordIDAsString();
        }

        synchronized (objCoordinationAccess) {
            // put replaces any earlier state, so a hazard always overwrites a "prepare" record for
            // the same key. The earlier value is used only for the trace.
            objCoord = htCoordination.put(sCoordID, HEURISTIC_HAZARD);
        }

        if (objCoord != null) {

            String sCoordination = (String)objCoord;

            if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 3) {

                RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_INTERNAL + 
                    TRACE_HEADER + ".logHeuristicHazard" + 
                    "()]: previous state = " + sCoordination);
            }
        }

        if (bEnabled) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + 
                TRACE_HEADER + ".logHeuristicHazard" + "()]");
        }
    }


    /** Record a prepare for the current coordinator
     *
     */

    private void logPrepare() throws ResourceException {

        // Marks the current key as prepared. It is called only from prepare, and only when no LUW
        // token is stored.
        boolean bEnabled = false;

        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) { 

            bEnabled = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + 
                TRACE_HEADER + ".logPrepare" + "()]");
        }

        String sCoordID = NO_COORDINATOR;
        Object objCoord = null;

        if (isRealCoordinator()) {
            sCoordID = getCoordIDAsString();
        }

        synchronized (objCoordinationAccess) {
            // This overwrites an earlier hazard record as well. isHeuristicHazard already makes
            // prepare throw when one is present, so on the prepare path that case does not arise.
            objCoord = htCoordination.put(sCoordID, PREPARE);
        }

        if (objCoord != null) {

            String sCoordination = (String)objCoord;

            if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 3) {

                RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_INTERNAL + 
                    TRACE_HEADER + ".logPrepare" + 
                    "()]: previous state = " + sCoordination);
            }
        }

        if (bEnabled) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + 
                TRACE_HEADER + ".logPrepare" + "()]");
        }
    }


    /** Prepare the work for commit
     *
     * Without an LUW Token the prepare is recorded and 2 is returned. Otherwise
     * the LUW is backed out and 1 is returned.
     */

    public int prepare() throws HeuristicMixed, HeuristicHazard, CommunicationException {

        // First phase of a coordinated commit. With no stored token it records the prepare and
        // returns 2. With a stored token it backs the LUW out and returns 1. A hazard record or a
        // dirty connection stops it with an exception.
        boolean bEnabled = false;

        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) {

            bEnabled = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + 
                TRACE_HEADER + ".prepare" + "()]");
        }

        if (isHeuristicHazard()) {

            String sTemp = CICSResourceBundleAccess.getMessage(null,   
                20);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

            throw new HeuristicHazard(sTemp);
        } 

        // The token check runs before the dirty check, so a dirty connection with no token is
        // still recorded as prepared and returns 2.
        if (getLUWToken() == 0) {
            logPrepare();
            return 2;
        }

        // A dirty connection with a stored token is refused, and the token stays in the table.
        if (this.cicsManagedConnection.isDirty()) {

            String sTemp = CICSResourceBundleAccess.getMessage(null, 
                21);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

            throw new CommunicationException(sTemp);
        }

        try {
            // A stored LUW is backed out instead of being prepared. The catch ignores anything
            // thrown, so 1 is returned even when the backout fails.
            backoutUOW();
        }
        catch (Throwable rt) {
            // failures of the backout are ignored
        }

        if (bEnabled) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + 
                TRACE_HEADER + ".prepare" + "()]");
        }

        return 1;
    }


    /** Remove the LUW Token of the current coordinator from the LUWTokens Hashtable
     *
     */

    private void removeLUWToken() {

        // Drops the token for the current coordinator key. Every path that ends or abandons a
        // stored LUW calls this, so the same token is not flowed twice.
        boolean bEnabled = false;

        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) { 

            bEnabled = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + 
                TRACE_HEADER + ".removeLUWToken" + "()]");
        }

        Object objLUW = null;

        synchronized (objLUWTokensAccess) {

            // The key is chosen, and the coordinator ID read, while the token lock is held. The
            // removal and the key choice therefore happen together.
            if (isRealCoordinator()) {
                objLUW = htLUWTokens.remove(getCoordIDAsString());
            } else {
                objLUW = htLUWTokens.remove(NO_COORDINATOR);
            }
        }

        // The try wraps only the tracing. The removal has already happened and is not undone if
        // tracing fails.
        try {

            if (objLUW != null) {

                int iLUWToken = ((Integer)objLUW).intValue();

                if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 3) {

                    RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_INTERNAL + 
                        TRACE_HEADER + ".removeLUWToken" + "()]: LUW Token = " + iLUWToken);
                }
            }

            else if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 3) {

                RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_INTERNAL + 
                    TRACE_HEADER + ".removeLUWToken" + "()]:  No LUW Token to remove");
            }
        }
        catch (Throwable rt) {
            // tracing failures are ignored
        }

        if (bEnabled) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + 
                TRACE_HEADER + ".removeLUWToken" + "()]");
        }
    }


    /** Roll back the work by backing out the extended LUW
     *
     */

    public void rollback() throws HeuristicMixed, HeuristicHazard, HeuristicCommit, CommunicationException {

        // Coordinator-driven rollback. After the hazard and dirty checks it backs out whatever LUW
        // is stored for the current key.
        boolean bEnabled = false;

        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) {

            bEnabled = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + 
                TRACE_HEADER + ".rollback" + "()]");
        }

        if (isHeuristicHazard()) {

            String sTemp = CICSResourceBundleAccess.getMessage(null,   
                20);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

            throw new HeuristicHazard(sTemp);
        } 

        // A dirty connection refuses the rollback with CommunicationException and leaves any
        // stored token in place.
        if (this.cicsManagedConnection.isDirty()) {

            String sTemp = CICSResourceBundleAccess.getMessage(null, 
                21);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + sTemp);

            throw new CommunicationException(sTemp);
        }

        // backoutUOW logs its failures instead of throwing them, so rollback returns normally even
        // if CICS rejected the backout. isDirty then shows the failure.
        backoutUOW();

        if (bEnabled) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + 
                TRACE_HEADER + ".rollback" + "()]");
        }
    }


    /**
     * Synchronized on the helper, together with setConnectionSpec, so it sees a spec stored by
     * that method. Several callers catch its IllegalArgumentException: backoutUOW, commitUOW,
     * localBackout and localCommit. eciRequest lets it propagate.
     */
    private synchronized CICSConnectionSpec getConnectionSpec() throws IllegalArgumentException {

        boolean bEnabled = false;

        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) { 

            bEnabled = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + 
                TRACE_HEADER + ".getConnectionSpec" + "()]");
        }

        if (this.cicsConnectionSpec == null) {

            if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 1) {

                RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ERROR + 
                    TRACE_HEADER + ".getConnectionSpec" + "(): the CICSConnectionSpec is null");
            }
            // The null check here is what turns a failed lookup in the constructor into an error
            // at request time.
            throw new IllegalArgumentException(
                CICSResourceBundleAccess.getMessage(null, 7));
        }

        if (bEnabled) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + 
                TRACE_HEADER + ".getConnectionSpec" + "()]");
        }

        return this.cicsConnectionSpec;
    }


    /**
     * Replaces the cached spec. A null spec and a spec of the wrong type are rejected with
     * different messages, and in both cases the current spec stays unchanged.
     */
    protected synchronized void setConnectionSpec(ConnectionSpec connectionSpec) throws IllegalArgumentException {

        boolean bEnabled = false;

        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) { 

            bEnabled = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + 
                TRACE_HEADER + ".setConnectionSpec" + "()]");
        }

        if (connectionSpec == null) {

            if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 1) {

                RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ERROR + 
                    TRACE_HEADER + ".setConnectionSpec" + "(): the CICSConnectionSpec is null");
            }
            throw new IllegalArgumentException(
                CICSResourceBundleAccess.getMessage(null, 7));
        }

        if (!(connectionSpec instanceof CICSConnectionSpec)) {

            if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 1) {

                RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ERROR + 
                    TRACE_HEADER + ".setConnectionSpec" + 
                    "(): the ConnectionSpec is not an instance of a CICSConnectionSpec");
            }
            throw new IllegalArgumentException(
                CICSResourceBundleAccess.getMessage(null, 8));
        }

        // The new spec is used from the next request on, because every request method fetches it
        // again through getConnectionSpec.
        this.cicsConnectionSpec = (CICSConnectionSpec)connectionSpec;

        if (bEnabled) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + 
                TRACE_HEADER + ".setConnectionSpec" + "()]");
        }
    }


    /** Set the CICS Transaction Gateway tracing according to the current trace level
     *
     */

    private void setCTGTracing() {

        // Sets the CICS gateway's tracing from the runtime trace level before each call. The mask
        // reset clears the previous options first, so a lowered level turns them off.
        boolean bEnabled = false;

        // reset the CTG trace options before applying the current ones
        T.setMask(0);

        // Read once, after the mask reset, and used both for this method's own tracing and for
        // choosing the gateway options.
        int iTraceLevel = RuntimeContext.getCurrent().getRASService().getTraceLevel();

        if (iTraceLevel >= 2) { 

            bEnabled = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + 
                TRACE_HEADER + ".setCTGTracing" + "()]");
        }

        OutputStream traceStream = RuntimeContext.getCurrent().getRASService().getTraceStream();

        // With no trace stream the method returns right after the mask reset, and gateway tracing
        // stays off.
        if (traceStream == null) {
            return;
        }

        PrintStream traceOut;

        // An existing PrintStream is reused. Any other stream is wrapped in a new PrintStream on
        // every call.
        if (traceStream instanceof PrintStream) {
            traceOut = (PrintStream)traceStream;
        } else {
            traceOut = new PrintStream(traceStream);
        }

        try {

            T.setOutput(traceOut);

            // Level 1 turns on stack tracing only. Level 2 turns on entry, exit and stack. Level 3
            // adds line and general tracing to the level 2 options. Any other level sets the
            // output but no options.
            switch (iTraceLevel) {

                case 1:
                    T.setStackOn(true);
                    break;

                case 3:
                    T.setLinesOn(true);
                    T.setOn(true);
                    // fall through: level 3 also includes the level 2 options

                case 2:
                    T.setEntryOn(true);
                    T.setExitOn(true);
                    T.setStackOn(true);
                    break;

                default:
                    break;
            }
        }
        catch (Throwable rt) {

            if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 1) {

                RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ERROR + 
                    TRACE_HEADER + ".setCTGTracing" + 
                    "(): unable to set CICS Transaction Gateway tracing: " + rt.toString());
            }
        }

        if (bEnabled) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + 
                TRACE_HEADER + ".setCTGTracing" + "()]");
        }
    }


    /** Remove the LUW Token after an extended commit or backout request
     *
     */

    private void updateLUWHashtable(ECIInteractionSpec eciInteractionSpec, int iLUWToken) throws ResourceException {

        // Drops the stored token after an extended commit or backout that used a nonzero token.
        // All other cases, whether a non-extended spec, a zero token or another mode, leave the
        // table untouched.
        boolean bEnabled = false;

        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) { 

            bEnabled = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + 
                TRACE_HEADER + ".updateLUWHashtable" + "()]");
        }

        if (!eciInteractionSpec.isCICSELUW()) {
            return;
        }

        // The token argument only gates the removal. The entry removed is the one under the
        // current coordinator key, whatever value it holds.
        if (iLUWToken == 0) {
            return;
        }

        switch (eciInteractionSpec.getMode()) {

            case 100: // MODE_COMMIT
            case 101: // MODE_BACKOUT
                removeLUWToken();
                break;

            default:
                break;
        }

        if (bEnabled) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + 
                TRACE_HEADER + ".updateLUWHashtable" + "()]");
        }
    }
}
