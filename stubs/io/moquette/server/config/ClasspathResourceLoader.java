// Stand-in over moquette-broker 0.17.
package io.moquette.server.config;

public class ClasspathResourceLoader extends io.moquette.broker.config.ClasspathResourceLoader implements IResourceLoader {
	public ClasspathResourceLoader(String name, ClassLoader loader) {
		super(name, loader);
	}
}
