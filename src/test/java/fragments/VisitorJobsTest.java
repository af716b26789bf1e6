/*
 * Robolectric tests that sign in as the gate user and drive the visitor screens: adding a visitor
 * by hand, by a scanned card or with a photo, listing and searching visitors who are in, marking
 * one out, and modifying one. Each test runs against the stub server that Host sets up before it.
 * The helpers find spinner entries, recycler rows, home list rows and dialog text by looking for
 * the wanted text followed by a newline in what Host.texts or Host.rows collect. The results are
 * checked as records in the server's store, under "visitors", "parkings" and "uploads".
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Host.rows;
import static support.Host.texts;
import static support.Host.type;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.torlalin.bot.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import stubs.server.Store;
import support.Host;

@RunWith(RobolectricTestRunner.class)
public class VisitorJobsTest {

    @Before
    public void startServer() throws Exception {
        // Runs before every test, so each test has the Host server that its assertions read back
        // through Host.server.store().
        Host.server();
    }

    /** Picks the spinner entry whose text is the given one, once the answer has filled it. */
    static void pick(View root, int id, String text) {
        // The entries come from a server answer, so the wait lasts until an entry with the text
        // exists. Only then is its position looked up again and selected.
        Spinner spinner = root.findViewById(id);
        Host.await(() -> position(spinner, text) >= 0);
        spinner.setSelection(position(spinner, text));
        Host.await(() -> true);
    }

    /**
     * Returns the index of the first adapter entry whose rendered text contains the given text, or
     * -1 while none does. The -1 keeps the wait in pick going.
     */
    private static int position(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // The trailing newline stops a prefix from matching a longer entry, so "Guest" does
            // not match an entry reading "Guests".
            if (texts(spinner.getAdapter().getView(i, null, spinner)).contains(text + "\n")) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the row of a dialog's list that shows the text, once the answer has filled it. */
    static void tapRow(RecyclerView list, String text) {
        // Waits inside row until the text appears, then clicks that child view as a user tap
        // would.
        row(list, text).performClick();
        Host.await(() -> true);
    }

    /** The row of a recycler list that shows the text, once the answer has filled it. */
    static View row(RecyclerView list, String text) {
        // A one-element array lets the lambda record the match, because a lambda can only capture
        // effectively final locals.
        View[] found = new View[1];
        Host.await(() -> {
            // A RecyclerView only creates child views during layout, so each poll measures it and
            // lays it out in a 1000 by 4000 box before counting its children. Without this,
            // getChildCount stays at zero.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                // Every child is checked, so if several rows show the text, the last one wins.
                if (texts(list.getChildAt(i)).contains(text + "\n")) {
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Whether the latest dialog is showing this text. */
    static boolean shows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The null and isShowing checks make this false before any dialog exists and after the
        // latest one is dismissed.
        return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text + "\n");
    }

    static JsonObject visitor(String mobile) {
        // Finds the visitor record stored under this mobile number, which is how the tests check
        // what a save sent.
        return Host.server.store().find("visitors", "mobile_no", mobile);
    }

    @Test
    public void addVisitorStoresTheVisitorInAndBooksTheParking() {
        // Seeds a visitor parking place so the vp spinner can offer V-VISIT. The final assertion
        // expects the save to have turned its status to BOOKED.
        JsonObject place = new JsonObject();
        place.addProperty("car_parking_no", "V-VISIT");
        place.addProperty("parking_type", "VISITOR");
        place.addProperty("parking_status", "AVAILABEL");
        Host.server.store().add("parkings", place);
        Activity activity = Host.signIn("gate", "gate123");
        Host.command(activity, "Add Visitor");
        View form = Host.shown(activity).getView();
        type(form, R.id.et_mob, "9000000101");
        // The type spinner is only used once it is enabled after the mobile number is typed. The
        // helper-number tests show it stays hidden for a known helper.
        Host.await(() -> form.findViewById(R.id.visitor_type).isEnabled());
        pick(form, R.id.visitor_type, "VISITOR");
        type(form, R.id.name, "Karan Mehta");
        type(form, R.id.addr, "12 Hill Road");
        type(form, R.id.city, "Pune");
        type(form, R.id.state, "Maharashtra");
        type(form, R.id.vehicle, "MH12AB1234");
        pick(form, R.id.purpose, "Guest");
        pick(form, R.id.vp, "V-VISIT");
        // The unit button opens a dialog in two steps: tapping a group row fills the unit list,
        // which then offers A-102.
        form.findViewById(R.id.unit).performClick();
        Dialog units = ShadowDialog.getLatestDialog();
        tapRow(units.findViewById(R.id.unit_group_list), "Tower A");
        tapRow(units.findViewById(R.id.unit_list), "A-102");
        units.dismiss();
        form.findViewById(R.id.save).performClick();
        // Saving asks for confirmation, and the ok button of that dialog sends the log.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        Host.await(() -> shows("Visitor Log Submitted Successfully.."));
        JsonObject stored = visitor("9000000101");
        // A newly added visitor is stored with exit status IN, together with the picked unit and
        // purpose.
        assertEquals("IN", Store.str(stored, "exit_status"));
        assertEquals("A-102", Store.str(stored, "unit_name"));
        assertEquals("Guest", Store.str(stored, "purpose_value"));
        assertEquals("BOOKED", Store.str(Host.server.store().find("parkings", "car_parking_no", "V-VISIT"), "parking_status"));
    }

    @Test
    public void aScannedCardFillsTheFormThatSavesIt() {
        Activity activity = Host.signIn("gate", "gate123");
        Host.command(activity, "Add Visitor");
        AddVisitorLogFragment fragment = (AddVisitorLogFragment) Host.shown(activity);
        // Presses scan first, then hands the fragment a QR Result directly. The Result takes text,
        // raw bytes, result points and format, and its text carries the visitor fields as JSON.
        fragment.getView().findViewById(R.id.scan_bt).performClick();
        fragment.handleResult(new Result("{\"visitor_type\":\"EXPECTED-VISITOR\",\"mobile_no\":\"9000000102\","
                + "\"visitor_name\":\"Sara Ali\",\"address\":\"4 Lake View\",\"city\":\"Pune\",\"state\":\"MH\","
                + "\"country\":\"INDIA\",\"purpose_id\":\"50\",\"purpose_value\":\"Guest\",\"unit_id\":\"43\",\"unit_name\":\"B-101\"}",
                null, null, BarcodeFormat.QR_CODE));
        // The scanned name appears in the form straight away, before anything is saved.
        assertTrue(texts(fragment.getView()).contains("Sara Ali\n"));
        fragment.getView().findViewById(R.id.save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        Host.await(() -> shows("Visitor Log Submitted Successfully.."));
        assertEquals("B-101", Store.str(visitor("9000000102"), "unit_name"));
        // The type from the card, EXPECTED-VISITOR, is what gets stored, not a type picked on the
        // form.
        assertEquals("EXPECTED-VISITOR", Store.str(visitor("9000000102"), "visitor_type"));
    }

    @Test
    public void aPickedPhotoIsShownAndUploaded() throws Exception {
        Activity activity = Host.signIn("gate", "gate123");
        Host.command(activity, "Add Visitor");
        Fragment fragment = Host.shown(activity);
        fragment.getView().findViewById(R.id.user_pic).performClick();
        // Tapping the photo starts a picker intent. It is kept so that a result can be delivered
        // for it later.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "visitor-photo.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Inserts a MediaStore image row so that its DATA column gives a file path. The test then
        // writes a real 8 by 8 PNG at that path.
        Uri image = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Cursor row = activity.getContentResolver().query(image, null, null, null, null);
        row.moveToFirst();
        File photo = new File(row.getString(row.getColumnIndex(MediaStore.Images.Media.DATA)));
        photo.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String id = image.getLastPathSegment();
        // Builds a documents-provider URI whose id is "image:" plus the MediaStore id, with the
        // colon encoded as %3A. The picked photo then has to be resolved back to the media row.
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A" + id);
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // The shadow resolver serves the file bytes for the picked URI and answers its query with
        // a document_id column holding that same "image:<id>" value.
        resolver.registerInputStream(picked, new FileInputStream(photo));
        RoboCursor document = new RoboCursor();
        document.setColumnNames(List.of("document_id"));
        document.setResults(new Object[][] {{"image:" + id}});
        resolver.setCursor(picked, document);
        // Delivers the picked URI as an OK result to the chooser intent.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(((ImageView) fragment.getView().findViewById(R.id.user_pic)).getDrawable() != null);
        Host.await(() -> Host.server.store().find("uploads", "file_name", photo.getName()) != null);
        // The upload stored under the file's name must report the same size as the file written
        // above.
        assertEquals(photo.length(), Host.server.store().find("uploads", "file_name", photo.getName()).get("size").getAsLong());
    }

    /** The row of the home's list that shows the text, once the answer has filled it. */
    static View listed(Activity activity, String text) {
        // Waits until the rows show the text, then renders each adapter entry to return the
        // matching view. It returns null only if the row is gone by the time of that scan.
        ListView list = activity.findViewById(R.id.list);
        Host.await(() -> rows(list).contains(text + "\n"));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text + "\n")) {
                return row;
            }
        }
        return null;
    }

    /**
     * Opens the date picker behind the given button, sets the year, the zero-based month and the
     * given day, and confirms with the positive button.
     */
    private static void pickDate(Dialog dates, int id, int day) {
        dates.findViewById(id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 2, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.await(() -> true);
    }

    @Test
    public void inVisitorsAreListedAndSearchedByTextAndByDate() {
        Activity activity = Host.signIn("gate", "gate123");
        Host.command(activity, "In Visitor");
        // Waits for the unfiltered list before searching, so the later absence of Imran Khan is
        // caused by the filter.
        listed(activity, "Imran Khan");
        ListView list = activity.findViewById(R.id.list);
        Host.settle();
        ((SearchView) activity.findViewById(R.id.search_filter)).setQuery("MH14XY", true);
        // Submitting MH14XY hides Imran Khan and keeps Suresh Menon, so the search also matches a
        // row's vehicle number.
        Host.await(() -> !rows(list).contains("Imran Khan\n"));
        assertTrue(rows(list).contains("Suresh Menon\n"));
        activity.findViewById(R.id.date_img_bt).performClick();
        Dialog dates = ShadowDialog.getLatestDialog();
        // The from and to dates are both set to day 11, which makes the range a single day.
        for (int picker : new int[] {R.id.fromDate, R.id.toDate}) {
            pickDate(dates, picker, 11);
        }
        Host.settle();
        // Rohit Jain must be listed again before the range is applied, so the following wait sees
        // the date filter take effect.
        listed(activity, "Rohit Jain");
        dates.findViewById(R.id.select_date_picker_bt).performClick();
        Host.await(() -> !rows(list).contains("Suresh Menon\n"));
        assertTrue(rows(list).contains("Rohit Jain\n"));
    }

    @Test
    public void markingAVisitorOutStoresItAndListsItOut() {
        Activity activity = Host.signIn("gate", "gate123");
        Host.command(activity, "In Visitor");
        // The out button asks for confirmation first, and its ok button sends the exit, which is
        // confirmed by a toast.
        listed(activity, "Imran Khan").findViewById(R.id.out_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        Host.await(() -> ShadowToast.showedToast("Visitor Out.."));
        assertEquals("OUT", Store.str(visitor("9000000201"), "exit_status"));
        // Marking a visitor out also records that the vehicle is out, as "Y".
        assertEquals("Y", Store.str(visitor("9000000201"), "vehicle_out_status"));
        Host.command(activity, "Out Visitor");
        // The same visitor then shows up in the Out Visitor list with an OUT status.
        assertTrue(texts(listed(activity, "Imran Khan")).contains("OUT\n"));
    }

    @Test
    public void aRowShowsTheVisitorsDetailAndDialsTheVisitorAndTheUnit() {
        Activity activity = Host.signIn("gate", "gate123");
        Host.command(activity, "Out Visitor");
        View row = listed(activity, "Leela Nair");
        // Clicking the row's body opens a detail dialog that shows the visitor's type.
        row.findViewById(R.id.mrl).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("DELIVERY-BOY\n"));
        row.findViewById(R.id.mobile_no).performClick();
        // Tapping the mobile number starts a dial intent for the visitor. Tapping the unit dials
        // the unit's own number, not the visitor's.
        assertEquals("tel:9000000203", shadowOf(activity).getNextStartedActivity().getDataString());
        row.findViewById(R.id.unit).performClick();
        assertEquals("tel:9876500001", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theVisitorModuleOpensTheAddVisitorForm() {
        Activity activity = Host.signIn("gate", "gate123");
        Host.command(activity, "Visitor Module");
        ListView list = activity.findViewById(R.id.list);
        // The Visitor Module list's first entry carries the add button, and the test passes once
        // the add form is the shown fragment.
        list.getAdapter().getView(0, null, list).findViewById(R.id.add_visitor).performClick();
        Host.await(() -> Host.shown(activity) instanceof AddVisitorLogFragment);
    }

    @Test
    public void aRowsModifyChangesTheStoredVisitor() {
        Activity activity = Host.signIn("gate", "gate123");
        Host.command(activity, "In Visitor");
        listed(activity, "Tara Singh").findViewById(R.id.modify_bt).performClick();
        // Modify opens a separate activity. Its purpose spinner holds more than one entry only
        // after the server's answer has filled it, and only then is it edited.
        Activity modify = Host.follow(activity);
        Host.await(() -> ((Spinner) modify.findViewById(R.id.purpose)).getCount() > 1);
        ((EditText) modify.findViewById(R.id.name)).setText("Tara Kaur");
        modify.findViewById(R.id.save).performClick();
        // A successful save finishes the modify activity, and the new name is then stored.
        Host.await(() -> modify.isFinishing());
        assertEquals("Tara Kaur", Store.str(visitor("9000000209"), "name"));
    }

    @Test
    public void aKnownHelpersNumberFillsTheFormAndFixesTheType() {
        Activity activity = Host.signIn("gate", "gate123");
        Host.command(activity, "Add Visitor");
        View form = Host.shown(activity).getView();
        type(form, R.id.et_mob, "9000000210");
        // A number known as a helper's fills the name from the server, sets the system type field
        // to HELPER-STAFF and hides the type spinner.
        Host.await(() -> texts(form).contains("Ramesh Yadav\n"));
        assertEquals("HELPER-STAFF", ((EditText) form.findViewById(R.id.system_visitor)).getText().toString());
        assertEquals(View.GONE, form.findViewById(R.id.visitor_type).getVisibility());
    }

    @Test
    public void anEmptyFormIsRefusedWithItsMessage() {
        Activity activity = Host.signIn("gate", "gate123");
        Host.command(activity, "Add Visitor");
        Host.shown(activity).getView().findViewById(R.id.save).performClick();
        // On an empty form the mobile number is checked first, so its message is the one shown.
        assertEquals("Please Enter 10 digit Mobile No.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aModifiedNumberCutToNineDigitsIsRefused() {
        Activity activity = Host.signIn("gate", "gate123");
        Host.command(activity, "In Visitor");
        // Rows can be found by their mobile number as well as by their name.
        listed(activity, "9000000209").findViewById(R.id.modify_bt).performClick();
        Activity modify = Host.follow(activity);
        Host.await(() -> ((Spinner) modify.findViewById(R.id.purpose)).getCount() > 1);
        ((EditText) modify.findViewById(R.id.et_mob)).setText("900000020");
        modify.findViewById(R.id.save).performClick();
        assertEquals("Mobile No. must have 10 digit", ShadowToast.getTextOfLatestToast());
        Host.settle();
        assertTrue(!modify.isFinishing());
        assertEquals("9000000209", Store.str(Host.server.store().find("visitors", "209"), "mobile_no"));
    }

    @Test
    public void aNewNumberAfterAHelpersAsksForTheTypeAndKeepsAPickedOne() {
        Activity activity = Host.signIn("gate", "gate123");
        Host.command(activity, "Add Visitor");
        View form = Host.shown(activity).getView();
        type(form, R.id.et_mob, "9000000210");
        Host.await(() -> texts(form).contains("Ramesh Yadav\n"));
        // A new number after a helper's enables the type spinner again. Saving without a type then
        // stops at the type message.
        type(form, R.id.et_mob, "9000000401");
        Host.await(() -> form.findViewById(R.id.visitor_type).isEnabled());
        form.findViewById(R.id.save).performClick();
        assertEquals("Please Select Visitor Type", ShadowToast.getTextOfLatestToast());
        pick(form, R.id.visitor_type, "VISITOR");
        // A type picked for one new number stays selected when another unknown number is typed.
        // The next refusal therefore moves on to the missing name.
        type(form, R.id.et_mob, "9000000402");
        Host.await(() -> form.findViewById(R.id.visitor_type).isEnabled());
        assertEquals("VISITOR", ((Spinner) form.findViewById(R.id.visitor_type)).getSelectedItem());
        form.findViewById(R.id.save).performClick();
        assertEquals("Please Enter Name", ShadowToast.getTextOfLatestToast());
    }
}
