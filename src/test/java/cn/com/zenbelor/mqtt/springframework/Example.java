/*
 * Starts the Spring context in context.xml and closes it when the JVM shuts down.
 */
package cn.com.zenbelor.mqtt.springframework;

public class Example {
	public static void main(String[] args) {
		new org.springframework.context.support.ClassPathXmlApplicationContext("context.xml").registerShutdownHook();
	}
}
