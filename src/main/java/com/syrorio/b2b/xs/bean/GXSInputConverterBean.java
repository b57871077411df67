package com.syrorio.b2b.xs.bean;

import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.IGXSServiceRunner;
import com.syrorio.b2b.xs.service.conversion.IGXSExInputConversion;
import com.syrorio.b2b.xs.service.conversion.IGXSInputConversion;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * The GXSInputConverterBean class merges both the GXSInputConversion interface and the
 * GXSInputConversionFactory into one bean.
 * 
 * This class follows the JavaBeans pattern.  At a minimum, in order to
 * process a request the converter class name and the request object
 * must be set.
 */
public class GXSInputConverterBean implements Serializable {

    /**
     * Both the runner and the converter are transient, so after deserialization only the class
     * name and the documents survive. The converter is then re-created lazily by processRequestEx,
     * but only once a runner has been set again with setServiceRunner.
     */
    private String mConvClassName = null;
    private transient IGXSServiceRunner mRunner = null;
    /**
     * Holds the documents produced by the last conversion, replaced wholesale on each call.
     */
    private List mXMLDocs = new Vector();
    private transient IGXSInputConversion mConverter = null;

    /**
     * Constructs the GXSInputConverterBean instance.
     */
    public GXSInputConverterBean()
    {
    }


    /**
     * Constructs the GXSInputConverterBean instance.
     * The converter class name is read from the "converterclassname"
     * service property of the given runner.
     *
     * @param runner    The service runner providing the service properties.
     * @throws GXSException This exception will be thrown if the converter class name
     *                      property has not been defined or the converter cannot be created.
     */
    public GXSInputConverterBean(IGXSServiceRunner runner) throws GXSException
    {
        // The class name comes from the runner's "converterclassname" property. A null value fails
        // at once, before any reflection is attempted.
        this();
        String sConverterNameProperty = "converterclassname";
        String sConverterClassName = runner.getServiceProperty(sConverterNameProperty);
        if (sConverterClassName == null)
            throw new GXSException("xs002504",
                  new Object[] { sConverterNameProperty });
        // A runner or class name that is null here reaches createConverter as an
        // IllegalStateException, which init wraps as xs002503.
        init(runner, sConverterClassName );
    }


    /**
     * Constructs the GXSInputConverterBean instance.
     *
     * @param runner    The service runner.
     * @param converter The fully qualified converter class name must be passed in.
     * @throws GXSException  This will be thrown if the converter class is not able
     *                       to be instantiated.
     */
    public GXSInputConverterBean(IGXSServiceRunner runner, String converter  ) throws GXSException
    {
        this();
        init(runner, converter);
    }

    /**
     * Initializes the GXSInputConverterBean instance.
     */
    private void init(IGXSServiceRunner runner, String converter  )
        throws GXSException
    {
        try {
            setServiceRunner(runner);
            // This must come before the converter is created. It clears any previous converter,
            // and createConverter reads the name that was just stored.
            setConverterClassName(converter);
            setConverter(createConverter());
        }
        catch(Throwable ex) {
    		// Every failure, including unchecked errors from reflection, surfaces to callers only
    		// as GXSException xs002503 wrapping the cause.
    		throw new GXSException("xs002503", new Object[] { ex } );
        }
    }


    /**
     * Sets the converter class name.  The class name must be
     * a fully qualified class for a class that implements the
     * IGXSInputConversion interface.  It is the duty of the
     * developer to make sure the name matches the type of
     * input request (i.e. servlet, SOAP, etc.)
     *
     * @param converterClassName   The input converter class.
     */
    public void setConverterClassName(String converterClassName)
    {
        mConvClassName = converterClassName;
        // Changing the class name discards the current instance, so the next processRequestEx
        // builds a converter of the new class.
        setConverter(null);  // set to null so a new converter will be instantiated
    }


    /**
     * Returns the converter name.
     *
     * @return String The converter name is returned.
     */
    public String getConverterClassName()
    {
        return mConvClassName;
    }


    /**
     * Sets the converter instance.
     */
    protected void setConverter(IGXSInputConversion converter)
    {
        mConverter = converter;
    }


    /**
     * Gets the converter instance.
     */
    protected IGXSInputConversion getConverter()
    {
        return mConverter;
    }


    /**
     * Sets the XML document.  If this method is called, then this bean
     * is supposed to contain a single document, so therefore any
     * existing document will be overwritten.
     *
     * @param   document    The document is passed to this method.
     */
    protected void setXMLDoc(String document)
    {
        // A null document is stored as a one-element list. getXMLDoc then returns null, while
        // getAllXMLDocs returns an array holding a single null.
        mXMLDocs.clear();
        mXMLDocs.add(document);
    }


    /**
     * Sets the XML document.
     *
     * @param  document    The document array is passed to this method.
     */
    protected void setXMLDoc(String document[])
    {
        // A null array leaves the list empty, so getAllXMLDocs returns null rather than an empty
        // array.
        mXMLDocs.clear();
        if (document != null)  {
        	for(int ii=0; ii<document.length; ii++) {
        		mXMLDocs.add(document[ii]);
        	}
		}
    }


    /**
     * Returns the first XML document contained in this object, or null
     * if there is none.
     *
     * @return String The XML document string is returned.
     */
    public String getXMLDoc()
    {
        String xmlDoc = null;
        if (mXMLDocs.size()>0)
            xmlDoc = (String) mXMLDocs.get(0);
        return xmlDoc;
    }


    /**
     * Returns this bean's internal list of document strings.
     *
     * @return String An array of document strings, or null if there are none.
     */
    public String[] getAllXMLDocs()
    {
    	// Unlike the input getters of GXSServiceComponentBase, this returns null, not an empty
    	// array, when there are no documents.
    	String[] rxmlDocs = null;
        if (mXMLDocs.size()>0)  {
         	String[] sArray = new String[mXMLDocs.size()];
            rxmlDocs = (String[]) mXMLDocs.toArray(sArray);
        }
        return rxmlDocs;
    }


    /**
     * The service runner is passed so that an input converter can determine if this is
     * a intra-service call.
     *
     * @param runner The service runner.
     */
    public void setServiceRunner(IGXSServiceRunner runner)
    {
        mRunner = runner;
    }


    /**
     * The service runner is passed so that an input converter can determine if this is
     * a intra-service call.
     *
     * @return IGXSServiceRunner The service runner is returned.
     */
    public IGXSServiceRunner getServiceRunner()
    {
        return mRunner;
    }


    /**
     * Processes the request via the intialized conversion class. The conversion itself
     * is completely driven by the converter instance itself. In other words,
     * the converter knows how to convert the given request type to an XML
     * document.  Once this method is called, the converted document is sucessfully
     * returned from this method and from the getXMLDoc() method.
     *
     * @param  request     The request object is passed into the conversion process.
     * @return String   The returned document is returned in a string.
     * @throws GXSException   An exception will be thrown if the conversion fails for
     *                        any reason.  This exception wraps the root exception.
     */
    public String processRequest(final HttpServletRequest request)
        throws IllegalStateException, GXSException
    {
        // Only the first document is returned. Callers of a multi-document converter must use
        // getAllXMLDocs for the rest.
        processRequestEx(request);
        return getXMLDoc();
    }


    /**
     * Processes the request via the intialized conversion class. The conversion itself
     * is completely driven by the converter instance itself. In other words,
     * the converter knows how to convert the given request type to an XML
     * document.  Once this method is called, the converted documents are sucessfully
     * returned from the getAllXMLDocs() method.
     *
     * @param  request     The request object is passed into the conversion process.
     * @throws GXSException   An exception will be thrown if the conversion fails for
     *                        any reason.  This exception wraps the root exception.
     */
    public void processRequestEx(final HttpServletRequest request)
            throws IllegalStateException, GXSException
    {
        try {
            IGXSInputConversion converter = getConverter();
            // The converter is created on first use, or again after setConverterClassName or
            // deserialization cleared it.
            if (converter==null) {
            	converter = createConverter();
            	setConverter(converter);
            }
            // A converter that implements the extended interface always goes through its
            // multi-request method, even though it also implements the single-request one.
            if(converter instanceof IGXSExInputConversion) {
            	setXMLDoc(((IGXSExInputConversion)converter).processMultipleRequests(request));
            } else {
				setXMLDoc(converter.processRequest(request));
            }
		}
        catch(Throwable ex) {
    		// This also wraps the IllegalStateException from createConverter, so this method never
    		// actually lets IllegalStateException escape despite declaring it.
    		throw new GXSException("xs002502", new Object[] { ex } );
        }
    }


	/**
	 * Caches the IGXSServiceRunner Class object once it has been looked up through loadClass.
	 */
	static Class serviceRunnerClass;

    /**
     * Builds a converter by reflection. It prefers a public constructor taking an
     * IGXSServiceRunner and falls back to a public no-argument constructor.
     */
    private IGXSInputConversion createConverter() throws GXSException
    {
        IGXSInputConversion conv = null;

        String sConverterClassName = getConverterClassName();
        IGXSServiceRunner runner = getServiceRunner();
        // This check sits outside the try below, so it raises IllegalStateException rather than
        // one of the GXSException codes.
        if (sConverterClassName==null || runner==null) {
            throw new IllegalStateException(
                          new GXSMessage("xs002501").getText());
		}
        try {
            Class convClass = Class.forName(sConverterClassName);

            // attempt to construct using one parameter, the runner.
            try {
                Constructor constructor = convClass.getConstructor(new Class[] {
					serviceRunnerClass == null ? serviceRunnerClass = GXSInputConverterBean.loadClass("com.syrorio.b2b.xs.IGXSServiceRunner") : serviceRunnerClass });

                conv = (IGXSInputConversion) constructor
                        .newInstance(new Object[] { runner });
            } catch (NoSuchMethodException nsme) {
                // Only a missing or inaccessible constructor falls back to the no-argument form.
                // An exception thrown inside the runner constructor goes to the Throwable handler
                // as xs002506.
                conv = null;
            } catch (SecurityException se) {
                conv = null;
            }

            // could not successfully create converter using the above
            //  constructor, try another approach using no parameters.
            if (conv == null) {
                conv = (IGXSInputConversion) convClass.newInstance();
            }
        }
        catch (ClassNotFoundException  cnf)
        {
            // An unknown class name gets its own code, xs002505. Other failures, such as a class
            // that does not implement IGXSInputConversion, become xs002506 with the exception type
            // and message.
            throw new GXSException(
                    "xs002505",
                    new Object[] { sConverterClassName, cnf });
        }
        catch(Throwable ex)
        {
            throw new GXSException(
                    "xs002506",
                    new Object[] { sConverterClassName,
                                   ex.getClass().getName(),
                                   ex.getMessage() });
        }
        return conv;
    }
    

    /**
     * Turns the checked ClassNotFoundException into an Error, so the lookup can sit inside an
     * expression.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException classNotFoundException) {
            throw new NoClassDefFoundError(classNotFoundException.getMessage());
       }
    }

}
