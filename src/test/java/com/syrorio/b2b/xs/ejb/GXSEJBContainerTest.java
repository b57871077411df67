package com.syrorio.b2b.xs.ejb;

import static org.junit.Assert.*;

import com.syrorio.b2b.rt.GNVLicenseException;
import com.syrorio.b2b.xs.GXSBaseFactory;
import com.syrorio.b2b.xs.ostore.GXSEJBResourceBean;
import com.syrorio.b2b.xs.ostore.IGXSEJBResource;
import com.syrorio.b2b.xs.ostore.IGXSEJBResourceHome;

import java.rmi.RemoteException;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.apache.openejb.assembler.classic.Assembler;
import org.apache.openejb.assembler.classic.SecurityServiceInfo;
import org.apache.openejb.assembler.classic.TransactionServiceInfo;
import org.apache.openejb.config.ConfigurationFactory;
import org.apache.openejb.jee.EjbJar;
import org.apache.openejb.jee.EnvEntry;
import org.apache.openejb.jee.StatelessBean;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Deploys the EJB 2 session beans (the service bean and the resource bean) in an embedded OpenEJB
 * container, as the ejb-jar.xml of the deploy builders declares them, and calls them through
 * their remote homes.
 */
public class GXSEJBContainerTest
{
    /**
     * Shared by all tests: the container is built once and destroyed once.
     */
    static Assembler assembler;
    static Context ctx;

    @BeforeClass public static void deploy() throws Exception
    {
        ConfigurationFactory config = new ConfigurationFactory();
        assembler = new Assembler();
        // The transaction manager and the security service must exist before createApplication.
        assembler.createTransactionManager(config.configureService(TransactionServiceInfo.class));
        // the JAAS security service needs java.security.acl, gone since JDK 14: the container's
        // pseudo security service (no logins) stands in
        SecurityServiceInfo security = config.configureService(SecurityServiceInfo.class);
        security.className = "org.apache.openejb.ri.sp.PseudoSecurityService";
        assembler.createSecurityService(security);

        EjbJar jar = new EjbJar("composer");
        // EJB 2 beans: the descriptor says all, so the container reads no class files (its ASM
        // predates Java 17 class files)
        jar.setMetadataComplete(true);
        // The deployment names give the JNDI names looked up below, e.g. "Orders" gives
        // "OrdersRemoteHome".
        StatelessBean service = new StatelessBean("Orders", GXSEJBServiceComponent.class);
        service.setHomeAndRemote(IGXSEJBServiceHome.class, IGXSEJBServiceComponent.class);
        // The service bean finds its service through this entry.
        service.getEnvEntry().add(new EnvEntry("servicename", String.class, "acme.orders.Hello"));
        jar.addEnterpriseBean(service);
        StatelessBean resource = new StatelessBean("GXSEJBResource", GXSEJBResourceBean.class);
        resource.setHomeAndRemote(IGXSEJBResourceHome.class, IGXSEJBResource.class);
        jar.addEnterpriseBean(resource);
        assembler.createApplication(config.configureApplication(jar));

        Properties p = new Properties();
        // Lookups go to the container started above, in this JVM.
        p.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.LocalInitialContextFactory");
        ctx = new InitialContext(p);
    }

    @AfterClass public static void undeploy() throws Exception
    {
        assembler.destroy();
    }

    @Test public void resourceBeanServesClassPathResources() throws Exception
    {
        IGXSEJBResourceHome home = (IGXSEJBResourceHome) PortableRemoteObject.narrow(
            ctx.lookup("GXSEJBResourceRemoteHome"), IGXSEJBResourceHome.class);
        IGXSEJBResource bean = home.create();
        // The DTD comes from the class path and is read as UTF-8.
        String dtd = new String(bean.getResource("Resources/DTDCatalog/application_1_3.dtd"), "UTF-8");
        assertTrue(dtd, dtd.contains("<!ELEMENT application"));
        // A missing resource reaches the caller as a RemoteException whose detail is an
        // IllegalArgumentException.
        try { bean.getResource("no/such/resource.xml"); fail("missing resource"); }
        catch (RemoteException e) { assertTrue(String.valueOf(e.detail), e.detail instanceof IllegalArgumentException); }
    }

    @Test public void serviceBeanIsRefusedAtTheLicenceGate() throws Exception
    {
        IGXSEJBServiceHome home = (IGXSEJBServiceHome) PortableRemoteObject.narrow(ctx.lookup("OrdersRemoteHome"), IGXSEJBServiceHome.class);
        IGXSEJBServiceComponent bean = home.create();
        // the bean reads its service name from its environment and asks the service factory for
        // it; with no licence key installed the factory's configuration refuses to load
        try { bean.execute("<order/>"); fail("no licence key is installed"); }
        catch (RemoteException e) { assertTrue(e.getMessage(), e.getMessage().contains("acme.orders.Hello") || e.getMessage().contains("xs002704")); }
        // the refusal is the factory's licence check: its configuration cannot be read
        try { GXSBaseFactory.getConfig(); fail("the factory needs a licence key"); }
        catch (GNVLicenseException e) { }
    }
}
