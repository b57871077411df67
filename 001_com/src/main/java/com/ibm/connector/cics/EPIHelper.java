package com.ibm.connector.cics;

import com.ibm.connector.CommunicationException;
import com.ibm.connector.ConnectionSpec;
import com.ibm.connector.InteractionSpec;
import com.ibm.connector.LogonException;
import com.ibm.connector.NotConnectedException;
import com.ibm.connector.application.LogonLogoff;
import com.ibm.connector.infrastructure.RuntimeContext;
import com.ibm.connector.internal.ResourceException;
import com.ibm.ctg.epi.EPIException;
import com.ibm.ctg.epi.Field;
import com.ibm.ctg.epi.Screen;
import com.ibm.ctg.epi.Terminal;
import com.ibm.record.IByteBuffer;

import java.beans.Beans;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;

/**
 * The class to handle processing for a request to access a CICS transaction using the EPI API.
 */
public class EPIHelper implements CICSHelper {

    // copyright notice
    private static final String copyright_notice = "Licensed Materials - Property of IBM (c) Copyright IBM Corp. 1998" + "   All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP"
        + " Schedule Contract with IBM Corp.";

    // tracing strings
    private static final String TRACE_HEADER = "EPIHelper";

    private static final String TRACE_ENTRY = "-> [";

    private static final String TRACE_EXIT = "<- [";

    private static final String TRACE_INTERNAL = "   [";

    private static final String TRACE_ERROR = "*** ";

    // the ConnectionSpec
    transient private CICSConnectionSpec cicsConnectionSpec;

    // the managed connection object
    transient private CICSManagedConnection cicsManagedConnection;

    // the runtime context
    transient private RuntimeContext runtimeContext = RuntimeContext.getCurrent();

    // the EPI terminal
    transient private Terminal terminal;

    // the LogonLogoff exit
    private LogonLogoff logonLogoff;

    // flag to signal if incoming bytes should be converted to/from strings
    private boolean doConvertBytes = false;

    /**
     * Initialize the helper class.
     * 
     * @param cicsManagedConnectionArg the managed connection that is creating this object
     */
    public EPIHelper(CICSManagedConnection cicsManagedConnectionArg) {

        // trace entry if on
        boolean traceEntry = false;
        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) {
            traceEntry = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + "EPIHelper.EPIHelper(CICSManagedConnection)]");
        }

        cicsManagedConnection = cicsManagedConnectionArg;
        try {
            // A failure here is only traced. The helper is still built with a null spec, and every
            // call then fails until setConnectionSpec supplies one.
            cicsConnectionSpec = (CICSConnectionSpec) cicsManagedConnection.getConnectionSpec();
        } catch (Throwable t) {
            // no FFDC required, log and continue
            if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 1) {
                // error unable to obtain CICSConnectionSpec from CICSManagedConnection
                RuntimeContext.getCurrent().getRASService().logTraceInfo(
                    TRACE_ERROR + TRACE_HEADER + ".EPIHelper(): unable to obtain CICSConnectionSpec from CICSManagedConnection: " + t.toString());
            }
        }
        if (cicsConnectionSpec == null) {
            // trace error if on
            if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 1) {
                // error
                RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ERROR + TRACE_HEADER + ".EPIHelper(): the CICSConnectionSpec == null");
            }
        }

        // trace exit if on
        if (traceEntry) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + "EPIHelper.EPIHelper(CICSManagedConnection)]");
        }

    }

    /**
     * Invoke the EPI passthrough interface.
     * 
     * @param ivSpec the interaction specification
     * @param input the input object
     * @param output the output object
     * @throws CommunicationException if there is an error communicating with CICS
     * @throws LogonException if there is a logon error
     * @throws IllegalArgumentException something is wrong with the parameter
     * @throws NotConnectedException the connection is not established
     * @throws CICSResourceException an error specific to CICS has occurred
     * @throws ResourceException a generic error in the resource adapter
     */
    public void call(InteractionSpec ivSpec, Object input, Object output) throws CommunicationException, LogonException, IllegalArgumentException, NotConnectedException, CICSResourceException, ResourceException {
        // trace entry if on
        boolean traceEntry = false;
        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) {
            traceEntry = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + "EPIHelper.call()]");
        }

        // if no ConnectionSpec then throw exception
        if (cicsConnectionSpec == null) {
            // This is a CommunicationException, not an argument error, because the spec is
            // connection state and not a parameter of the call.
            String error = CICSResourceBundleAccess.getMessage(null, 7);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + error);
            throw new CommunicationException(error);
        }

        //the interaction spec
        EPIInteractionSpec epiInteractionSpec = (EPIInteractionSpec) ivSpec;

        // Any failure other than IllegalArgumentException marks the managed connection dirty and
        // drops the terminal, so the next call builds a new one. Argument errors leave the
        // terminal in place.
        try {
            // if there is no terminal then create one
            if (terminal == null) {

                // create the EPI Terminal
                terminal = new Terminal();
                terminal.setServerName(cicsConnectionSpec.getCICSServer());
                terminal.setDeviceType(cicsConnectionSpec.getTerminalModel());

                // set the CICS Transaction Gateway for the EPI Terminal
                try {
                    terminal.setGateway(cicsManagedConnection.getCICSGatewayObject());
                    // When the connect fails, the connection is marked dirty because the gateway
                    // object comes from the managed connection.
                    terminal.connect();
                } catch (EPIException ee) {
                    String error = CICSResourceBundleAccess.getMessage(null, 40, ee);
                    RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + error);
                    // indicate the managed connection is no longer good
                    cicsManagedConnection.setDirty(true);
                    // don't need the terminal anymore
                    terminal = null;
                    throw new CommunicationException(error);
                }

                // if told to logon
                if (cicsConnectionSpec.getLogonLogoff() != null && !cicsConnectionSpec.getLogonLogoff().trim().equals("")) {
                    // instantiate the logon/logoff exit
                    try {
                        // The exit class name is trimmed before it is instantiated, and an
                        // all-blank name is treated as no exit.
                        logonLogoff = (LogonLogoff) Beans.instantiate(null, cicsConnectionSpec.getLogonLogoff().trim());
                    } catch (java.lang.ClassNotFoundException ce) {
                        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 1) {
                            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ERROR + TRACE_HEADER + ".call() exception: " + ce.toString());
                        }
                        // A failed exit load disconnects the terminal that was just connected, so
                        // no connected terminal stays on the helper without its logon.
                        terminal.disconnect();
                        terminal = null;
                        throw new CommunicationException(CICSResourceBundleAccess.getMessage(null, 45, cicsConnectionSpec.getLogonLogoff()));
                    } catch (java.io.IOException ie) {
                        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 1) {
                            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ERROR + TRACE_HEADER + ".call() exception: " + ie.toString());
                        }
                        terminal.disconnect();
                        terminal = null;
                        throw new CommunicationException(CICSResourceBundleAccess.getMessage(null, 46, cicsConnectionSpec.getLogonLogoff()));
                    }

                    // Logon runs only after the terminal is connected and before the first send.
                    // logonLogoff stays set for the logoff done later.
                    logonLogoff.logon(cicsManagedConnection.getCommunication(), new CICSLogonInfoItems(RuntimeContext.getCurrent().getLogonInfo()));
                }

                // get the terminal encoding
                String terminalEncoding = terminal.getScreen().getEncoding();

                // get the default encoding
                String defaultEncoding = null;
                try {
                    // The encoding of an InputStreamReader built without a charset is the platform
                    // default. The one-byte stream exists only to build the reader.
                    java.io.InputStreamReader reader = new java.io.InputStreamReader(new java.io.ByteArrayInputStream(new byte[1]));
                    defaultEncoding = reader.getEncoding();
                } catch (Throwable ce) {
                    if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 1) {
                        RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ERROR + TRACE_HEADER + ".call() exception: " + ce.toString());
                    }
                }

                // if the encodings are different then convert strings
                doConvertBytes = defaultEncoding == null || terminalEncoding == null || !defaultEncoding.equals(terminalEncoding);

            }

            // get a reference to the current screen
            Screen screen = terminal.getScreen();

            // check the length of the input and output objects that they're the same length
            // as the screen buffer
            int screenDataLength = screen.getWidth() * screen.getDepth();
            // Both buffers are checked before any field is changed or anything is sent, so a wrong
            // length never leaves a half-filled screen.
            checkObjectIn(epiInteractionSpec, input, screenDataLength);
            checkObjectOut(epiInteractionSpec, output, screenDataLength);

            // format the input
            screen.setAID(epiInteractionSpec.getAID());
            if (input != null) {
                copyInputToScreen(input, screen);
            }

            // send the input to the EPI Terminal
            try {
                // The cursor is set before send, and an EPIException from either step is reported
                // as a caller argument error. Such an error does not mark the connection dirty.
                screen.setCursor(epiInteractionSpec.getCursorRow(), epiInteractionSpec.getCursorColumn());
                terminal.send();
            } catch (EPIException ee) {
                if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 1) {
                    RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ERROR + TRACE_HEADER + ".call() exception: " + ee.toString());
                }
                throw new IllegalArgumentException(CICSResourceBundleAccess.getMessage(null, 41, ee));
            }

            // if there is an output object then copy output data to object
            if (output != null) {
                copyScreenToOutput(screen, output);
            }

            // if told to disconnect on idle and the terminal is in state 1 then disconnect
            if (epiInteractionSpec.isDisconnectOnIdle() && terminal.getState() == 1) {
                // if told to logoff
                if (logonLogoff != null) {
                    logonLogoff.logoff(cicsManagedConnection.getCommunication());
                }
                try {
                    terminal.disconnect();
                } catch (EPIException ee) {
                    if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 1) {
                        RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ERROR + TRACE_HEADER + ".call() Error disconnecting terminal: " + ee.toString());
                    }
                    throw new CommunicationException(CICSResourceBundleAccess.getMessage(null, 42, ee));
                }
                // The terminal is cleared only after a disconnect that succeeded. A failed
                // disconnect leaves the terminal set, and the CommunicationException then falls to
                // the general handler, which marks the connection dirty.
                terminal = null;
            }

        } catch (java.io.UnsupportedEncodingException uee) {
            if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 1) {
                RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ERROR + TRACE_HEADER + ".call() exception: " + uee.toString());
            }
            throw new CommunicationException(CICSResourceBundleAccess.getMessage(null, 1, "EPIHelper.call()", uee));
        } catch (java.io.IOException ie) {
            // log the error
            String error = CICSResourceBundleAccess.getMessage(null, 1, "EPIHelper.call()", ie);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + error);
            // indicate the managed connection is no longer good
            cicsManagedConnection.setDirty(true);
            // don't need the terminal anymore
            terminal = null;
            throw new CommunicationException(error);
        } catch (IllegalArgumentException iae) {
            // This is rethrown as is, so the catch-all below does not wrap it or mark the
            // connection dirty.
            throw iae;
        } catch (Throwable t) {
            // log the error
            String error = CICSResourceBundleAccess.getMessage(null, 1, "EPIHelper.call()", t);
            RuntimeContext.getCurrent().getRASService().logError(TRACE_ERROR + error);
            // indicate the managed connection is no longer good
            cicsManagedConnection.setDirty(true);
            // don't need the terminal anymore
            terminal = null;
            throw new CommunicationException(error);
        }

        // trace exit if on
        if (traceEntry) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + "EPIHelper.call()]");
        }
    }

    /**
     * Check the input buffer.
     * 
     * @param ivSpec the interaction specification
     * @param input the input object
     * @param screenDataLength the length of the screen buffer
     * @throws IllegalArgumentException input buffer is the incorrect type or length
     */
    private void checkObjectIn(EPIInteractionSpec ivSpec, Object input, int screenDataLength) throws IllegalArgumentException {
        // trace entry if on
        boolean traceEntry = false;
        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) {
            traceEntry = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + "EPIHelper.checkObjectIn()]");
        }

        if (input != null) {
            // extract the input data to be processed
            if (input instanceof byte[]) {
                // A null input is allowed, and in that case only the AID and cursor are sent.
                if (((byte[]) input).length != screenDataLength) {
                    throw new IllegalArgumentException(CICSResourceBundleAccess.getMessage(null, 43));
                }
            } else if (input instanceof IByteBuffer) {
                if (((IByteBuffer) input).getBytes().length != screenDataLength) {
                    throw new IllegalArgumentException(CICSResourceBundleAccess.getMessage(null, 43));
                }
            } else {
                // error incorrect object for input....throw exception
                throw new IllegalArgumentException(CICSResourceBundleAccess.getMessage(null, 17));
            }
        }

        // trace exit if on
        if (traceEntry) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + "EPIHelper.checkObjectIn()]");
        }
    }

    /**
     * Check the output buffer.
     * 
     * @param ivSpec the interaction specification
     * @param output the output object
     * @param screenDataLength the length of the screen buffer
     * @throws IllegalArgumentException output buffer is the incorrect type or length
     */
    private void checkObjectOut(EPIInteractionSpec ivSpec, Object output, int screenDataLength) throws IllegalArgumentException {
        // trace entry if on
        boolean traceEntry = false;
        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) {
            traceEntry = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + "EPIHelper.checkObjectOut()]");
        }

        if (output != null) {
            // extract the output data to be processed
            if (output instanceof byte[]) {
                // A null output is allowed, and then the screen returned by CICS is not copied
                // anywhere.
                if (((byte[]) output).length != screenDataLength) {
                    throw new IllegalArgumentException(CICSResourceBundleAccess.getMessage(null, 44));
                }
            } else if (output instanceof IByteBuffer) {
                if (((IByteBuffer) output).getBytes().length != screenDataLength) {
                    throw new IllegalArgumentException(CICSResourceBundleAccess.getMessage(null, 44));
                }
            } else {
                // error incorrect object for output....throw exception
                throw new IllegalArgumentException(CICSResourceBundleAccess.getMessage(null, 18));
            }
        }

        // trace exit if on
        if (traceEntry) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + "EPIHelper.checkObjectOut()]");
        }
    }

    /**
     * Clean-up the helper.
     */
    public void cleanUp() {
        // trace entry if on
        boolean traceEntry = false;
        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) {
            traceEntry = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + "EPIHelper.cleanUp()]");
        }

        // if there is a terminal not in state 6 then disconnect it
        if (terminal != null && terminal.getState() != 6) {
            // if told to logoff
            if (logonLogoff != null) {
                logonLogoff.logoff(cicsManagedConnection.getCommunication());
            }
            try {
                terminal.disconnect();
            } catch (Exception e) {
                if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 1) {
                    RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ERROR + TRACE_HEADER + ".cleanUp(): " + e.toString());
                }
            }
            terminal = null;
        }

        // trace exit if on
        if (traceEntry) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + "EPIHelper.cleanUp()]");
        }
    }

    /**
     * Sets the ConnectionSpec of this helper.
     * 
     * @param connectionSpecArg the Connection Specification
     * @exception IllegalArgumentException if the ConnectionSpec is null or not an instance of the correct ConnectionSpec
     */
    synchronized protected void setConnectionSpec(ConnectionSpec connectionSpecArg) throws IllegalArgumentException {
        // trace entry if on
        boolean traceEntry = false;
        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) {
            traceEntry = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + "EPIHelper.setConnectionSpec()]");
        }

        // Null and wrong-type specs are rejected before assignment, so the existing spec is kept
        // when this method throws.
        if (connectionSpecArg == null) {
            // error
            if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 1) {
                RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ERROR + TRACE_HEADER + ".setConnectionSpec(): the CICSConnectionSpec == null");
            }
            throw new IllegalArgumentException(CICSResourceBundleAccess.getMessage(null, 7));
        }
        if (!(connectionSpecArg instanceof CICSConnectionSpec)) {
            // error
            if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 1) {
                RuntimeContext.getCurrent().getRASService().logTraceInfo(
                    TRACE_ERROR + TRACE_HEADER + ".setConnectionSpec(): the ConnectionSpec is not an instance of a CICSConnectionSpec");
            }
            throw new IllegalArgumentException(CICSResourceBundleAccess.getMessage(null, 8));
        }

        cicsConnectionSpec = (CICSConnectionSpec) connectionSpecArg;

        // trace exit if on
        if (traceEntry) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + "EPIHelper.setConnectionSpec()]");
        }

    }

    /**
     * Copy input object value to screen
     * 
     * @param input the input object
     * @param screen the screen to copy the input object data into
     * @throws UnsupportedEncodingException if there is an error converting to the encoding
     */
    private void copyInputToScreen(Object input, Screen screen) throws UnsupportedEncodingException {
        // trace entry if on
        boolean traceEntry = false;
        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) {
            traceEntry = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + "EPIHelper.copyInputToScreen()]");
        }

        // copy input to byte[]
        byte[] screenData = null;
        if (input instanceof IByteBuffer) {
            screenData = ((IByteBuffer) input).getBytes();
        } else if (input instanceof byte[]) {
            screenData = (byte[]) input;
        }

        // place the data into the fields on the screen
        Enumeration fields = screen.fields();
        while (fields.hasMoreElements()) {
            Field field = ((Field) fields.nextElement());
            // get the offset into the screen buffer
            int fieldPos = field.getPosition();
            // if the field is modifiable
            if (field.inputProt() == 0) {
                // if the bytes need to be converted
                if (doConvertBytes) {
                    // set the field value only if it is non-blank value
                    String valueStr = new String(screenData, fieldPos + 1, field.length() - 1);
                    // An all-blank input value is written only when the field already has text, so
                    // that stale text is cleared. A blank value never creates text in an empty
                    // field.
                    if (field.getText() != null || (valueStr != null && valueStr.trim().length() > 0)) {
                        field.setText(valueStr);
                    }
                } else {
                    // get the field value
                    byte[] fieldValueBytes = new byte[field.length() - 1];
                    boolean copyField = false;
                    for (int i = 0; i < fieldValueBytes.length; i++) {
                        fieldValueBytes[i] = screenData[fieldPos + i + 1];
                        if (!copyField) {
                            // A field counts as non-blank once any byte differs from 0x20. Input
                            // that is all 0x20 leaves an empty field untouched.
                            copyField = fieldValueBytes[i] != 0x20;
                        }
                    }
                    // set the field value only if it is non-blank value
                    if (field.textLength() > 0 || (fieldValueBytes.length > 0 && copyField)) {
                        field.setBytes(0, fieldValueBytes, fieldValueBytes.length);
                    }
                }
            }

        }

        // trace exit if on
        if (traceEntry) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + "EPIHelper.copyInputToScreen()]");
        }
    }

    /**
     * Copy output object value from screen
     * 
     * @param screen the screen to copy from
     * @param output the output object
     * @throws UnsupportedEncodingException if there is an error converting to the encoding
     * @exception IllegalArgumentException if there is an error setting the data in the output
     */
    private void copyScreenToOutput(Screen screen, Object output) throws UnsupportedEncodingException {
        // trace entry if on
        boolean traceEntry = false;
        if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 2) {
            traceEntry = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + "EPIHelper.copyScreenToOutput()]");
        }

        // initialize the screen data
        byte[] screenData = null;
        if (output instanceof byte[]) {
            screenData = (byte[]) output;
        } else {
            // set the default
            screenData = new byte[screen.getWidth() * screen.getDepth()];
        }
        // The whole buffer is filled with 0x20 first, so positions not covered by any field, and
        // the unused tail of a short field, read as blanks. The caller's byte[] is overwritten in
        // place.
        for (int i = 0; i < screenData.length; i++) {
            screenData[i] = 0x20;
        }

        // copy the screen fields to the byte array
        byte[] fieldBytes = null;
        String fieldText = null;
        // loop through all of the fields returned by CICS
        Enumeration fields = screen.fields();
        while (fields.hasMoreElements()) {
            Field field = ((Field) fields.nextElement());
            // get the offset into the screen buffer
            int fieldPos = field.getPosition();
            // copy the field attribue to the screen buffer
            screenData[fieldPos] = (byte) field.baseAttribute();
            // if the bytes need to be converted
            if (doConvertBytes) {
                fieldText = field.getText();
                if (fieldText != null) {
                    // getBytes() with no charset encodes in the platform default encoding. This
                    // mirrors the default-encoding String built on input.
                    fieldBytes = fieldText.getBytes();
                    // The loop stops at the end of the buffer, so a field whose text runs past the
                    // last screen position is cut off rather than raising an index error.
                    for (int i = 0; (i < fieldBytes.length && (fieldPos + i + 1) < screenData.length); i++) {
                        screenData[fieldPos + i + 1] = fieldBytes[i];
                    }
                }
            } else {
                fieldBytes = field.getBytes();
                if (fieldBytes != null) {
                    for (int i = 0; (i < fieldBytes.length && (fieldPos + i + 1) < screenData.length); i++) {
                        screenData[fieldPos + i + 1] = fieldBytes[i];
                    }
                }
            }
        }

        // set the value in the output object
        if (output instanceof IByteBuffer) {
            IByteBuffer outIByteBuffer = (IByteBuffer) output;
            // When checkBytes rejects the data, setBytes is still attempted. Only a failure of
            // that attempt is reported, as an IllegalArgumentException.
            if (outIByteBuffer.checkBytes(screenData)) {
                outIByteBuffer.setBytes(screenData);
            } else {
                try {
                    outIByteBuffer.setBytes(screenData);
                } catch (Throwable t) {
                    if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 1) {
                        RuntimeContext.getCurrent().getRASService().logTraceInfo(
                            TRACE_ERROR + TRACE_HEADER + ".copyScreenToOutput(): error on IByteBuffer.setBytes(): " + t.toString());
                    }
                    throw new IllegalArgumentException(CICSResourceBundleAccess.getMessage(null, 34, t));
                }
            }
        }

        // trace exit if on
        if (traceEntry) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + "EPIHelper.copyScreenToOutput()]");
        }
    }

    private void setCTGTracing() {
        // reset CTG tracing
        com.ibm.ctg.client.T.setMask(0);

        // get the trace level
        int traceLevel = RuntimeContext.getCurrent().getRASService().getTraceLevel();

        // trace entry if on
        boolean traceEntry = false;
        if (traceLevel >= 2) {
            traceEntry = true;
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ENTRY + "EPIHelper.setCTGTracing()]");
        }

        // get the trace stream
        java.io.OutputStream traceStream = RuntimeContext.getCurrent().getRASService().getTraceStream();
        if (traceStream == null) {
            return;
        }

        // convert the output stream to a java.io.PrintStream and set for CTG
        PrintStream outStream = null;
        if (traceStream instanceof PrintStream) {
            outStream = (PrintStream) traceStream;
        } else {
            // A non-PrintStream trace stream is wrapped so that gateway output goes to the same
            // destination.
            outStream = new PrintStream(traceStream);
        }
        try {
            // set the stream for CTG tracing
            com.ibm.ctg.client.T.setOutput(outStream);
            // set the appropriate trace level
            switch (traceLevel) {
            // Level 1 adds only stack traces.
            case 1:
                // need stack trace in output file
                com.ibm.ctg.client.T.setStackOn(true);
                break;
            // Level 3 turns on line numbers and data and then falls through to add everything
            // level 2 sets. Any other level leaves the mask cleared.
            case 3:
                // need line numbers in output
                com.ibm.ctg.client.T.setLinesOn(true);
                // need data in output
                com.ibm.ctg.client.T.setOn(true);
                // Fall through to following code
            case 2:
                // need method entry and exit in output file
                com.ibm.ctg.client.T.setEntryOn(true);
                com.ibm.ctg.client.T.setExitOn(true);
                // need stack trace in output file
                com.ibm.ctg.client.T.setStackOn(true);
                break;
            default:
                // no tracing
            }

        } catch (Throwable t) {
            // trace error if on
            if (RuntimeContext.getCurrent().getRASService().getTraceLevel() >= 1) {
                RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_ERROR + TRACE_HEADER + ".setCTGTracing(): unable to set CICS Transaction Gateway tracing: " + t.toString());
            }
        }

        // trace exit if on
        if (traceEntry) {
            RuntimeContext.getCurrent().getRASService().logTraceInfo(TRACE_EXIT + "EPIHelper.setCTGTracing()]");
        }

    }

}
