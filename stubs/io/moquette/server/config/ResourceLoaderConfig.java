// Stand-in over moquette-broker 0.17.
package io.moquette.server.config;

public class ResourceLoaderConfig extends io.moquette.broker.config.ResourceLoaderConfig implements IConfig {
	public ResourceLoaderConfig(IResourceLoader loader, String name) {
		super(loader, name);
	}
}
