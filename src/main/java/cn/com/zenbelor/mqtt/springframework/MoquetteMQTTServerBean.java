/*
 * Runs an embedded Moquette MQTT broker as a Spring bean. Setters collect the config source,
 * interceptors and security hooks, afterPropertiesSet builds an IConfig and starts the server, and
 * destroy stops it. Config comes from a location prefixed "classpath:" or "file:", or from
 * in-memory properties when no location is set. The started Server is kept in a field and exposed
 * through a getter.
 */
package cn.com.zenbelor.mqtt.springframework;

import io.moquette.interception.InterceptHandler;
import io.moquette.server.Server;
import io.moquette.server.config.ClasspathResourceLoader;
import io.moquette.server.config.FileResourceLoader;
import io.moquette.server.config.IConfig;
import io.moquette.server.config.IResourceLoader;
import io.moquette.server.config.MemoryConfig;
import io.moquette.server.config.ResourceLoaderConfig;
import io.moquette.spi.security.IAuthenticator;
import io.moquette.spi.security.IAuthorizator;
import io.moquette.spi.security.ISslContextCreator;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

public class MoquetteMQTTServerBean implements InitializingBean, DisposableBean {
	
    private static final Logger LOGGER = Logger.getLogger(MoquetteMQTTServerBean.class);
    
	/**
	 * Must start with "classpath:" or "file:". The prefix is stripped once and the rest is the
	 * resource name, so "classpath:moquette.conf" loads "moquette.conf" through this class's class
	 * loader.
	 */
	private String confLocation; 
	
    private Server moquetteServer;
    
    /**
     * Defaults to an empty list, so startServer gets no interceptors unless setHandlers is called.
     */
    private List<? extends InterceptHandler> handlers = new ArrayList<>(0);
    
    private ISslContextCreator sslCtxCreator;
    
    private IAuthenticator authenticator;
    
    private IAuthorizator authorizator;
    
    public void destroy() throws Exception {
        // Relies on afterPropertiesSet having created the server; if startup threw before
        // construction, the field is still null here.
        moquetteServer.stopServer();
    }
    
    
    public void afterPropertiesSet() throws Exception {    	    	
    	
    	LOGGER.debug("begin to startup mqtt server");
    	
    	IResourceLoader resourceLoader = null;
    	String configName = null;
    	
    	// A null location skips both loaders and falls through to the in-memory properties branch.
    	if(this.confLocation != null){
    		if(this.confLocation.startsWith("classpath:")){
    			configName = this.confLocation.replaceFirst("classpath:", "");
    			
    			resourceLoader = new ClasspathResourceLoader(configName, 
    					this.getClass().getClassLoader());
    			
    			LOGGER.debug("loading config from classpath");
    			
    		}else if(this.confLocation.startsWith("file:")){
    			configName = this.confLocation.replaceFirst("file:", "");
    			
    			resourceLoader = new FileResourceLoader(configName);
    			
    			LOGGER.debug("loading config from file");
    			
    		}else{
    			// Any other prefix aborts startup, so Spring fails to create the bean.
    			throw new Exception("Unsupported conf location");
    		}
    		
    	}else{
    		LOGGER.debug("did not setup mqtt server conf file");
    	}
    	
    	IConfig serverConfig = null;
    	
    	if(resourceLoader != null){    		
    		// Once a location is given, serverProperties is never consulted.
    		serverConfig = new ResourceLoaderConfig(resourceLoader, configName);
    		
    		LOGGER.debug("loading from resourceLoader, so serverProperties will be ignored");
    		
    	}else{
    		// With neither a location nor properties, an empty Properties object is used, so the
    		// broker gets no explicit settings.
    		serverConfig = new MemoryConfig((this.serverProperties == null)? new Properties() : this.serverProperties);
    	}
    	
        moquetteServer = new Server();
        // Null SSL, authenticator or authorizator values are passed through unchanged to
        // startServer.
        moquetteServer.startServer(serverConfig, handlers, sslCtxCreator, authenticator, authorizator);
    }
    
    public void setConfLocation(String confLocation) {
		this.confLocation = confLocation;
	}
    
	public void setHandlers(List<? extends InterceptHandler> handlers) {
		this.handlers = handlers;
	}

	public void setSslCtxCreator(ISslContextCreator sslCtxCreator) {
		this.sslCtxCreator = sslCtxCreator;
	}

	public void setAuthenticator(IAuthenticator authenticator) {
		this.authenticator = authenticator;
	}

	public void setAuthorizator(IAuthorizator authorizator) {
		this.authorizator = authorizator;
	}	
	
	/**
	 * Read only when confLocation is null.
	 */
	private Properties serverProperties;

	public void setServerProperties(Properties serverProperties) {
		this.serverProperties = serverProperties;
	}

	/**
	 * Returns null until afterPropertiesSet has run.
	 */
	public Server getMoquetteServer() {
		return moquetteServer;
	}
}
