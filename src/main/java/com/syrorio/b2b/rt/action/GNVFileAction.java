/*
 * Abstract base that holds the settings shared by file actions: a target expression with its
 * context and type, a file name, a character encoding and an optional connection name. getScript
 * turns the expression into script text, and setXPathExpr fills context and expression from a '$'
 * path. getConnectionDescription supplies the connection text for descriptions.
 */
package com.syrorio.b2b.rt.action;

import com.syrorio.b2b.rt.GNVActionComponent;

import org.w3c.dom.Element;

public abstract class GNVFileAction extends GNVHttpBaseAction
{
    protected String msExpr = "";
    protected String msContext = "";
    protected int    miExprType = 0;
    String msFileName = "";
    /**
     * Marker meaning no explicit encoding was chosen; it is also the initial value of msEncoding.
     */
    public static final String DEFAULT_ENCODING = "-- Default --";
    protected String msEncoding = DEFAULT_ENCODING;
    protected String msConnectionName;
    
    public GNVFileAction( String s, GNVActionComponent actionComponent ) {
        super( s, actionComponent );
    }
    
    public GNVFileAction( String s, GNVActionComponent actionComponent, Element element ) {
        super( s, actionComponent, element );
    }
    /**
     * Copies the file name, expression type, context, expression and encoding through their
     * setters.
     */
    public GNVFileAction(GNVFileAction action)
    {
        super(action.getActionTypeName(), action);
        setFileName(action.getFileName());
        setExprType(action.getExprType());
        setContext(action.getContext());
        setExpr(action.getExpr());
        setEncoding(action.getEncoding());
    }
    
    public void  setExprType(int ixExprType)
    {
        miExprType = ixExprType;
    }
    
    public int getExprType()
    {
        return miExprType;
    }
    
    public void setExpr(String s)
    {
        msExpr = s;
    }
    
    public void setXPathExpr(String s){
        // For "$Decide/output/node" the first '/' is at 7, so the context becomes "Decide" and the
        // expression "output/node". Input that does not start with '$', or has no '/', leaves both
        // fields unchanged.
        if (s.length()>0 && s.charAt(0)=='$'){
            //    $Decide/output/node
            int ix = s.indexOf('/');
            if (ix>0){
                msContext = s.substring(1,ix);
                msExpr = s.substring(ix+1);
            }
        }
    }
    public String getExpr()
    {
        return msExpr;
    }
    public void setContext(String mContext)
    {
        msContext = mContext;
    }
    
    public String getContext()
    {
        return msContext;
    }
    
    public String getScript()
    {
        StringBuffer stringbuffer = new StringBuffer();
        
        // Type 1 emits the expression as is. Any other type wraps it as
        // <context>.createXPath("<expr>"), for example Decide.createXPath("output/node").
        if(getExprType() == 1)
        {
            stringbuffer.append(getExpr());
        }
        else
        {
            stringbuffer.append(getContext());
            stringbuffer.append(".createXPath(\"");
            stringbuffer.append(getExpr());
            stringbuffer.append("\")");
        }
        return stringbuffer.toString();
    }
    
    public String getFileName()
    {
        return msFileName;
    }
    public void setFileName(String s)
    {
        msFileName = s;
    }             
    public String getEncoding() {
        return msEncoding;
    }
    
    public void setEncoding(String encoding) {
        msEncoding = encoding;
    }
    public String getConnectionName()
    {
        return msConnectionName;
    }
    
    public void setConnectionName(String s)
    {
        msConnectionName = s;
    }

    public String getConnectionDescription()
    {
        StringBuffer b = new StringBuffer();
        // Returns an empty string when no connection name is set, so callers can append the result
        // without checking.
        if (msConnectionName!=null && msConnectionName.length()>0){
        	//	do not localize this message
        	b.append( " via <PROPERTY Name=ConnectionName>" + msConnectionName + "</PROPERTY>" );
        }
        return b.toString();
    }

}
