package application.resources.request;

import application.resources.intent.Intent;

/**
 * The body posted to the server. The navigation tree is asked for without an intent.
 */
public class Request {

	private Intent intent;

	public void setIntent(Intent intent) {
		this.intent = intent;
	}
}
