/*
 * Server address, taken from the server.url system property or a built-in default.
 */
package com.welrira.subject.utils;

public interface Configs {
	public static final String SERVER_URL=System.getProperty("server.url", "http://exam-server.example/app.php");

}
