package com.syrorio.b2b.ee.telnet.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.action.GNVDefaultAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import java.io.UnsupportedEncodingException;

import org.w3c.dom.Element;

/**
 * SendBufferAction class. Used to send data to Telnet
 */

public class GNVSendBufferAction extends GNVDefaultAction implements IGNVGemAction
{
	byte[] mSendBuffer = new byte[0];
	String msSendExpression = "";
	String msExprContext = "";

	// Constants for Expression Type
	public static final int EXPR_XPATH = 0;
	public static final int EXPR_GENERAL = 1;
	protected int miExprType = EXPR_XPATH;
	IGNVTelnetScreen mCurrentScreen;
	/**
	 * Constructor.
	 *
	 * @param actionName Action name.
	 * @param parentComp Parent component.
	 */
	public GNVSendBufferAction(String actionName, GNVActionComponent parentComp)
	{
		super(actionName, parentComp);
	}

	/**
	 * Copy constructor.
	 *
	 * @param ta Right hand side action.
	 */
	public GNVSendBufferAction(GNVSendBufferAction ta)
	{
		super(ta.getActionTypeName(), ta);
		// The source's buffer array is shared rather than copied, unlike setSendBuffer.
		mSendBuffer = ta.getSendBuffer();
		msSendExpression = ta.getSendExpression();
		msExprContext = ta.getExprContext();
		miExprType = ta.getExprType();
	}

	/**
	 * Constructor that loads from DOM element.
	 *
	 * @param actionName Action name.
	 * @param parentComp Parent component.
	 * @param node DOM element.
	 */
	public GNVSendBufferAction(String actionName, GNVActionComponent parentComp, Element node)
	{
		super(actionName, parentComp, node);
		readFromDOM(node);
	}

	/**
	 * Read the object from a DOM element.
	 *
	 * @param node Element to read from.
	 */
	protected void readFromDOM(Element node)
	{
		Element inputExpression = GNVBase.getSubElement(node, "INPUTEXPRESSION");
		// A saved action carries its expression type, context and expression under
		// INPUTEXPRESSION; writeObjectToDOM writes the same three names.
		setExprType(GNVBase.getSubElementInt(inputExpression, "SENDEXPRTYPE"));
		setExprContext(GNVBase.getSubElementString(inputExpression, "SENDEXPRCONTEXT"));
		setSendExpression(GNVBase.getSubElementString(inputExpression, "SENDEXPR"));
	}

	/**
	 * Write the object to DOM element.
	 *
	 * @param node Element to write to.
	 */
	public Element writeObjectToDOM(Element node)
	{
		super.writeObjectToDOM(node);
		Element inputExpression = GNVBase.createSubElement(node, "INPUTEXPRESSION");
		GNVBase.createSubElement(inputExpression, "SENDEXPRTYPE", Integer.toString(getExprType()));
		GNVBase.createSubElement(inputExpression, "SENDEXPRCONTEXT", getExprContext());
		GNVBase.createSubElement(inputExpression, "SENDEXPR", getSendExpression());
		return node;
	}

	/**
	 * The body of the action for sending the evaluated expression to Telnet.
	 */
	public void apply() throws GNVException
	{
		GNVTelnetComponent  telComp = (GNVTelnetComponent)getComponent();

	    // The script comes from getExpressionScript, so its form depends on the expression type.
	    String sendBuffer =  telComp.evaluateExpression(getExpressionScript());


		try
		{
			// The connection info must be a GNVTelnetConnectionComponent, or this throws
			// ClassCastException.
			String encoding = ((GNVTelnetConnectionComponent)(telComp.getConnectionInfo())).getEncoding();
			telComp.getTelnetScreen().sendText(sendBuffer.getBytes(encoding), false);
		}
		catch (UnsupportedEncodingException uee)
		{
			// An unsupported encoding name falls back to the platform default charset instead of
			// failing the action.
			telComp.getTelnetScreen().sendText(sendBuffer.getBytes(), false);
		}
	}

    public IGNVTelnetScreen getCurrentScreen()
    {
        return mCurrentScreen;
    }
    public void setCurrentScreen(IGNVTelnetScreen currentScreen)
    {
        mCurrentScreen = currentScreen;
    }
	/**
	 * Get description of the action. This method is called by the framework to obtain a description of the action to be displayed in designer.
	 *
	 * @return Description of the action.
	 */
	public String getDescription()
	{
		StringBuffer buffer = new StringBuffer("");
		buffer.append(new GNVTelnetMessage("rtTELNET001101",new Object[]{getExpressionDescription()}).getText());

		return buffer.toString();
	}

	/**
	 * Clone function.
	 *
	 * @return The cloned object.
	 */
	public Object clone()
	{
		return new GNVSendBufferAction(this);
	}

	/**
	 * Method <code>getSendBuffer()</code>
	 * <p>
	 * Get send buffer.
	 *
	 * @return <code>byte[]</code>.
	 */
	public byte[] getSendBuffer()
	{
		return mSendBuffer;
	}

	/**
	 * Set the send buffer to a copy of the given bytes.
	 *
	 * @param buffer The bytes to copy, or <code>null</code> for an empty buffer.
	 */
	public void setSendBuffer(byte[] buffer)
	{
		if (buffer != null)
		{
			mSendBuffer = new byte[buffer.length];
			System.arraycopy(buffer, 0, mSendBuffer, 0, buffer.length);
		}
		else
			mSendBuffer = new byte[0];
	}




	/**
	 * Method <code>getSendExpression()</code>
	 * <p>
	 * Get send expression.
	 *
	 * @return <code>String</code>.
	 */
	public String getSendExpression()
	{
		return msSendExpression;
	}

	/**
	 * Set the send expression.
	 *
	 * @param buffer The expression, or <code>null</code> for an empty one.
	 */
	public void setSendExpression(String buffer)
	{
		if (buffer != null)
			msSendExpression = buffer;
		else
			msSendExpression = "";
	}

	public void setXPathSourceExpr(String inputExpression)
	{
		int idx;
		if( inputExpression == null )
			inputExpression = "";

		idx = inputExpression.indexOf("/");
		if( idx != -1 )
		{
			// Skips the first character, a leading "$" as written by getExpressionDescription:
			// "$input/a/b" gives context "input" and expression "a/b".
			setExprContext( inputExpression.substring(1, idx) );
			setSendExpression( inputExpression.substring(idx + 1) );
		}
		else
		{
			// With no slash the context stays as it was and only the expression changes.
			setSendExpression( inputExpression );
		}
	}
	public void setExprContext(String exprContext)
	{
		msExprContext = exprContext;
	}
	/**
	 * Get the context for the expression.
	 *
	 * @return The context of the expression.
	 */
	public String getExprContext()
	{
		return msExprContext;
	}

    /**
     * Set the expression type.
     *
     * @param exprType The expression type.
     */
    public void setExprType(int exprType)
    {
        miExprType = exprType;
    }

	/**
	 * Get the expression type.
	 *
	 * @return The expression type.
	 */
	public int getExprType()
	{
		return miExprType;
	}

	/**
	 * Method getExpressionDescription. <p>This method returns the description of the expression either of type Simple or of type Advanced.</p>
	 *
	 * @return The expression description.
	 */
	public String getExpressionDescription()
	{
		StringBuffer resultbuf = new StringBuffer();

		if (getExprType() == EXPR_GENERAL)
		{
			resultbuf.append("<PROPERTY Name=SendExpression>");
			resultbuf.append(getSendExpression());
			resultbuf.append("</PROPERTY>");

		}
		else
		{
			// XPath form shows as "$context/expr", the format setXPathSourceExpr parses back.
			resultbuf.append("<PROPERTY Name=XPathSourceExpr>");
			resultbuf.append("$");
			resultbuf.append(getExprContext());
			resultbuf.append("/");
			resultbuf.append(getSendExpression());
			resultbuf.append("</PROPERTY>");
		}

		return resultbuf.toString();
	}

	/**
	 * Method getExpressionScript. <p>This method returns the body of the expression either of type Simple or of type Advanced.
	 *
	 * @return The expression body.
	 */


	public String getExpressionScript()
	{
		StringBuffer resultbuf = new StringBuffer();

		if (getExprType() == EXPR_GENERAL)
		{
			resultbuf.append(getSendExpression());
		}
		else
		{
			// Yields a call such as input.XPath("a/b"); quotes inside the expression are not
			// escaped.
			resultbuf.append(getExprContext());
			resultbuf.append(".XPath(\"");
			resultbuf.append(getSendExpression());
			resultbuf.append("\")");
		}

		return resultbuf.toString();
	}
}
