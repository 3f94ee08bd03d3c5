// Stand-in over moquette-broker 0.17.
package io.moquette.server.config;

public class MemoryConfig extends io.moquette.broker.config.MemoryConfig implements IConfig {
	public MemoryConfig(java.util.Properties properties) {
		super(properties);
	}
}
