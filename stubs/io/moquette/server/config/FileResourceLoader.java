// Stand-in over moquette-broker 0.17.
package io.moquette.server.config;

public class FileResourceLoader extends io.moquette.broker.config.FileResourceLoader implements IResourceLoader {
	// the file itself, not a folder as in 0.17
	public FileResourceLoader(String file) {
		super(new java.io.File(file), null);
	}
}
