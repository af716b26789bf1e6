package application.resources;

/**
 * One message in the chat of a discussion; the same record as a ticket's chat message.
 */
public class DiscussionChat extends TicketChat {
}
