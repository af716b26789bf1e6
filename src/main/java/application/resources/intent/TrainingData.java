package application.resources.intent;

import java.io.Serializable;

/**
 * A phrase that starts an intent; actual_text is what the home sends for a menu node.
 */
public class TrainingData implements Serializable {

	private String actual_text;

	public String getActual_text() {
		return actual_text;
	}
}
