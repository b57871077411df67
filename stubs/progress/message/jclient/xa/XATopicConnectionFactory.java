// Stands in for SonicMQ's progress.message.jclient.xa.XATopicConnectionFactory; see TopicConnectionFactory.
package progress.message.jclient.xa;

public class XATopicConnectionFactory extends progress.message.jclient.TopicConnectionFactory
{
    public XATopicConnectionFactory(String broker) { super(broker); }
}
