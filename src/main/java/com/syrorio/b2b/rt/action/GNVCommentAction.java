/*
 * Implements a comment action that holds one line of text. Both non-copy constructors force the
 * action to disabled, so by default getECMAScript emits nothing. Once enabled, it writes the text
 * as an indented // line. apply does nothing at runtime. The text is saved to and loaded from an
 * XCOMMENT sub-element placed directly under the action's element.
 */
package com.syrorio.b2b.rt.action;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;

import org.w3c.dom.Element;

public class GNVCommentAction extends GNVDefaultAction
{

    //Private data members
    String msCommentString;

    // Constructor
    public GNVCommentAction(String actionTypeString,
                            GNVActionComponent component,
                            String cmdString)
    {
        super(actionTypeString, component);
        // Set after the superclass constructor, so a newly created comment starts out disabled.
        setEnabledAction(false);
        msCommentString = cmdString;
    }


    public GNVCommentAction(GNVCommentAction actionToClone)
    {
        super(actionToClone.getActionTypeName(), actionToClone);
        msCommentString = actionToClone.msCommentString;
    }

    public GNVCommentAction(String actionTypeString,
                            GNVActionComponent component, Element commentElement)
    {
        super(actionTypeString, component, commentElement);
        // Called after super has read XACTIONENABLED, so whatever that attribute said, a loaded
        // comment ends up disabled.
        setEnabledAction(false);
        setCommentString( GNVBase.getSubElementString(commentElement, "XCOMMENT"));
    }

    /**
     *  Writes the comment object to the DOM tree.
     */
    public Element writeObjectToDOM(Element parentElem)
    {
        super.writeObjectToDOM(parentElem);
        // XCOMMENT goes directly under parentElem, with no wrapper element; the loading
        // constructor reads it back from that same element.
        GNVBase.createSubElement(parentElem, "XCOMMENT", msCommentString);
        return null;
    } // end of writeObjectToDOM()

    public String getDescription()
    {
        StringBuffer retbuf = new StringBuffer();
        retbuf.append("<PROPERTY Name=CommentString>");
        retbuf.append(getCommentString());
        retbuf.append("</PROPERTY>");
        return retbuf.toString();
    }

    public String getCommentString()
    {
        return msCommentString;
    }

    public void setCommentString(String commentString)
    {
        msCommentString = commentString;
    }

    /**
     * Outputs ECMAScript for this action.
     *
     * @param buf The buffer to append ECMAScript to.
     * @param level The indent level.
     */
    public void getECMAScript(StringBuffer buf, int level)
        throws GNVException
    {

        // If comment is not enabled, do not print it.
        if (!isEnabledAction())
            return;

        buf.append("\n");

        setIndent(buf, level);

        // The text is written after // exactly as stored, with nothing escaped, and a newline
        // follows it.
        buf.append("// ");
        buf.append(getCommentString());
        buf.append("\n");
    }

    /**
     * Comments do nothing when the action list is interpreted, even if they are enabled.
     */
    public void apply() throws GNVException{
    }

    public Object clone() {
        return new GNVCommentAction(this);
    }

    /**
     * A comment holds no nested actions, so a search by ID never finds anything here.
     */
    public IGNVGemAction find(String actionID){
        return null;
    }
}
