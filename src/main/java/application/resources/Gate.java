package application.resources;

/**
 * A gate of the site.
 */
public class Gate extends BaseResource {

}
