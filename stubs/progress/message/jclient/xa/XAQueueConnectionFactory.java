// Stands in for SonicMQ's progress.message.jclient.xa.XAQueueConnectionFactory; see QueueConnectionFactory.
package progress.message.jclient.xa;

public class XAQueueConnectionFactory extends progress.message.jclient.QueueConnectionFactory
{
    public XAQueueConnectionFactory(String broker) { super(broker); }
}
