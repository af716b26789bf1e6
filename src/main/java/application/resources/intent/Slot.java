package application.resources.intent;

import java.io.Serializable;

/**
 * One named argument of an intent, or one named value of a response.
 */
public class Slot<T> implements Serializable {

	private String name;
	private T value;

	public Slot(String name, T value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value == null ? null : value.toString();
	}
}
