package application.resources;

/**
 * One message in the chat of a notice; the same record as a ticket's chat message.
 */
public class NoticeChat extends TicketChat {
}
