/*
 * Description of one HTML form: an index-based id, the method, action, target, encoding, form
 * name, offset and HTTP component, plus an ordered list of parameters. Parameters are appended in
 * order and can be read all together, filtered to those marked for submission, or looked up by
 * name ignoring case.
 */
package com.syrorio.b2b.ee.http.rt;

import java.util.Vector;

public class GNVHtmlFormInfo
{
    String msID;
    String msMethod;
    String msAction;
    String msTarget;
    String msEncoding;
    String msFormName;
    int miOffset;
    Vector mParams;
    private GNVHttpComponent mComponent;

    public GNVHtmlFormInfo(int IDIndex, String formName, String method, String action, String target, String encoding, int offset, GNVHttpComponent httpComponent)
    {
        mParams = new Vector();
        // For example, index 2 gives "form[2]", the same shape that getXPathForAction places after
        // /descendant::.
        msID = (new StringBuffer()).append("form[").append(IDIndex).append("]").toString();
        msFormName = formName;
        msMethod = method;
        msAction = action;
        msTarget = target;
        msEncoding = encoding;
        miOffset = offset;
        mComponent = httpComponent;
    }

    /**
     * Returns the generated id, not the form's name attribute, which getFormName returns.
     */
    public String getName()
    {
        return msID;
    }

    public String getMethod()
    {
        return msMethod;
    }

    public void setMethod(String value)
    {
        msMethod = value;
    }

    public String getAction()
    {
        return msAction;
    }

    public void setAction(String value)
    {
        msAction = value;
    }

    public String getTarget()
    {
        return msTarget;
    }

    public void setTarget(String value)
    {
        msTarget = value;
    }

    public String getEncoding()
    {
        return msEncoding;
    }

    public String getFormName()
    {
        return msFormName;
    }

    public void setFormName(String value)
    {
        msFormName = value;
    }

    /**
     * Returns the live list, so a caller's changes alter this form's parameters.
     */
    public Vector getParams()
    {
        return mParams;
    }

    /**
     * Returns a new list of the parameters whose getForSubmit is true, kept in their original
     * order.
     */
    public Vector getParamsForSubmit()
    {
        Vector tmp = new Vector();
        for(int i = 0; i < mParams.size(); i++)
        {
            GNVHtmlFormParam param = (GNVHtmlFormParam)mParams.elementAt(i);
            if(param.getForSubmit())
                tmp.add(param);
        }

        return tmp;
    }

    /**
     * Returns the first parameter whose name matches ignoring case, or null when none does.
     */
    public GNVHtmlFormParam getParam(String pName)
    {
        for(int i = 0; i < mParams.size(); i++)
        {
            GNVHtmlFormParam p = (GNVHtmlFormParam)mParams.elementAt(i);
            if(p.getName().equalsIgnoreCase(pName))
                return p;
        }

        return null;
    }

    public void addParam(GNVHtmlFormParam param)
    {
        mParams.add(param);
    }

    public GNVHttpComponent getComponent()
    {
        return mComponent;
    }
}
