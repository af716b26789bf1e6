package application.resources.intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the server is asked to do: a domain, an intent name and its arguments.
 */
public class Intent implements Serializable {

	private String domain;
	private String name;
	private List<Slot> arguments = new ArrayList<>();
	private List<TrainingData> training_data = new ArrayList<>();

	public Intent(String domain, String name) {
		this.domain = domain;
		this.name = name;
	}

	public void addArgument(Slot slot) {
		arguments.add(slot);
	}

	public List<TrainingData> getTrainingData() {
		return training_data;
	}
}
