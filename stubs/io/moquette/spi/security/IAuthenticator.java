// Stand-in over moquette-broker 0.17.
package io.moquette.spi.security;

public interface IAuthenticator extends io.moquette.broker.security.IAuthenticator {
}
