package application.resources;

/**
 * One user setting: its key, the label shown for it and its current value.
 */
public class SettingParam {

	private String name;
	private String label;
	private String value;

	public SettingParam(String name, String label, String value) {
		this.name = name;
		this.label = label;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
