/*
 * Tests vehicles, gate vehicle logs and parking places under Robolectric, each test signing in as
 * admin, resident or gate and driving the screens against the stub server whose store the setup
 * keeps. Records are seeded straight into that store under names made unique per call, and tests
 * that change seeded records put them back before they end. Helpers wait for dialog or list rows
 * before tapping them, and build list rows through the adapter so a tap runs the list's own
 * listener. The screens' private hm map is read by reflection to tell when a vehicle lookup has
 * answered, and results are checked in the store or on the latest toast or dialog.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Host.click;
import static support.Host.type;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.torlalin.bot.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;
import support.Host;

/** Vehicles, vehicle logs and parking, each job as a user starts it. */
@RunWith(RobolectricTestRunner.class)
public class VehicleJobsTest {

    /**
     * Static, so it keeps counting across tests; with the nanoTime tail it keeps two names made in
     * the same instant apart.
     */
    private static int serial;
    private Store store;

    @Before
    public void startServer() throws Exception {
        // The store is kept for the test so the helpers can seed and find records in it.
        store = Host.server().store();
    }

    private static String unique(String prefix) {
        // The prefix is followed by the last five digits of nanoTime without leading zeros and
        // then the serial: prefix V-, a nanoTime ending in 04217 and serial 3 give V-42173.
        return prefix + System.nanoTime() % 100000 + serial++;
    }

    /** A stored parking place with the given status. */
    private JsonObject place(String status) {
        JsonObject place = new JsonObject();
        place.addProperty("car_parking_no", unique("V-"));
        place.addProperty("parking_status", status);
        // The store assigns the place an id, which tests read with Store.str to link a log to it.
        store.add("parkings", place);
        return place;
    }

    private static View latestDialog() {
        // The decor view holds every view the latest dialog shows, so ids inside it can be found.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Taps the row with this text in a list of the latest dialog once it has arrived. */
    private static void pick(int list, String text) {
        // Both the wait and the click look up the latest dialog again, so each acts on whatever
        // dialog is latest at that moment.
        Host.await(() -> row(latestDialog().findViewById(list), text) != null);
        row(latestDialog().findViewById(list), text).performClick();
        Host.await(() -> true);
    }

    private static View row(RecyclerView list, String text) {
        // Only children already laid out are checked; a row matches when its first child shows
        // exactly this text, and null means no match yet.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) ((android.view.ViewGroup) list.getChildAt(i)).getChildAt(0)).getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** What the screen has gathered under this key once its answers arrived. */
    private static Object state(Object screen, String key) {
        try {
            // Reads the screen's private hm map; a missing field becomes an AssertionError, so a
            // wait using it fails at once rather than polling on.
            java.lang.reflect.Field hm = screen.getClass().getDeclaredField("hm");
            hm.setAccessible(true);
            return ((java.util.Map<?, ?>) hm.get(screen)).get(key);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void toast(String text) {
        // Waits, because the toast follows a server answer; only the latest toast is compared.
        Host.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private JsonObject find(String set, String field, String value) {
        return store.find(set, field, value);
    }

    private static ListView list(Activity home) {
        return home.findViewById(R.id.list);
    }

    /** Waits for the home's list to hold a row whose field shows this text; returns it as the list builds it. */
    private static View row(Activity home, int field, String text) {
        ListView list = list(home);
        // A one-element array lets the lambda hand out the matching view; the row's position is
        // stored as a tag under R.id.list so tapRow can pass it to performItemClick.
        View[] found = new View[1];
        Host.await(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                // Rows are rebuilt by the adapter on every poll, so a row that appears later is
                // still found.
                found[0] = list.getAdapter().getView(i, null, list);
                TextView shown = found[0].findViewById(field);
                if (shown != null && shown.getText().toString().equals(text)) {
                    found[0].setTag(R.id.list, i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Taps the row as the list does. */
    private static void tapRow(Activity home, int field, String text) {
        View row = row(home, field, text);
        int position = (Integer) row.getTag(R.id.list);
        // Passes the row view and its position so the list's item click listener runs as for a
        // real tap.
        list(home).performItemClick(row, position, position);
        Host.await(() -> true);
    }

    /** A stored vehicle of unit B-102 whose owner's mobile is 9876500002; returns its number. */
    private String vehicle(String prefix) {
        JsonObject vehicle = new JsonObject();
        String number = unique(prefix);
        vehicle.addProperty("vehicle_no", number);
        vehicle.addProperty("unit_name", "B-102");
        // The unit name shows on the vehicle detail, and the owner's mobile is what the row's unit
        // view dials.
        vehicle.addProperty("subscriber_mobile", "9876500002");
        vehicle.addProperty("lock", "N");
        store.add("vehicles", vehicle);
        return number;
    }

    /** Opens the admin's vehicle list and searches it for this number, until only its row is left. */
    private static void searchVehicle(Activity home, String number) {
        Host.command(home, "Vehicle Detail");
        Host.await(() -> Host.shown(home) instanceof VehicleDetailFragment);
        // The command shows a vehicle detail first; going back leaves the vehicle list, and
        // settling lets it load before the search is submitted.
        home.onBackPressed();
        Host.settle();
        ((androidx.appcompat.widget.SearchView) home.findViewById(R.id.search_filter)).setQuery(number, true);
        // The search is done once the filter leaves exactly one row.
        Host.await(() -> list(home).getAdapter().getCount() == 1);
    }

    /** Opens the admin's parking list and taps the place with this number. */
    private static void openPlace(Activity home, String number) {
        Host.command(home, "Parking Detail");
        Host.await(() -> Host.shown(home) instanceof ParkingDetailFragment);
        // Going back from the parking detail leaves the parking list, where the place's row is
        // tapped.
        home.onBackPressed();
        tapRow(home, R.id.parking, number);
    }

    @Test
    public void adminAddsAVehicleToAUnit() {
        Activity home = Host.signIn("admin", "admin123");
        Host.command(home, "Add Vehicle");
        View screen = home.getWindow().getDecorView();
        String number = unique("MH14VA");
        type(screen, R.id.vehicle_no, number);
        // The unit is picked in two steps in the dialog, the tower group and then the unit.
        click(screen, R.id.unit);
        pick(R.id.unit_group_list, "Tower A");
        pick(R.id.unit_list, "A-102");
        click(screen, R.id.save);
        // Saving asks for confirmation, and the dialog's OK sends the request.
        click(latestDialog(), R.id.button_ok);
        toast("Vehicle Added Successfully..");
        assertEquals("A-102", Store.str(find("vehicles", "vehicle_no", number), "unit_name"));
        // A new vehicle is stored with the chosen unit and with lock N.
        assertEquals("N", Store.str(find("vehicles", "vehicle_no", number), "lock"));
    }

    @Test
    public void addingVehiclesIsRefusedWithoutNumberOrTwice() {
        Activity home = Host.signIn("admin", "admin123");
        Host.command(home, "Add Vehicle");
        View screen = home.getWindow().getDecorView();
        click(screen, R.id.save);
        // With no number the save is refused at once by a toast.
        assertEquals("Please Enter Vehicle No.", ShadowToast.getTextOfLatestToast());
        // MH12AB1234 is already stored as the resident's vehicle, so the server refuses it and its
        // message is shown in a dialog.
        type(screen, R.id.vehicle_no, "MH12AB1234");
        click(screen, R.id.unit);
        pick(R.id.unit_group_list, "Tower A");
        pick(R.id.unit_list, "A-101");
        click(screen, R.id.save);
        click(latestDialog(), R.id.button_ok);
        Host.await(() -> latestDialogText().equals("Vehicle No. missing or already registered"));
    }

    private static String latestDialogText() {
        TextView message = latestDialog().findViewById(android.R.id.message);
        // An empty string when the dialog has no message view keeps the wait polling instead of
        // failing.
        return message == null ? "" : message.getText().toString();
    }

    @Test
    public void adminFindsAVehicleOpensItAndDeletesIt() {
        String number = vehicle("DL01DE");
        Activity home = Host.signIn("admin", "admin123");
        searchVehicle(home, number);
        // Clicking the row's unit view dials the owner's mobile rather than opening the detail.
        row(home, R.id.vehicle, number).findViewById(R.id.unit).performClick();
        assertEquals("tel:9876500002", shadowOf(home).getNextStartedActivity().getDataString());
        tapRow(home, R.id.vehicle, number);
        assertTrue(Host.screen(home).contains("B-102"));
        // Deleting from the detail removes the record from the store.
        click(home.getWindow().getDecorView(), R.id.delete_bt);
        toast("Vehicle Deleted..");
        assertEquals(null, find("vehicles", "vehicle_no", number));
    }

    @Test
    public void residentLocksTheVehicleOfTheUnit() {
        Activity home = Host.signIn("resident", "resident123");
        Host.command(home, "Update Vehicle");
        View screen = home.getWindow().getDecorView();
        // The update screen loads the resident's vehicle; the number appearing shows the lookup
        // answered.
        Host.await(() -> ((EditText) screen.findViewById(R.id.vehicle_no)).getText().toString().equals("MH12AB1234"));
        ((Spinner) screen.findViewById(R.id.vehicle_lock)).setSelection(1);
        click(screen, R.id.update);
        click(latestDialog(), R.id.button_ok);
        JsonObject vehicle = find("vehicles", "vehicle_no", "MH12AB1234");
        toast("Vehicle Modify Successfully..");
        // Lock position 1 is stored as Y.
        assertEquals("Y", Store.str(vehicle, "lock"));
        // The seeded vehicle is unlocked again so it does not stay locked for later tests.
        vehicle.addProperty("lock", "N");
    }

    @Test
    public void aLockedVehicleShowsLockedAtTheGate() {
        JsonObject vehicle = new JsonObject();
        String number = unique("KA05LK");
        vehicle.addProperty("vehicle_no", number);
        vehicle.addProperty("unit_id", "41");
        vehicle.addProperty("lock", "Y");
        store.add("vehicles", vehicle);
        Activity home = Host.signIn("gate", "gate123");
        Host.command(home, "Add Vehicle Log");
        type(home.getWindow().getDecorView(), R.id.vehicle_no, number);
        TextView in = home.findViewById(R.id.in_bt);
        // A locked vehicle's number makes the In button read Locked and disables it.
        Host.await(() -> in.getText().toString().equals("Locked"));
        assertFalse(in.isEnabled());
    }

    @Test
    public void aVisitorsVehicleComesInOnAFreePlace() {
        // A free place is seeded so the place spinner has one to offer.
        place("AVAILABEL");
        Activity home = Host.signIn("gate", "gate123");
        Host.command(home, "Add Vehicle Log");
        View screen = home.getWindow().getDecorView();
        String number = unique("GJ01VI");
        type(screen, R.id.vehicle_no, number);
        // A number the store does not hold is looked up as a visitor; the person details are typed
        // only once hm shows visitor_type.
        Host.await(() -> "VISITOR".equals(state(Host.shown(home), "visitor_type")));
        type(screen, R.id.in_mobile_no, "9876512345");
        type(screen, R.id.in_name, "Kiran Rao");
        Spinner places = screen.findViewById(R.id.vp);
        // More than one spinner entry shows the places have loaded before one is chosen.
        Host.await(() -> places.getCount() > 1);
        places.setSelection(0);
        click(screen, R.id.in_bt);
        toast("Vehicle Added Successfully..");
        JsonObject log = find("vehicle_logs", "vehicle_no", number);
        assertEquals("VISITOR", Store.str(log, "visitor_type"));
        assertEquals("IN", Store.str(log, "exit_status"));
        // Logging a visitor in books the chosen place, found through the log's parking_id.
        assertEquals("BOOKED", Store.str(store.find("parkings", Store.str(log, "parking_id")), "parking_status"));
    }

    @Test
    public void aResidentsVehicleComesInWithItsNumberAlone() {
        Activity home = Host.signIn("gate", "gate123");
        Host.command(home, "Add Vehicle Log");
        View screen = home.getWindow().getDecorView();
        type(screen, R.id.vehicle_no, "MH12CD5678");
        // A resident's vehicle needs no person details, so the name field is hidden once the
        // lookup finds it.
        Host.await(() -> screen.findViewById(R.id.in_name).getVisibility() == View.GONE);
        click(screen, R.id.in_bt);
        toast("Vehicle Added Successfully..");
        JsonObject log = find("vehicle_logs", "vehicle_no", "MH12CD5678");
        assertEquals("RESIDENT", Store.str(log, "visitor_type"));
        // The log takes its unit from the stored vehicle.
        assertEquals("B-101", Store.str(log, "unit_name"));
        // Marking the log OUT afterwards keeps this vehicle from still counting as inside.
        log.addProperty("exit_status", "OUT");
    }

    @Test
    public void aVisitorsVehicleIsFoundInsideAndMarkedOutFreeingItsPlace() {
        JsonObject place = place("BOOKED");
        JsonObject log = new JsonObject();
        String number = unique("TN09OU");
        // A visitor log seeded as inside and tied to the booked place, so marking it out must free
        // that place.
        for (String[] field : new String[][] {{"vehicle_no", number}, {"visitor_type", "VISITOR"}, {"exit_status", "IN"},
                {"in_visitor_name", "Lata Iyer"}, {"parking_id", Store.str(place, "id")}}) {
            log.addProperty(field[0], field[1]);
        }
        log.addProperty("in_time", 1L);
        log.addProperty("out_time", 0L);
        store.add("vehicle_logs", log);
        Activity home = Host.signIn("gate", "gate123");
        Host.command(home, "In Vehicle Log");
        View row = row(home, R.id.vehicle_no, number);
        assertEquals("Lata Iyer", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // Out on the row asks for confirmation, then opens a separate activity whose own Out
        // button sends the exit and finishes it.
        click(row, R.id.out_bt);
        click(latestDialog(), R.id.button_ok);
        Activity out = Host.follow(home);
        click(out.getWindow().getDecorView(), R.id.out_bt);
        Host.await(out::isFinishing);
        assertEquals("OUT", Store.str(log, "exit_status"));
        assertEquals("Y", Store.str(log, "visitor_out_status"));
        // The exit marks the log OUT, sets visitor_out_status to Y and returns the place to
        // AVAILABEL.
        assertEquals("AVAILABEL", Store.str(place, "parking_status"));
        Host.command(home, "out Vehicle Log");
        row(home, R.id.vehicle_no, number);
        Host.settle();
        ((androidx.appcompat.widget.SearchView) home.findViewById(R.id.search_filter)).setQuery(number, true);
        // The out list finds the vehicle by search; the inside list no longer shows it and hides
        // its date button.
        Host.await(() -> list(home).getAdapter().getCount() == 1 && Host.screen(home).contains(number));
        Host.settle();
        Host.command(home, "In Vehicle Log");
        Host.settle();
        assertFalse(Host.screen(home).contains(number));
        assertEquals(View.GONE, home.findViewById(R.id.date_img_bt).getVisibility());
    }

    @Test
    public void theGatePassVehicleTabLogsAVehicleIn() {
        Activity home = Host.signIn("gate", "gate123");
        Host.command(home, "Gate Pass");
        Host.await(() -> home.findViewById(R.id.tabLayout) != null);
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        // Tab 3 of the gate pass holds the vehicle form.
        tabs.getTabAt(3).select();
        Host.await(() -> home.findViewById(R.id.et_vehicle_no) != null);
        type(home.getWindow().getDecorView(), R.id.et_vehicle_no, "  ");
        click(home.getWindow().getDecorView(), R.id.save);
        // A number of only spaces counts as missing and is refused by an alert.
        assertEquals("Vehicle No. and IN or OUT are required", Host.alert());
        String number = unique("AP07SC");
        type(home.getWindow().getDecorView(), R.id.et_vehicle_no, number);
        click(home.getWindow().getDecorView(), R.id.save);
        toast("Vehicle Added Successfully..");
        assertEquals("IN", Store.str(find("vehicle_logs", "vehicle_no", number), "exit_status"));
    }

    @Test
    public void theVisitorModuleOpensTheVehicleLogScreen() {
        Activity home = Host.signIn("gate", "gate123");
        Host.command(home, "Visitor Module");
        Host.await(() -> home.findViewById(R.id.add_vehicle) != null);
        click(home.getWindow().getDecorView(), R.id.add_vehicle);
        // add_vehicle opens the vehicle log form as a separate activity, which finishes once the
        // vehicle is logged in.
        Activity screen = Host.follow(home);
        String number = unique("UP16AV");
        type(screen.getWindow().getDecorView(), R.id.vehicle_no, number);
        Host.await(() -> "VISITOR".equals(state(screen, "visitor_type")));
        click(screen.getWindow().getDecorView(), R.id.in_bt);
        Host.await(screen::isFinishing);
        assertEquals("IN", Store.str(find("vehicle_logs", "vehicle_no", number), "exit_status"));
    }

    @Test
    public void adminAddsAVisitorPlaceThatIsThenFree() {
        Activity home = Host.signIn("admin", "admin123");
        Host.command(home, "Add Parking");
        View screen = home.getWindow().getDecorView();
        String number = unique("V-");
        type(screen, R.id.car_parking_no, number);
        ((Spinner) screen.findViewById(R.id.parking_type)).setSelection(1);
        Host.await(() -> true);
        click(screen, R.id.save);
        assertEquals("Please Select Unit", ShadowToast.getTextOfLatestToast());
        ((Spinner) screen.findViewById(R.id.parking_type)).setSelection(2);
        Host.await(() -> true);
        click(screen, R.id.save);
        click(latestDialog(), R.id.button_ok);
        Host.await(() -> find("parkings", "car_parking_no", number) != null);
        assertEquals("AVAILABEL", Store.str(find("parkings", "car_parking_no", number), "parking_status"));
        assertEquals("VISITOR", Store.str(find("parkings", "car_parking_no", number), "parking_type"));
    }

    @Test
    public void adminOpensAPlaceAndDeletesIt() {
        JsonObject place = place("BOOKED");
        place.addProperty("parking_type", "RESIDENTIAL");
        String number = Store.str(place, "car_parking_no");
        Activity home = Host.signIn("admin", "admin123");
        openPlace(home, number);
        assertTrue(Host.shown(home) instanceof ParkingDetailFragment);
        click(home.getWindow().getDecorView(), R.id.delete_bt);
        toast("Parking Deleted..");
        assertEquals(null, find("parkings", "car_parking_no", number));
    }

    @Test
    public void aVehicleNumberShortenedBelowFourIsRefused() {
        Activity home = Host.signIn("admin", "admin123");
        Host.command(home, "Add Vehicle");
        View screen = home.getWindow().getDecorView();
        type(screen, R.id.vehicle_no, "MH12");
        // Shortening the number from MH12 to MH leaves fewer than four characters, refused like no
        // number.
        type(screen, R.id.vehicle_no, "MH");
        click(screen, R.id.save);
        assertEquals("Please Enter Vehicle No.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theGateKeepsPersonDetailsTypedFirstAndRefusesANumberShortenedBelowFour() {
        place("AVAILABEL");
        Activity home = Host.signIn("gate", "gate123");
        Host.command(home, "Add Vehicle Log");
        View screen = home.getWindow().getDecorView();
        Spinner places = screen.findViewById(R.id.vp);
        Host.await(() -> places.getCount() > 1);
        // Place and person details are filled before the number is typed and must survive the
        // lookup.
        places.setSelection(0);
        type(screen, R.id.in_mobile_no, "9876500042");
        type(screen, R.id.in_name, "Meera Das");
        String number = unique("GJ05SH");
        type(screen, R.id.vehicle_no, number);
        Host.await(() -> "VISITOR".equals(state(Host.shown(home), "visitor_type")));
        // A number cut to three characters is refused, and nothing is stored under the full
        // number.
        type(screen, R.id.vehicle_no, number.substring(0, 3));
        click(screen, R.id.in_bt);
        assertEquals("Please Enter Vehicle No.", ShadowToast.getTextOfLatestToast());
        Host.settle();
        assertNull(find("vehicle_logs", "vehicle_no", number));
        // Typing the full number again and saving stores the log with the name typed before the
        // lookup.
        type(screen, R.id.vehicle_no, number);
        Host.settle();
        click(screen, R.id.in_bt);
        toast("Vehicle Added Successfully..");
        assertEquals("Meera Das", Store.str(find("vehicle_logs", "vehicle_no", number), "in_visitor_name"));
    }

    @Test
    public void aVehicleStillInsideWithNoTypeOrExitTimeIsListedAndOpensItsDetail() {
        JsonObject log = new JsonObject();
        String number = unique("TN09DT");
        log.addProperty("vehicle_no", number);
        log.addProperty("exit_status", "IN");
        log.addProperty("in_time", 1L);
        // The log has only a number, IN status and in_time, with no visitor type or exit time.
        store.add("vehicle_logs", log);
        Activity home = Host.signIn("gate", "gate123");
        Host.command(home, "In Vehicle Log");
        row(home, R.id.vehicle_no, number).findViewById(R.id.mrl).performClick();
        assertEquals(number, ((TextView) latestDialog().findViewById(R.id.v_no)).getText().toString());
        // The inside list still shows it, and its detail dialog shows an empty out time.
        assertEquals("", ((TextView) latestDialog().findViewById(R.id.out_time)).getText().toString());
    }

    @Test
    public void theVisitorModuleVehicleScreenWaitsForTheLookupAndDropsAShortenedNumber() {
        Activity home = Host.signIn("gate", "gate123");
        Host.command(home, "Visitor Module");
        Host.await(() -> home.findViewById(R.id.add_vehicle) != null);
        click(home.getWindow().getDecorView(), R.id.add_vehicle);
        Activity screen = Host.follow(home);
        View form = screen.getWindow().getDecorView();
        String number = unique("UP32WT");
        type(form, R.id.vehicle_no, number);
        // Tapping In before the lookup has answered only shows a wait message.
        click(form, R.id.in_bt);
        assertEquals("Please wait for vehicle details.", ShadowToast.getTextOfLatestToast());
        Host.await(() -> "VISITOR".equals(state(screen, "visitor_type")));
        // After the lookup a three-character number is refused, and nothing is stored under the
        // full number.
        type(form, R.id.vehicle_no, number.substring(0, 3));
        click(form, R.id.in_bt);
        assertEquals("Please Select Vehicle No.", ShadowToast.getTextOfLatestToast());
        Host.settle();
        assertNull(find("vehicle_logs", "vehicle_no", number));
    }

    @Test
    public void theVehicleAndParkingDetailsKeepTheirRecordWhenRecreated() {
        String number = vehicle("MH04RC");
        String parking = Store.str(place("BOOKED"), "car_parking_no");
        Activity home = Host.signIn("admin", "admin123");
        searchVehicle(home, number);
        tapRow(home, R.id.vehicle, number);
        // The vehicle detail must come back after recreation and still show its number.
        Activity rotated = Host.recreate(home);
        assertTrue(Host.shown(rotated) instanceof VehicleDetailFragment);
        assertTrue(Host.screen(rotated).contains(number));
        rotated.onBackPressed();
        Host.settle();
        openPlace(rotated, parking);
        // The parking detail, opened on the recreated activity, must survive a second recreation
        // with its place number.
        Activity again = Host.recreate(rotated);
        assertTrue(Host.shown(again) instanceof ParkingDetailFragment);
        assertTrue(Host.screen(again).contains(parking));
    }

    @Test
    public void theGatePassVehicleTabSurvivesTheScreenBeingRecreated() {
        Activity home = Host.signIn("gate", "gate123");
        Host.command(home, "Gate Pass");
        Host.await(() -> home.findViewById(R.id.tabLayout) != null);
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(3).select();
        Host.await(() -> home.findViewById(R.id.et_vehicle_no) != null);
        Activity again = Host.recreate(home);
        // The recreated activity is a new instance, and it shows the home fragment, not the gate
        // pass.
        assertTrue(again != home && Host.shown(again) instanceof HomeFragment);
    }
}
