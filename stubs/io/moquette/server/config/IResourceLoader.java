// Stand-in over moquette-broker 0.17.
package io.moquette.server.config;

public interface IResourceLoader extends io.moquette.broker.config.IResourceLoader {
}
