package com.syrorio.b2b.ee.iwaf.dt;

import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVOptionPane;
import com.syrorio.b2b.ee.jca.dt.GVAdapterComponentWindow;
import com.syrorio.b2b.ee.jca.dt.GVAdapterMessage;
import com.syrorio.b2b.ee.jca.dt.IGVAdapterDialog;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterActionObject;

/**
 *
 * This is the base class for IWAF response related actions in its wizard panel. 
 *
 */
public class GVIWAFBaseResponseWizPanel extends GVIWAFBaseSchemaWizPanel 
{
	/**
	 * Constant for Response Wizard Panel Type
	 */
	public static String GV_IWAF_RESPONSE_WIZ_PANEL = "iwafresponsewizpanel";
	
	/**
   	 * Constructor for the GVIWAFBaseResponseWizPanel.
   	 *
	 *@param aFrame  GVAdapterComponentWindow to which this action is currently attached.
 	 *@param aAdapterAction  The action which is being edited/created.
 	 *@param aDialog The dialog to which this wizard panel belongs to.
	 *@exception GVException  If there is an error while creating the this wizard panel.
	 */
	public GVIWAFBaseResponseWizPanel(GVAdapterComponentWindow aFrame, 
					IGNVAdapterActionObject aAdapterAction, 
					IGVAdapterDialog aDialog) throws GVException
	{
		// Passes false as the last argument, which is what separates this response panel from the
		// request panel; that one passes true.
		super(aFrame, aAdapterAction, aDialog, false);
	}
	
	/**
	* Returns the panel type.
 	* @return  The type represented by final constant defined in this class.
 	*/	
	public String getPanelType()
	{
		return(GV_IWAF_RESPONSE_WIZ_PANEL);
	}

	/**
	 * Returns the panel for navigating next within a wizard.
 	* @return index which continues with the execution of the wizard.
 	*/	
	public int getNextPanel()
	{
		// Always returns 1, the same as the request panel.
		return 1;
	}
	
	/**
	* This is a called when this panel is closed and it performs some action
	* to keep the model exactly in the same way as it is displayed on this panel.
	 * @return true if the properties were saved, false otherwise.
 	 */	
	public boolean saveProperties()
	{
		// Stays false when save throws, so the caller treats the panel as not saved.
		boolean lbResult = false;
		try
		{
			lbResult = save();
		}
		catch(GVException gex)
		{
			// Uses the response-side error text, while the request panel uses the 000301 text.
			GVIWAFBaseMessage lMsg = new GVIWAFBaseMessage("dtIWAF000401");
			GVOptionPane.showMessageDialog(mFrame, lMsg.getText());		
		}
		return(lbResult);
	}

	/**
	* Method getHelp returns help for this panel. This help will be used whenever
	* the help button is clicked on this panel.
 	* @return <code>help text</code> The help text for this panel.
 	*/	
	public String getHelp()
	{
		StringBuffer asbHelp = new StringBuffer();
		GVIWAFBaseMessage lMsg = new GVIWAFBaseMessage("dtIWAF000400");
		asbHelp.append(lMsg.getText());
		return(asbHelp.toString());
	}
	
	/**
	 * Used to check if an additional checkbox will be added to
	 * toggle the behavior of the tree. Since this is a response we will allow
	 * this.
	 * @return Return true if an additional checkbox needs to be added. False otherwise.
	 */
	protected boolean canAddFilterCheckbox()
	{
		// The opposite of the request panel: the response tree gets the extra filter checkbox but
		// no checkbox and button pair.
		return true;
	}
	
	/**
	 * Used to check if the tree will have a filter checkbox and an edit button.
	 * @return Returns true if the tree will have a checkbox and an info button. False otherwise.
	 */
	protected boolean isCheckBoxAndButton()
	{
		//For response we will have just the tree.
		return false;
	}

	/**
	 * Used to get the Title of the tree. For Response we will need to use a different title.
	 * @return Return the title string
	 */
	protected String getTreeTitle()
	{
		// Uses a different title key from the request panel so the two trees can be told apart.
		GVAdapterMessage lMsg = new GVAdapterMessage("dtJCA000408");
		return lMsg.getText();
	}

}
