package application.callbacks;

import application.resources.BaseResource;

import java.util.List;

/**
 * Answer of a RadhakripaServerRequestHandler get, called on the main thread.
 */
public interface GetC4tCallback {

	void success(List<BaseResource> list);

	void error(String error);
}
