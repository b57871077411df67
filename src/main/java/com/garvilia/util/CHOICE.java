package com.garvilia.util;

/**
 *  CHOICE is a class that extends Choice in order to provide
 *  common functionality.
 *  <P>
 * This class has specific functionality to support character based navigation
 */
public class CHOICE extends java.awt.Choice
        implements CHOICEI
{
  //========= Constructor(s) =================================

  /**
   * Create a custom list with enhanced functionality.
   */
  public CHOICE()
  {
    super();
    LISTENER LI = new LISTENER();
    this.addKeyListener(LI);
    this.addFocusListener(LI);
    this.addItemListener(LI);
  }


  //========= Private Class =========

     private class LISTENER
        implements java.awt.event.FocusListener,
           java.awt.event.KeyListener,
           java.awt.event.ItemListener
    {
      /**
       * Prefix typed since focus was gained or the selection last changed.
       */
      String  CurKeys = "";

      LISTENER()
      {
      }

      // ----------------------------------------------------------------
      /**
       * FocusListener Method.
       * Event that occurs when focus is gained on this object
       */
      public void focusGained(java.awt.event.FocusEvent LocalEvent)
      {
        CurKeys = "";
      }


      // ----------------------------------------------------------------
      /**
       * FocusListener Method.
       * Event that occurs when focus is lost on this object
       */
      public void focusLost(java.awt.event.FocusEvent LocalEvent)
      {
      }

      public void itemStateChanged(java.awt.event.ItemEvent LocalEvent)
      {
        int            ItemID;

        ItemID = LocalEvent.getID();
        if (ItemID == java.awt.event.ItemEvent.ITEM_STATE_CHANGED)
          CurKeys = "";
      }

      // ----------------------------------------------------------------
      /**
       * KeyListener method for key pressed
       */
      public void keyPressed(java.awt.event.KeyEvent LocalEvent)
      {
        int            Idx          = 0;
        int            CompLen      = 0;
        int            LastIdx;
        char           LocalKey     = 0;
        boolean        Found        = false;
        boolean        SkippedNull  = false;
        int            NumItems     = CHOICE.this.getItemCount();
        boolean        Done         = (NumItems == 0);

        LocalKey = LocalEvent.getKeyChar();
        int keyCode = LocalEvent.getKeyCode();

        Idx = CHOICE.this.getSelectedIndex();

        if (keyCode == java.awt.event.KeyEvent.VK_BACK_SPACE)
        {
          if (CurKeys.length() > 0)
          {
            CurKeys = CurKeys.substring(0, CurKeys.length() - 1);
          }


          // Once backspace empties the prefix, the selection stays as it is.
          if (CurKeys.length() < 1)
          {
            return;
          }

          SkippedNull = true;

        }
        else
        {
          // Keys with no character, such as arrows, reset the prefix and leave navigation to the
          // Choice.
          if (LocalKey <= 0)
          {
            CurKeys = "";
            return;
          }

          CurKeys = CurKeys + LocalKey;

        }

        CompLen = CurKeys.length();
        // The scan ends with the item just before the starting item, which is tested too.
        LastIdx = Idx - 1;

        if (LastIdx < 0)
        {
          LastIdx = CHOICE.this.getItemCount() - 1;
        }

        if (SkippedNull == false)
        {
          Idx = Idx;
        }
        else
        {
          // After backspace the shorter prefix is searched from the top of the list.
          Idx = 0;
        }

        while ( (Done == false) && (Found == false))
        {
          Done = (Idx == LastIdx);
          if (CHOICE.this.getItem(Idx).length() >= CompLen)
          {
            if (BASUTIL.UpCase(CHOICE.this.getItem(Idx).substring(0, CompLen)).equals(BASUTIL.UpCase(CurKeys))
                && (CompLen > 0))
            {
              Found = true;
              CHOICE.this.select(Idx);
              LocalEvent.consume();
            }
            else
            {
              Idx++;
            }

          }
          else
          {
            Idx++;
          }

          // Wraps to 0 so the scan continues past the end until it reaches LastIdx.
          if (Idx >= getItemCount())
          {
            Idx = 0;
          }

        } // WHILE NOT FOUND

        // Same key typed twice: jump to the next item starting with that key
        if ( (Found == false) && (CurKeys.length() == 2) && (CurKeys.charAt(0) == CurKeys.charAt(1)))
        {
          Idx = CHOICE.this.getSelectedIndex();
          if (Idx >= NumItems - 1)
          {
            Idx = 0;
          }
          else
          {
            Idx += 1;
          }

          while ( (Idx != CHOICE.this.getSelectedIndex()) && (Found == false))
          {
            // Assumes every item has at least one character; charAt(0) fails on an empty item.
            if (BASUTIL.UpCase(CHOICE.this.getItem(Idx).charAt(0)) == BASUTIL.UpCase(CurKeys.charAt(0)))
            {
              Found = true;
              CHOICE.this.select(Idx);
              LocalEvent.consume();
            }
            else
            {
              Idx += 1;
            }

            if (Idx >= getItemCount())
            {
              Idx = 0;
            }
          }

          // Back to one character, so a third "b" cycles again rather than searching "bbb".
          CurKeys = CurKeys.substring(0, 1);
        }

      }

      // ----------------------------------------------------------------
      /**
       * KeyListener method for key released
       */
      public void keyReleased(java.awt.event.KeyEvent LocalEvent)
      {
      }

      // ----------------------------------------------------------------
      /**
       * KeyListener method for key typed
       */
      public void keyTyped(java.awt.event.KeyEvent LocalEvent)
      {
        LocalEvent.getKeyChar();
      }

    } // private class LISTENER

}
