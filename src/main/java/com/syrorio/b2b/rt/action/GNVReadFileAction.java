package com.syrorio.b2b.rt.action;

import org.mozilla.javascript.NativeJavaObject;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVSystemStreamProducer;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;
import com.syrorio.b2b.rt.js.fesibinding.GNVESElement;
import com.syrorio.b2b.rt.js.fesibinding.GNVESXMLDocument;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoActionComponent;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoElement;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoXMLDocument;
import com.syrorio.b2b.rt.util.GNVURLReadWrite;
import com.syrorio.shr.codec.Base64Encoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The read file action reads a file into a target resource.
 * The fileName parameter can be any expression.
 * The target resource may have any expression.
 */
public class GNVReadFileAction extends GNVFileAction
{

    /** Indicates if the read file action should copy the read resource as a CDATA
        section or as string value. */
    protected boolean mbCreateTargetAsCDATA = false;

    public static final String BINARY_TO_BASE64 = "Binary To Base64";
    public static final String ASCII = "ASCII";

    /**
     * GNVReadFileAction constructor
     * @param name GNVAction name
     * @param component Action component
     */
    public GNVReadFileAction (String name, GNVActionComponent component)
    {
        super(name,component);
    }

    /**
     * Constructs a GNVReadFileAction and initializes it using the passed
     * DOM element.
     * @param element the passed DOM element.
     */
    public GNVReadFileAction(String name, GNVActionComponent component, Element element)
    {
        super(name,component,element);
        readFromDOM(element);
    }

    /**
     * Constructs a GNVReadFileAction from the passed action object.
     * @param action the passed action object.
     */
    public GNVReadFileAction(GNVReadFileAction action)
    {
        super(action);
        // Copies the CDATA flag explicitly; everything else is copied by the parent copy
        // constructor.
        setCreateTargetAsCDATA(action.isCreateTargetAsCDATA());
    }

    /**
     * Initializes the action object based on the contents of the passed DOM
     * element.
     * The method expects the DOM element to contain two elements: XREADFILE
     * and XMAPTARGET. The XREADFILE element contains information about
     * the input file to be read. The XMAPTARGET element contains
     * information about the target of the read operation. 
     * @param element Element that defines the action
     * @return true if successful, false otherwise.
     */
    protected boolean readFromDOM(Element element)
    {
        Element readfileele = GNVBase.getSubElement(element,"XREADFILE");

        String filename = GNVBase.getSubElementString(readfileele,"XFILENAME",null);
        setFileName(filename);

        String enc = GNVBase.getSubElementString(readfileele,"XFILEENCODING",null);
        // A missing encoding is stored as the "-- Default --" marker; getDescription and the byte
        // stream treat this marker as "no explicit encoding".
        if (enc == null) enc = "-- Default --";
        setEncoding(enc);

        String connection = GNVBase.getSubElementString(readfileele,"XCONNAME",null);
        setConnectionName(connection);

        // The timeout is read with getSubElementInt, so an absent XTIMEOUT gets whatever that
        // helper returns for a missing element.
        setTimeout(GNVBase.getSubElementInt(readfileele,"XTIMEOUT"));

        Element targetele = GNVBase.getSubElement(readfileele,"XMAPTARGET");

        setTargetExprType(GNVBase.getSubElementInt(targetele,"XMAPTYPE"));
        setTargetContext(GNVBase.getSubElementString(targetele,"XMAPCONTEXT"));
        setTargetExpr(GNVBase.getSubElementString(targetele,"XMAPEXPR"));

        String createCDAtaSection =
            GNVBase.getSubElementString(targetele,"XCREATETARGETCDATA");

        // A missing CDATA flag means false; any value other than "true", in any letter case, also
        // means false.
        if (createCDAtaSection == null)
        {
            createCDAtaSection = "false";
        }

        setCreateTargetAsCDATA(createCDAtaSection.equalsIgnoreCase("true"));

        return true;
    }

    /**
     * Returns a DOM representation of the action object.
     * @param parentEle representation of the action object.
     * @return the DOM element.
     */
    public Element writeObjectToDOM(Element parentEle)
    {
        super.writeObjectToDOM(parentEle);

        // Guardian clause to check to see if the sub class wants to override
        // DB persistence of this action type. Need to be removed from this
        // guardian clause for each subclass that wants to persist it.
        if( !this.getActionTypeName().equals("readfileaction") )
        {
            // if overridden for this action type
            // please return the element not write out anything
            return parentEle;
        }

        Element readfileele = GNVBase.createSubElement(parentEle,"XREADFILE");

        GNVBase.createSubElement(readfileele,"XFILENAME",this.getFileName());

        GNVBase.createSubElement(readfileele,"XFILEENCODING",this.getEncoding());

        GNVBase.createSubElement(readfileele,"XCONNAME",this.getConnectionName());

        GNVBase.createSubElement(readfileele,"XTIMEOUT",Integer.toString(this.getTimeout()));

        Element tele = GNVBase.createSubElement(readfileele,"XMAPTARGET");

        GNVBase.createSubElement(tele,"XMAPTYPE",Integer.toString(this.getTargetExprType()));

        GNVBase.createSubElement(tele,"XMAPCONTEXT",this.getTargetContext());

        GNVBase.createSubElement(tele,"XMAPEXPR",this.getTargetExpr());

        // Written as "true" or "false" so that readFromDOM can parse it back with
        // equalsIgnoreCase.
        GNVBase.createSubElement(tele,"XCREATETARGETCDATA",this.isCreateTargetAsCDATA()? "true": "false" );

        return parentEle;
    }

    /**
     * Performs the action of reading a file into a target resource.
     * The method used the value of filename from the DOM element
     * to determine the file name. Similary, the target expression
     * value in the DOM elements is used to identify the target.
     * In case the target in the DOM element was of type XPath, the method
     * converts it to an expression type and passes it to the script evaluator.
     * @throws GNVException
     */
    public void apply() throws GNVException
    {
        try
        {
            String filename = getComponent().evaluateExpression(getFileName());

            String retval = readFile(filename);

            // Type 1 is a script expression target: the file contents are assigned directly as a
            // quoted string literal, so no node wrapping or CDATA handling applies.
            if (getTargetExprType() == 1)
            {
                // For a target expression "x" and contents abc, the evaluated script is: x =
                // followed by the value formatted by formatStringForExpr.
                StringBuffer expr = new StringBuffer(getTargetExpr()).append(" = ");
                expr.append(GNVXObject.formatStringForExpr(retval));
                getComponent().evaluateObjectExpression(expr.toString());
            }

            else
            {
                // Every other type goes through the target script, which evaluates to a DOM node.
                readResourceIntoTarget(getComponent(),getTargetScript(),retval,mbCreateTargetAsCDATA);
            }
        }
        catch(Exception e)
        {
            // Any failure, including one from reading the file, is rethrown as rt007201 with the
            // original exception as its cause.
            throw new GNVException("rt007201",e);
        }
    }

    /**
     * Utility method to read in a resource and a copy it into a specified target.
     * @param component GNVActionComponent
     * @param targetScript The script value used to retrieve the target
     * @param retval Value to be read in the target
     * @param bCreateTargetAsCDATA Flag indicating if the retval parameter must
     *                             be copied into the target as a CDATA Section
     *                             or as character data.
     * @throws GNVException Any exception
     */
    static void readResourceIntoTarget(GNVActionComponent component,String targetScript, Object retval,boolean bCreateTargetAsCDATA)
    		throws GNVException
    {
        boolean bObjectAdded = false;
        String left = null;
        String right = null;
        boolean useCDATA = false;

        try
        {        	    
            Object targetNode = component.evaluateObjectExpression(targetScript);
            if (!(targetNode instanceof Node))
            {
                // We have no target to set.
                throw new GNVException("rt007203");
            }

            // Build the temporary script names for the target and the value.
            StringBuffer var = new StringBuffer();
            // The temporary script names end in a hex hash: the left one from a constant, the
            // right one from the read value, so equal contents produce the same right-hand name.
            var.append("__TEMP_LEFT").append(Integer.toHexString("".hashCode()));
            left = var.toString();

            var = new StringBuffer();
            var.append("__TEMP_RIGHT").append(Integer.toHexString(retval.hashCode()));
            right = var.toString();
            
            Object wrapNode = null;
            if (GNVXObject.evaluateViaRhino())
            {
            	if(targetNode instanceof Document)
            	{
                    // The Rhino path resolves the Document wrapper through the object registered
                    // as "theComponent", which is cast to GNVRhinoActionComponent once any
                    // NativeJavaObject wrapper is removed.
                    Object registeredObject = GNVXObject.getRegisteredObject(component.getScriptScope(), "theComponent");
                    if (registeredObject instanceof NativeJavaObject)
                    {
                        registeredObject = ((NativeJavaObject)registeredObject).unwrap();
                    }
                    GNVXMLDocument wrapper =
                            ((GNVRhinoActionComponent)registeredObject).getXMLDocument((Document)targetNode);
            		wrapNode = new GNVRhinoXMLDocument(component.getScriptScope(),wrapper);
            	}
            	else if(targetNode instanceof Element)
            	{
            		wrapNode = new GNVRhinoElement(component.getScriptScope(), (Element)targetNode);
                    // CDATA is honoured only for Element targets; a Document target is always set
                    // through setValue.
                    useCDATA = bCreateTargetAsCDATA;
                }
            	
            }
            else
            {
            	if(targetNode instanceof Document)
            	{
            		wrapNode = new GNVESXMLDocument(component.getEvaluator().getEvaluator(),(Document)targetNode);
            	}
            	else if(targetNode instanceof Element)
            	{
            	    wrapNode = new GNVESElement(component.getEvaluator().getEvaluator(), (Element)targetNode);
                    useCDATA = bCreateTargetAsCDATA;
                }
            }
            
            // Objects are registered only when the target is a Document or Element; any other Node
            // type leaves the names unbound and the evaluated expression fails, reported as
            // rt001002.
            if(wrapNode != null)
           	{
           		component.registerObject(left,wrapNode);
           		component.registerObject(right,retval);
           		bObjectAdded = true;
           	}

            // Construct the expression to be executed.
            StringBuffer buf = new StringBuffer();
            buf.append(left);

            if (useCDATA == false)
            {
                buf.append( new StringBuffer().append(".setValue(").append(right).append(")").toString() );
            }
            else
            {
                buf.append( new StringBuffer().append(".setCDataValue(").append(right).append(")").toString() );
            }

            component.evaluateExpression(buf.toString(),false);
        }
        catch( Exception e )
        {
            throw new GNVException("rt001002",new Object[]{e});
        }
        finally
        {
            // Unregistration runs only when both names were registered, so a failure before
            // registration does not remove script objects registered elsewhere.
            if( bObjectAdded == true )
            {
            	component.unRegisterObject(left);
            	component.unRegisterObject(right);
           	}
        }
    }

    /**
     * Utility method to read in a resource and a copy it into a specified target.
     * @param component GNVActionComponent
     * @param targetScript The script value used to retrieve the target
     * @param retval Value to be read in the target
     * @throws GNVException Any exception
     */
    static void readResourceIntoTarget(GNVActionComponent component,
                                       String targetScript, String retval)
    	throws GNVException
    {
        // Copy the read in resource as characterdata.
        readResourceIntoTarget(component,targetScript,retval,false);
    }

    /**
     * This returns the description of the action which is used in construction
     * of the enclosing story.
     * @return the action description.
     */
    public String getDescription()
    {
        StringBuffer strBuf = new StringBuffer(new GNVMessage("rt013052",
                                    new Object []{
                                        "<PROPERTY Name=FileName>"+this.getFileName()+"</PROPERTY>",
                                        getTargetDescription(),
                                        getConnectionDescription()
                                    }).getText());

        if ( isCreateTargetAsCDATA() )
        {
            strBuf.append(" ");
            strBuf.append(new GNVMessage("rt013053").getText());
        }


        // The encoding is mentioned only when an explicit one was chosen.
        if ( !"-- Default --".equals(getEncoding()) )
        {
            strBuf.append(" ");
            strBuf.append(new GNVMessage("rt013054",new Object[]{"<PROPERTY Name=Encoding>"+getEncoding()+"</PROPERTY>"}).getText());
        }

        return strBuf.toString();
    }

    /**
     * Utility method that returns the string containing the appropriate
     * target script which must be executed in order assign the supplied
     * String to the specified target via script execution.
     *
     * @param  aValueToSetTarget a <code>String</code> value
     * @return a <code>String</code> value
     */
    private String getTargetExpression(String aValueToSetTarget)
    {
        StringBuffer addBefore = new StringBuffer();

        // When the type is not 1 and the expression is ".", the target is always set with
        // setValue, regardless of the CDATA flag.
        if (  ( this.getExprType() != 1 )
        		&&
              (".").equals(this.getExpr())
           )
        {
            // The given target will be in the form:
            //   .setValue(value) and thus we can
            // return the full string to be executed.
            addBefore.append(getTargetScript());
            addBefore.append(".setValue(");
            addBefore.append(GNVXObject.formatStringForExpr(aValueToSetTarget));
            addBefore.append(")");
        }
        else
        {
            addBefore.append(getTargetScript());

            if ( mbCreateTargetAsCDATA )
            {
                addBefore.append(".setCDataValue(");
                addBefore.append(GNVXObject.formatStringForExpr(aValueToSetTarget));
                addBefore.append(")");
            }
            else
            {
                addBefore.append(".setValue(");
                addBefore.append(GNVXObject.formatStringForExpr(aValueToSetTarget));
                addBefore.append(")");
            }
        }

        return addBefore.toString();
    }

    /**
     * Returns a copy of the object
     * @return  The GNVReadFileAction object.
     */
    public Object clone()
    {
        // Cloning uses the copy constructor, so the copy carries the same file, target and CDATA
        // settings.
        return new GNVReadFileAction(this);
    }

    /**
     * Returns the target description associated with the action.
     * @return value The <code>String</code> representing the target used to
     * determine the target resource to take the value of the file read.
     */
    public String getTargetDescription()
    {
        StringBuffer buf = new StringBuffer();

        // Type 1 is shown as a plain expression; any other type is shown as $context/expression,
        // for example $Input/order for context Input and expression order.
        if (getTargetExprType() == 1)
        {
        	buf.append("<PROPERTY Name=TargetExpr>");
            buf.append(getTargetExpr());
            buf.append("</PROPERTY>");
        }
        else
        {
            buf.append("<PROPERTY Name=XPathTargetExpr>");
            buf.append("$");
            buf.append(getTargetContext());
            buf.append("/");
            buf.append(getTargetExpr());
            buf.append("</PROPERTY>");
        }

        return buf.toString();
    }

    /**
     * Returns the contents of the file specified by the parameter
     * @param filename The name of the file to be read
     * @return The contents of the file
     * @throws GNVException
     */
    protected String readFile(String filename)
        throws GNVException
    {
        InputStream is = null;
        try
        {
            if ( filename.startsWith("file://") )
            {
                IGNVXObjectStoreDriver objStoreDriver =
                        getComponent().getGNVXObjectFactory().getXObjectStoreDriver();
                GNVSystemStreamProducer ssp = new GNVSystemStreamProducer( objStoreDriver );
                is = ssp.getStream(filename);
            }
           else if(filename.startsWith("ftp://") ||
                        filename.startsWith("http://") ||
                        filename.startsWith("https://"))
            {
                is = GNVURLReadWrite.getURL(filename,this,null);
            }
            // The stream is closed in the finally block below, after it has been fully read into a
            // string.
            return readFile(is);
        }
       catch(Exception e)
       {
		  throw new GNVException("rt007202",
		                           new Object[]{filename}, e );
      }
       finally
       {
    	//close the input stream
    	  try { if (is != null) is.close(); } catch (IOException e) { }
       }

    }
    /**
     * Reads the stream content as a string in the configured encoding,
     * or Base64 encoded when the encoding is "Binary To Base64".
     */
    protected String readFile(InputStream is)
     	throws Exception
    {
       // Any encoding other than "Binary To Base64" is used as a charset name, and "-- Default --"
       // means the platform default charset; the Base64 branch yields pure ASCII text.
       if(!getEncoding().equals(BINARY_TO_BASE64)){
	        GNVByteArrayOutputStream baos  = new GNVByteArrayOutputStream(this, 4096);
	      	  byte[] buf = new byte[4096];
	      	  int num=0;
	      	  // Copies in 4096-byte chunks until end of stream, so an empty file yields an empty
	      	  // string.
	      	  while ( (num = is.read(buf)) != -1  )
	      	  {
	      		 baos.write(buf,0,num);
	      	  }
	      	  return baos.getString(getEncoding());
       }else
       {
    	   GNVByteArrayOutputStream bos  = new GNVByteArrayOutputStream(this);
    	   Base64Encoder ser = new Base64Encoder(is, bos, false);
    	   ser.process();
    	   return bos.getString(ASCII);
       }
    }

    /**
     * Sets a flag specifying if the resource that is read in, must
     * be copied in as a CDATA section or as character data.
     * @param createTargetAsCDATA
     */
    public void setCreateTargetAsCDATA( boolean createTargetAsCDATA )
    {
        mbCreateTargetAsCDATA = createTargetAsCDATA;
    }

    /**
     * Returns a flag specifying if the resource that is read in, must
     * be copied in as a CDATA section or as character data.
     * @return <code>true</code> if a CDATA section must be copied in.
     *         <code>false</code> if character data must be copied in.
     */
    public boolean isCreateTargetAsCDATA()
    {
        return mbCreateTargetAsCDATA;
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // Use the next methods to get and set target expression details
    //
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Sets the expression type {gnv.XMAPEXPRTYPE or gnv.XMAPXPATHTYPE} for the Expression.
     * @param value The expression type of the XPath
     */
    public void setTargetExprType(int value)
    {
        // Parent class methods
    	setExprType(value);
    }

    /**
     * The expression type {gnv.XMAPEXPRTYPE or gnv.XMAPXPATHTYPE} of the Expression.
     * @return the expression type value as <code>int</code>.
     */
    public int getTargetExprType()
    {
        // Parent class methods
        return getExprType();
    }

    /**
     * Set an Expression
     * @param value An Expression
     */
    public void setTargetExpr(String value)
    {
    	setExpr(value);
    }

    /**
     * Stores an XPath.
     * @param value the XPath expression.
     */
    public void setXPathTargetExpr(String value)
    {
    	setXPathExpr(value);
    }

    /**
     * Returns the Expression.
     * @return the Expression.
     */
    public String getTargetExpr()
    {
        return getExpr();
    }

    /**
     * Sets the context of the Expression.
     * @param value the context of the Expression.
     */
    public void setTargetContext(String value)
    {
    	setContext(value);
    }

    /**
     * Returns the context of the Expression Target.
     * @return the context of the Expression Target.
     */
    public String getTargetContext()
    {
        return getContext();
    }

    /**
     * Returns the script used to retrieve the target.
     * @return the script used to retrieve the target.
     */
    public String getTargetScript()
    {
        // Parent class methods
        return getScript();
    }

    /**
     * Binding ByteArrayOutputStream
     * getString uses the platform default charset for "-- Default --".
     */
    static class GNVByteArrayOutputStream extends ByteArrayOutputStream {

		private final GNVReadFileAction readFileAction;

		GNVByteArrayOutputStream(GNVReadFileAction gnvReadFileAction) {
			this.readFileAction = gnvReadFileAction;
		}

		GNVByteArrayOutputStream(GNVReadFileAction gnvReadFileAction, int i) {
			super(i);
			this.readFileAction = gnvReadFileAction;
		}
    	
    	String getString(String enc) throws UnsupportedEncodingException
    	{
    		// The marker value is not a real charset name, so it must be handled before calling
    		// the String constructor with a charset.
    		if (enc.equals("-- Default --"))
    		{
    			// buf and count are the inherited ByteArrayOutputStream fields, so only the bytes
    			// written so far are decoded.
    			return new String(buf,0, count);
    		}
    		return new String(buf,0, count,enc);
    	}
    }


}
