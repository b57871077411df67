package com.syrorio.b2b.ee.http.rt;

import com.syrorio.b2b.ee.http.rt.webwindow.parser.CharBuffer;
import com.syrorio.b2b.ee.http.rt.webwindow.parser.HTMLParser;
import com.syrorio.b2b.ee.http.rt.webwindow.parser.ParserCallback;
import com.syrorio.b2b.ee.http.rt.webwindow.parser.Tag;

import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Collects forms and their fields from parser callbacks; the state is reset at the start and the
 * end of each parse.
 */
class GNVHtmlFormParser implements ParserCallback
{
	private GNVHttpComponent mComponent;
	private HTMLParser mParser;

  int miCurrentForm = 0;
	String msBaseURL;
  String msBaseTarget = "_self";
  Vector mForms = new Vector();
  GNVHtmlFormInfo mCurrentFormInfo = null;
  Hashtable mCurrentFormParams = new Hashtable();
  Hashtable mUsedParams = new Hashtable();


GNVHtmlFormParser(String sURL, GNVHttpComponent component, HTMLParser parser)
{
	mComponent = component;
	mParser = parser;
	// The query string is removed so that relative actions resolve against the page path.
	int iPos = sURL.indexOf('?');
	if (iPos >= 0)
		msBaseURL = sURL.substring(0, iPos);
	else
		msBaseURL = sURL;
}

/**
 * Handle a tag
 * @param tag  The tag.
 * @param open  True for an opening tag, false for a closing one.
 */
public void handleTag(Tag tag, boolean open)
{
	// base tag
	if (tag.getID() == 53)
	{
		String sHref = (String)tag.getAttribute("href");
		if (sHref != null && sHref.trim().length() > 0)
			msBaseURL = GNVHtmlFormHelper.getAbsoluteURL(msBaseURL, sHref);
		String sTarget = (String)tag.getAttribute("target");
		if (sTarget != null && sTarget.trim().length() > 0)
			msBaseTarget = sTarget;
	}
	// form tag
	if (tag.getID() == 66)
	{
	  if (open)
		{
	    miCurrentForm++;
	    String sFormName = (String)tag.getAttribute("name");
	    if (sFormName == null) sFormName = "";
	    String sAction = (String)tag.getAttribute("action");
	    // A form without an action submits to the base URL.
	    if (sAction == null) sAction = msBaseURL;
	    sAction = GNVHtmlFormHelper.getAbsoluteURL(msBaseURL, sAction);
	    String sMethod = (String)tag.getAttribute("method");
	    // Any method other than POST, including a missing one, is treated as GET.
	    if (sMethod == null || !sMethod.trim().equalsIgnoreCase("POST"))
	      sMethod = "GET";
	    else
	      sMethod = "POST";
	    String sTarget = (String)tag.getAttribute("target");
	    if (sTarget == null || sTarget.trim().length() == 0)
	      sTarget = msBaseTarget;
      String sEnctype = (String)tag.getAttribute("enctype");
	    if (sEnctype == null || sEnctype.trim().length() == 0)
	      sEnctype = "application/x-www-form-urlencoded";

	    mCurrentFormInfo = new GNVHtmlFormInfo(miCurrentForm, sFormName, sMethod, sAction, sTarget, sEnctype, mParser.getTagOffset(), mComponent);
	    mForms.add(mCurrentFormInfo);
	    // Repeated names are counted within each form only, but mUsedParams is kept across forms
	    // so that indexes stay unique on the page.
	    mCurrentFormParams.clear();
		}
		else
		{
	    // Fields after the closing form tag are ignored until the next form opens.
	    mCurrentFormInfo = null;
		}
	}
	// form field tags
	else if (tag.getID() == 30 || tag.getID() == 31 || tag.getID() == 32)
	{
	  if (open)
		{
	    if (mCurrentFormInfo == null)
	      // We are currently not inside of a form
	      return;

	    String sName = (String)tag.getAttribute("name");
	    if (sName == null || sName.trim().length() == 0)
			{
	      // Parameters with no name are not submitted
	      handleFormParameter(tag, "", false);
	      return;
	    }
	    String sType = null;
	    Object oType = tag.getAttribute("type");
	    if (oType != null && oType.toString().trim().length()>0)
	      sType = oType.toString();
	    if (sType != null && sType.equalsIgnoreCase("image"))
			{
	      // Submit image.
	      handleFormParameter(tag, sName + ".x");
	      handleFormParameter(tag, sName + ".y");
	    }
	    else if (sType != null && (sType.equalsIgnoreCase("reset") || sType.equalsIgnoreCase("button")))
			{
	      handleFormParameter(tag, sName, false);
	    }
	    else
			{
		    handleFormParameter(tag, sName);
	    }
	  }
	}
}

public void finishedParsing()
{
  mUsedParams.clear();
  mCurrentFormParams.clear();
  mCurrentFormInfo = null;
}

/**
 * Handle when starting parsing
 * @param url  The URL being parsed
 */
public void startingParsing(URL url)
{
  mForms = new Vector();
  mUsedParams.clear();
  mCurrentFormParams.clear();
  mCurrentFormInfo = null;
}

/**
 * Handle content.
 * @param content The content
 */
public void handleContent(CharBuffer content)
{
}

/**
 * Handle a comment
 * @param comment  The comment's text.
 */
public void handleComment(CharBuffer comment)
{
}

/**
 * Handle a non-breaking space
 *
 */
public void handleNoBreakSpace()
{
}

	Vector getForms()
	{
		return mForms;
	}

  private void handleFormParameter(Tag tag, String sName)
  {
    handleFormParameter(tag, sName, true);
  }

  private void handleFormParameter(Tag tag, String sName, boolean forSubmit)
  {
    // A second field with the same name in one form only widens the first one's index range.
    GNVHtmlFormParam previousParam = (GNVHtmlFormParam)mCurrentFormParams.get(sName);
    if (previousParam != null)
		{
      // This parameter has already been used (probably a radio button)
      previousParam.increment();
      return;
    }

    // The following will SWITCH the previous parameter with the same tag and name to use
    // indexes instead of names.  This lets us reference each one with a
    // unique index rather than all with the same name.

    String sParamKey = tag.getName() + ':' + sName;
    previousParam = (GNVHtmlFormParam)mUsedParams.get(sParamKey);
    GNVHtmlFormParam toUse;
    if (previousParam == null)
		{
      toUse = new GNVHtmlFormParam(tag, sName, forSubmit);
    }
    else
		{
      // Once a name repeats in a later form, the earlier parameter also switches to indexes, and
      // the new one starts after its last index.
      previousParam.setUseIndexes(true);
      toUse = new GNVHtmlFormParam(tag, sName, true, previousParam.getEndIndex()+1, forSubmit);
    }
    mUsedParams.put(sParamKey, toUse);
    mCurrentFormParams.put(sName, toUse);
    mCurrentFormInfo.addParam(toUse);
  }
}
