package application.resources;

/**
 * One message in the chat of a complaint; the same record as a ticket's chat message.
 */
public class ComplaintChat extends TicketChat {
}
