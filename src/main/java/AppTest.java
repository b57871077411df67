/*
 * Sets up a test window: the constructor wires an exit-on-close listener, sizes the frame and
 * shows it, then main builds a LawTest and hands that frame to InitTest to fill.
 */
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public abstract class AppTest
{
  // Constructor.
  public AppTest()
  {
    // Catch Window Close.
    Win.addWindowListener(new LSTNRTest(this));
    // Default size.
    Win.setSize(640,470);
    // Win already exists here because field initializers run before the constructor body.
    Win.show();
  }

  // Initialize test.
  public abstract void InitTest(Container cont);

  ///////////////////////////////////////
  // Data
  protected Frame Win = new Frame("Test");
  
  ///////////////////////////////////////////////////////////////////////////
  // Listener Inner Classes
  
  static class LSTNRTest extends WindowAdapter
  {
    private final AppTest outer; LSTNRTest(AppTest p_outer){outer=p_outer;}
    /**
     * Ends the whole process with status 0.
     */
    public void windowClosing(WindowEvent evt) {System.exit(0);}
  }
  
  ///////////////////////////////////////////////////////////////////////////
  // Functions

  public static void main(String[] args)
  {
    AppTest app = new LawTest();
    // Runs after construction, so content is added to an already visible frame.
    app.InitTest(app.Win);
  }
}
