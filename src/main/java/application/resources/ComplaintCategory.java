package application.resources;

/**
 * A complaint category offered when a complaint is raised.
 */
public class ComplaintCategory extends BaseResource {

}
