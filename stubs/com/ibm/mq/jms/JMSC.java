// Stands in for the constants of IBM MQ classes for JMS (com.ibm.mq.jms.JMSC) that the MQSeries
// provider sets: the client transport and the target client of a destination.
package com.ibm.mq.jms;

public interface JMSC
{
    int MQJMS_TP_CLIENT_MQ_TCPIP = 1;
    int MQJMS_CLIENT_JMS_COMPLIANT = 0;
    int MQJMS_CLIENT_NONJMS_MQ = 1;
}
