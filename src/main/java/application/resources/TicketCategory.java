package application.resources;

/**
 * A ticket category offered when a ticket is raised.
 */
public class TicketCategory extends BaseResource {

}
