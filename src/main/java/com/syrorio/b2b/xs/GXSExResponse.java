/*
 * Holds a service's output documents and output header documents as arrays of name/DOM Document
 * pairs, built either from given arrays or by copying them out of a service component. Both arrays
 * are transient, so custom writeObject and readObject carry them instead. Each array is sent as a
 * count followed by key/value pairs, with each Document turned into an XML string on write and
 * parsed back on read. Documents go first, then headers, and the read order must match the write
 * order. Any other value type, or a conversion failure, ends serialization with an IOException.
 */
package com.syrorio.b2b.xs;

import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.service.GNVServiceComponent;
import com.syrorio.b2b.xs.util.GXSKeyValuePair;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map.Entry;

import org.w3c.dom.Document;

public class GXSExResponse implements Serializable {

    public GXSExResponse() {
    }
    
    /**
     * The arrays are stored as given. Null is allowed: hasDocs and hasHeaders then report false,
     * and writeObject writes a count of 0.
     */
    public GXSExResponse(Entry[] outDocPairs,
                         Entry[] outHdrPairs) {
        setDocumentPairs(outDocPairs);
        setHeaderPairs(outHdrPairs);
    }
    
    /**
     * Documents are copied before headers, and a GXSException from the service calls reaches the
     * caller.
     */
    public GXSExResponse(GNVServiceComponent service) throws GXSException {
        setDocumentPairs(retrieveOutDocEntries(service));
        setHeaderPairs(retrieveOutHdrEntries(service));
    }
    public boolean hasHeaders() {
        return mOutputHdrPairs != null && mOutputHdrPairs.length > 0;
    }
    
    public boolean hasDocs() {
        return mOutputDocPairs != null && mOutputDocPairs.length > 0;
    }
    
    private void setDocumentPairs(Entry[] outDocPairs) {
        mOutputDocPairs = outDocPairs;
    }
    
    private void setHeaderPairs(Entry[] outHdrPairs) {
        mOutputHdrPairs = outHdrPairs;
    }
    
    public Entry[] getDocumentPairs() {
        return mOutputDocPairs;
    }
    
    public Entry[] getHeaderPairs() {
        return mOutputHdrPairs;
    }
    
    private static Entry[] retrieveOutDocEntries(GNVServiceComponent service) throws GXSException {
        // The array is sized from the service's count, so a count of 0 gives an empty array rather
        // than null, and hasDocs then reports false.
        Entry[] outPairs = new GXSKeyValuePair[service.getOutputDocCount()];
        for (int i=0; i<outPairs.length; i++) {
            // getOutputDocument is called twice per index with the same arguments, once for the
            // name and once for the Document.
            outPairs[i] = new GXSKeyValuePair(
                service.getOutputDocument(i, false).getName(),
                service.getOutputDocument(i, false).getDocument());
        }
        return outPairs;
    }

    private static Entry[] retrieveOutHdrEntries(GNVServiceComponent service) throws GXSException {
        Entry[] outHdrPairs = new GXSKeyValuePair[service.getOutputHdrDocCount()];
        for (int i=0; i<outHdrPairs.length; i++) {
            String hdrName = service.getOutputHdrDocument(i, false).getName();
            Document hdrDoc = service.getOutputHdrDocument(i, false).getDocument();
            outHdrPairs[i] = new GXSKeyValuePair(hdrName, hdrDoc);
        }
        return outHdrPairs;
    }
    
    /**
     * Transient, so default serialization skips these and writeObject/readObject write and read
     * them by hand.
     */
    private transient Entry[] mOutputDocPairs = null;
    private transient Entry[] mOutputHdrPairs = null;
    
    private synchronized void writeObject(ObjectOutputStream out)
        throws IOException {
        
        GNVBaseMessage msg = null;
        out.defaultWriteObject();
        Object value = null;
        // write out docs
        int outputDocCount = mOutputDocPairs != null ? mOutputDocPairs.length : 0;
        // The count goes first so that readObject knows how many pairs follow. A null array is
        // written as 0 and so comes back as an empty array.
        out.writeInt(outputDocCount);
        try {
            for (int i=0; i < outputDocCount; i++) {
                out.writeObject(mOutputDocPairs[i].getKey());
                value = mOutputDocPairs[i].getValue();
                // A DOM is written as its XML string and a null value as null. Any other value
                // type aborts with xs009503, and that IOException passes straight through the
                // GXSException catch.
                if (value instanceof Document) {
                    value = GXSServiceFactory.convertDOMToString((Document) value);
                } else if (value != null) {
                    msg = new GXSMessage("xs009503");
                    throw new IOException(msg.getText());
                }
                out.writeObject(value);
            }
        } catch (GXSException e) {
            // Only the message text of xs009502 reaches the IOException; the GXSException is kept
            // solely as a message parameter.
            msg = new GXSMessage("xs009502", new Object[] {e});
            throw new IOException(msg.getText());
        }
        // write out doc headers
        int outputHdrDocCount = mOutputHdrPairs != null ? mOutputHdrPairs.length : 0;
        // The header section follows the document section in the stream, matching readObject's
        // order.
        out.writeInt(outputHdrDocCount);
        try {
            for (int i=0; i < outputHdrDocCount; i++) {
                out.writeObject(mOutputHdrPairs[i].getKey());
                value = mOutputHdrPairs[i].getValue();
                if (value instanceof Document) {
                    value = GXSServiceFactory.convertDOMToString((Document) value);
                } else if (value != null) {
                    msg = new GXSMessage("xs009503");
                    throw new IOException(msg.getText());
                }
                out.writeObject(value);
            }
        } catch (GXSException e) {
            msg = new GXSMessage("xs009501", new Object[] {e});
            throw new IOException(msg.getText());
        }    
    }

    private synchronized void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        GNVBaseMessage msg = null;
        // Matches defaultWriteObject so that the hand-written data that follows lines up in the
        // stream.
        in.defaultReadObject();
        Object value = null, key = null;
        // read in output docs
        int outputDocCount = in.readInt();
        mOutputDocPairs = new Entry[outputDocCount];
        try {
            for (int i=0; i<outputDocCount; i++) {
                key = in.readObject();
                value = in.readObject();
                // Strings are parsed back into DOM Documents and null stays null. Any other type
                // is rejected with xs009506.
                if (value instanceof String) {
                    value = GXSServiceFactory.convertStringToDOM((String) value);
                } else if (value != null) {
                    msg = new GXSMessage("xs009506");
                    throw new IOException(msg.getText());
                }
                // Each pair is rebuilt as a GXSKeyValuePair, whatever Entry class was written.
                mOutputDocPairs[i] = new GXSKeyValuePair(key, value);
            }
        } catch (GXSException e) {
            msg = new GXSMessage("xs009505", new Object[] {e});
            throw new IOException(msg.getText());
        }
        // read in output doc headers
        int outputHdrDocCount = in.readInt();
        mOutputHdrPairs = new Entry[outputHdrDocCount];
        try {
            for (int i=0; i < outputHdrDocCount; i++) {
                key = in.readObject();
                value = in.readObject();
                if (value instanceof String) {
                    value = GXSServiceFactory.convertStringToDOM((String) value);
                } else if (value != null) {
                    msg = new GXSMessage("xs009506");
                    throw new IOException(msg.getText());
                }
                mOutputHdrPairs[i] = new GXSKeyValuePair(key, value);
            }
        } catch (GXSException e) {
            // Header parse failures report xs009504, and document parse failures report xs009505.
            msg = new GXSMessage("xs009504", new Object[] {e});
            throw new IOException(msg.getText());
        }    
    }
}
