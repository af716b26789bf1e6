/*
 * Static helpers that wrap a message in an HTML span with an inline color or in b tags; msg is
 * inserted as given, without escaping, and a null msg becomes the text "null".
 */
package application.handlers;

public class HTMLUtil {
	
	public static String getRed(String msg) {
		StringBuilder sb = new StringBuilder();
		sb.append("<")
		  .append("span style='color:red'")
		  .append(">")
		  .append(msg)
		  .append("</")
		  .append("span")
		  .append(">");
		
		return sb.toString();
	}
	
	public static String getGreen(String msg) {
		StringBuilder sb = new StringBuilder();
		sb.append("<")
		  .append("span style='color:#00b300'")
		  .append(">")
		  .append(msg)
		  .append("</")
		  .append("span")
		  .append(">");
		
		return sb.toString();
	}
	
	public static String getBold(String msg) {
		StringBuilder sb = new StringBuilder();
		sb.append("<b>")
		  .append(msg)
		  .append("</b>");
		return sb.toString();
	}

}
