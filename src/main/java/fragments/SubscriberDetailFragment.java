/*
 * Displays a subscriber's profile and unit details and lets the user pick a new profile picture,
 * which is then shown and uploaded. onCreateView binds every TextView, and then
 * fetch_subscriber_detail posts a detail request. Its JSON response text is parsed by Gson into a
 * Subscriber and copied field by field into the views. Tapping the picture opens an image chooser;
 * onActivityResult stores the returned Uri in filePath, decodes it into a Bitmap for display and
 * calls uploadMultipart. That method resolves filePath to a file path through getPath and starts a
 * multipart upload, so it depends on onActivityResult having set filePath first.
 */
package fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import application.Deploy;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.Subscriber;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

public class SubscriberDetailFragment extends BaseFragment {

    Context mcontext;
    /**
     * Bound once in onCreateView and written later by the fetch callback.
     */
    TextView et_mob,sub_type,name,site,unit_status,customer,email;
    TextView addr, area, city, state, country, pincode, vehicle, vehicle_parking;

    TextView unit, unit_type, unit_group;

    /**
     * Set in onActivityResult and read by uploadMultipart. It stays null until an image has been
     * picked.
     */
    private Uri filePath;

    //an int to store the image request code
    private int PICK_IMAGE_REQUEST = 1;

    CircleImageView user_pic;

    private static final int STORAGE_PERMISSION_CODE = 123;

    /**
     * Holds the most recently decoded picture, which is also what the image view shows.
     */
    private Bitmap bitmap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.subscriber_detail_layout, container, false);

        mcontext = getActivity();

        user_pic = view.findViewById(R.id.user_pic);
        user_pic.setOnClickListener(v -> showFileChooser());


        unit = view.findViewById(R.id.unit);
        unit_type = view.findViewById(R.id.unit_type);
        unit_group = view.findViewById(R.id.unit_group);
        sub_type = view.findViewById(R.id.sub_type);
        et_mob = view.findViewById(R.id.et_mob);
        name = view.findViewById(R.id.name);
        site = view.findViewById(R.id.site);
        unit_status = view.findViewById(R.id.unit_status);
        customer = view.findViewById(R.id.customer);
        email = view.findViewById(R.id.email);
        addr = view.findViewById(R.id.addr);
        area = view.findViewById(R.id.area);
        city = view.findViewById(R.id.city);
        state = view.findViewById(R.id.state);
        country = view.findViewById(R.id.country);
        // The country view shows "INDIA" until a response overwrites it with the subscriber's own
        // value.
        country.setText("INDIA");
        pincode = view.findViewById(R.id.pincode);
        vehicle = view.findViewById(R.id.vehicle);
        vehicle_parking = view.findViewById(R.id.vp);

        // Started only after every view is bound, because the callback writes into all of them.
        fetch_subscriber_detail(getActivity());

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    public String getPath(Uri uri) {
        // The first query reads column 0 of the picked Uri's row, and the part after the last
        // colon is taken as an image id. For example, "image:42" gives "42", while a value with no
        // colon is kept whole, because lastIndexOf returns -1 and -1 + 1 = 0.
        Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
        String document_id;
        try {
            cursor.moveToFirst();
            document_id = cursor.getString(0);
        } finally {
            cursor.close();
        }
        document_id = document_id.substring(document_id.lastIndexOf(":") + 1);

        // The second query looks that id up among external images and returns its DATA column, the
        // file path the upload needs. Each try/finally closes its cursor even if reading throws.
        cursor = getActivity().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " = ? ", new String[]{document_id}, null);
        String path;
        try {
            cursor.moveToFirst();
            path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        } finally {
            cursor.close();
        }

        return path;
    }

    private void showFileChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The request code lets onActivityResult tell this result apart from any other activity
        // result.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }

    public void uploadMultipart() {
        //Uploading code
        try {
            //getting the actual path of the image
            String path = getPath(filePath);

            // A random UUID gives each upload its own id within the upload service.
            String uploadId = UUID.randomUUID().toString();

            //Creating a multi part request
            new MultipartUploadRequest(getActivity(), uploadId, Deploy.getServerUrl() + "/AndroidImageUpload/upload.php")
                    .addFileToUpload(path, "image") //Adding file
                    .addParameter("name", "image") //Adding text parameter to the request
                    .setNotificationConfig(new UploadNotificationConfig())
                    .setMaxRetries(2)
                    .startUpload(); //Starting the upload

        } catch (Exception exc) {
            // Any exception, including one from path resolution, is shown as a short toast with
            // its message instead of being thrown on.
            Toast.makeText(getActivity(), exc.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // All four conditions must hold, so a cancelled pick or an empty result leaves the picture
        // and filePath unchanged.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            filePath = data.getData();
            try {
                //Getting the Bitmap from Gallery
                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), filePath);

                //Setting the Bitmap to ImageView
                user_pic.setImageBitmap(bitmap);
                // The upload starts only after decoding succeeds. An IOException from getBitmap
                // skips both the display and the upload.
                uploadMultipart();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void fetch_subscriber_detail(Context mcontext) {

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(mcontext, true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        // android.content.Intent is imported in this file, so the app's own Intent type is written
        // with its full package name.
        application.resources.intent.Intent intent = new application.resources.intent.Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-SUBSCRIBER-DETAIL-DATA");

        request.setIntent(intent);



        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            BaseResource subscriber;
            @Override
            public void success(Response response) {

                // The response text is parsed into a Subscriber. An empty text makes Gson return
                // null, which skips every view update.
                BaseResource parsedSubscriber = new Gson().fromJson(
                        response.getResponse_text(), new TypeToken<Subscriber>() {
                        }.getType()
                );

                this.subscriber = parsedSubscriber;
                if(subscriber != null){
                    Subscriber sub = (Subscriber)subscriber;
                    et_mob.setText(sub.getMobile_no());
                    // The unit-related fields, here and in the block below, come from the nested
                    // object returned by getUnit.
                    sub_type.setText(sub.getUnit().getResident_type());
                    name.setText(sub.getName());
                    email.setText(sub.getEmailId());
                    addr.setText(sub.getAddress1());
                    area.setText(sub.getArea());
                    city.setText(sub.getCity());
                    country.setText(sub.getCountry());
                    state.setText(sub.getState());
                    pincode.setText(sub.getPin_code());

                    unit.setText(sub.getUnit().getName());
                    unit_type.setText(sub.getUnit().getUnit_type_name());
                    unit_group.setText(sub.getUnit().getUnit_group_name());
                    site.setText(sub.getUnit().getSite_name());
                    unit_status.setText(sub.getUnit().getUnit_status());
                    customer.setText(sub.getUnit().getCustomer_name());

                }

            }

            @Override
            public void error(String error) {
                // Uses the Context passed into this method, which hides the field of the same
                // name.
                Util.showAlertDialog(mcontext, error, "Message");
            }

        });
    }
}
