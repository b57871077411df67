package com.syrorio.b2b.xs;

import com.syrorio.b2b.xs.ejb.IGXSEJBServiceComponent;
import com.syrorio.b2b.xs.ejb.IGXSEJBServiceHome;
import com.syrorio.b2b.rt.util.StreamHelper;

import java.io.BufferedReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;

import javax.ejb.EJBObject;

import org.w3c.dom.Document;

/**
 * The GXSEJBService object is a wrapper for an EJB object. Each call creates a bean
 * instance, executes it and removes it again. This object implements
 * IGXSServiceComponent.
 */

public class GXSEJBService implements IGXSServiceComponent {

    /**
     * Creates one bean only to read its name, then removes it; a failure here makes the wrapper
     * unusable.
     */
    GXSEJBService(IGXSEJBServiceHome home)
        throws GXSException {
        mHome = home;
        try {
            IGXSEJBServiceComponent remote = mHome.create();
            mServiceName = remote.getName();
            ((EJBObject) remote).remove();
        } catch (Exception e) {
            throw new GXSException("xs001701", new Object[] {e});
        }
    }

    /**
     * Copy shares the same home object; no bean is created.
     */
    public GXSEJBService(GXSEJBService s) {
        mHome = s.mHome;
        mServiceName = s.mServiceName;
    }

    /**
     * Execute the service with an XML string as input
     * @param input an XML string describing the document(s) to be passed to the service
     *
     * @return an XML string containing the output of the service
     * @see GXSServiceFactory#convertDOMToString
     * @see GXSServiceFactory#convertStringToDOM
     */
    public String execute(String input) throws GXSException {
        IGXSEJBServiceComponent remote = null;
        try {
            // Each call uses a fresh bean and removes it afterwards. If execute throws, the bean
            // is not removed.
            remote = mHome.create();
            String ret = remote.execute(input);
            ((EJBObject) remote).remove();
            return ret;
        } catch (Throwable t) {
            throw new GXSException("xs001702", new Object[] {mServiceName, t});
        }
    }

    public String execute(String[] inputs) throws GXSException {
    	IGXSEJBServiceComponent remote = null;
    	try {
    		remote = mHome.create();
    		String ret = remote.execute(inputs);
    		((EJBObject) remote).remove();
    		return ret;
    	} catch (Throwable t) {
    		throw new GXSException("xs001702", new Object[] {mServiceName, t});
    	}
    }
    
    public GXSExResponse executeEx(String[] inputDocXmls, String[] inputHdrDocXmls) throws GXSException {
        IGXSEJBServiceComponent remote = null;
        try {
            remote = mHome.create();
            GXSExResponse ret = remote.executeEx(inputDocXmls, inputHdrDocXmls);
            ((EJBObject) remote).remove();
            return ret;
        } catch (Throwable t) {
            throw new GXSException("xs001702", new Object[] {mServiceName, t});
        }
    }
    
    public GXSExResponse executeEx(String[] inputDocXmls) throws GXSException {
        return executeEx(inputDocXmls, null);
    }

    /**
     * Execute the service with no input
     * @return an XML string containing the output of the service
     * @see GXSServiceFactory#convertDOMToString
     * @see GXSServiceFactory#convertStringToDOM
     */
    public String execute() throws GXSException {
        // With no input, a document holding only an empty root element is sent.
        return execute("<ROOT/>");
    }

    /**
     * Execute the service with a Reader as input
     * @param input a Reader describing the document(s) to be passed to the service's input
     * document
     * @return a Reader describing the output of the service
     * @see java.io.Reader
     */
    public Reader execute(Reader input) throws GXSException {
        BufferedReader in = null;
        try {
            StringWriter buf = new StringWriter();
            in = new BufferedReader(input);
            // The input is copied character for character, line terminators included.
            StreamHelper.copyOut(in, buf);
            String ret = execute(buf.toString());
            return new StringReader(ret);
        } catch (Throwable t) {
            throw new GXSException("xs001703", new Object[] {mServiceName, t});
        } finally {
            if (in != null) {
                try { in.close(); } catch (Throwable t) {}
            }
            // The caller's reader is closed too, even if wrapping it failed.
            try { input.close(); } catch (Throwable t) {}
        }
    }

    /**
     * Execute the service with a DOM as input
     * @param input a DOM describing the document(s) to be passed to the service's input
     * document
     * @return a DOM describing the output of the service
     */
    public Document execute(Document input) throws GXSException {
        return execute(new Document[] {input});
    }
    
    /**
     * Execute the service with an array of DOM's as input
     */
    public Document execute(Document[] input) throws GXSException {
        try {
            String[] sInput = new String[input.length];
            for (int i=0; i<input.length; i++) 
                 sInput[i] = GXSServiceFactory.convertDOMToString(input[i]);
            // Each DOM is converted to a string, the string-array execute is called, and its
            // result is parsed back into one DOM.
            return GXSServiceFactory.convertStringToDOM(execute(sInput));
        } catch (Throwable t) {
            throw new GXSException("xs001704", new Object[] {mServiceName, t});
        }
    }

    /**
     * Retrieve the name of this service
     * @return name of this service
     */
    public String getName() { return mServiceName; }

    private IGXSEJBServiceHome mHome = null;
    private String             mServiceName = null;
}
