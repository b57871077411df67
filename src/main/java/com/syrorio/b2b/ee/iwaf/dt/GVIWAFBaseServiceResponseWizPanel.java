/*
 * Wizard panel for the service response step, built on the schema panel base with its last
 * constructor argument set to false. It reports its own panel type string and always names panel 1
 * as the next panel. Its tree has checkbox-and-button nodes, no filter checkbox, and a title taken
 * from message dtJCA000416. Saving goes through the inherited save(), and a GVException there
 * becomes a message dialog instead of being thrown.
 */
package com.syrorio.b2b.ee.iwaf.dt;

import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVOptionPane;
import com.syrorio.b2b.ee.jca.dt.GVAdapterComponentWindow;
import com.syrorio.b2b.ee.jca.dt.GVAdapterMessage;
import com.syrorio.b2b.ee.jca.dt.IGVAdapterDialog;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterActionObject;

public class GVIWAFBaseServiceResponseWizPanel extends GVIWAFBaseServiceSchemaWizPanel {
	
	public static String GV_IWAF_SERVICE_RESPONSE_WIZ_PANEL = "iwafserviceresponsewizpanel";
	
	public GVIWAFBaseServiceResponseWizPanel(GVAdapterComponentWindow aFrame,IGNVAdapterActionObject aAdapterAction,IGVAdapterDialog aDialog)
		throws GVException
	{
		super(aFrame,aAdapterAction,aDialog,false);
	}

	public String getPanelType() {
		return GV_IWAF_SERVICE_RESPONSE_WIZ_PANEL;
	}

	public int getNextPanel() 
	{
		return 1;
	}
	
	public boolean saveProperties(){
		boolean lbResult = false;
		try
		{
			lbResult = save();
			
		}
		catch(GVException gex){
			// The exception is not rethrown: the user sees message dtIWAF000401 and the method
			// returns false, because lbResult keeps its starting value.
			GVIWAFBaseMessage lMsg = new GVIWAFBaseMessage("dtIWAF000401");
			GVOptionPane.showMessageDialog(mFrame, lMsg.getText());
		}
		return lbResult;
	}
	
	public String getHelp(){
		StringBuffer asbHelp = new StringBuffer();
		
		GVIWAFBaseMessage lMsg = new GVIWAFBaseMessage("dtIWAF000400");
		asbHelp.append(lMsg.getText());
		return asbHelp.toString();
	}
	
	protected boolean canAddFilterCheckbox(){
		return false;
	}

	protected String getTreeTitle(){
		GVAdapterMessage lMsg = new GVAdapterMessage("dtJCA000416");
		return lMsg.getText();
	}
	
	protected boolean isCheckBoxAndButton(){
		return true;
	}
	

}
