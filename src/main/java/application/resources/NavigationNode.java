package application.resources;

import application.resources.intent.Intent;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of the server's menu tree. type is INTENT, SKILL or a submenu; the root is named ROOT.
 */
public class NavigationNode implements Serializable {

	private String name;
	private String menu_name;
	private String type;
	private List<NavigationNode> childs;
	private Intent intent;

	public String getName() {
		return name;
	}

	public String getMenu_name() {
		return menu_name;
	}

	public String getType() {
		return type;
	}

	public List<NavigationNode> getChilds() {
		return childs;
	}

	public Intent getIntent() {
		return intent;
	}
}
