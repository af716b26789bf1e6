/*
 * Keeps app-wide state in one lazily created instance: a string-keyed map of session and user
 * values behind typed accessors, plus a breadcrumb history of NavigationNode objects. Most String
 * getters return an empty string for an unset key, while others such as getDomainId, getSessionId
 * and getSearchText return null. setCurrentNode pushes the node being left onto the stack and
 * getPreviousNode pops it, so each back step consumes history. deleteVariables empties only the
 * map; the navigation fields survive it.
 */
package application.handlers;

import android.net.Uri;

import application.Deploy;
import application.resources.C4tObject;
import application.resources.NavigationNode;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class GlobalData {

	/**
	 * Singleton implementation
	 */
	private static GlobalData instance;

	/**
	 * Values of mixed types share this map and typed getters cast on read, so storing a different
	 * type under a key such as name through setVariable makes getName throw ClassCastException.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	// For breadcrumb purpose
	NavigationNode currentNode;
	NavigationNode navigationTree;
	/**
	 * Top of the stack is the most recently left node.
	 */
	Stack<NavigationNode> previousNode = new Stack<NavigationNode>();

	private GlobalData() {
	}

	/**
	 * Created on the first call; every later call returns that same object.
	 */
	public static GlobalData getInstance() {
		if (instance == null) {
			instance = new GlobalData();
		}
		return instance;
	}

	public NavigationNode getNavigationTree() {
		return navigationTree;
	}

	public void setNavigationTree(NavigationNode navigationTree) {
		this.navigationTree = navigationTree;
	}

	/**
	 * Popping means each call both returns and removes one level of history; null once the stack
	 * is empty.
	 */
	public NavigationNode getPreviousNode() {
		if (!previousNode.isEmpty()) {
			return previousNode.pop();
		}
		return null;
	}

	public NavigationNode getCurrentNode() {
		return currentNode;
	}

	/**
	 * Example: current is A, stack top is X, new node B with popupMenuClicked false: X differs
	 * from B, so A is pushed. If the new node were named X, nothing is pushed. The name test uses
	 * the top of the stack, not the current node.
	 */
	public void setCurrentNode(NavigationNode currentNode,
			boolean popupMenuClicked) {
		// currentNode must be non-null here, since getName is called on it.
		if ("ROOT".equalsIgnoreCase(currentNode.getName())) {
			// if current node becomes ROOT
			// then no need to maintain break crumb stack 
			previousNode.clear();
		} else if (!popupMenuClicked) {
			if (!previousNode.isEmpty()) {
				NavigationNode node = previousNode.peek();
				if (node != null
						&& !node.getName().equalsIgnoreCase(
								currentNode.getName())) {
					previousNode.push(this.currentNode);
				}
			} else {
				// On the first call currentNode is still null, so nothing is pushed.
				if (this.currentNode != null) {
					previousNode.push(this.currentNode);
				}
			}

		}
		// Replaced in every branch, including the ROOT and popup cases.
		this.currentNode = currentNode;
	}

	public void setSessionId(String session_id) {
		map.put("session_id", session_id);
	}

	public void setUserType(String user_type) {
		map.put("user_type", user_type);
	}

	public void setUserMobileNo(String mobile_no) {
		map.put("mobile_no", mobile_no);
	}

	public void setRadhaKripaFeature(String radhakripa) {
		map.put("feature_radhakripa", radhakripa);
	}

	public String getRadhaKripaFeature() {
		if (map.get("feature_radhakripa") != null)
			return (String) map.get("feature_radhakripa");
		else
			return "";
	}

	public void setCustomerShortName(String shortname) {
		map.put("customer_shortname", shortname);
	}

	public String getCustomerShortName() {
		if (map.get("customer_shortname") != null)
			return (String) map.get("customer_shortname");
		else
			return "";
	}

	public void setServerURL(String server_url) {
		map.put("server_url", server_url);
	}

	public void setDomainId(String domain_id) {
		map.put("domain_id", domain_id);
	}

	/**
	 * The default is written into the map, so getVariable("server_url") also sees it afterwards.
	 */
	public String getServerURL() {
		if (map.get("server_url") == null) {
			// Fall back to the default server URL if none has been set.
			map.put("server_url", Deploy.getServerUrl());
		}
		return (String) map.get("server_url");
	}

	public String getDomainId() {
		return (String) map.get("domain_id");
	}

	public String getSessionId() {
		return (String) map.get("session_id");
	}

	public void setCommunity(C4tObject community) {
		map.put("community", community);
	}

	public void setSearchText(String text) {
		map.put("search_text", text);
	}

	public String getSearchText() {
		return (String) map.get("search_text");
	}

	public String getCommunityName() {
		C4tObject community = (C4tObject) map.get("community");
		if (community != null) {
			return community.getName();
		} else {
			return null;
		}
	}

	public String getName() {
		if (map.get("name") != null)
			return (String) map.get("name");
		else
			return "";
	}

	public String getUserType() {
		if (map.get("user_type") != null)
			return (String) map.get("user_type");
		else
			return "";
	}

	public String getUserMobileNo() {
		if (map.get("mobile_no") != null)
			return (String) map.get("mobile_no");
		else
			return "";
	}

	public String getUser_id() {
		if (map.get("user_id") != null)
			return (String) map.get("user_id");
		else
			return "";
	}

	public String getFirst_login() {
		if (map.get("first_login") != null)
			return (String) map.get("first_login");
		else
			return "";
	}

	public void setUser_id(String user_id) {
		map.put("user_id", user_id);
	}

	public void setResolution(String resolution) {
		map.put("resolution", resolution);
	}

	public void setFirst_login(String first_login) {
		map.put("first_login", first_login);
	}
	
	public void setSocialLogin(String socialLogin) {
		map.put("social_login", socialLogin);
	}

	public Uri getProfilePic() {
		if (map.get("pic") != null)
			return (Uri) map.get("pic");
		else
			return null;
	}

	public void setProfilePic(Uri uri) {
		map.put("pic", uri);
	}

	public void setName(String name) {
		map.put("name", name);
	}

	/**
	 * Returns "SEARCH" when no community is stored, otherwise the stored community's id.
	 */
	public String getMenuOption() {
		C4tObject community = (C4tObject) map.get("community");
		if (community == null) {
			return "SEARCH";
		} else {
			return community.getId();
		}
	}

	public Object getVariable(String name) {
		return map.get(name);
	}

	public void setVariable(String name, Object value) {
		map.put(name, value);
	}

	/**
	 * Also drops server_url, so the next getServerURL call refills its default.
	 */
	public void deleteVariables() {
		map.clear();
	}

}
