package application;

/**
 * Where the server is. The system property server.url points it elsewhere; the default is this
 * machine.
 */
public class Deploy {

	public static String getServerUrl() {
		return System.getProperty("server.url", "http://127.0.0.1:8080");
	}
}
