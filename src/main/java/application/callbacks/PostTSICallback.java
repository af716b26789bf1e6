package application.callbacks;

import application.resources.response.Response;

/**
 * Answer of a ServerRequestHandler post, called on the main thread.
 */
public interface PostTSICallback {

	void success(Response response);

	void error(String error);
}
