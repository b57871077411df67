package com.garvilia.util;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Routes events from the windows to a FRAME.
 */
public class WINEVENT
    extends WindowAdapter
    {
    private FRAME Win;
    private MCTRACE MC;
    
    /**
     * Construct to route events to win.
     */
    public WINEVENT( FRAME win, MCTRACE mc )
        {
        Win = win;
        MC = mc;
        }

    /**
     * Close the window in a controlled way.
     */
    public void windowClosing( WindowEvent e )
        {
        try
            {
            // Exceptions are traced rather than propagated into the AWT event thread.
            Win.CloseWindow();
            }
        catch ( Exception ex )
            {
            MC.TraceProgError( "Error during windowClosing(). ", ex );
            }
        }
    }
