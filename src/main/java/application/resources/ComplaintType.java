package application.resources;

/**
 * A complaint type offered when a complaint is raised.
 */
public class ComplaintType extends BaseResource {

}
