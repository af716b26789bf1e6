package application.resources;

/**
 * One named option of a drawer or community list.
 */
public class CommunityOptions {

	private String name;

	public String getName() {
		return name;
	}
}
