/*
 * Checks that a message on the local RabbitMQ broker makes the home tab reload its counters. A
 * system property points the app at the local broker, and the test opens its own connection with
 * the same vhost and account. The app is then given time to subscribe the queue named by the
 * user's uid, which is polled through a passive declare. A quote is inserted in the store and a
 * message is published on the fanout exchange, after which the quote count must change without any
 * user action. The finally block undoes the property, the queue and the connection even when an
 * assertion fails.
 */
package com.telvitix.app;

import static com.telvitix.stub.StubServer.map;
import static org.junit.Assert.assertEquals;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

/**
 * Live updates: the signed-in user's queue on the local broker (Debian's rabbitmq-server, with the
 * vhost and user of the app's settings, as .ci/run sets it up); a message published on the
 * exchange makes the home tab reload its counters.
 */
public class LiveUpdateTest extends MainScreenTestBase {

    @Test
    public void aPublishedMessageReloadsTheHomeCounters() throws Exception {
        // The app reads this property for its broker host; it is cleared in finally so later tests
        // do not inherit it.
        System.setProperty("telvitix.mqHost", "127.0.0.1");
        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost("127.0.0.1");
        factory.setVirtualHost("YOUR_MQ_ACCOUNT");
        factory.setUsername("YOUR_MQ_ACCOUNT");
        factory.setPassword("YOUR_MQ_PASSWORD");
        String uid = user("13800000021");
        Connection broker = factory.newConnection();
        try {
            MainActivity main = home("13800000021");
            // The queue exists only once the app has subscribed, and consumers reports 0 until
            // then, so this waits for the subscription.
            waitFor("the app to subscribe its queue", () -> consumers(broker, uid) > 0);
            assertEquals("", iconNumber(main, R.id.hiv_quote));

            server.store.insert("quote", map("user", map("uid", uid)));
            // A fanout exchange ignores the routing key, so an empty key reaches every bound
            // queue, including this user's.
            broker.createChannel().basicPublish("ej.b2b.fanout", "", null, "quote".getBytes(StandardCharsets.UTF_8));
            waitFor("the new quote count", () -> "1".equals(iconNumber(main, R.id.hiv_quote)));
        } finally {
            System.clearProperty("telvitix.mqHost");
            // Deleting the user's queue keeps a later run from starting with a leftover queue.
            broker.createChannel().queueDelete(uid);
            broker.close();
        }
    }

    /** Consumers on the user's queue (0 while it does not exist yet: the broker then closes the channel). */
    private static int consumers(Connection broker, String queue) {
        try {
            Channel ch = broker.createChannel();
            // A passive declare throws when the queue is missing, and the broker closes the
            // channel; the catch turns that into 0 so the caller keeps polling.
            int n = ch.queueDeclarePassive(queue).getConsumerCount();
            ch.close();
            return n;
        } catch (Exception e) {
            return 0;
        }
    }
}
