/*
 * At servlet init, appends the CVMConfigFile init parameter to the web application's real root
 * path and passes the result to CVM.config, so certificate verification is configured when this
 * servlet starts. No separator is inserted between the two parts.
 */
package com.zentazo;

import com.secease.cvm.CVM;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @description 配置获取证书CVM配置文件
 */
public class CAConfig extends HttpServlet {
	private static final long serialVersionUID = -1604912239523911049L;

	private static final Log LOG = LogFactory.getLog(CAConfig.class);

	@Override
	public void init(ServletConfig config) throws ServletException {
		String configPath = config.getServletContext().getRealPath("");
		LOG.info("########## caConfigPath=" + configPath + " ##########");
		CVM.config(configPath + config.getInitParameter("CVMConfigFile"));
	}

}
