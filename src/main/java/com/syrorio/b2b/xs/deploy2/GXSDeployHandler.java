/*
 * Accepts an uploaded archive in a multipart POST, writes it into a fresh directory under the
 * staging location, and then runs deployment on a background thread while the request thread keeps
 * the response open. doPost reads the "archive" part, may base64-decode it, keeps only the last
 * segment of the file name, writes the bytes, calls the processRequest hook and prints the start
 * messages. It then starts a Thread over this instance, whose run calls the overridable deploy.
 * Both threads write to mOut and update mTime while holding the lock on mOut. After the thread
 * ends, the session is invalidated and the project directory is deleted.
 */
package com.syrorio.b2b.xs.deploy2;

import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCStatementAction;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVXObjectStoreBaseDriver;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.util.MultipartRequest;
import com.syrorio.b2b.xs.util.ServerUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.SingleThreadModel;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class GXSDeployHandler
   extends HttpServlet 
   implements Runnable, SingleThreadModel
{
    /**
     * Set to true by run when deployment throws; read through isError.
     */
    private boolean mbErrorInd = false;
    
    public static final String ARCHIVE_PARAM = "archive";
    
    /**
     * Absolute path of the archive written by doPost, set only after its bytes were written.
     */
    private String mArchiveFileName = null; 
    
    /**
     * XC_DIR/tmp once init succeeds; getStagingLocation falls back to a temp directory when this
     * is still null.
     */
    private File mStagingLocation = null;
    private MultipartRequest mMultiHelper = null;

    public static final String STAGING_LOC = "xcs_staging_location";
    private File mProjectLocation = null;

    /**
     * Starts as a System.out writer in init; doPost replaces it with the response writer before
     * starting the deployment thread. Its monitor is the lock shared by both threads.
     */
    protected PrintWriter mOut = null;
    /**
     * Time of the last write to mOut; the keepalive loop in doPost measures its 60-second interval
     * from this.
     */
    private long mTime = System.currentTimeMillis();
    public PrintStream mLog = System.out;
    
    private GXSBaseDeployInfoBean mInfoBean = null;
    
    private String msRootProjectName = null;
    
    private File mComposerHomeDir = null;
    
    /**
     * A static ThreadLocal, so the flag doPost sets is seen only on the request thread; the
     * deployment thread started there sees its own, initially null, value.
     */
    public static ThreadLocal mBase64Info = new ThreadLocal();

    /**
     * method: init<br>
     * param:<br>
     * desc: Initializes the deploy handler servlet.
     *
     * @param config  ServletConfig
     * @exception ServletException
     */
    public void init(ServletConfig config)throws ServletException {
        super.init(config);
        GNVBaseMessage msg = null;
        GNVConfig c = null;
        try {
            // Any failure here, including a missing XC_DIR, becomes a ServletException carrying
            // only the message text. mkdir's result is ignored, so a tmp directory that already
            // exists is accepted.
            c = new GNVConfig(false);
            String s = c.findConfigElement("XC_DIR");
            mStagingLocation = new File(s + File.separator + "tmp");
            mStagingLocation.mkdir();
            mComposerHomeDir = new File(s);
            mOut = new PrintWriter(System.out, true);
        }
        catch (Throwable t) {
            msg = new GXSMessage("xs002332", new Object[] {t});
            throw new ServletException(msg.getText());
        }
        
        try {
            // initServlet is an empty hook for subclasses; a GXSException from it also fails
            // servlet initialisation.
            initServlet(config);
        }
        catch (GXSException e) {
            msg = new GXSMessage("xs002333", new Object[] {e});
            throw new ServletException(msg.getText());
        }
    }

    public void initServlet(ServletConfig config)throws GXSException {
    }

    /**
     *method: doPost<br>
     * param:<br>
     * desc:
     *
     * @param request  HttpServletRequest
     * @param response HttpServletResponse
     * @exception ServletException
     * @exception IOException
     */
    public void doPost(HttpServletRequest request,
                       HttpServletResponse response)
       throws ServletException, IOException
    {
        // Reset on every request because container threads are reused; only code running on this
        // thread before the read below can turn decoding on.
        mBase64Info.set(Boolean.FALSE);
        FileOutputStream fos = null;
        HttpSession sess = null;
        // explicitly instantiate the session instead of relying on the container
        try {
            mMultiHelper = new MultipartRequest(request);
            sess = request.getSession();
            
            // The "Props" session attribute may be absent, which leaves the bean null; an
            // attribute of another type fails the cast and is reported through the catch below.
            mInfoBean = (GXSBaseDeployInfoBean)request.getSession().getAttribute("Props");
            
        }
        catch (Exception e) {
            GNVBaseMessage msg = new GXSMessage("xs002334", new Object[] {e});
            e.printStackTrace();
            throw new ServletException(msg.getText());
        }

        try {
            byte[] b = mMultiHelper.getFileContent(GXSDeployHandler.ARCHIVE_PARAM);

            String archiveName = mMultiHelper.getFilesystemName(GXSDeployHandler.ARCHIVE_PARAM);

            // A missing part or a missing file name raises IllegalStateException, which the catch
            // below turns into the error page.
            if (b != null && archiveName != null) {
                // allow .ear and .b64 file types for b64 encoded ear files
                int i = archiveName.lastIndexOf(".");
                // Renames a trailing .b64 extension to .ear; for "app.b64", i is 3 and the result
                // is "app.ear". A name with no dot, or whose only dot is at index 0, is left
                // unchanged.
                if (i > 0 && "b64".equals(archiveName.substring(i + 1))) {
                    archiveName = archiveName.substring(0,  i + 1) + "ear";
                }

            
                // Unboxing needs the non-null value set at the start of doPost.
                Boolean base64Info = ((Boolean)GXSDeployHandler.mBase64Info.get()).booleanValue();
                if (base64Info) {
                    // The uploaded bytes are read as UTF-8 base64 text and replaced by the decoded
                    // archive.
                    String encodedData = new String(b, "UTF-8");
                    b = GNVJDBCStatementAction.base64Decode(encodedData);
                }
                
                int i2 = Math.max(archiveName.lastIndexOf('/'), archiveName.lastIndexOf('\\'));
                i2 = Math.max(i2, archiveName.lastIndexOf(File.separatorChar));
                if (i2 >= 0) {
                    archiveName = new String(archiveName.substring(i2+1));
                }
               
                // A new directory inside the staging location; recording it as the project
                // location lets cleanupFiles delete it later.
                File projLoc = createStagingLocation();
                File tmpFile = new File(projLoc, archiveName);
                this.setProjectLocation(projLoc);
                fos = new FileOutputStream(tmpFile);
                fos.write(b);
                this.setArchiveFileName( tmpFile.getAbsolutePath());
            } 
            else {
                GNVBaseMessage msg = new GXSMessage("xs002322", new Object[] {GXSDeployHandler.ARCHIVE_PARAM});
                throw new IllegalStateException(msg.getText());
            }
        }
        catch (Throwable t) {
            GNVBaseMessage msg = new GXSMessage("xs002320", new Object[] {t});
            t.printStackTrace();
            // After the error page is written the method returns, so neither the hook nor
            // deployment runs.
            processError(mMultiHelper, response, new ServletException(msg.getText(), t));
            return;
        } 
        finally {
            // Closed here so that the archive is complete on disk before processRequest and deploy
            // read it.
            if (fos != null) {
                try {
                    fos.close();
                }
                catch (Throwable t2) {
                    t2.printStackTrace();
                }
                fos = null;
            }
        }

        try {
            try { 
                // Subclass hook; a ServletException from it is shown on the error page and stops
                // the request.
                processRequest(mMultiHelper);
            }   
            catch (javax.servlet.ServletException e2) {
                e2.printStackTrace();
                processError(mMultiHelper, response, e2);
                return;
            }
            try {
                // The success header is written before deployment starts, so later deployment
                // errors can only be reported as text within this same response.
                response.setContentType("text/plain; charset=UTF-8");
                mOut = response.getWriter();
                mOut.println(new GXSMessage("xs002335").getText());
                mOut.println(new GXSMessage("xs002336", new Object[] {this.getStagingLocation()}).getText());
                mOut.flush();
            }
            catch (Exception e3) {
                e3.printStackTrace();
                throw new ServletException("Error deploying archive", e3);
            }

            // start a deployment thread.
            Thread t = new Thread(this);
            // The thread runs this servlet's own run method, which shares mOut, mTime and the
            // error flag with this request.
            t.start();

            try {
                // throb the output stream so that we don't time out the connection in the browser
                while (t.isAlive()) {
                    // Polls once a second; interruptions are ignored and polling goes on until the
                    // thread ends.
                    try { Thread.sleep(1000); } catch (InterruptedException ie) {}
                    synchronized (mOut) {
                        // Writes a "*" only after 60000 ms without output; if deployment is silent
                        // for 150 s after its last message, stars appear at about 60 s and 120 s.
                        if ((System.currentTimeMillis() - mTime) > 60000) {
                            mOut.println("*");
                            mOut.flush();
                            mTime = System.currentTimeMillis();
                        }
                    } // end sync block
                } // end while loop
            } // end try
            finally {
                // The update timestamp is set whether deployment succeeded or failed.
                GNVXObjectStoreBaseDriver.setLastUpdate(String.valueOf(System.currentTimeMillis()));
                if (mOut != null) {
                    try {
                        mOut.close();
                    }
                    catch (Throwable t3) {
                        t3.printStackTrace();
                    }
                }
                
                // Invalidating the session also drops the "Props" bean read at the start of the
                // request.
                if (sess != null) {
                    sess.invalidate();
                }
            }
        }
        finally {
            try {
                // Deletes the project directory with the uploaded archive; failures here are
                // swallowed.
                cleanupFiles();
            } catch (Exception e)
            {
            }
        }
    }
    
    /**
     * Creates a temporary staging location where files will be copied during
     * runtime processing.
     *
     * @return File pointing to the temporary location
     */
    protected File createStagingLocation() throws ServletException {
        try {
            // Each call makes a new directory inside the staging location; a GXSException is
            // rethrown as a ServletException with the same message.
            return ServerUtils.createTempDir(getStagingLocation());
        }
        catch (GXSException gte) {
            throw new ServletException(gte.getMessage());
        }
    }
    
    /**
     * Deletes the project location directory, if one was set.
     *
     */
    protected void cleanupFiles() throws GXSException {
        try {   
                // Nothing is deleted when no project location has been recorded, as when the
                // upload failed before a directory was made.
                if (getProjectLocation() != null) {
                  ServerUtils.deleteDirectory(getProjectLocation());
                }
            }
        catch (Throwable t) {
            throw new GXSException("xs007437", new Object[] {t.getClass().getName(), t.getMessage()});
        }
    }

    /**
     * Returns the temporary staging location, if found.
     *
     * @return File
     */
    protected File getProjectLocation() {
        return mProjectLocation;    
    }
    
    protected void setProjectLocation(File tmpFile)
    {
    	mProjectLocation = tmpFile;
    	
    }

    /**
     * Method wherein the incoming request is parsed, if necessary.  Sub-classes may
     * override this method if necessary.
     *
     */
    protected void processRequest(MultipartRequest req)
       throws ServletException
    {}

    /**
     * The main deployment thread execution method.
     *
     */
    public void run() {
        try {
            // Every message resets mTime under the lock, so the keepalive loop does not add a star
            // right after real output.
            synchronized (mOut) {
                mOut.println(new GXSMessage("xs002337").getText());
                mOut.flush();
                mTime = System.currentTimeMillis();
            }

            synchronized (mOut) {
                mOut.println(new GXSMessage("xs002338").getText());
                mOut.flush();
                mTime = System.currentTimeMillis();
            }

            // Default deploy only writes a message; subclasses override it, and anything it throws
            // lands in the catch below.
            deploy();

            synchronized (mOut) {
                mOut.println(new GXSMessage("xs002339").getText());
                mOut.flush();
                mTime = System.currentTimeMillis();
            }
        }
        catch (Throwable t) {
            // The failure is recorded for isError and written to stderr and to the client
            // response, each with a stack trace.
            setErrorInd(true);
            GNVBaseMessage msg = new GXSMessage("xs002340", new Object[] {t.getMessage()});
            String s =  msg.getText();
            System.err.println(s);
            t.printStackTrace();
            synchronized (mOut) {
                try {
                    mOut.println(s);
                    t.printStackTrace(mOut);
                    mOut.flush();
                }
                catch (Throwable t2) {
                }

                mTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Returns the path of the archive to deploy, downloaded to a temporary directory
     */
    public String getArchiveFileName() {
        return mArchiveFileName;    
    }

    /**
     * Sets the archive file name.
     *
     * @param s String
     */
    public void setArchiveFileName(String s) {
        mArchiveFileName = s;
    }

    /**
     * Sets a log print stream for output messages
     */
    public void setLogWriter(PrintStream ps) {
        mLog = ps;
    }

    /**
     * Returns a File pointing to the temporary staging location
     *
     * @return File
     */
    public File getStagingLocation()
       throws GXSException
    {
        // Used when neither init nor setStagingLocation has set a directory; the one made then is
        // kept for later calls.
        if (mStagingLocation == null) {
            mStagingLocation = ServerUtils.createTempDir(null);   
        }
        return mStagingLocation;
    }

    /**
     * Sets the staging location directory.
     *
     * @param f File
     */
    public void setStagingLocation(File f) {
        mStagingLocation = f;
    }

    /**
     * Writes a message to the deployment output.
     *
     * @param msg String
     */
    public void addDeploymentMessage(String msg) {
        // Does not lock mOut, flush or reset mTime, so the keepalive loop keeps timing from the
        // last synchronized write.
        mOut.println(msg);    
    }

    /**
     * Displays the error messages back to the client
     *
     * @param hsr MultipartRequest
     * @param response HttpServletResponse
     * @param t Throwable
     */
    protected void processError(MultipartRequest hsr,
                                HttpServletResponse response,
                                Throwable t) {
        // Builds the error page from the fixed message texts, every request parameter and the
        // throwable's message.
        response.setContentType("text/plain; charset=UTF-8");
        try {
            PrintWriter pw = response.getWriter();
            GNVBaseMessage msg = new GXSMessage("xs002323");
            pw.println("<HTML>" +
                     "<HEAD>" +
                     "<TITLE>" + msg.getText() + "</TITLE>" +
                     "</HEAD>");

            msg = new GXSMessage("xs002324");
            pw.println("<BODY BGCOLOR=\"#F5DEB3\">" +
                     "<H1>" + msg.getText() + "</H1>");

            msg = new GXSMessage("xs002321");
            pw.println("<TABLE BORDER=0 WIDTH=\"70%\">" +
                     "<TR><TD WIDTH=\"100%\">" + msg.getText() + "</TR>" +
                     "</TD></TABLE><HR>");

            msg = new GXSMessage("xs002325");
            pw.println("<H2>" + msg.getText() + "</H2><TABLE BORDER=0 WIDTH=\"70%\">");
            // iterate over the string contexts of our MultipartRequest
            // object:   mMultiHelper
            Enumeration eParamNames = hsr.getParameterNames();
            // A null enumeration is treated as having no parameters.
            while (eParamNames != null && eParamNames.hasMoreElements()) {
                String sParamName = (String)eParamNames.nextElement();
                String [] saVal = hsr.getParameterValues(sParamName);
                boolean bFirstVal = true;

                pw.print("<TR><TD WIDTH=\"40%\"><B>" + sParamName + ": " + "</B></TD>");
                pw.print("<TD WIDTH=\"60%\">");
                // Values are quoted and joined by ", ", so a parameter with values a and b prints
                // as 'a', 'b'.
                for (int u = 0; u < saVal.length; u++) {
                    if (!bFirstVal)
                        pw.print(", ");
                    pw.print("'" + saVal[u] + "'"); 
                    bFirstVal = false;
                }
                pw.print("</TD></TR>");
            }
            pw.println("</TABLE><HR>");
            msg = new GXSMessage("xs002330");
            pw.print("<H2>" + msg.getText() + "</H2>" +
                       "<TABLE BORDER=1 WIDTH=\"70%\">" +
                       "<TR>");          
            pw.print("<TD WIDTH=\"100%\"><CODE>");
            pw.print(t.getMessage());
            pw.print("</CODE></TD></TR></TABLE></BODY></HTML>");
            pw.flush();
            pw.close();
        }
        catch (Throwable t2) {}
    }
    
    public void setRootProjectName(String s) {
        msRootProjectName = s;
    }
    
    public boolean isError() { return mbErrorInd; }
    
    public void setErrorInd(boolean b) { mbErrorInd = b; }
    
    public ClassLoader getClassLoader()
    {
       // The thread's context class loader is preferred; the class's own loader is used only when
       // that is null.
       ClassLoader cl = null;
       cl = Thread.currentThread().getContextClassLoader();
       if (cl == null)
          cl = getClass().getClassLoader();

       return cl;
    }

    /**
     * Runs on the deployment thread; subclasses replace this with the real work and may use
     * getArchiveFileName, getInfoBean and getComposerHome.
     */
    public void deploy()
       throws GXSException
    {
        addDeploymentMessage(new GXSMessage("xs002359").getText());
        return;
    }
    
    /**
     * Holds the bean taken from the "Props" session attribute in doPost; null when the session had
     * none.
     */
    protected GXSBaseDeployInfoBean getInfoBean() { return mInfoBean; }
    protected void setInfoBean(GXSBaseDeployInfoBean bean) { mInfoBean = bean; }

    /**
     * The XC_DIR directory read in init.
     */
    protected File getComposerHome() { return mComposerHomeDir; }
}
