package com.syrorio.b2b.xs;

import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.service.GNVServiceComponent;
import com.syrorio.b2b.xs.util.GXSKeyValuePair;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * Output documents and headers of an extended service call. The pairs are transient and written
 * out by hand, because DOM Documents are sent as XML strings.
 */
public class GXSExResponse implements Serializable
{
    private transient Map.Entry[] mOutputDocPairs = null;
    private transient Map.Entry[] mOutputHdrPairs = null;

    public GXSExResponse()
    {
        
    }
    
    /**
     * The arrays are stored as given, not copied.
     */
    public GXSExResponse(Map.Entry[] docPairs, Map.Entry[] hdrPairs)
    {
        setDocumentPairs(docPairs);
        setHeaderPairs(hdrPairs);
    }
    
    /**
     * Builds the pairs from the service's output documents and header documents.
     */
    public GXSExResponse(GNVServiceComponent svc) throws GXSException
    {
        setDocumentPairs(retrieveOutDocEntries(svc));
        setHeaderPairs(retrieveOutHdrEntries(svc));
    }
    
    public boolean hasHeaders()
    {
        return (mOutputHdrPairs != null && mOutputHdrPairs.length > 0);
    }
    
    public boolean hasDocs()
    {
        return (mOutputDocPairs != null && mOutputDocPairs.length > 0);
    }
    
    private void setDocumentPairs(Map.Entry[] docPairs)
    {
        mOutputDocPairs = docPairs;
    }
    private void setHeaderPairs(Map.Entry[] hdrPairs)
    {
        mOutputHdrPairs = hdrPairs;
    }
    
    public Map.Entry[] getDocumentPairs()
    {
        return mOutputDocPairs;
    }
    
    public Map.Entry[] getHeaderPairs()
    {
        return mOutputHdrPairs;
    }
    
    /**
     * Each entry maps a document name to its DOM; the count comes from the service.
     */
    private static Map.Entry[] retrieveOutDocEntries(GNVServiceComponent svc)
        throws GXSException
    {
        GXSKeyValuePair[] docPairs = new GXSKeyValuePair[svc.getOutputDocCount()];
        for (int i = 0; i < docPairs.length; i++)
            docPairs[i] = new GXSKeyValuePair(
                                    svc.getOutputDocument(i, false).getName(),
                                    svc.getOutputDocument(i, false).getDocument());
        return docPairs;
    }
    
    private static Map.Entry[] retrieveOutHdrEntries(GNVServiceComponent svc)
        throws GXSException
    {
        GXSKeyValuePair[] hdrPairs = new GXSKeyValuePair[svc.getOutputHdrDocCount()];
        for (int i = 0; i < hdrPairs.length; i++)
        {
            String name = svc.getOutputHdrDocument(i, false).getName();
            Document doc = svc.getOutputHdrDocument(i, false).getDocument();
            
            hdrPairs[i] = new GXSKeyValuePair(name, doc);
        }
        
        return hdrPairs;
    }
    
    /**
     * Format per list: an int count, then for each entry the key followed by the value as an XML
     * string or null. readObject must read the same order: documents first, then headers.
     */
    private synchronized void writeObject(ObjectOutputStream out) throws IOException
    {
        out.defaultWriteObject();
        
        int i, count;
        GNVBaseMessage errMsg = null;
        
        // A null array is written as count 0, so after reading it becomes an empty array, never
        // null.
        count = mOutputDocPairs != null ? mOutputDocPairs.length : 0;
        out.writeInt(count);
        try
        {
            for (i = 0; i < count; i++)
            {
                out.writeObject(mOutputDocPairs[i].getKey());
                
                Object object = mOutputDocPairs[i].getValue();
                // Only Document or null values can be written; any other type fails the whole
                // serialization.
                if (object instanceof Document)
                    object = GXSServiceFactory.convertDOMToString((Document)object);
                else if (object != null)
                {
                    errMsg = new GXSMessage("xs009503");
                    throw new IOException(errMsg.getText());
                }
                
                out.writeObject(object);
            }
        }
        catch (GXSException e)
        {
            errMsg = new GXSMessage("xs009502", new Object[] { e });
            throw new IOException(errMsg.getText());
        }
        
        count = mOutputHdrPairs != null ? mOutputHdrPairs.length : 0;
        out.writeInt(count);
        try
        {
            for (i = 0; i < count; i++)
            {
                out.writeObject(mOutputHdrPairs[i].getKey());

                Object object = mOutputHdrPairs[i].getValue();
                if (object instanceof Document)
                    object = GXSServiceFactory.convertDOMToString((Document)object);
                else if (object != null)
                {
                    errMsg = new GXSMessage("xs009503");
                    throw new IOException(errMsg.getText());
                }

                out.writeObject(object);
            }
        }
        catch (GXSException e)
        {
            errMsg = new GXSMessage("xs009501", new Object[] { e });
            throw new IOException(errMsg.getText());
        }
    }
    
    /**
     * Mirrors writeObject: strings are parsed back into DOM Documents and null stays null.
     */
    private synchronized void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        
        int i, count;
        GNVBaseMessage errMsg = null;
        
        // The count read from the stream sizes the array directly, before any entries are read.
        count = in.readInt();
        mOutputDocPairs = new Map.Entry[count];
        
        try
        {
            for (i = 0; i < count; i++)
            {
                Object key = in.readObject();
                Object value = in.readObject();
                
                if (value instanceof String)
                    value = GXSServiceFactory.convertStringToDOM((String)value);
                else if (value != null)
                {
                    errMsg = new GXSMessage("xs009506");
                    throw new IOException(errMsg.getText());
                }
                
                mOutputDocPairs[i] = new GXSKeyValuePair(key, value);
            }
        }
        catch (GXSException e)
        {
            errMsg = new GXSMessage("xs009505", new Object[] { e });
            throw new IOException(errMsg.getText());
        }
        
        count = in.readInt();
        mOutputHdrPairs = new Map.Entry[count];
        
        try
        {
            for (i = 0; i < count; i++)
            {
                Object key = in.readObject();
                Object value = in.readObject();
                
                if (value instanceof String)
                    value = GXSServiceFactory.convertStringToDOM((String)value);
                else if (value != null)
                {
                    errMsg = new GXSMessage("xs009506");
                    throw new IOException(errMsg.getText());
                }
                
                mOutputHdrPairs[i] = new GXSKeyValuePair(key, value);
            }
        }
        catch (GXSException e)
        {
            errMsg = new GXSMessage("xs009504", new Object[] { e });
            throw new IOException(errMsg.getText());
        }
    }
}
