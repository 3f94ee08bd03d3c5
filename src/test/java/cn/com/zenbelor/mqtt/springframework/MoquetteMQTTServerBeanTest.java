/*
 * Tests MoquetteMQTTServerBean by starting the broker from a Spring XML context, from a bean given
 * a configuration location, and from a bean given its collaborators. Each case checks which topic
 * a Paho client gets back first. The test class itself is the interceptor and authorizator handed
 * to the bean in collaborators, so its connected future and its rule against writes to topic a
 * belong to that test.
 */
package cn.com.zenbelor.mqtt.springframework;

import static org.junit.Assert.*;

import io.moquette.broker.subscriptions.Topic;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectMessage;
import io.moquette.spi.security.IAuthorizator;
import io.netty.handler.ssl.*;
import io.netty.handler.ssl.util.SelfSignedCertificate;
import java.util.*;
import java.util.concurrent.*;
import org.eclipse.paho.client.mqttv3.*;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class MoquetteMQTTServerBeanTest extends AbstractInterceptHandler implements IAuthorizator {
	static final String LOCAL = "tcp://localhost:1883", TLS = "ssl://localhost:1885";
	/**
	 * Completed by onConnect; collaborators waits on it to prove the handler was registered.
	 */
	CompletableFuture<Object> connected = new CompletableFuture<>();

	public String getID() { return "test"; }
	public void onConnect(InterceptConnectMessage message) { connected.complete(message); }
	public void onSessionLoopError(Throwable error) {}
	/**
	 * Refuses publishing only to topic a, so under this authorizator the first topic relayed is b.
	 */
	public boolean canWrite(Topic topic, String user, String client) { return !topic.toString().equals("a"); }
	public boolean canRead(Topic topic, String user, String client) { return true; }

	/**
	 * Subscribes to every topic, publishes one byte at QoS 0 to a and then b, and returns the
	 * first topic delivered within five seconds, or null if none arrives; connect failures surface
	 * as MqttException.
	 */
	static String relay(String uri, MqttConnectOptions options) throws Exception {
		MqttClient client = new MqttClient(uri, "test", null);
		client.connect(options);
		BlockingQueue<String> topics = new LinkedBlockingQueue<>();
		client.subscribe("#", (topic, message) -> topics.add(topic));
		client.publish("a", new byte[1], 0, false);
		client.publish("b", new byte[1], 0, false);
		return topics.poll(5, TimeUnit.SECONDS);
	}

	@Test
	public void confLocations() throws Exception {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("context.xml");
		// context.xml must start a broker on 1883 that lets publishing to a through.
		assertEquals("a", relay(LOCAL, new MqttConnectOptions()));
		context.close();
		// Once the context is closed the broker is gone, so connecting fails.
		assertThrows(MqttException.class, () -> relay(LOCAL, new MqttConnectOptions()));
		MoquetteMQTTServerBean bean = new MoquetteMQTTServerBean();
		// A file: location and null must both give a broker on 1883; destroy frees the port before
		// the next round.
		for (String location : new String[] { "file:src/test/resources/moquette.conf", null }) {
			bean.setConfLocation(location);
			bean.afterPropertiesSet();
			assertEquals("a", relay(LOCAL, new MqttConnectOptions()));
			assertEquals(1883, bean.getMoquetteServer().getPort());
			bean.destroy();
		}
		bean.setConfLocation("a.conf");
		// A bare name such as a.conf must fail in afterPropertiesSet with exactly this message.
		assertEquals("Unsupported conf location", assertThrows(Exception.class, bean::afterPropertiesSet).getMessage());
	}

	@Test
	public void collaborators() throws Exception {
		SelfSignedCertificate cert = new SelfSignedCertificate();
		SslContext server = SslContextBuilder.forServer(cert.certificate(), cert.privateKey()).build();
		MoquetteMQTTServerBean bean = new MoquetteMQTTServerBean();
		// Only ssl_port is set, so TLS listens on 1885.
		bean.setServerProperties(new Properties() {{ put("ssl_port", "1885"); }});
		bean.setHandlers(List.of(this));
		bean.setAuthenticator((clientId, user, password) -> Arrays.equals("pw".getBytes(), password));
		bean.setAuthorizator(this);
		bean.setSslCtxCreator(() -> server);
		bean.afterPropertiesSet();
		MqttConnectOptions options = new MqttConnectOptions();
		options.setSocketFactory(((JdkSslContext) SslContextBuilder.forClient().trustManager(cert.cert()).build()).context().getSocketFactory());
		options.setUserName("user");
		options.setPassword("no".toCharArray());
		// A wrong password makes the broker refuse the connection, reported as
		// MqttSecurityException.
		assertThrows(MqttSecurityException.class, () -> relay(TLS, options));
		options.setPassword("pw".toCharArray());
		// With pw accepted, canWrite blocks a, so b comes back first.
		assertEquals("b", relay(TLS, options));
		// Times out unless onConnect ran.
		connected.get(5, TimeUnit.SECONDS);
		bean.destroy();
	}
}
