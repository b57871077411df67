package com.syrorio.b2b.xs;

import com.syrorio.b2b.xs.ejb.IGXSEJBServiceComponent;
import com.syrorio.b2b.xs.ejb.IGXSEJBServiceHome;

import java.io.BufferedReader;
import java.io.Reader;
import java.io.StringReader;

import javax.ejb.EJBObject;

import org.w3c.dom.Document;

/**
 * Client-side wrapper around an EJB service home: each call creates a fresh bean, uses it once and
 * removes it.
 */
public class GXSEJBService implements IGXSServiceComponent 
{
	private IGXSEJBServiceHome mHome = null;
	private String mServiceName = null;

	/**
	 * A throwaway bean is created only to read the service name, which is then cached for error
	 * messages and getName.
	 */
	GXSEJBService(IGXSEJBServiceHome home) throws GXSException
	{
		mHome = home;

		try 
		{
			IGXSEJBServiceComponent comp = mHome.create();
			mServiceName = comp.getName();

			((EJBObject)comp).remove();
		}
		catch (Exception e) 
		{
			throw new GXSException ("xs001701", new Object[] { e });
		}
	}

	/**
	 * Copies only the home and the cached name; the copy shares the same home.
	 */
	public GXSEJBService(GXSEJBService obj)
	{
		mHome = obj.mHome;
		mServiceName = obj.mServiceName;
	}


	/**
	 * If execute throws, remove is skipped and the failure is wrapped with the service name.
	 */
	public String execute (String strInput) throws GXSException
	{
		IGXSEJBServiceComponent comp = null;
		String strResult = null;

		try 
		{
			comp = mHome.create();
			strResult = comp.execute(strInput);

			((EJBObject)comp).remove();
		}
		catch (Throwable e) 
		{
			throw new GXSException ("xs001702", new Object[] { mServiceName, e });
		}

		return strResult;
	}


	public String execute (String[] arrInput) throws GXSException
	{
		IGXSEJBServiceComponent comp = null;
		String strResult = null;

		try 
		{
			comp = mHome.create();
			strResult = comp.execute(arrInput);

			((EJBObject)comp).remove();
		}
		
		catch (Throwable e) 
		{
			throw new GXSException ("xs001702", new Object[] { mServiceName, e });
		}

		return strResult;
	}


	public GXSExResponse executeEx(String[] docs, String hdrs[]) throws GXSException
	{
	    IGXSEJBServiceComponent comp = null;
        GXSExResponse response = null;

        try 
        {
            comp = mHome.create();
            response = comp.executeEx(docs, hdrs);

            ((EJBObject)comp).remove();
        }
        catch (Throwable e) 
        {
            throw new GXSException ("xs001702", new Object[] { mServiceName, e });
        }
        
        return response;
	}


    /**
     * Runs without header documents; null is passed through for the headers.
     */
    public GXSExResponse executeEx(String[] arrInput) throws GXSException
    {
        return executeEx(arrInput, null);
    }


	/**
	 * With no input, a minimal "<ROOT/>" document is sent.
	 */
	public String execute () throws GXSException
	{
		return execute("<ROOT/>");
	}

	/**
	 * Lines are joined without their line breaks, so text spread over several lines arrives as one
	 * line; the whole result is buffered in memory.
	 */
	public Reader execute(Reader is) throws GXSException
	{
		StringBuffer strBuf = new StringBuffer();
		Reader strReader = null;
		BufferedReader reader = null;
		String strLine;
		String strResult;

		try
		{
			reader = new BufferedReader(is);

			while ((strLine = reader.readLine()) != null)
			{
				strBuf.append(strLine);
			}

			strResult = execute(strBuf.toString());
			strReader = new StringReader(strResult);
		}
		catch (Throwable ex)
		{
			throw new GXSException ("xs001703", new Object[] { mServiceName, ex });
		}
		finally
		{
			// Both the buffered reader and the caller's reader are closed even on failure, and
			// close errors are ignored; the caller must not reuse the reader.
			if (reader != null)
            {
			    try
			    {
				    reader.close();
			    }
			    catch (Throwable e) {};
            }
			
            try
            {
                is.close();
            }
            catch (Throwable e) {};
		}

		return strReader;
	}

	/**
	 * Wraps a single document so it goes through the array path.
	 */
	public Document execute (Document docInput) throws GXSException
	{
	    Document[] docInputs = new Document[1];
        docInputs[0] = docInput;
		return execute(docInputs);
	}

    public Document execute (Document[] docInputs) throws GXSException
    {
        Document docResult = null;

		try
		{
		    // Every document is serialized to a string before the call; a null array fails here
		    // and is reported as xs001704.
		    String[] strInputs = new String[docInputs.length];
		    for (int i = 0; i < docInputs.length; i++)
		        strInputs[i] = GXSServiceFactory.convertDOMToString (docInputs[i]);
		        
			String strResult = execute(strInputs);

			docResult = GXSServiceFactory.convertStringToDOM(strResult);
		}
		catch (Throwable ex)
		{
			throw new GXSException ("xs001704", new Object[] { mServiceName, ex });
		}

		return docResult;
	}

	public String getName()
	{
		return mServiceName;
	}
}
