package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torlalin.bot.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubs.server.Store;
import support.Host;

@RunWith(RobolectricTestRunner.class)
public class GatePassJobsTest {

    @Before
    public void startServer() throws Exception {
        Host.server();
    }

    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void aGatePassShowsTheVisitorAsAQrCodeAndSharesIt() throws Exception {
        Activity activity = Host.signIn("gate", "gate123");
        Host.command(activity, "Add Gate Pass");
        View form = Host.shown(activity).getView();
        VisitorJobsTest.type(form, R.id.et_mob, "9000000301");
        VisitorJobsTest.type(form, R.id.name, "Anil Gupta");
        VisitorJobsTest.type(form, R.id.addr, "9 River Road");
        VisitorJobsTest.type(form, R.id.city, "Pune");
        VisitorJobsTest.type(form, R.id.state, "Maharashtra");
        VisitorJobsTest.pick(form, R.id.unit, "B-102");
        VisitorJobsTest.pick(form, R.id.purpose, "Guest");
        form.findViewById(R.id.save).performClick();
        View pass = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Bitmap qr = ((BitmapDrawable) ((ImageView) pass.findViewById(R.id.bar_code_img)).getDrawable()).getBitmap();
        JsonObject card = JsonParser.parseString(decode(qr)).getAsJsonObject();
        assertEquals("9000000301", Store.str(card, "mobile_no"));
        assertEquals("44", Store.str(card, "unit_id"));
        assertEquals("50", Store.str(card, "purpose_id"));
        pass.findViewById(R.id.share_bt).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Uri image = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(image.getPath()).length() > 0);
    }
}
