/*
 * On web application startup, configures CVM from a file under the application's real root path.
 * It uses the CVMConfigFile context parameter if present, otherwise the default held in
 * cvmConfigFile.
 */
package com.zentazo.secease;

import com.secease.cvm.CVM;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ZENTAZOSeceasePluginsListener implements ServletContextListener {
	
	private static final Log LOG = LogFactory.getLog(ZENTAZOSeceasePluginsListener.class);
	
	private String cvmConfigFile = "/WEB-INF/ca-config.xml";

	@Override
	public void contextDestroyed(ServletContextEvent servletContextEvent) {
	}

	@Override
	public void contextInitialized(ServletContextEvent servletContextEvent) {
		String configPath = servletContextEvent.getServletContext().getRealPath("");
		String cvmConfigFileTemp = servletContextEvent.getServletContext().getInitParameter("CVMConfigFile");
		// An absent parameter keeps the default, and the chosen value is appended to the root path
		// with no separator added.
		if(cvmConfigFileTemp != null) cvmConfigFile = cvmConfigFileTemp;
		LOG.debug("########## caConfigPath=" + configPath + " ##########");
		CVM.config(configPath + cvmConfigFile);
	}

}
