/*
 * Subscribes to a fanout exchange through a durable queue named after the current user's uid. Each
 * message body is decoded as UTF-8 text and handed to a callback on the UI thread.
 * setupConnectionFactory must run before subscribe, or the factory connects with
 * ConnectionFactory's defaults. subscribe starts a thread that retries the whole connect, declare
 * and consume sequence every 5 seconds until a consumer is registered, and then that thread ends.
 * destroy closes the channel and connection on another thread and interrupts the subscribe thread,
 * and these threads share the connection, channel and reConnected fields.
 */
package com.telvitix.app.other;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.telvitix.app.base.BaseApplication;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.Consumer;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class RabbitMq {
    private ConnectionFactory factory;
    private Connection connection;
    private Channel channel;
    private String queueName;
    private String exchangeName;
    private String routingKey;
    private Thread subscribeThread;

    // 连接异常  true 重连  false 不重连
    private boolean reConnected;

    public RabbitMq() {
        factory = new ConnectionFactory();
        // Each user gets a separate queue, and the fanout exchange copies every message to all
        // bound queues.
        queueName = BaseApplication.getUid();
        //队列所在的交换机
        exchangeName = "ej.b2b.fanout";
        //队列路由键
        routingKey = "routing";
        reConnected = true;
    }

    public void setupConnectionFactory() {
        // The host setting "telvitix.mqHost" points the subscription at another broker.
        factory.setHost(System.getProperty("telvitix.mqHost", "203.0.113.10"));//mq 地址
        factory.setVirtualHost("YOUR_MQ_ACCOUNT");
        factory.setPort(5672);// mq端口
        factory.setUsername("YOUR_MQ_ACCOUNT");
        factory.setPassword("YOUR_MQ_PASSWORD");
    }


    /**
     * context must be an Activity, because each delivery casts it in order to post to the UI
     * thread.
     */
    public void subscribe(final Context context, final RabbitMqCallback rabbitMqCallback) {
        subscribeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while(reConnected){
                    try {
                        connection = factory.newConnection();

                        channel = connection.createChannel();

                        // At most one unacknowledged message is delivered at a time, so the next
                        // one arrives only after the ack in handleDelivery.
                        channel.basicQos(1);

                        // The queue is durable, not exclusive and not auto-deleted, so it outlives
                        // this connection and messages fanned out while the app is offline wait
                        // for the next subscribe.
                        channel.queueDeclare(queueName, true, false, false, null);
                        // Re-declaring an existing fanout exchange does nothing. A type mismatch
                        // throws, and the catch then retries after 5 s.
                        channel.exchangeDeclare(exchangeName, "fanout");
                        //队列绑定到交换机
                        channel.queueBind(queueName, exchangeName, "");
                        Consumer consumer = new DefaultConsumer(channel) {

                            @Override
                            public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties, byte[] body)
                                    throws IOException {
                                final String message = new String(body, "UTF-8");
                                // The message is acked before the UI callback runs, so a failure
                                // inside the callback does not cause redelivery.
                                channel.basicAck(envelope.getDeliveryTag(), false);
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (rabbitMqCallback != null) {
                                            rabbitMqCallback.handleDelivery(message);
                                        }
                                    }
                                });
                            }
                        };
                        // autoAck is false, which is why handleDelivery acks each message
                        // explicitly.
                        channel.basicConsume(queueName, false, consumer);
                        // Once consuming starts, the loop ends and the thread exits, so only
                        // failures during setup are retried.
                        reConnected = false;
                    } catch (Exception e1) {
                        Log.d("", "Connection broken: " + e1.getClass().getName());
                        // If newConnection threw, this field may still hold the connection from an
                        // earlier attempt. abort closes it without throwing.
                        if (connection != null) {
                            connection.abort();
                        }
                        try {
                            reConnected = true;
                            Thread.sleep(5000); //sleep and then try again
                        } catch (InterruptedException e) {
                            //不进行重连
                            break;
                        }
                    }
                }
            }
        });
        subscribeThread.start();
    }

    /**
     * The channel and connection are closed on a separate thread so that the caller is not blocked
     * by those calls.
     */
    public void destroy() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (channel != null && channel.isOpen()) {
                        channel.close();
                    }
                    if (connection != null && connection.isOpen()) {
                        connection.close();
                    }
                } catch (IOException | TimeoutException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        // The interrupt ends the retry loop when it lands during the 5 s sleep. After a successful
        // subscribe, the thread has already exited.
        if (subscribeThread != null) {
            //彻底中断 subscribeThread 客户线程
            subscribeThread.interrupt();
        }
    }

    public interface RabbitMqCallback {
        public void handleDelivery(String message);
    }

}
