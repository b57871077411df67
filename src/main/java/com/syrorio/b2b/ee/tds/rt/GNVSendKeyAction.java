/*
 * Models a navigation step that presses an attention key on the current 3270 screen, optionally
 * placing the cursor first. Instances come from the factory, from a copy made by clone, or from an
 * XML subtree through readObjectFromDOM. writeObjectToDOM emits the same XSENDKEY children that
 * readObjectFromDOM reads back, so a saved action reloads with the same settings. apply takes the
 * owning component's current screen, sets the AID and a cursor offset (or -1), adjusts the
 * screen-ready count and sends. Any failure flags navigation as done before the error is rethrown.
 */
package com.syrorio.b2b.ee.tds.rt;

import com.syrorio.b2b.ee.tds.rt.terminal.IGNVScreen;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.action.GNVDefaultAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import org.w3c.dom.Element;

public class GNVSendKeyAction extends GNVDefaultAction
{

   String   msAid;
   /**
    * While false, apply passes -1 as the cursor position and ignores the row and column.
    */
   boolean  mbOverrideCursorPosition = false;
   /**
    * Row and column are kept as expression text, not numbers, because apply evaluates them at run
    * time; the defaults of "1" address the top-left cell.
    */
   String   msRow                    = "1";
   String   msColumn                 = "1";

   public GNVSendKeyAction(String msActionTypeName, GNVActionComponent inAComp, String asAid)
   {
      super(msActionTypeName, inAComp);
      msAid = asAid;
   }

   /**
    * Copy constructor used by clone; copies the AID, the override flag and the cursor row and
    * column.
    */
   public GNVSendKeyAction(GNVSendKeyAction anAction)
   {
      super(anAction.getActionTypeName(), anAction);
      msAid = anAction.msAid;
      mbOverrideCursorPosition = anAction.mbOverrideCursorPosition;
      msRow = anAction.msRow;
      msColumn = anAction.msColumn;
   }

   public GNVSendKeyAction(String actionTypeName, GNVActionComponent acomp, Element node)
   {
      super(actionTypeName, acomp, node);
      // The base constructor gets the whole node, and the send-key settings are then read from its
      // XSENDKEY child.
      readObjectFromDOM(node);
   }

   /**
    * init from XBL subtree
    * 
    * @param node
    * @return the XSENDKEY element
    */
   public Element readObjectFromDOM(Element node)
   {
      String sTemp;
      Element send_node;
      send_node = GNVBase.getSubElement(node, "XSENDKEY");
      setAid(GNVBase.getSubElementString(send_node, "XAID"));
      sTemp = GNVBase.getSubElementString(send_node, "XOVERRIDECURSOR");
      // A missing or empty XOVERRIDECURSOR keeps the current flag; any other text than exactly
      // "true", even "TRUE", turns the override off.
      if (sTemp != null && !sTemp.equals(""))
      {
         if (sTemp.equals("true"))
            setOverrideCursorPosition(true);
         else
            setOverrideCursorPosition(false);
      }
      // Cursor Row
      sTemp = GNVBase.getSubElementString(send_node, "XCURSORROW");
      // A missing or empty row or column keeps the current value, "1" for a fresh action.
      if (sTemp != null && !sTemp.equals(""))
         setCursorRow(sTemp);
      // Cursor Column
      sTemp = GNVBase.getSubElementString(send_node, "XCURSORCOLUMN");
      if (sTemp != null && !sTemp.equals(""))
         setCursorColumn(sTemp);

      return send_node;
   }

   /**
    * save to XBL subtree
    */
   public Element writeObjectToDOM(Element node)
   {
      // Base data goes in first, then an XSENDKEY child is added to the same node, in the layout
      // readObjectFromDOM expects.
      super.writeObjectToDOM(node);
      // writes action type specific data
      Element send_node;
      send_node = GNVBase.createSubElement(node, "XSENDKEY");
      GNVBase.createSubElement(send_node, "XAID", msAid);
      // The flag is stored as the literal "true" or "false" that readObjectFromDOM compares
      // against.
      GNVBase.createSubElement(send_node, "XOVERRIDECURSOR", (mbOverrideCursorPosition) ? "true" : "false");
      // Row and column are written even with the override off, so their expressions survive a save
      // and reload.
      GNVBase.createSubElement(send_node, "XCURSORROW", msRow);
      GNVBase.createSubElement(send_node, "XCURSORCOLUMN", msColumn);
      return send_node;
   }

   public String getDescription()
   {
      StringBuffer msgText = new StringBuffer("");
      GNVBaseMessage bmFormat;
      // Without an override, message rtTds_000703 gets one argument; with it, rtTds_000704 gets
      // three. An AID of "enter" becomes "<PROPERTY Name=Aid>ENTER</PROPERTY>".
      if (!isOverrideCursorPosition())
      {
         bmFormat = new GNVTdsMessage("rtTds_000703", new Object[]{"<PROPERTY Name=Aid>" + getAid().toUpperCase() + "</PROPERTY>"});
      }
      else
      {
         bmFormat = new GNVTdsMessage("rtTds_000704", new Object[]{"<PROPERTY Name=Aid>"
               + getAid().toUpperCase() + "</PROPERTY>", "<PROPERTY Name=CursorRow>" + getCursorRow()
               + "</PROPERTY>", "<PROPERTY Name=CursorColumn>" + getCursorColumn()
               + "</PROPERTY>"});
      }
      msgText.append(bmFormat.getText());
      return msgText.toString();
   }

   public String getAid()
   {
      return msAid;
   }

   public void setAid(String aid)
   {
      msAid = aid;
   }

   public GNVComponent3270 get3270Component()
   {
      // The cast throws ClassCastException if the owning component is not a GNVComponent3270;
      // inside apply this is caught and rewrapped.
      return (GNVComponent3270) getComponent();
   }

   public void apply() throws GNVTdsException
   {
      try
      {
         IGNVScreen screen = get3270Component().getCurrentNavigator().getCurrentScreen();
         screen.setAID(getAid());
         // With the override off, the position passed is -1 instead of a computed offset.
         if (mbOverrideCursorPosition)
         {
            int position = 0;
            int row = 0;
            int column = 0;
            // Each call evaluates the expressions again, and the results must parse as integers,
            // or the NumberFormatException lands in the catch below.
            String sRow = get3270Component().evaluateExpression(msRow);
            String sColumn = get3270Component().evaluateExpression(msColumn);
            row = Integer.parseInt(sRow);
            column = Integer.parseInt(sColumn);
            // On a 24x80 screen, row 2 and column 5 give (2-1)*80+5-1 = 84, while row 0 or column
            // 81 raises rtTds_000702.
            if (row > 0 && row <= screen.getRows() && column > 0 && column <= screen.getColumns())
            {
               // rows and columns are 1-based, the cursor position is a 0-based offset
               position = (row - 1) * screen.getColumns() + column - 1;
               screen.setCursorPosition(position);
            }
            else
               throw new GNVTdsException("rtTds_000702");
         }
         else
             screen.setCursorPosition(-1);

         get3270Component().incrementScreenReady(-1000); 
         screen.send();
      }
      catch (Exception ex)
      {
         // Every failure, including the rtTds_000702 thrown above, ends here: navigation is
         // flagged done, and the error is rewrapped as rtTds_000701 with the AID as argument and
         // the original as cause.
         get3270Component().navigationDone(true);
         throw new GNVTdsException("rtTds_000701", new Object[]{getAid()}, ex);
      }
   }

   public Object clone()
   {
      // Cloning goes through the copy constructor rather than Object.clone, so no
      // CloneNotSupportedException can arise.
      return (Object) new GNVSendKeyAction(this);
   }

   public IGNVGemAction find(String sActionName)
   {
      // This action type always answers null, so a search by name never resolves through it.
      return null;
   }

   public boolean isOverrideCursorPosition()
   {
      return mbOverrideCursorPosition;
   }

   public void setOverrideCursorPosition(boolean overrideCursorPosition)
   {
      mbOverrideCursorPosition = overrideCursorPosition;
   }

   public String getCursorRow()
   {
      return msRow;
   }

   public void setCursorRow(String row)
   {
      msRow = row;
   }

   public String getCursorColumn()
   {
      return msColumn;
   }

   public void setCursorColumn(String column)
   {
      msColumn = column;
   }

}
