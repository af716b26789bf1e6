/*
 * Home screen of a chat-style client that talks to a server and fills one shared ListView with
 * replies, forms and dashboards. onCreateView inflates and wires the view once, then
 * getNavigationTree fetches a menu tree whose success handler stores it in GlobalData and calls
 * setup_navigation to draw the current node's children as buttons. Typed text on the send button
 * and clicks on INTENT buttons go through the same kind of dispatch: known phrases swap the list
 * adapter or call a fetch_* method, and anything else is wrapped in an ActionContext for
 * ActionManager. The date and contact-type dialogs, and onItemClick, write into the ActionContext
 * left by the last such dispatch and process it again. EventBus notifications, received between
 * onStart and onStop, show or hide the search filter and set its hint.
 */
package fragments;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import application.action.ActionContext;
import application.action.ActionManager;
import application.adapters.AddCollectionLogAdapter;
import application.adapters.BMSAdminElectricityDashboardAdapter;
import application.adapters.CollectionLogStatusAdapter;
import application.adapters.GatePassActionAdapter;
import application.adapters.GatewayAdapter;
import application.adapters.HomeAdapter;
import application.adapters.InvoiceDetailAdapter;
import application.adapters.MeterAdapter;
import application.adapters.MeterDashboardAdapter;
import application.adapters.TicketAddAdapter;
import application.adapters.VisitorAddAdapter;
import application.adapters.VisitorStatusAdapter;
import application.adapters.dashboard.BMSCustomerAdminDashboard;
import application.adapters.dashboard.BMSGateStaffDashboard;
import application.adapters.dashboard.BMSServiceStaffDashboard;
import application.adapters.dashboard.BMSSubscriberDashboard;
import application.adapters.dashboard.BMSSupportEnggDashboard;
import application.adapters.school.AbsentAdapter;
import application.adapters.school.ActivityAdapter;
import application.adapters.soceity_directory.ContactDirectoryAdapter;
import application.adapters.vehicle.VehicleAddAdapter;
import application.adapters.vehicle.VehicleStatusAdapter;
import application.adapters.vehiclelog.VehicleLogStatusAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.Activity;
import application.resources.BaseResource;
import application.resources.C4tObject;
import application.resources.EventMessage;
import application.resources.Meter;
import application.resources.NavigationNode;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the contact-type grid, so picks made in that dialog arrive in
 * onItemClick below.
 */
public class HomeFragment extends BaseFragment implements ContactDirectoryAdapter.OnItemClickListener {
    public static final String mBroadcastStringAction = "application.sipcall.sipBroadcastService";
    Button sendButton;
    EditText queryText;
    private ListView listView;
    private HomeAdapter adapter;
    EditText fromDate;
    EditText toDate;
    private SimpleDateFormat dateFormatter;
    private View m_view;
    public Button select_date_picker_bt;
    /**
     * Request code used when several runtime permissions are asked for together;
     * onRequestPermissionsResult reacts only to STORAGE_PERMISSION_CODE, so a reply with this code
     * shows no toast.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    AlertDialog.Builder dialogBuilder;
    private static final int STORAGE_PERMISSION_CODE = 123;
    AlertDialog alertDialog;
    SearchView search_filter;
    String FilterFromDate, FilterToDate;
    int page = 0;
    RelativeLayout search_panel;
    AppCompatSpinner filter_spin;
    Button reset_bt;
    /**
     * Date parts from the "from" date picker, kept as unpadded strings with a 1-based month, so
     * they can be copied into each new ActionContext built by the send button.
     */
    String from_log_day, from_log_month, from_log_year;
    String to_log_day, to_log_month, to_log_year;
    RecyclerView contact_type_select_list;
    List<String> contact_type_arr;
    /**
     * One adapter instance is reused by every contact-type dialog, so its row_index survives from
     * one dialog to the next until reset is pressed.
     */
    private ContactDirectoryAdapter contact_type_adapter;
    AppCompatImageButton search_bt, contact_type_bt, date_img_bt;
    LinearLayout search_filter_panel, filter_spin_panel;

    /**
     * Created anew by the send button's fallback branch and by the fallback branch of INTENT
     * buttons; the dialogs and onItemClick only change fields on it and process it again, so one
     * of those branches must have run first.
     */
    ActionContext context;

    VisitorAddAdapter visitorAddAdapter;
    VehicleAddAdapter vehicleAddAdapter;
    TicketAddAdapter ticketAddAdapter;
    VisitorStatusAdapter visitorStatusAdapter;
    GatePassActionAdapter gatePassActionAdapter;
    VehicleStatusAdapter vehicleStatusAdapter;
    VehicleLogStatusAdapter vehicleLogAdapter;
    CollectionLogStatusAdapter collectionLogStatusAdapter;
    AddCollectionLogAdapter addCollectionLogAdapter;
    InvoiceDetailAdapter invoiceDetailAdapter;
    BMSAdminElectricityDashboardAdapter bmsAdminElectricityDashboardAdapter;
    BMSCustomerAdminDashboard bmsCustomerAdminDashboard;
    BMSGateStaffDashboard bMSGateStaffDashboard;
    BMSServiceStaffDashboard bMSServiceStaffDashboard;
    BMSSubscriberDashboard bMSSubscriberDashboard;
    BMSSupportEnggDashboard bMSSupportEnggDashboard;
    MeterAdapter meterAdapter;
    ActivityAdapter activityAdapter;
    AbsentAdapter absentAdapter;
    /**
     * Set when the navigation reply reports an API version other than "1.0"; setup_navigation then
     * adds an Upgrade button after the last root child.
     */
    boolean upgrade = false;
    /**
     * Query given by the String constructor; it is typed into the field and sent once after a
     * subscriber connects to the building management application, then cleared.
     */
    String query_text;
    /**
     * When true, the first subscriber connect skips the jump to the meter dashboard and the flag
     * is set back to false, so it suppresses only one redirect.
     */
    boolean no_redirect = false;
    private SwipeRefreshLayout swipeContainer;
    private GatewayAdapter gatewayAdapter;
    TextView empty;
    /**
     * Tab index handed to MeterDashboardTabFragment by the navigation and subscriber paths; 0 with
     * the no-argument constructor and 3 with either of the other two.
     */
    int meter_dashboard_tab_no=0;
    MeterDashboardAdapter meterDashboardAdapter;

    /**
     * Default state: no pending query, redirect after subscriber connect allowed, dashboard tab 0.
     */
    public HomeFragment() {
    }

    /**
     * Passing true stops the next subscriber connect from opening the meter dashboard; the tab
     * index is set to 3 for later openings.
     */
    public HomeFragment(boolean no_redirect) {
        this.no_redirect = no_redirect;
        this.meter_dashboard_tab_no = 3;
    }

    /**
     * The query is replayed through the send button after a subscriber connects, instead of the
     * dashboard redirect; the tab index is set to 3.
     */
    public HomeFragment(String query_text) {
        this.query_text = query_text;
        this.meter_dashboard_tab_no = 3;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Unregistering here pairs with the register call in onStart, so messageEventFromService only
     * runs while the fragment is started and a second register cannot happen on the same instance.
     */
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


    /**
     * Registration after super.onStart makes the fragment receive EventMessage posts, including
     * the ones this class posts to itself from the send button and navigation buttons.
     */
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * Fills the two header counters from named reply slots; a slot the reply lacks leaves that
     * label as it was. A total_users value of "42" is shown as "Users : 42".
     */
    void populate_header(Response response) {
        Slot slot = response.getSlot("total_request_served");
        if (slot != null) {
            TextView total_request_served = m_view.findViewById(R.id.total_request_served);
            String txt = "Requests : " + slot.getValue();
            total_request_served.setText(txt);
        }
        slot = response.getSlot("total_users");
        if (slot != null) {
            TextView total_users = m_view.findViewById(R.id.total_users);
            String txt = "Users : " + slot.getValue();
            total_users.setText(txt);
        }
    }

    /**
     * Checks four runtime permissions, gathers the ones not yet granted and asks for all of them
     * in a single system prompt; returns true only when nothing had to be requested.
     */
    private boolean checkAndRequestPermissions() {

        int permissionSendMessage = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.SEND_SMS);

        int read_storage = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE);

        int postnotificationPermissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.POST_NOTIFICATIONS);

        int gpslocationPermissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (gpslocationPermissionCheck != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (read_storage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (postnotificationPermissionCheck != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.POST_NOTIFICATIONS);
        }

        if (permissionSendMessage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.SEND_SMS);
        }
        // With location and notifications missing, the array holds those two names in that order
        // and the prompt covers both.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(),
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }


    /**
     * Returns at once if storage reading is already granted; otherwise asks for it alone with
     * STORAGE_PERMISSION_CODE so the reply is handled by onRequestPermissionsResult.
     */
    private void requestStoragePermission() {

        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return;
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {

        }

        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    /**
     * Only replies to the single-storage request produce a toast; an empty grantResults array, as
     * when the prompt is cancelled, is reported as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //Checking the request code of our request
        if (requestCode == STORAGE_PERMISSION_CODE) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Toast.makeText(getActivity(), "Permission granted now you can read the storage", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Shows a two-column grid of contact types backed by the shared adapter; tapping a type
     * reaches onItemClick, while reset clears the type in the current ActionContext and processes
     * it again. The built dialog is kept in alertDialog.
     */
    private void contact_type_select_dailog(BaseActivity activity) {
        dialogBuilder = new AlertDialog.Builder(activity);
        View dialog = getLayoutInflater().inflate(R.layout.contact_type_select_dailog_layout, null);
        reset_bt = dialog.findViewById(R.id.reset_bt);
        reset_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.setContact_type(null);
                ActionManager.getInstance().process(context);
                // Setting row_index to -1 and notifying the adapter makes the grid rebind with
                // that index after the type has been cleared.
                contact_type_adapter.row_index = -1;
                contact_type_adapter.notifyDataSetChanged();
            }
        });
        contact_type_select_list = dialog.findViewById(R.id.contact_type_select_list);
        GridLayoutManager gridLayoutManager3 = new GridLayoutManager(activity, 2);
        contact_type_select_list.setLayoutManager(gridLayoutManager3);
        contact_type_select_list.setAdapter(contact_type_adapter);

        dialogBuilder.setView(dialog);
        alertDialog = dialogBuilder.create();
        // Window attributes are changed before show so the animation style and transparent
        // background apply when the dialog first appears.
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

    }

    /**
     * Shows a dialog with "from" and "to" fields that open date pickers instead of the keyboard;
     * each pick is written into the fields of this class and into the current ActionContext, which
     * is then processed again. The dialog cannot be cancelled by the user, and it and its select
     * button are placed in the context before a final process call.
     */
    private void datePickerDailog(BaseActivity activity) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        View dialog = getLayoutInflater().inflate(R.layout.date_picker_filter_layout, null);

        toDate = dialog.findViewById(R.id.toDate);
        fromDate = dialog.findViewById(R.id.fromDate);

        //-> Disable keyboard for edittext Date
        toDate.setInputType(InputType.TYPE_NULL);
        fromDate.setInputType(InputType.TYPE_NULL);

        toDate.requestFocus();
        select_date_picker_bt = dialog.findViewById(R.id.select_date_picker_bt);

        // Locale.US keeps the shown date in ASCII digits as year-month-day with zero padding,
        // while the stored parts stay unpadded.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        toDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today's date, taken in the default locale.
                final Calendar c = Calendar.getInstance(Locale.getDefault());

                final DatePickerDialog dialog;
                dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // The Calendar only serves to format the picked date for display; its time
                        // of day is never shown.
                        final Calendar calendar = Calendar.getInstance();
                        calendar.set(year, month, day);
                        // Use the date
                        to_log_day = String.valueOf(day);
                        // DatePicker months are 0-based, so month 0 with day 5 is stored as month
                        // "1" and day "5", while the field shows the padded parts "01" and "05".
                        to_log_month = String.valueOf(month + 1);
                        to_log_year = String.valueOf(year);
                        context.setTo_log_day(to_log_day);
                        context.setTo_log_month(to_log_month);
                        context.setTo_log_year(to_log_year);
                        // Processing after every pick lets the action see a changed end date
                        // without waiting for the select button.
                        ActionManager.getInstance().process(context);
                        toDate.setText(dateFormatter.format(calendar.getTime()));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });
        fromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance(Locale.getDefault());

                DatePickerDialog dialog;
                dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        final Calendar calendar = Calendar.getInstance();
                        calendar.set(year, month, day);
                        // Use the date
                        from_log_day = String.valueOf(day);
                        from_log_month = String.valueOf(month + 1);
                        from_log_year = String.valueOf(year);
                        context.setFrom_log_day(from_log_day);
                        context.setFrom_log_month(from_log_month);
                        context.setFrom_log_year(from_log_year);
                        // Each "from" pick is processed at once, the same way as the "to" pick
                        // above.
                        ActionManager.getInstance().process(context);
                        fromDate.setText(dateFormatter.format(calendar.getTime()));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });


        dialogBuilder.setView(dialog);
        alertDialog = dialogBuilder.create();
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and touches outside do not close this dialog.
        alertDialog.setCancelable(false);
        alertDialog.show();
        // The context receives the dialog and its select button only after show, and processing it
        // right away gives ActionManager access to both.
        context.setAlertDialog(alertDialog);
        context.setSelect_date_picker_bt(select_date_picker_bt);
        ActionManager.getInstance().process(context);
    }

    /**
     * Opens this app's store page through a market URI, and falls back to the store's web page
     * when no installed app can handle that URI.
     */
    public void upgrade() {
        final String appPackageName = getBaseActivity().getPackageName(); // getPackageName() from Context or Activity object
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * The view is cached in m_view, so inflation, permission checks, listener wiring and the
     * navigation fetch happen on the first call only; later calls, such as a return from the back
     * stack, reuse the same view. The action bar setup and the list settings below the block run
     * on every call.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        if (m_view == null) {
            m_view = inflater.inflate(R.layout.fragment_home, parent, false);

            checkAndRequestPermissions();

            page = 0;
            // Five fixed contact types, shown in this order in the two-column grid.
            contact_type_arr = new ArrayList<String>();
            contact_type_arr.add("RESIDENT");
            contact_type_arr.add("HELPER-STAFF");
            contact_type_arr.add("FACILITY-STAFF");
            contact_type_arr.add("OFFICE");
            contact_type_arr.add("EMERGENCY");
            contact_type_adapter = new ContactDirectoryAdapter(getActivity(), contact_type_arr, this);
            search_filter_panel = m_view.findViewById(R.id.search_filter_panel);

            contact_type_bt = m_view.findViewById(R.id.contact_type_bt);
            date_img_bt = m_view.findViewById(R.id.date_img_bt);
            listView = m_view.findViewById(R.id.list);
            queryText = m_view.findViewById(R.id.query_text);
            search_panel = m_view.findViewById(R.id.search_panel);
            date_img_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    datePickerDailog(getBaseActivity());
                }
            });

            contact_type_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    contact_type_select_dailog(getBaseActivity());
                }
            });


            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });
            //-- search
            search_filter = m_view.findViewById(R.id.search_filter);
            // Connects the search box to the host activity's searchable configuration from the
            // system SearchManager.
            SearchManager searchManager = (SearchManager) getBaseActivity().getSystemService(getBaseActivity().SEARCH_SERVICE);
            search_filter.setSearchableInfo(searchManager.getSearchableInfo(getBaseActivity().getComponentName()));

            // On submit, the query goes to the first status adapter that is non-null, checked in
            // the order visitor, vehicle, collection; the box is then emptied and loses focus.
            search_filter.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Here u can get the value "query" which is entered in the search box.
                    Toast.makeText(getBaseActivity(), "query submit", Toast.LENGTH_LONG).show();

                    if (visitorStatusAdapter != null) {
                        visitorStatusAdapter.getFilter().filter(query);
                    } else if (vehicleStatusAdapter != null) {
                        vehicleStatusAdapter.getFilter().filter(query);
                    } else if (collectionLogStatusAdapter != null) {
                        collectionLogStatusAdapter.getFilter().filter(query);
                    } else if (visitorStatusAdapter != null) {
                        visitorStatusAdapter.getFilter().filter(query);
                    }

                    // Clearing the text and dropping focus after the filter has started leaves the
                    // box empty for the next search.
                    search_filter.setQuery("", true);
                    search_filter.clearFocus();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Returning false leaves text changes to SearchView's default handling; each
                    // keystroke also shows a toast.
                    Toast.makeText(getBaseActivity(), "query change", Toast.LENGTH_LONG).show();

                    return false;
                }
            });

            // Sends the typed text: exact phrases (case ignored) or a "meter dashboard" prefix are
            // handled here, and any other text goes to ActionManager in a new ActionContext. Only
            // the fallback branch clears the text field.
            sendButton = m_view.findViewById(R.id.send_button);
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Runs the done editor action on the field, which by default closes the soft
                    // keyboard before the text is matched.
                    queryText.onEditorAction(EditorInfo.IME_ACTION_DONE);
                    // "Gate Pass" hides the search filter both through an event to this fragment
                    // and directly, then shows an empty gate-pass form adapter.
                    if ("Gate Pass".equalsIgnoreCase(queryText.getText().toString())) {
                        EventBus.getDefault().post(new EventMessage("remove_search_panel"));
                        search_filter.setVisibility(View.GONE);

                        ArrayList<BaseResource> dataArray = new ArrayList<>();
                        gatePassActionAdapter = new GatePassActionAdapter(getBaseActivity(), dataArray);
                        listView.setAdapter(gatePassActionAdapter);
                    } else if ("Visitor Module".equalsIgnoreCase(queryText.getText().toString())) {
                        visitorAddAdapter = new VisitorAddAdapter(getBaseActivity(), new ArrayList<BaseResource>());
                        listView.setAdapter(visitorAddAdapter);
                    } else if (queryText.getText().toString().toLowerCase().startsWith("meter dashboard")) {
                        getBaseActivity().switchFragment(new MeterDashboardTabFragment(), R.id.fragmentHolder, true);

                    } else if ("Admin Electricity Dashboard".equalsIgnoreCase(queryText.getText().toString())) {

                        // One blank C4tObject gives the dashboard adapter exactly one row to draw.
                        List<BaseResource> tmpBaseResourceList = new ArrayList<>();
                        C4tObject tmpC4tObject = new C4tObject();
                        tmpBaseResourceList.add(tmpC4tObject);
                        bmsAdminElectricityDashboardAdapter = new BMSAdminElectricityDashboardAdapter(getBaseActivity(), tmpBaseResourceList);
                        listView.setAdapter(bmsAdminElectricityDashboardAdapter);
                    } else if ("Customer Admin Dashboard".equalsIgnoreCase(queryText.getText().toString())) {

                        List<BaseResource> tmpBaseResourceList = new ArrayList<>();
                        C4tObject tmpC4tObject = new C4tObject();
                        tmpBaseResourceList.add(tmpC4tObject);
                        bmsCustomerAdminDashboard = new BMSCustomerAdminDashboard(getBaseActivity(), tmpBaseResourceList);
                        listView.setAdapter(bmsCustomerAdminDashboard);
                    } else if ("meters status".equalsIgnoreCase(queryText.getText().toString())) {
                        fetch_meter_data("all");
                    } else if ("meter down".equalsIgnoreCase(queryText.getText().toString())) {
                        fetch_meter_data("down");
                    } else if ("meter up".equalsIgnoreCase(queryText.getText().toString())) {
                        fetch_meter_data("up");
                    } else if ("meter oos".equalsIgnoreCase(queryText.getText().toString())) {
                        fetch_meter_data("oos");
                    } else if ("meter cut".equalsIgnoreCase(queryText.getText().toString())) {
                        fetch_meter_data("cut");
                    } else if ("Add Collection Log".equalsIgnoreCase(queryText.getText().toString())) {
                        // The one-row collection form in the list; "add_collection" hides the filter.
                        EventBus.getDefault().post(new EventMessage("add_collection"));
                        addCollectionLogAdapter = new AddCollectionLogAdapter(getBaseActivity(), new ArrayList<>());
                        listView.setAdapter(addCollectionLogAdapter);
                    } else {

                        // A new context is built for each send and carries the last picked date
                        // parts, but not a contact type chosen earlier, since that lived only on
                        // the previous context.
                        context = new ActionContext();
                        context.setView(m_view);
                        context.setContact_type_bt(contact_type_bt);
                        context.setDate_img_bt(date_img_bt);
                        context.setListView(listView);
                        context.setActivity(getBaseActivity());
                        context.setSearch_filter(search_filter);
                        context.setFrom_log_day(from_log_day);
                        context.setFrom_log_month(from_log_month);
                        context.setFrom_log_year(from_log_year);
                        context.setTo_log_day(to_log_day);
                        context.setTo_log_month(to_log_month);
                        context.setTo_log_year(to_log_year);
                        context.setSearch_filter_panel(search_filter_panel);
                        context.setText(queryText.getText().toString());
                        ActionManager.getInstance().process(context);
                        // Clearing happens after process so ActionManager has already copied the
                        // text into the context.
                        queryText.setText("");
                    }
                }
            });

            // Starts with an empty conversation list; later requests and replies are appended to
            // this adapter's data and it is set on the list again.
            adapter = new HomeAdapter(getBaseActivity(), new ArrayList<BaseResource>());
            listView.setAdapter(adapter);

            // Asynchronous; the navigation bar is only drawn once the server answers.
            getNavigationTree();
        }

        // The action bar gets a custom view with the app name and a back button that stays hidden
        // on this screen.
        ActionBar actionBar = getBaseActivity().getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_actionbar, null);
        TextView textView = view.findViewById(R.id.title_text);
        textView.setText(R.string.app_name);
        actionBar.setCustomView(view);
        ImageButton back = view.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        back.setVisibility(View.GONE);

        fetchAndShowData();
        // Keeps the soft keyboard hidden when this screen appears.
        this.getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Always-scroll transcript mode moves the list to new rows as they are added.
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        listView.setStackFromBottom(false);
        return m_view;
    }

    /**
     * Returns the first slot whose name matches case-insensitively, or null for a null or empty
     * list or when no slot matches; name must not be null.
     */
    public Slot getSlot(List<Slot> slotList, String name) {
        if (Util.isEmpty(slotList))
            return null;
        for (Slot slot : slotList) {
            if (name.equalsIgnoreCase(slot.getName()))
                return slot;
        }
        return null;
    }

    /**
     * Sends the activity type as a text request and turns each reply row's base64 "data" slot into
     * a JSON Activity copied onto a C4tObject for ActivityAdapter. When the reply has no rows, its
     * text or HTML is appended to the conversation instead.
     */
    void fetch_activity(String activity_type) {
        ServerRequestHandler requestHandler = new ServerRequestHandler(getBaseActivity(), true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");

        Request request = new Request();
        application.resources.intent.Intent intent = new application.resources.intent.Intent("TSI", "TSI-TEXT-REQUEST");
        intent.addArgument(new Slot("text", activity_type));
        request.setIntent(intent);

        requestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                List<BaseResource> dataArray = new ArrayList<>();
                // A non-empty array always replaces the list with ActivityAdapter, even when every
                // row is skipped and the result is an empty list.
                if (response.getResponse_array().size() > 0) {
                    for (List<Slot> slotList : response.getResponse_array()) {
                        Slot slot = getSlot(slotList, "data");
                        // Rows without a "data" slot are skipped.
                        if (slot != null) {

                            String base64Data = slot.getValue();
                            String utf8Data = null;
                            try {
                                // Base64 decoding followed by the default charset, which is UTF-8
                                // on Android; a decode or parse failure is caught, so only that
                                // row is dropped.
                                utf8Data = new String(Base64.decode(base64Data, Base64.DEFAULT));
                                C4tObject activityObject = new C4tObject();
                                Activity data = new Gson().fromJson(utf8Data, Activity.class);
                                activityObject.setId(data.getId());
                                activityObject.setTitle(data.getTitle());
                                activityObject.setDescription(data.getDescription());
                                // Empty date strings are not copied, so the C4tObject keeps its
                                // own default for that field.
                                if (!Util.isEmpty(data.getActivity_date_str()))
                                    activityObject.setActivity_date_str(data.getActivity_date_str());
                                if (!Util.isEmpty(data.getNotice_date_str()))
                                    activityObject.setNotice_date_str(data.getNotice_date_str());
                                dataArray.add(activityObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    activityAdapter = new ActivityAdapter(getBaseActivity(), dataArray);
                    listView.setAdapter(activityAdapter);
                } else {
                    // HTML wins over plain text; whenever the HTML is non-empty its hint becomes
                    // the row title, otherwise the plain reply text is the row name.
                    C4tObject c4tObject = new C4tObject();
                    if (!Util.isEmpty(response.getResponse_html())) {
                        c4tObject.setName(response.getResponse_html());
                        if (!Util.isEmpty(response.getResponse_html()))
                            c4tObject.setTitle(response.getResponse_html_hint());
                    } else
                        c4tObject.setName(response.getResponse_text());
                    c4tObject.setType("RESPONSE");
                    adapter.getData().add(c4tObject);
                    // Stacking from the bottom and selecting the last row keeps the newest reply
                    // in view.
                    listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    listView.setStackFromBottom(true);
                    listView.setAdapter(adapter);
                    if (adapter.getCount() > 0)
                        listView.setSelection(adapter.getCount() - 1);
                    queryText.setText("");
                    populate_header(response);
                }


            }

            @Override
            public void error(String errorMessage) {
                Util.showAlertDialog(getBaseActivity(), errorMessage, "Message");
            }
        });
    }

    /**
     * Same flow as fetch_activity with the fixed text "absent", but each row keeps only its id and
     * date string, and the no-rows branch appends the reply without changing the list's scrolling
     * settings.
     */
    void fetch_absent() {
        ServerRequestHandler requestHandler = new ServerRequestHandler(getBaseActivity(), true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");

        Request request = new Request();
        application.resources.intent.Intent intent = new application.resources.intent.Intent("TSI", "TSI-TEXT-REQUEST");
        intent.addArgument(new Slot("text", "absent"));
        request.setIntent(intent);

        requestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                List<BaseResource> dataArray = new ArrayList<>();
                if (response.getResponse_array().size() > 0) {
                    for (List<Slot> slotList : response.getResponse_array()) {
                        Slot slot = getSlot(slotList, "data");
                        if (slot != null) {

                            String base64Data = slot.getValue();
                            String utf8Data = null;
                            try {
                                // A row whose data fails to decode or parse is dropped without
                                // stopping the loop.
                                utf8Data = new String(Base64.decode(base64Data, Base64.DEFAULT));
                                C4tObject absentObject = new C4tObject();
                                Activity data = new Gson().fromJson(utf8Data, Activity.class);
                                absentObject.setId(data.getId());
                                absentObject.setDate_str(data.getDate_str());
                                dataArray.add(absentObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    absentAdapter = new AbsentAdapter(getBaseActivity(), dataArray);
                    listView.setAdapter(absentAdapter);
                } else {
                    C4tObject c4tObject = new C4tObject();
                    if (!Util.isEmpty(response.getResponse_html())) {
                        c4tObject.setName(response.getResponse_html());
                        if (!Util.isEmpty(response.getResponse_html()))
                            c4tObject.setTitle(response.getResponse_html_hint());
                    } else
                        c4tObject.setName(response.getResponse_text());
                    c4tObject.setType("RESPONSE");
                    adapter.getData().add(c4tObject);
                    listView.setAdapter(adapter);
                    queryText.setText("");
                    populate_header(response);
                }


            }

            @Override
            public void error(String errorMessage) {
                Util.showAlertDialog(getBaseActivity(), errorMessage, "Message");
            }
        });
    }

    /**
     * Turns the request type back into the phrase the server expects; "all" sends "meters status"
     * and "cut" sends "meter cut". Any other type sends the request with no text slot.
     */
    void fetch_meter_data(String meter_request_type) {
        ServerRequestHandler requestHandler = new ServerRequestHandler(getBaseActivity(), true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");

        Request request = new Request();
        application.resources.intent.Intent intent = new application.resources.intent.Intent("TSI", "TSI-TEXT-REQUEST");
        if ("all".equalsIgnoreCase(meter_request_type)) {
            intent.addArgument(new Slot("text", "meters status"));
        } else if ("down".equalsIgnoreCase(meter_request_type)) {
            intent.addArgument(new Slot("text", "meter down"));
        } else if ("up".equalsIgnoreCase(meter_request_type)) {
            intent.addArgument(new Slot("text", "meter up"));
        } else if ("oos".equalsIgnoreCase(meter_request_type)) {
            intent.addArgument(new Slot("text", "meter oos"));
        } else if ("cut".equalsIgnoreCase(meter_request_type)) {
            intent.addArgument(new Slot("text", "meter cut"));
        }
        request.setIntent(intent);

        requestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {

                // Unlike the activity fetches there is no separate text-reply branch: MeterAdapter
                // replaces the list every time, even when no rows decode.
                List<BaseResource> dataArray = new ArrayList<>();
                for (List<Slot> slotList : response.getResponse_array()) {
                    Slot slot = getSlot(slotList, "data");
                    if (slot != null) {

                        String base64Data = slot.getValue();
                        String utf8Data = null;
                        try {
                            // Each decoded JSON object is read as a Meter, and its readings,
                            // balance, load, status and error fields are copied onto a C4tObject.
                            utf8Data = new String(Base64.decode(base64Data, Base64.DEFAULT));
                            C4tObject meterObject = new C4tObject();
                            Meter data = new Gson().fromJson(utf8Data, Meter.class);
                            meterObject.setId(data.getId());
                            meterObject.setName(data.getName());
                            meterObject.setEb_reading(data.getEb_reading());
                            meterObject.setDg_reading(data.getDg_reading());
                            meterObject.setLast_updated(data.getLast_updated());
                            meterObject.setBalance(data.getBalance());
                            meterObject.setCurrent_load(data.getCurrent_load());
                            meterObject.setCut_status(data.getCut_status());
                            meterObject.setCurrent_source(data.getCurrent_source());
                            meterObject.setInvoice_amount(data.getInvoice_amount());
                            meterObject.setRecharge_amount(data.getRecharge_amount());
                            meterObject.setError(data.getError());
                            meterObject.setStatus(data.getStatus());
                            dataArray.add(meterObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                meterAdapter = new MeterAdapter(getBaseActivity(), dataArray);
                listView.setAdapter(meterAdapter);
            }

            @Override
            public void error(String errorMessage) {
                Util.showAlertDialog(getBaseActivity(), errorMessage, "Message");
            }
        });
    }

    /**
     * Posts an empty Request to the "navigation" resource; on success the reply text is parsed as
     * the root NavigationNode, stored in GlobalData as the tree and current node, and the button
     * bar is drawn from it.
     */
    public void getNavigationTree() {
        ServerRequestHandler requestHandler = new ServerRequestHandler(getBaseActivity(), true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("navigation");

        Request request = new Request();
        requestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {

                // Any version other than exactly "1.0", case ignored, shows a warning and sets
                // upgrade before setup_navigation runs, so the Upgrade button appears in this same
                // drawing.
                if (!("1.0".equalsIgnoreCase(response.getApi_version()))) {
                    Toast.makeText(getBaseActivity(), "API Version Mismatch. Please upgrade the software. Some functionality and feature might have problem.", Toast.LENGTH_LONG).show();
                    upgrade = true;
                }
                System.out.println(response.getResponse_text());
                // The navigation tree arrives as JSON inside the plain response text, not in
                // slots.
                NavigationNode rootNode = new Gson().fromJson(response.getResponse_text(), NavigationNode.class);
                GlobalData.getInstance().setNavigationTree(rootNode);
                GlobalData.getInstance().setCurrentNode(GlobalData.getInstance().getNavigationTree(), false);
                // setup_navigation must follow setCurrentNode because it reads the current node
                // from GlobalData.
                setup_navigation();
                populate_header(response);
            }

            @Override
            public void error(String errorMessage) {
                Util.showAlertDialog(getBaseActivity(), errorMessage, "Message");
            }
        });

    }

    /**
     * Delivered on the main thread, so the view can be changed directly; notifications not listed
     * are ignored. The notification string must not be null, since a switch on a null String
     * throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventFromService(EventMessage event) {
        String notification = event.getNotification();

        switch (notification) {

            // Visitor lookups search by mobile number.
            case "IN-VISITOR":

                search_filter.setVisibility(View.VISIBLE);
                search_filter.setQueryHint("Enter Mobile No.");
                break;
            case "out_visitor":

                search_filter.setVisibility(View.VISIBLE);
                search_filter.setQueryHint("Enter Mobile No.");
                break;
            // The visitor edit form hides the filter and clears its hint.
            case "MODIFY_VISITOR":

                search_filter.setVisibility(View.GONE);
                search_filter.setQueryHint("");
                break;
            case "modified_visitor":

                search_filter.setVisibility(View.VISIBLE);
                search_filter.setQueryHint("Enter Mobile No.");
                break;
            // Ticket modification states search by unit number.
            case "MODIFY_IN-PROGRESS":
            case "MODIFY_PENDING":
            case "MODIFY_OPEN":

                search_filter.setVisibility(View.VISIBLE);
                search_filter.setQueryHint("Enter unit No.");
                break;

            case "open_ticket":

                search_filter.setVisibility(View.VISIBLE);
                search_filter.setQueryHint("Enter Mobile No.");
                break;
            case "ticket_action":

                search_filter.setVisibility(View.GONE);
                break;

            // Vehicle log entries search by vehicle number.
            case "ADD_VEHICLE_LOG_IN":

                search_filter.setVisibility(View.VISIBLE);
                search_filter.setQueryHint("Enter Vehicle No.");
                break;

            case "DELETE_VISITOR_LOG":

                search_filter.setVisibility(View.VISIBLE);
                search_filter.setQueryHint("Enter Mobile No.");
                break;

            case "OUT_VEHICLE_LOG":
            case "DELETE_VEHICLE_LOG":
            case "ADD_VEHICLE_LOG_OUT":

                search_filter.setVisibility(View.VISIBLE);
                search_filter.setQueryHint("Enter Vehicle No.");
                break;

            case "cc_log":

                search_filter.setVisibility(View.VISIBLE);
                search_filter.setQueryHint("Enter unit No.");
                break;


            // Collection forms have no search, so the filter is hidden.
            case "add_collection":

                search_filter.setVisibility(View.GONE);
                break;
            case "modify_collection":
                search_filter.setVisibility(View.GONE);

                break;

            case "cd_log":

                search_filter.setVisibility(View.VISIBLE);
                search_filter.setQueryHint("Enter unit No.");
                break;
            case "CP_LOG":

                search_filter.setVisibility(View.VISIBLE);
                search_filter.setQueryHint("Enter unit No.");
                break;
            // Shows the filter and replaces the list with an empty gate-pass form adapter.
            case "GATE-PASS-IN":
                search_filter.setVisibility(View.VISIBLE);
                ArrayList<BaseResource> dataArray = new ArrayList<>();
                gatePassActionAdapter = new GatePassActionAdapter(getBaseActivity(), dataArray);
                listView.setAdapter(gatePassActionAdapter);
                break;

            // Posted by the Gate Pass paths in this class as well as from elsewhere.
            case "remove_search_panel":
                search_filter.setVisibility(View.GONE);
                break;
        }


    }

    /**
     * Rebuilds the button bar from GlobalData's current node. Below the root it first adds Home
     * and "<-" buttons; then each child gets a button whose behaviour depends on its type: INTENT
     * runs an action, SKILL connects to a server application, any other type descends. At the root
     * it may add an Upgrade button or click a single child automatically.
     */
    public void setup_navigation() {

        HorizontalScrollView horizontalScrollView = m_view.findViewById(R.id.navigationScrollView);
        LinearLayout menuOptions = horizontalScrollView.findViewById(R.id.navigationLayout);
        // Old buttons are removed first, so repeated calls from the click handlers never stack
        // duplicates.
        menuOptions.removeAllViews();
        if (!(("ROOT").equalsIgnoreCase(GlobalData.getInstance().getCurrentNode().getName()))) {

            Button b = new Button(getBaseActivity());
            b.setText("Home");
            menuOptions.addView(b);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View alteredView) {
                    // Home returns to the stored root of the tree.
                    GlobalData.getInstance().setCurrentNode(GlobalData.getInstance().getNavigationTree(), false);

                    setup_navigation();

                }
            });

            b = new Button(getBaseActivity());
            b.setText("<-");
            menuOptions.addView(b);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View alteredView) {
                    // "<-" also restores the search panel to a visible, wrap-content height before
                    // stepping back; when there is no previous node only the panel changes.
                    search_panel.setVisibility(View.VISIBLE);
                    search_panel.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    NavigationNode previousNode = GlobalData.getInstance().getPreviousNode();
                    if (previousNode != null) {
                        GlobalData.getInstance().setCurrentNode(previousNode, true);
                        setup_navigation();
                    }

                }
            });
        }

        // The child list must not be null; an empty list leaves only the Home and "<-" buttons, or
        // nothing at the root.
        List<NavigationNode> childs = GlobalData.getInstance().getCurrentNode().getChilds();
        for (final NavigationNode child : childs) {

            Button b = new Button(getBaseActivity());
            b.setText(child.getMenu_name());
            // The tag holds the node name, while the label shows its menu name.
            b.setTag(child.getName());
            menuOptions.addView(b);
            // Every child needs a non-null type; the comparison ignores case.
            if (child.getType().equalsIgnoreCase("INTENT")) {

                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The filter is hidden for every INTENT click; the branches below may show
                        // it again through events.
                        search_filter.setVisibility(View.GONE);

                        if (child == null || child.getName() == null)
                            return;

                        // The lowercased name is compared ignoring case, so the match is
                        // case-insensitive overall; only the "Meter Dashboard" prefix test below
                        // is case-sensitive.
                        if ("Get Invoice Detail".equalsIgnoreCase(child.getName().toLowerCase())) {
                            List<BaseResource> tmpBaseResourceList = new ArrayList<>();
                            C4tObject tmpC4tObject = new C4tObject();
                            tmpBaseResourceList.add(tmpC4tObject);
                            invoiceDetailAdapter = new InvoiceDetailAdapter(getBaseActivity(), tmpBaseResourceList);
                            listView.setAdapter(invoiceDetailAdapter);

                        } else if (child.getName().startsWith("Meter Dashboard")) {

                            // Opens the dashboard on meter_dashboard_tab_no, which is 3 when the
                            // fragment was built with one of the argument constructors.
                            getBaseActivity().switchFragment(new MeterDashboardTabFragment(meter_dashboard_tab_no), R.id.fragmentHolder, true);

                        } else if ("Admin Electricity Dashboard".equalsIgnoreCase(child.getName().toLowerCase())) {

                            List<BaseResource> tmpBaseResourceList = new ArrayList<>();
                            C4tObject tmpC4tObject = new C4tObject();
                            tmpBaseResourceList.add(tmpC4tObject);
                            bmsAdminElectricityDashboardAdapter = new BMSAdminElectricityDashboardAdapter(getBaseActivity(), tmpBaseResourceList);
                            listView.setAdapter(bmsAdminElectricityDashboardAdapter);
                        } else if ("Customer Admin Dashboard".equalsIgnoreCase(child.getName().toLowerCase())) {

                            List<BaseResource> tmpBaseResourceList = new ArrayList<>();
                            C4tObject tmpC4tObject = new C4tObject();
                            tmpBaseResourceList.add(tmpC4tObject);
                            bmsCustomerAdminDashboard = new BMSCustomerAdminDashboard(getBaseActivity(), tmpBaseResourceList);
                            listView.setAdapter(bmsCustomerAdminDashboard);
                        } else if ("Gate Staff Admin Dashboard".equalsIgnoreCase(child.getName().toLowerCase())) {

                            List<BaseResource> tmpBaseResourceList = new ArrayList<>();
                            C4tObject tmpC4tObject = new C4tObject();
                            tmpBaseResourceList.add(tmpC4tObject);
                            bMSGateStaffDashboard = new BMSGateStaffDashboard(getBaseActivity(), tmpBaseResourceList);
                            listView.setAdapter(bMSGateStaffDashboard);
                        } else if ("Service Staff Admin Dashboard".equalsIgnoreCase(child.getName().toLowerCase())) {

                            List<BaseResource> tmpBaseResourceList = new ArrayList<>();
                            C4tObject tmpC4tObject = new C4tObject();
                            tmpBaseResourceList.add(tmpC4tObject);
                            bMSServiceStaffDashboard = new BMSServiceStaffDashboard(getBaseActivity(), tmpBaseResourceList);
                            listView.setAdapter(bMSServiceStaffDashboard);

                        } else if ("Subscriber Admin Dashboard".equalsIgnoreCase(child.getName().toLowerCase())) {

                            List<BaseResource> tmpBaseResourceList = new ArrayList<>();
                            C4tObject tmpC4tObject = new C4tObject();
                            tmpBaseResourceList.add(tmpC4tObject);
                            bMSSubscriberDashboard = new BMSSubscriberDashboard(getBaseActivity(), tmpBaseResourceList);
                            listView.setAdapter(bMSSubscriberDashboard);

                        } else if ("Support Engg Admin Dashboard".equalsIgnoreCase(child.getName().toLowerCase())) {

                            List<BaseResource> tmpBaseResourceList = new ArrayList<>();
                            C4tObject tmpC4tObject = new C4tObject();
                            tmpBaseResourceList.add(tmpC4tObject);
                            bMSSupportEnggDashboard = new BMSSupportEnggDashboard(getBaseActivity(), tmpBaseResourceList);
                            listView.setAdapter(bMSSupportEnggDashboard);

                        } else if ("Gate Pass".equalsIgnoreCase(child.getName().toLowerCase())) {
                            EventBus.getDefault().post(new EventMessage("remove_search_panel"));
                            search_filter.setVisibility(View.GONE);
                            ArrayList<BaseResource> dataArray = new ArrayList<>();
                            gatePassActionAdapter = new GatePassActionAdapter(getBaseActivity(), dataArray);
                            listView.setAdapter(gatePassActionAdapter);
                        } else if ("upgrade".equalsIgnoreCase(child.getName().toLowerCase())) {
                            upgrade();

                        } else if ("meters status".equalsIgnoreCase(child.getName().toLowerCase())) {

                            fetch_meter_data("all");

                        } else if ("meter down".equalsIgnoreCase(child.getName().toLowerCase())) {

                            fetch_meter_data("down");

                        } else if ("meter up".equalsIgnoreCase(child.getName().toLowerCase())) {

                            fetch_meter_data("up");

                        } else if ("meter oos".equalsIgnoreCase(child.getName().toLowerCase())) {

                            fetch_meter_data("oos");

                        } else if ("meter cut".equalsIgnoreCase(child.getName().toLowerCase())) {

                            fetch_meter_data("cut");

                        } else if ("daily activity".equalsIgnoreCase(child.getName().toLowerCase())) {

                            fetch_activity("daily activity");

                        } else if ("home practice".equalsIgnoreCase(child.getName().toLowerCase())) {

                            fetch_activity("home practice");

                        } else if ("notice".equalsIgnoreCase(child.getName().toLowerCase())) {

                            fetch_activity("notice");

                        } else if ("absent".equalsIgnoreCase(child.getName().toLowerCase())) {

                            fetch_absent();

                        } else {

                            // The action text is the node name lowercased, replaced by the first
                            // training example's actual text when the node's intent has one; a
                            // node named "Visitor Log" with no examples sends "visitor log". The
                            // node's intent must not be null here.
                            String text = child.getName().toLowerCase();
                            if (!Util.isEmpty(child.getIntent().getTrainingData()))
                                text = child.getIntent().getTrainingData().get(0).getActual_text();
                            // Unlike the send button, this context gets no date parts, so dates
                            // picked earlier are not passed on.
                            context = new ActionContext();
                            context.setView(m_view);
                            context.setDate_img_bt(date_img_bt);
                            context.setContact_type_bt(contact_type_bt);
                            context.setListView(listView);
                            context.setSearch_filter(search_filter);
                            context.setActivity(getBaseActivity());
                            context.setSearch_filter_panel(search_filter_panel);
                            context.setText(text);
                            ActionManager.getInstance().process(context);
                        }

                    }
                });
            } else if (child.getType().equalsIgnoreCase("SKILL")) {
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The outgoing "connect application" text is first shown as a REQUEST row,
                        // then the same text is sent to the server.
                        C4tObject c4tObject = new C4tObject();
                        c4tObject.setName("connect application " + child.getName());
                        c4tObject.setType("REQUEST");
                        adapter.getData().add(c4tObject);
                        listView.setAdapter(adapter);
                        ServerRequestHandler requestHandler = new ServerRequestHandler(getBaseActivity(), true);
                        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
                        requestHandler.setResource("request");

                        Request request = new Request();
                        application.resources.intent.Intent intent = new application.resources.intent.Intent("TSI", "TSI-TEXT-REQUEST");
                        intent.addArgument(new Slot("text", "connect application " + child.getName()));
                        request.setIntent(intent);

                        requestHandler.postDataRequest(request, new PostTSICallback() {
                            @Override
                            public void success(Response response) {
                                // The reply is shown with the same HTML-or-text rule as the other
                                // fetches.
                                C4tObject c4tObject = new C4tObject();
                                if (!Util.isEmpty(response.getResponse_html())) {
                                    c4tObject.setName(response.getResponse_html());
                                    if (!Util.isEmpty(response.getResponse_html()))
                                        c4tObject.setTitle(response.getResponse_html_hint());
                                } else
                                    c4tObject.setName(response.getResponse_text());

                                // Values from the reply context go to local storage on every
                                // successful connect that carries a context and replace whatever
                                // was stored before.
                                if (response.getContext() != null) {
                                    Util.setLocalStringVariable(getBaseActivity(), "user_id", response.getContext().getUser_id());
                                    Util.setLocalStringVariable(getBaseActivity(), "mobile_no", response.getContext().getMobile_no());
                                    Util.setLocalStringVariable(getBaseActivity(), "user_type", response.getContext().getUser_type());
                                    Util.setLocalStringVariable(getBaseActivity(), "customer_type", response.getContext().getCustomer_type());
                                }

                                c4tObject.setType("RESPONSE");
                                adapter.getData().add(c4tObject);
                                listView.setAdapter(adapter);
                                queryText.setText("");
                                // Making the skill node current and redrawing shows the skill's
                                // own children with Home and "<-".
                                GlobalData.getInstance().setCurrentNode(child, false);
                                setup_navigation();
                                populate_header(response);
                                Slot slot = response.getSlot("application");
                                // The redirect logic below applies only when the reply names the
                                // building management application and its context marks the user
                                // as a subscriber; any other reply stops here.
                                if (slot == null || !("BUILDING-MANAGEMENT-SYSTEM".equals(slot.getValue())))
                                    return;
                                if (response.getContext() == null || !("SUBSCRIBER".equals(response.getContext().getUser_type())))
                                    return;

                                // A pending query is typed in and sent through the send button's
                                // handler right away, then cleared so later connects do not send
                                // it again.
                                if (!Util.isEmpty(query_text)) {
                                    queryText.setText(query_text);
                                    sendButton.callOnClick();
                                    query_text = "";
                                } else if (!no_redirect) {

                                    // With no pending query and no_redirect false, the subscriber
                                    // lands on the meter dashboard; with no_redirect true that one
                                    // redirect is skipped and the flag is reset.
                                    getBaseActivity().switchFragment(new MeterDashboardTabFragment(meter_dashboard_tab_no), R.id.fragmentHolder, true);
                                } else {
                                    no_redirect = false;
                                }

                            }

                            @Override
                            public void error(String errorMessage) {
                                Util.showAlertDialog(getBaseActivity(), errorMessage, "Message");
                            }
                        });


                    }
                });
            } else b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View alteredView) {
                    // Any type other than INTENT or SKILL is treated as a submenu: it becomes the
                    // current node and the bar is redrawn.
                    GlobalData.getInstance().setCurrentNode(child, false);
                    setup_navigation();
                }
            });
            // Reference equality with the last list element places the Upgrade button after the
            // final child, and only at the root. With a single root child and upgrade true, this
            // branch runs instead of the auto-click below.
            if (upgrade && child == childs.get(childs.size() - 1) && (("ROOT").equalsIgnoreCase(GlobalData.getInstance().getCurrentNode().getName()))) {
                b = new Button(getBaseActivity());
                b.setText("Upgrade");
                b.setTag("Upgrade");
                menuOptions.addView(b);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        upgrade();
                    }
                });
            } else if (("ROOT").equalsIgnoreCase(GlobalData.getInstance().getCurrentNode().getName()) &&
                    GlobalData.getInstance().getCurrentNode().getChilds().size() == 1) {
                // A root with exactly one child clicks it automatically, so a lone SKILL connects
                // without user input; the redraw this may start happens after removeAllViews, and
                // the one-element loop then ends.
                b.callOnClick();
            }

        }
    }

    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * On Android 6.0 and later, a missing microphone permission opens this app's system settings
     * page and finishes the host activity.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {

                startActivity(new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + getActivity().getPackageName())));

                getActivity().finish();
            }
        }
    }

    /**
     * Runs the same keyword dispatch as the send button on the current text, plus "Add Ticket",
     * which hides the search filter by event and shows an empty ticket form. Text that matches
     * nothing does nothing, and the field is never cleared.
     */
    public void menu(){
        if (queryText.getText().toString().toLowerCase().startsWith("meter dashboard")) {
            getBaseActivity().switchFragment(new MeterDashboardTabFragment(meter_dashboard_tab_no), R.id.fragmentHolder, true);

        } else if ("Admin Electricity Dashboard".equalsIgnoreCase(queryText.getText().toString().toLowerCase())) {

            List<BaseResource> tmpBaseResourceList = new ArrayList<>();
            C4tObject tmpC4tObject = new C4tObject();
            tmpBaseResourceList.add(tmpC4tObject);
            bmsAdminElectricityDashboardAdapter = new BMSAdminElectricityDashboardAdapter(getBaseActivity(), tmpBaseResourceList);
            listView.setAdapter(bmsAdminElectricityDashboardAdapter);

        } else if ("Add Ticket".equalsIgnoreCase(queryText.getText().toString().toLowerCase())) {
            EventBus.getDefault().post(new EventMessage("remove_search_panel"));

            ArrayList<BaseResource> dataArray = new ArrayList<>();
            ticketAddAdapter = new TicketAddAdapter(getBaseActivity(), dataArray);
            listView.setAdapter(ticketAddAdapter);

        } else if ("meters status".equalsIgnoreCase(queryText.getText().toString().toLowerCase())) {

            fetch_meter_data("all");

        } else if ("meter down".equalsIgnoreCase(queryText.getText().toString().toLowerCase())) {

            fetch_meter_data("down");

        } else if ("meter up".equalsIgnoreCase(queryText.getText().toString().toLowerCase())) {

            fetch_meter_data("up");

        } else if ("meter oos".equalsIgnoreCase(queryText.getText().toString().toLowerCase())) {

            fetch_meter_data("oos");

        } else if ("meter cut".equalsIgnoreCase(queryText.getText().toString().toLowerCase())) {

            fetch_meter_data("cut");

        } else if ("daily activity".equalsIgnoreCase(queryText.getText().toString().toLowerCase())) {

            fetch_activity("daily activity");

        } else if ("home practice".equalsIgnoreCase(queryText.getText().toString().toLowerCase())) {

            fetch_activity("home practice");

        } else if ("notice".equalsIgnoreCase(queryText.getText().toString().toLowerCase())) {

            fetch_activity("notice");

        } else if ("absent".equalsIgnoreCase(queryText.getText().toString().toLowerCase())) {

            fetch_absent();
        }
    }

    void fetch_open_selection_poll_data() {
    }

    /**
     * Called by the contact-type grid; the chosen type is set on the current ActionContext and
     * processed again, so a context must already exist.
     */
    @Override
    public void onItemClick(String contact_type) {
        context.setContact_type(contact_type);
        ActionManager.getInstance().process(context);
    }
}
