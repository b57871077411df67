import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garvilia.ctcbridge.BASSCRN;
import com.garvilia.tk.TKTERM;

import hosts.T27Host;

import java.awt.Frame;
import java.io.File;

import javax.swing.JFrame;

import org.junit.Test;

/** AppTest's window running LawTest: a T27 session to the stand-in host's logon screen. Needs a
 * display (run under xvfb-run); skipped without one. */
public class AppWindowTest {

    /** LawTest with its terminal pointed at the stand-in host's port (the real one uses 23). */
    static class PointedLawTest extends LawTest {
        /**
         * This is set before the app is created. ConstructTK reads it.
         */
        static int port;
        TKTERM tk;

        protected TKTERM ConstructTK() {
            tk = super.ConstructTK();
            // The base builds the terminal first, then its port is replaced.
            tk.setHostPort(port);
            return tk;
        }
    }

    /** The frame LawTest shows the terminal in. */
    private static JFrame swingFrame() {
        // The frame is found by its title among all frames in the JVM.
        for (Frame f : Frame.getFrames())
            if (f instanceof JFrame && "Swing Test".equals(f.getTitle()))
                return (JFrame) f;
        throw new AssertionError("no Swing Test frame");
    }

    @Test
    public void opensTheLogonScreen() throws Exception {
        // The run writes test.trc. Only a file this test created is deleted.
        boolean hadTrace = new File("test.trc").exists();
        // Port 0 lets the host take any free port. getPort reads it back.
        try (T27Host host = new T27Host(0)) {
            PointedLawTest.port = host.getPort();
            PointedLawTest app = new PointedLawTest();
            app.InitTest(app.Win); // as AppTest.main does
            try {
                assertFalse(app.Fail);
                assertTrue(app.tk.ReadRow(1).startsWith("          LOGON - Menu-Assisted Resource Control"));
                assertTrue(swingFrame().isShowing());
                assertTrue(swingFrame().getContentPane().getComponent(0) instanceof BASSCRN);
            } finally {
                // This runs even when an assertion fails, so the session and both windows are
                // released before the host closes.
                app.tk.CloseVTerminal();
                swingFrame().dispose();
                app.Win.dispose();
            }
        } finally {
            if (!hadTrace)
                new File("test.trc").delete();
        }
    }
}
