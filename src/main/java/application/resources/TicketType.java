package application.resources;

/**
 * A ticket type within a ticket category.
 */
public class TicketType extends BaseResource {

}
