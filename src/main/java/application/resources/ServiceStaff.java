package application.resources;

/**
 * A service staff member a complaint can be assigned to.
 */
public class ServiceStaff extends BaseResource {

}
