package com.syrorio.b2b.xs.deploy2.tc41;

import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.deploy2.GXSDeployHandler;

import java.io.File;
import java.net.MalformedURLException;

import org.apache.catalina.ant.DeployTask;
import org.apache.catalina.ant.ListTask;
import org.apache.catalina.ant.RemoveTask;
import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Target;

/**
 * The TC Deploy Handler deploys an archive through the Tomcat manager
 * Ant tasks.
 */
public class GXSTC41DeployHandler extends GXSDeployHandler
{
	/**
	 * Runs the base deployment steps, then deploys the archive to Tomcat.
	 */
	public void deploy() throws GXSException
	{
		super.deploy();
		// Perform the actual deployment.
		performDeployment(new File(getArchiveFileName()));
	}

	/**
	 * Deploys the selected WAR file through the Tomcat manager.  If an
	 * application is already deployed at the same context path, it is
	 * removed first.
	 * @param piWarFile The WAR file selected by the user for deployment.  The
	 * path will be then be translated and submitted to the Tomcat
	 * <code>DeployTask</code> ant routine.
	 * @throws GXSException
	 */
	protected void performDeployment(File piWarFile)
			throws GXSException
	{
		// The list runs first because its listener records whether the context path is already in
		// use. The remove runs only in that case, and the deploy always runs.
		GXSTC41DeployInfoBean infoBean = (GXSTC41DeployInfoBean)getInfoBean();

		try
		{
			// The file: URL form of the archive is what the deploy task receives as its war.
			String warUrl = piWarFile.toURL().toString();

			GVListTask listTask = new GVListTask(this,infoBean,warUrl);
			listTask.execute();
			if ( listTask.isContextUsed()) {
				GXSMessage message =new GXSMessage("xs009803",
					new Object[] { "/" + getApplicationName() });
					addDeploymentMessage(message.getText());
				GVRemoveTask removeTask = new GVRemoveTask(this,infoBean,warUrl);
				removeTask.execute();
			}
			DeployTask deployTask = new GVDeployTask(this,infoBean,warUrl);
			deployTask.execute();
		}
		catch (MalformedURLException se)
		{
			throw new GXSException("xs009600",
								   new Object[]{ piWarFile.getPath() }, se);
		}
		catch (BuildException se)
		{
			throw new GXSException("xs009601", se);
		}
	}

	/**
	 * Gets the application name from the WAR file path information.
	 * @return The name of the application as a <code>String</code>.
	 */
	private String getApplicationName()
	{
		// Example: an archive at /stage/orders.war gives "orders". The last "." must come after
		// the last separator, or substring throws.
		String name = null;
		name = getArchiveFileName().substring(
				   getArchiveFileName().lastIndexOf(
				   File.separator)+ 1,
					  getArchiveFileName().lastIndexOf("."));
		return name;
	}

	static class GVRemoveTask extends RemoveTask {

		private final GXSTC41DeployHandler deployHandler;

		public GVRemoveTask(GXSTC41DeployHandler deployHandler,
							GXSTC41DeployInfoBean info, String warUrl) {

			this.deployHandler = deployHandler;
			// Each task is given its own initialized Project, Target, type and name because it is
			// executed directly, not from a build file.
			project = new Project();
			project.init();
			taskType = "remove";
			taskName = "remove";
			target = new Target();
			setUsername(info.getSystem_user());
			setPassword(info.getSystem_pswd());
			setUrl("http://localhost:" +
				   info.getServerPortNumber() + "/manager");
			setPath("/"+deployHandler.getApplicationName());
		}

	}

	/**
	 * An inner class so that it can call getApplicationName on the enclosing handler. It is
	 * created with deployHandler.new.
	 */
	class GVListTaskListener implements BuildListener {

		boolean mbContextUsed =false;
		String msContext ="";

		public GVListTaskListener() {
			msContext =  "/" + getApplicationName() ;

		}
		public void taskFinished(BuildEvent arg0) {
		}

		public void taskStarted(BuildEvent arg0) {
		}

		public void targetFinished(BuildEvent arg0) {
		}

		public void targetStarted(BuildEvent arg0) {
		}

		public void buildFinished(BuildEvent arg0) {
		}

		public void buildStarted(BuildEvent arg0) {
		}

		public void messageLogged(BuildEvent buildEvent) {
			String buildMessage = buildEvent.getMessage();
			// Matching on the trailing ":" keeps "/orders" from matching a listed "/orders2:"
			// line.
			if ( buildMessage.startsWith(msContext+":")) {
				mbContextUsed = true;
				GNVBaseMessage message =new GXSMessage("xs009802",
				new Object[] {msContext,buildMessage});
				addDeploymentMessage(message.getText());
			}
		}
	}

	static class GVListTask extends ListTask {

		GVListTaskListener mListTaskListener ;
		private final GXSTC41DeployHandler deployHandler;

		public GVListTask(GXSTC41DeployHandler deployHandler,
						  GXSTC41DeployInfoBean info, String warUrl) {
			this.deployHandler = deployHandler;

			mListTaskListener = deployHandler.new GVListTaskListener();
			project = new Project();
			project.init();
			project.addBuildListener(mListTaskListener);
			taskType = "list";
			taskName = "list";
			target = new Target();
			setUsername(info.getSystem_user());
			setPassword(info.getSystem_pswd());
			setUrl("http://localhost:" +
				   info.getServerPortNumber() + "/manager");
		}
		public boolean isContextUsed() {
			return mListTaskListener.mbContextUsed;
		}
	}

	static class GVDeployTask extends DeployTask {

			private final GXSTC41DeployHandler deployHandler;

			public GVDeployTask(GXSTC41DeployHandler deployHandler,
							GXSTC41DeployInfoBean info, String warUrl) {
			this.deployHandler = deployHandler;

			project = new Project();
			project.init();
			taskType = "deploy";
			taskName = "deploy";
			target = new Target();
			setUsername(info.getSystem_user());
			setPassword(info.getSystem_pswd());
			setUrl("http://localhost:" +
				   info.getServerPortNumber() + "/manager");
			setPath("/"+deployHandler.getApplicationName());
			// warUrl is the file: URL built in performDeployment.
			setWar(warUrl);
		}

	}
}
