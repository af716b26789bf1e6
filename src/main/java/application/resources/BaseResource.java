package application.resources;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Base of every record the server sends: an id and a name. Subclasses read the fields directly.
 */
public class BaseResource implements Serializable {

	public String id;
	public String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public JSONObject convert2JSONObject() throws JSONException {
		return null;
	}

	public void convertJSONObject2Resource(JSONObject json) throws JSONException {
	}
}
