/*
 * Robolectric tests that drive the gate-pass screens as the gate user, acting on their views and
 * then checking what the app did. Each test signs in through Host and reaches a screen with
 * Host.command, a desk tab or a panel button. It then checks the records read back through
 * Host.server.store(), or the toasts and dialogs shown. Host.server() runs before every test, and
 * tests find rows by visitor names the store already holds. The helpers tab and list open a desk
 * tab and find its RecyclerView, and decode turns a QR bitmap back into text so the pass can be
 * parsed as JSON.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torlalin.activity.AddGatePassActivity;
import com.torlalin.bot.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.server.Store;
import support.Host;

@RunWith(RobolectricTestRunner.class)
public class GatePassJobsTest {

    /**
     * Host.server() runs before each test, so every sign-in and every Host.server.store() lookup
     * below comes after it.
     */
    @Before
    public void startServer() throws Exception {
        Host.server();
    }

    /**
     * Copies the bitmap's pixels row by row into one int array, with the stride equal to the
     * width, so a 2x3 bitmap fills 6 ints. It wraps them as a luminance source and lets ZXing
     * binarize and decode them, returning the encoded text; QRCodeReader throws if it finds no QR
     * code.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /**
     * Fills and saves the Add Gate Pass form, then decodes the QR bitmap in the dialog that save
     * opens and checks its mobile number and the unit and purpose ids. The share button must then
     * start a chooser whose wrapped intent streams an image file that is not empty.
     */
    @Test
    public void aGatePassShowsTheVisitorAsAQrCodeAndSharesIt() throws Exception {
        Activity activity = Host.signIn("gate", "gate123");
        Host.command(activity, "Add Gate Pass");
        View form = Host.shown(activity).getView();
        Host.type(form, R.id.et_mob, "9000000301");
        Host.type(form, R.id.name, "Anil Gupta");
        Host.type(form, R.id.addr, "9 River Road");
        Host.type(form, R.id.city, "Pune");
        Host.type(form, R.id.state, "Maharashtra");
        // Choices are made by their visible text, so the ids asserted below come from the app's
        // mapping of these names and not from the test.
        VisitorJobsTest.pick(form, R.id.unit, "B-102");
        VisitorJobsTest.pick(form, R.id.purpose, "Guest");
        form.findViewById(R.id.save).performClick();
        // The pass is the latest dialog, and both the QR image and the share button are looked up
        // in its decor view.
        View pass = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Bitmap qr = ((BitmapDrawable) ((ImageView) pass.findViewById(R.id.bar_code_img)).getDrawable()).getBitmap();
        JsonObject card = JsonParser.parseString(decode(qr)).getAsJsonObject();
        assertEquals("9000000301", Store.str(card, "mobile_no"));
        assertEquals("44", Store.str(card, "unit_id"));
        assertEquals("50", Store.str(card, "purpose_id"));
        pass.findViewById(R.id.share_bt).performClick();
        // The started activity is a chooser: the send intent is its EXTRA_INTENT, and the image
        // URI is that intent's EXTRA_STREAM.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Uri image = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(image.getPath()).length() > 0);
    }

    /**
     * Opening Gate Pass must put the add fragment into frame_container, and tab 1 must swap in the
     * IN fragment. Row 0 of the list is then built by hand with getView, and its own tabLayout
     * must hold 4 tabs.
     */
    @Test
    public void theGatePassDeskShowsItsTabs() {
        FragmentActivity activity = (FragmentActivity) Host.signIn("gate", "gate123");
        Host.command(activity, "Gate Pass");
        // The tab bar is only touched once frame_container holds the add fragment.
        Host.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof GatePassAddFragment);
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        Host.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof GatePassInFragment);
        ListView list = activity.findViewById(R.id.list);
        TabLayout again = list.getAdapter().getView(0, null, list).findViewById(R.id.tabLayout);
        assertEquals(4, again.getTabCount());
    }

    /** Opens the desk's tab and waits for its fragment. */
    private static Fragment tab(FragmentActivity activity, int position, Class<?> type) {
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(position).select();
        // Testing with type.isInstance lets one helper serve every tab. The fragment is looked up
        // again and returned, and callers cast it to the class they passed in.
        Host.await(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container)));
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * Needs a fragment whose view has been created; the list inside it is a RecyclerView with id
     * list.
     */
    private static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.list);
    }

    /**
     * Hands handleResult a QR Result whose text is JSON, as a scan would, and then saves. The
     * stored visitor must keep the scanned type and unit name, have exit_status IN, and have
     * purpose_value Delivery for purpose_id 51.
     */
    @Test
    public void aScannedPassAdmitsTheExpectedVisitor() {
        FragmentActivity activity = (FragmentActivity) Host.signIn("gate", "gate123");
        Host.command(activity, "Gate Pass");
        GatePassAddFragment add = (GatePassAddFragment) tab(activity, 0, GatePassAddFragment.class);
        // The scan button is clicked first, as a user would before any scan result arrives;
        // handleResult is then called directly in place of a camera.
        add.getView().findViewById(R.id.scan_bt).performClick();
        add.handleResult(new Result("{\"visitor_type\":\"EXPECTED-VISITOR\",\"mobile_no\":\"9000000302\",\"visitor_name\":\"Meera Shah\","
                + "\"purpose_id\":\"51\",\"unit_id\":\"42\",\"unit_name\":\"A-201\"}", null, null, BarcodeFormat.QR_CODE));
        add.getView().findViewById(R.id.save).performClick();
        Host.await(() -> ShadowToast.showedToast("Visitor Added Successfully.."));
        JsonObject stored = VisitorJobsTest.visitor("9000000302");
        assertEquals("EXPECTED-VISITOR", Store.str(stored, "visitor_type"));
        assertEquals("IN", Store.str(stored, "exit_status"));
        assertEquals("A-201", Store.str(stored, "unit_name"));
        assertEquals("Delivery", Store.str(stored, "purpose_value"));
    }

    /**
     * In the IN tab, one row is sent out and another deleted. The store must then lack the deleted
     * visitor and show OUT for the other. The OUT tab must list the visitor just sent out, and a
     * row already out must show OUT followed by a newline.
     */
    @Test
    public void aRowsOutAndDeleteChangeTheStoreAndTheLists() {
        FragmentActivity activity = (FragmentActivity) Host.signIn("gate", "gate123");
        Host.command(activity, "Gate Pass");
        Fragment in = tab(activity, 1, GatePassInFragment.class);
        VisitorJobsTest.row(list(in), "Vikram Rao").findViewById(R.id.out_button).performClick();
        VisitorJobsTest.row(list(in), "Nisha Patel").findViewById(R.id.delete).performClick();
        // Both clicks happen before one wait, so their requests may finish in either order; the
        // wait ends only when both toasts have shown.
        Host.await(() -> ShadowToast.showedToast("Visitor Out..") && ShadowToast.showedToast("Gate Pass Entry Deleted.."));
        assertNull(VisitorJobsTest.visitor("9000000206"));
        assertEquals("OUT", Store.str(VisitorJobsTest.visitor("9000000205"), "exit_status"));
        Fragment out = tab(activity, 2, GatePassOutFragment.class);
        // The returned row is not used; this call only looks the visitor up in the OUT list.
        VisitorJobsTest.row(list(out), "Vikram Rao");
        assertTrue(Host.texts(VisitorJobsTest.row(list(out), "Priya Das")).contains("OUT\n"));
    }

    /**
     * Opens the modify screen from an IN row, renames the visitor and saves. Once that activity is
     * finishing, the store record for the visitor's mobile must carry the new name.
     */
    @Test
    public void aRowsModifyChangesTheStoredPass() {
        FragmentActivity activity = (FragmentActivity) Host.signIn("gate", "gate123");
        Host.command(activity, "Gate Pass");
        Fragment in = tab(activity, 1, GatePassInFragment.class);
        VisitorJobsTest.row(list(in), "Omar Sheikh").findViewById(R.id.modify_bt).performClick();
        // The modify form's views are looked up in the activity returned by Host.follow, not in
        // the desk.
        Activity modify = Host.follow(activity);
        ((EditText) modify.findViewById(R.id.name)).setText("Omar Farooq");
        modify.findViewById(R.id.save).performClick();
        Host.await(() -> modify.isFinishing());
        assertEquals("Omar Farooq", Store.str(VisitorJobsTest.visitor("9000000207"), "name"));
    }

    /**
     * Deletes a row and then opens modify from the same row, which the list still shows. Saving
     * must then surface the server's Unknown visitor message.
     */
    @Test
    public void modifyingADeletedPassShowsTheServersMessage() {
        FragmentActivity activity = (FragmentActivity) Host.signIn("gate", "gate123");
        Host.command(activity, "Gate Pass");
        // This RecyclerView reference is kept from before the delete, so the second lookup reads
        // the same list after the deletion.
        RecyclerView in = list(tab(activity, 1, GatePassInFragment.class));
        VisitorJobsTest.row(in, "Kavya Iyer").findViewById(R.id.delete).performClick();
        Host.await(() -> ShadowToast.showedToast("Gate Pass Entry Deleted.."));
        VisitorJobsTest.row(in, "Kavya Iyer").findViewById(R.id.modify_bt).performClick();
        Activity modify = Host.follow(activity);
        modify.findViewById(R.id.save).performClick();
        Host.await(() -> VisitorJobsTest.shows("Unknown visitor"));
    }

    /**
     * Reaches AddGatePassActivity from the Visitor Module panel and feeds it a scan that has a
     * unit_id but no unit_name. After the save finishes the screen, the stored record must carry
     * unit_name A-102 for unit_id 41.
     */
    @Test
    public void theVisitorModuleMakesAGatePassEntryInItsOwnScreen() {
        Activity activity = Host.signIn("gate", "gate123");
        Host.command(activity, "Visitor Module");
        ListView panel = activity.findViewById(R.id.list);
        // Row 0 of the panel is built with getView(0, null, panel) and clicked directly, so the
        // test does not wait for the ListView to lay out its children.
        panel.getAdapter().getView(0, null, panel).findViewById(R.id.add_gate_pass).performClick();
        AddGatePassActivity screen = (AddGatePassActivity) Host.follow(activity);
        screen.findViewById(R.id.scan_bt).performClick();
        screen.handleResult(new Result("{\"visitor_type\":\"EXPECTED-VISITOR\",\"mobile_no\":\"9000000303\",\"visitor_name\":\"Dev Anand\","
                + "\"purpose_id\":\"52\",\"unit_id\":\"41\"}", null, null, BarcodeFormat.QR_CODE));
        screen.findViewById(R.id.save).performClick();
        Host.await(() -> screen.isFinishing());
        assertEquals("A-102", Store.str(VisitorJobsTest.visitor("9000000303"), "unit_name"));
    }

    /**
     * Checks two refusals on one screen. A scanned web link must give the Invalid QR code toast
     * and close the scan dialog. A mobile number retyped to eleven digits must stop save with
     * Please Select Mobile No. Host.settle runs before checking that neither number was stored.
     */
    @Test
    public void theGatePassScreenRefusesAWebLinkScanAndANumberEditedPastTenDigits() {
        Activity activity = Host.signIn("gate", "gate123");
        Host.command(activity, "Visitor Module");
        ListView panel = activity.findViewById(R.id.list);
        panel.getAdapter().getView(0, null, panel).findViewById(R.id.add_gate_pass).performClick();
        AddGatePassActivity screen = (AddGatePassActivity) Host.follow(activity);
        screen.findViewById(R.id.scan_bt).performClick();
        // The scan button shows a dialog; after the bad scan the same latest dialog must no longer
        // be showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        screen.handleResult(new Result("https://example.com/visit", null, null, BarcodeFormat.QR_CODE));
        assertEquals("Invalid QR code", ShadowToast.getTextOfLatestToast());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        Host.type(screen, R.id.et_mob, "9000000304");
        // Eleven digits typed after a valid ten must be refused on save.
        Host.type(screen, R.id.et_mob, "90000003041");
        screen.findViewById(R.id.save).performClick();
        assertEquals("Please Select Mobile No.", ShadowToast.getTextOfLatestToast());
        Host.settle();
        assertNull(VisitorJobsTest.visitor("9000000304"));
        assertNull(VisitorJobsTest.visitor("90000003041"));
    }
}
