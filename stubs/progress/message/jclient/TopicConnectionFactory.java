// Stands in for SonicMQ's progress.message.jclient.TopicConnectionFactory; see ConnectionFactory.
package progress.message.jclient;

import javax.jms.JMSException;
import javax.jms.TopicConnection;

/**
 * Topic connections always throw here; SonicMQ's real factory connects.
 */
public class TopicConnectionFactory extends ConnectionFactory implements javax.jms.TopicConnectionFactory
{
    public TopicConnectionFactory(String broker) { super(broker); }

    public TopicConnection createTopicConnection() throws JMSException { throw noTransport(); }
    public TopicConnection createTopicConnection(String user, String password) throws JMSException { throw noTransport(); }
}
