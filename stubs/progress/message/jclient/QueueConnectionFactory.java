// Stands in for SonicMQ's progress.message.jclient.QueueConnectionFactory; see ConnectionFactory.
package progress.message.jclient;

import javax.jms.JMSException;
import javax.jms.QueueConnection;

/**
 * Queue connections always throw here; SonicMQ's real factory connects.
 */
public class QueueConnectionFactory extends ConnectionFactory implements javax.jms.QueueConnectionFactory
{
    public QueueConnectionFactory(String broker) { super(broker); }

    public QueueConnection createQueueConnection() throws JMSException { throw noTransport(); }
    public QueueConnection createQueueConnection(String user, String password) throws JMSException { throw noTransport(); }
}
