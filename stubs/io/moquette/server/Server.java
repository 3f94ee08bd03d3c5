// Stand-in over moquette-broker 0.17.
package io.moquette.server;

import io.moquette.interception.InterceptHandler;
import io.moquette.server.config.IConfig;
import io.moquette.spi.security.*;
import java.util.List;

public class Server extends io.moquette.broker.Server {
	public void startServer(IConfig config, List<? extends InterceptHandler> handlers, ISslContextCreator sslCtxCreator,
			IAuthenticator authenticator, IAuthorizator authorizator) throws java.io.IOException {
		io.moquette.broker.config.IConfig settings = (io.moquette.broker.config.IConfig) config;
		// Overwrites telemetry_enabled in the caller's config, unlike the real server.
		settings.setProperty("telemetry_enabled", "false"); // 0.10 had none
		super.startServer(settings, handlers, sslCtxCreator, authenticator, authorizator);
	}
}
