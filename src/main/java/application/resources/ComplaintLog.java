package application.resources;

/**
 * One entry of a complaint's history; the same record as a ticket's log entry.
 */
public class ComplaintLog extends TicketLog {
}
