/*
 * Routes a text command to a handler object. The constructor builds a name-to-handler map from a
 * fixed set of handlers, and process looks up the context's text in it, falling back to the entry
 * under "chat", then runs the handler's UI preparation and its processing against the same
 * context. Lookups ignore case because both registration and lookup lowercase the key. One shared
 * instance is reached through getInstance, and the map is filled in its constructor.
 */
package application.action;

import application.action.dashboard.MeterDashboardActionHandler;
import application.action.handler.Ticket.AddTicketActionHandler;
import application.action.handler.Ticket.GetCloseTicketActionHandler;
import application.action.handler.Ticket.GetOpenTicketActionHandler;
import application.action.handler.base.BaseActionHandler;
import application.action.handler.chat.ChatActionHandler;
import application.action.handler.complaint.AddComplaintActionHandler;
import application.action.handler.complaint.GetCloseComplaintActionHandler;
import application.action.handler.complaint.GetOpenComplaintActionHandler;
import application.action.handler.contact_directory.GetContactDirectoryActionHandler;
import application.action.handler.deliveryItem.AddDeliveryItemActionHandler;
import application.action.handler.deliveryItem.GetCollectedDeliveryItemActionHandler;
import application.action.handler.deliveryItem.GetPendingDeliveryItemActionHandler;
import application.action.handler.discussion.AddDiscussionActionHandler;
import application.action.handler.discussion.GetDiscussionActionHandler;
import application.action.handler.gatePass.AddGatePassActionHandler;
import application.action.handler.gateway.GatewayStatusActionHandler;
import application.action.handler.gateway.GetDownGatewayActionHandler;
import application.action.handler.gateway.GetOosGatewayActionHandler;
import application.action.handler.gateway.GetUpGatewayActionHandler;
import application.action.handler.invoice.GetDownloadInvoiceActionHandler;
import application.action.handler.invoice.GetInvoiceActionHandler;
import application.action.handler.itemPass.AddItemPassActionHandler;
import application.action.handler.itemPass.GetCollectedItemPassActionHandler;
import application.action.handler.itemPass.GetPendingItemPassActionHandler;
import application.action.handler.noticeboard.AddNoticeBoardActionHandler;
import application.action.handler.noticeboard.GetNoticeBoardActionHandler;
import application.action.handler.parking.AddParkingActionHandler;
import application.action.handler.parking.GetParkingActionHandler;
import application.action.handler.poll.AddPollQuestionActionHandler;
import application.action.handler.poll.GetCloseQuestionPollActionHandler;
import application.action.handler.poll.GetCloseSelectionPollActionHandler;
import application.action.handler.poll.GetOpenQuestionPollActionHandler;
import application.action.handler.poll.GetOpenSelectionPollActionHandler;
import application.action.handler.radhakripa.HideRadhaKripaMenuActionHandler;
import application.action.handler.radhakripa.ShowRadhaKripaMenuActionHandler;
import application.action.handler.recharge.GetRechargeActionHandler;
import application.action.handler.subscriber.SubscriberDetailActionHandler;
import application.action.handler.vehicle.AddVehicleActionHandler;
import application.action.handler.vehicle.GetVehicleActionHandler;
import application.action.handler.vehicle.LockVehicleActionHandler;
import application.action.handler.vehiclelog.AddVehicleLogActionHandler;
import application.action.handler.vehiclelog.GetINVehicleLogActionHandler;
import application.action.handler.vehiclelog.GetOutVehicleLogActionHandler;
import application.action.handler.visitorlog.AddVisitorLogActionHandler;
import application.action.handler.visitorlog.GetINVisitorLogActionHandler;
import application.action.handler.visitorlog.GetOutVisitorLogActionHandler;

import java.util.HashMap;
import java.util.Map;

public class ActionManager {
    /**
     * Created lazily on the first getInstance call; every later call returns this same object, so
     * all callers share one map of handlers.
     */
    private static ActionManager instance;

    public static ActionManager getInstance() {
        if (instance == null) {
            instance = new ActionManager();
        }
        return instance;
    }

    /**
     * Keyed by each handler's name in lowercase; as a HashMap it has no meaningful iteration
     * order, and a second handler with the same lowercased name replaces the first.
     */
    Map<String, BaseActionHandler> actions = new HashMap<>();

    /**
     * Package-private, so code outside application.action obtains the manager only through
     * getInstance. Registration order matters only when two handlers share a lowercased name: the
     * later one in this list wins.
     */
    ActionManager() {
        register(new ShowRadhaKripaMenuActionHandler());
        register(new HideRadhaKripaMenuActionHandler());
        register(new GetRechargeActionHandler());
        register(new GetDownloadInvoiceActionHandler());
        register(new ChatActionHandler());
        register(new AddParkingActionHandler());
        register(new GetParkingActionHandler());
        register(new SubscriberDetailActionHandler());
        register(new AddTicketActionHandler());
        register(new GetOpenTicketActionHandler());
        register(new GetCloseTicketActionHandler());
        register(new MeterDashboardActionHandler());
        register(new GetVehicleActionHandler());
        register(new AddVehicleActionHandler());
        register(new LockVehicleActionHandler());
        register(new GetContactDirectoryActionHandler());
        register(new AddItemPassActionHandler());
        register(new GetCollectedItemPassActionHandler());
        register(new GetPendingItemPassActionHandler());
        register(new AddVisitorLogActionHandler());
        register(new GetINVisitorLogActionHandler());
        register(new GetOutVisitorLogActionHandler());
        register(new AddVehicleLogActionHandler());
        register(new GetINVehicleLogActionHandler());
        register(new GetOutVehicleLogActionHandler());
        register(new AddDeliveryItemActionHandler());
        register(new GetCollectedDeliveryItemActionHandler());
        register(new GetPendingDeliveryItemActionHandler());
        register(new AddGatePassActionHandler());
        register(new GetOpenComplaintActionHandler());
        register(new GetCloseComplaintActionHandler());
        register(new AddComplaintActionHandler());
        register(new GetUpGatewayActionHandler());
        register(new GetDownGatewayActionHandler());
        register(new GetOosGatewayActionHandler());
        register(new GatewayStatusActionHandler());
        register(new AddNoticeBoardActionHandler());
        register(new GetNoticeBoardActionHandler());
        register(new AddDiscussionActionHandler());
        register(new GetDiscussionActionHandler());
        register(new AddPollQuestionActionHandler());
        register(new GetOpenQuestionPollActionHandler());
        register(new GetCloseQuestionPollActionHandler());
        register(new GetCloseSelectionPollActionHandler());
        register(new GetOpenSelectionPollActionHandler());
        register(new GetInvoiceActionHandler());
    }

    /**
     * Stores h under its lowercased name; for example, names "GetParking" and "getparking" both
     * map to the key "getparking", so whichever is registered second replaces the first.
     */
    void register(BaseActionHandler h) {
        actions.put(h.getName().toLowerCase(), h);
    }

    /**
     * Lowercases the query the same way as register, so "CHAT", "Chat" and "chat" all find the
     * entry stored under "chat"; returns null when no key matches, and throws NullPointerException
     * if name is null.
     */
    BaseActionHandler get(String name) {
        return actions.get(name.toLowerCase());
    }

    /**
     * Dispatches one action: text "Chat" lowercases to "chat" and selects that entry directly,
     * while text with no matching key also ends up at the "chat" entry. Requires context.getText()
     * to be non-null, since get lowercases it.
     */
    public void process(ActionContext context) {
        BaseActionHandler h = get(context.getText());
        // Unrecognised text falls back to the chat handler
        if (h == null) {
            h = get("CHAT");
        }
        // Still null only when no handler is registered under "chat"; then the call returns
        // without doing anything and the context is left untouched.
        if (h != null) {
            // pre_process_ui always runs first and process second, both with the same context
            // object, so anything the first stores in the context is visible to the second.
            h.pre_process_ui(context);
            h.process(context);
        }
    }
}
