// Stand-in over moquette-broker 0.17.
package io.moquette.spi.security;

public interface ISslContextCreator extends io.moquette.broker.ISslContextCreator {
}
