/*
 * Drives one tab of a meter dashboard screen. onCreateView picks a layout from the tab name and
 * the locally stored customer type, keeps one cached root view per tab, and calls populate, which
 * routes to the fetch_data_* method for that tab. Each fetch_data_* posts a Request carrying a
 * named intent through ServerRequestHandler; its success callback first reconciles the radhakripa
 * feature flag, then hands the Response to a populate or pupulate method that copies named slots
 * into TextViews or turns "x:y,x:y" strings into bar charts. Error callbacks either switch to the
 * maintenance panel or call the same method with null, which only resets panel visibility. Every
 * widget lookup goes through the shared view field, and EventBus messages received between onStart
 * and onStop can change the tab and start a new fetch.
 */
package fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import application.adapters.LastNNotificationAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.EventMessage;
import application.resources.LastNNotification;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment can sit inside a MeterDashboardTabFragment parent; the two dashboard fillers
 * forward each non-null response to that parent's populate_header, so header figures are drawn by
 * the parent and the tab body by this class.
 */
public class MeterDashboardFragment extends BaseFragment{

    /**
     * Passed to pupulate_recharge by the recharge error callback; the constructor takes a Response
     * parameter but does not store it here.
     */
    Response response;
    /**
     * Layout most recently inflated by onCreateView. Every populate, pupulate and fetch method
     * looks widgets up in it, and onCreateView does not reassign it when it returns a cached tab
     * view, so callbacks write into whichever layout was inflated last.
     */
    View view;
    /**
     * Set from notification_listview on each pupulate_notification call, so it always refers to
     * the list inside the current view.
     */
    RecyclerView recyclerView;

    /**
     * One cached root per tab. onCreateView returns the matching one when it is non-null, and each
     * refresh button clears only its own entry so the next onCreateView for that tab inflates a
     * fresh layout.
     */
    View dashboardView, consumptionView, invoiceView, rechrageView, notificationView;
    /**
     * Tab key compared against "invoice", "notification", "recharge" and "consumption"; any other
     * value, null included, is treated as the dashboard tab by both onCreateView and populate.
     */
    String tab;

    /**
     * Public no-argument constructor that the fragment framework needs to re-create the fragment;
     * it sets no arguments, so onCreateView would get null from getArguments() on an instance
     * built only this way.
     */
    public MeterDashboardFragment() {
    }

    /**
     * The tab goes into both the field and the arguments Bundle under "tab"; the Bundle survives
     * re-creation by the framework, and onCreateView reads the tab from it and overwrites the
     * field.
     */
    public MeterDashboardFragment(Response response, String tab){
        this.tab = tab;
        Bundle arguments = new Bundle();
        arguments.putString("tab", tab);
        setArguments(arguments);
    }

    /**
     * Builds or reuses the root view for the current tab. For invoice, consumption and dashboard,
     * the customer types "ELECTRICITY-BOARD", "BUILDER" and "GAS-SERVICE" (matched ignoring case)
     * each get a layout of their own; recharge has variants only for the first two, notification
     * has one layout, and any other or missing customer type gets the generic layout. A fresh
     * layout gets its refresh button, tab-specific buttons and the pink_icon handler wired, and
     * then populate starts the data fetch.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs the arguments Bundle set by the two-argument constructor; with none,
        // getArguments() returns null and this line throws NullPointerException.
        tab = getArguments().getString("tab");
        // Read afresh on every call, so a customer type stored after an earlier inflate selects a
        // different layout the next time a tab is inflated. A null value matches none of the
        // equalsIgnoreCase checks and selects the generic layouts.
        String customerType = Util.getLocalStringVariable(getBaseActivity(), "customer_type");
        if("invoice".equals(tab)){
            // Returning the cached view skips all listener wiring, the pink_icon handler and
            // populate() below, so going back to a tab shows what it last displayed without
            // sending a new request.
            if(this.invoiceView != null){
                return invoiceView;
            }
            if ("ELECTRICITY-BOARD".equalsIgnoreCase(customerType)){
                view = inflater.inflate(R.layout.fragment_meter_dashboard_invoice_utility, container, false);
            }
            else if ("BUILDER".equalsIgnoreCase(customerType)){
                view = inflater.inflate(R.layout.fragment_meter_dashboard_invoice_builder, container, false);
            }
            else if ("GAS-SERVICE".equalsIgnoreCase(customerType)){
                view = inflater.inflate(R.layout.fragment_meter_dashboard_invoice_gas_service, container, false);
            }
            else {
                view = inflater.inflate(R.layout.fragment_meter_dashboard_invoice, container, false);
            }

            // The download_invoice view must exist in all four invoice layouts; findViewById
            // returning null would make setOnClickListener throw.
            TextView download_invoice = view.findViewById(R.id.download_invoice);
            download_invoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replaces the content of R.id.fragmentHolder with a HomeFragment built with
                    // the "invoice download" string, passing Boolean.TRUE through to
                    // BaseActivity.switchFragment.
                    getBaseActivity().switchFragment(new HomeFragment("invoice download"), R.id.fragmentHolder, Boolean.TRUE);
                }
            });
            Button refershBt = view.findViewById(R.id.refresh_button);
            refershBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the cache before populate makes the next onCreateView for this tab
                    // inflate a new layout; populate itself refetches and fills the layout
                    // currently held in view.
                    invoiceView = null;
                    populate();
                }
            });
            // Cached only after every listener is attached, so a later early return hands back a
            // fully wired layout.
            this.invoiceView = view;
        }else if("notification".equals(tab)){
            if(this.notificationView != null){
                return notificationView;
            }
            // The notification tab uses a single layout whatever the customer type, so no
            // customerType check is made here.
            view = inflater.inflate(R.layout.lastnnotification_listview, container, false);

            Button refershBt = view.findViewById(R.id.refresh_button);
            refershBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same refresh rule as the other tabs: drop the cache, then refetch the
                    // notification list into the current view.
                    notificationView = null;
                    populate();
                }
            });
            this.notificationView = view;
        }else if("recharge".equals(tab)){
            if(this.rechrageView != null){
                return rechrageView;
            }
            // There is no GAS-SERVICE recharge layout; that customer type falls through to the
            // generic recharge layout, and pupulate_recharge fills it the same way for every type.
            if ("ELECTRICITY-BOARD".equalsIgnoreCase(customerType)){
                view = inflater.inflate(R.layout.fragment_meter_dashboard_recharge_utility, container, false);
            }
            else if ("BUILDER".equalsIgnoreCase(customerType)){
                view = inflater.inflate(R.layout.fragment_meter_dashboard_recharge_builder, container, false);
            }
            else {
                view = inflater.inflate(R.layout.fragment_meter_dashboard_recharge, container, false);
            }
            this.rechrageView = view;
            Button refershBt = view.findViewById(R.id.refresh_button);
            refershBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rechrageView = null;
                    populate();
                }
            });
        }else if("consumption".equals(tab)){
            // Reusing the cached consumption view also keeps whatever graph mode (monthly, daily
            // or hourly) was last loaded into its charts.
            if(this.consumptionView != null){
                return consumptionView;
            }
            if ("ELECTRICITY-BOARD".equalsIgnoreCase(customerType)){
                view = inflater.inflate(R.layout.fragment_meter_dashboard_consumption_utility, container, false);
            }
            else if ("BUILDER".equalsIgnoreCase(customerType)){
                view = inflater.inflate(R.layout.fragment_meter_dashboard_consumption_builder, container, false);
            }
            else if ("GAS-SERVICE".equalsIgnoreCase(customerType)){
                view = inflater.inflate(R.layout.fragment_meter_dashboard_consumption_gas_service, container, false);
            }
            else {
                view = inflater.inflate(R.layout.fragment_meter_dashboard_consumption, container, false);
            }
            this.consumptionView = view;
            Button refershBt = view.findViewById(R.id.refresh_button);
            refershBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    consumptionView = null;
                    populate();
                }
            });
            // The three graph buttons reload the same two charts with monthly, daily or hourly
            // data. The monthly handler is the same call populate() makes for this tab, so a fresh
            // consumption tab opens on monthly figures.
            Button monthly_graph_button = view.findViewById(R.id.monthly_graph_button);
            monthly_graph_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fetch_data_consumption_dashboard();
                }
            });

            // Daily data comes from fetch_data_daily_consumption_dashboard, which also retitles
            // the charts before the request goes out.
            Button daily_graph_button = view.findViewById(R.id.daily_graph_button);
            daily_graph_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fetch_data_daily_consumption_dashboard();
                }
            });

            // The hourly listener is wired only when the customer type is not GAS-SERVICE; for
            // GAS-SERVICE the hourly_graph_button lookup is never made, so that layout is not
            // required to contain it.
            if (!"GAS-SERVICE".equalsIgnoreCase(customerType)) {
                Button hourly_graph_button = view.findViewById(R.id.hourly_graph_button);
                hourly_graph_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fetch_data_hourly_consumption_dashboard();
                    }
                });
            }

        }else{
            // Reached by the "dashboard" tab and by any unrecognised or null tab; every such tab
            // shares the single dashboardView cache.
            if(this.dashboardView != null){
                return dashboardView;
            }
            if ("ELECTRICITY-BOARD".equalsIgnoreCase(customerType)){
                view = inflater.inflate(R.layout.fragment_meter_dashboard_utility, container, false);
            }
            else if ("BUILDER".equalsIgnoreCase(customerType)){
                view = inflater.inflate(R.layout.fragment_meter_dashboard_builder, container, false);
            }
            else if ("GAS-SERVICE".equalsIgnoreCase(customerType)){
                view = inflater.inflate(R.layout.fragment_meter_dashboard_gas_service, container, false);
            }
            else {
                view = inflater.inflate(R.layout.fragment_meter_dashboard, container, false);
            }
            // Cached before the refresh listener is attached; the listener reads the field only
            // when clicked, so this order has no visible effect.
            this.dashboardView = view;
            Button refershBt = view.findViewById(R.id.refresh_button);
            refershBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dashboardView = null;
                    populate();
                }
            });
        }
        // Runs for every freshly inflated layout, so each layout listed above must contain a
        // pink_icon view or this lookup leaves a null and the next line throws.
        FloatingActionButton addIcon = view.findViewById(R.id.pink_icon);
        addIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens HomeFragment built with true into the same fragmentHolder container the
                // invoice download link uses.
                getBaseActivity().switchFragment(new HomeFragment(true), R.id.fragmentHolder, Boolean.TRUE);
            }
        });
        // Called after view has been assigned, because the fetch methods and their callbacks look
        // widgets up through that field.
        populate();
        return view;
    }

    @Override
    public void onStop() {
        // Unregistering before super.onStop keeps main-thread events from reaching a stopped
        // fragment. It pairs with register in onStart, which EventBus would reject if the same
        // subscriber were registered twice.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onStart() {
        // super.onStart runs first so the fragment is started before any event can be delivered to
        // messageEventFromService.
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread, which the widget updates in populate need. Each of the five
     * known strings sets tab and refetches into the current view without re-inflating. Other
     * strings, including the "drawer_update" event this class posts, match no case and are
     * ignored, while a null notification string would make the String switch throw
     * NullPointerException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventFromService(EventMessage message){
        switch (message.getNotification()){
            case "dashboard": this.tab =   "dashboard";
                populate();
                break;
            case "consumption": this.tab =   "consumption";
                populate();
                break;
            case "recharge": this.tab =   "recharge";
                populate();
                break;
            case "notification": this.tab =   "notification";
                populate();
                break;
            case "invoice": this.tab =   "invoice";
                populate();
                break;
        }
    }
    /**
     * Routes to the fetch method for tab in the same order onCreateView tests it; null or unknown
     * tabs fetch the dashboard. It never inflates anything, so results land in whatever layout
     * view holds.
     */
    void populate(){
        if("invoice".equals(tab)){
            fetch_data_invoice_dashboard();
        }else if("recharge".equals(tab)){
            fetch_data_recharge_dashboard();
        }else if("consumption".equals(tab)){
            fetch_data_consumption_dashboard();
        }else if("notification".equals(tab)){
            fetch_data_notification();
        } else{
            fetch_data_dashboard();
        }
    }

    /**
     * Resets panel visibility first, so even a null response (the non-maintenance error path)
     * clears a maintenance screen left by an earlier failure. A non-null response's response_text
     * is parsed as a JSON list and bound to notification_listview.
     */
    void pupulate_notification(Response response){
        ScrollView scrollView = this.view.findViewById(R.id.scroll_panel);
        CoordinatorLayout maintenance_work_root = this.view.findViewById(R.id.maintenance_work_root);
        scrollView.setVisibility(View.VISIBLE);
        maintenance_work_root.setVisibility(View.GONE);
        if(response == null){
            return;
        }
        recyclerView = this.view.findViewById(R.id.notification_listview);

        // The TypeToken subclass captures the full List<LastNNotification> type, which a plain
        // class literal cannot express because of type erasure. Gson returns null for null or
        // empty text, and malformed JSON throws JsonSyntaxException, which nothing here catches.
        Gson gson = new Gson();
        Type listType = new TypeToken<List<LastNNotification>>(){}.getType();
        List<LastNNotification> mList = gson.fromJson(response.getResponse_text(),listType);
        // Both branches build the adapter and layout manager identically, so a null or empty list
        // is handed to LastNNotificationAdapter as is; the outcome for those inputs depends on
        // that adapter.
        if(mList == null || mList.isEmpty()){
            LastNNotificationAdapter mAdapter = new LastNNotificationAdapter(getContext(), mList);
            recyclerView.setAdapter(mAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }else{
            LastNNotificationAdapter mAdapter = new LastNNotificationAdapter(getContext(), mList);
            recyclerView.setAdapter(mAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
    }

    /**
     * Requests the notification list with the intent pair BUILDING-MANAGEMENT-SYSTEM /
     * BMS-SUBSCRIBER-APP-NOTIFICATION and shows it through pupulate_notification.
     */
    void fetch_data_notification(){

        // A new handler per call, pointed at the server URL currently held by GlobalData, so a URL
        // change takes effect on the next fetch; the "request" resource is the same for every tab.
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(),true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request  = new Request();
        Intent intent = new application.resources.intent.Intent("BUILDING-MANAGEMENT-SYSTEM","BMS-SUBSCRIBER-APP-NOTIFICATION");
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // Every success callback in this class repeats this radhakripa reconciliation. It
                // runs only when the response carries the slot and the stored customer value is
                // missing or differs ignoring case. Example: stored null, slot "Y", local
                // "feature_radhakripa" unset, so the stored value becomes "Y", the local default
                // is "Y", GlobalData gets "Y" and the drawer is told to update. A later response
                // with "y" matches ignoring case, so the whole block is skipped.
                Slot feature_radhakripa_slot = response.getSlot("feature_radhakripa");
                if (feature_radhakripa_slot != null) {
                    String feature_radhakripa_customer = Util.getLocalStringVariable(getBaseActivity(), "feature_radhakripa_customer");
                    if (feature_radhakripa_customer == null || !feature_radhakripa_customer.equalsIgnoreCase(feature_radhakripa_slot.getValue())) {
                        Util.setLocalStringVariable(getBaseActivity(),"feature_radhakripa_customer",feature_radhakripa_slot.getValue());
                        String feature_radhakripa_customer_value = feature_radhakripa_slot.getValue();
                        String feature_radhakripa = Util.getLocalStringVariable(getBaseActivity(), "feature_radhakripa");
                        // An unset or empty local switch counts as "Y", so the server value alone
                        // decides until a local value is stored.
                        if(Util.isEmpty(feature_radhakripa)){
                            feature_radhakripa = "Y";
                        }
                        // Both values must equal "Y" ignoring case; local "N" with server "Y"
                        // gives "N", and so does local "Y" with server "N". Both branches post the
                        // drawer update, so the drawer refreshes whichever way the flag turns.
                        if("Y".equalsIgnoreCase(feature_radhakripa) && "Y".equalsIgnoreCase(feature_radhakripa_customer_value)){
                            GlobalData.getInstance().setRadhaKripaFeature("Y");
                            updateDrawerLayout();
                        }else{
                            GlobalData.getInstance().setRadhaKripaFeature("N");
                            updateDrawerLayout();
                        }
                    }
                }
                // Runs whether or not the radhakripa block did anything, so the list is always
                // refreshed on success.
                pupulate_notification(response);
            }

            @Override
            public void error(String error) {
                // Only this exact message, compared ignoring case, shows the maintenance panel and
                // hides scroll_panel; any other error text goes to the null-response path.
                if("Down For Maintenance Work...".equalsIgnoreCase(error)){
                    ScrollView scrollView = view.findViewById(R.id.scroll_panel);
                    CoordinatorLayout maintenance_work_root = view.findViewById(R.id.maintenance_work_root);
                    scrollView.setVisibility(View.GONE);
                    maintenance_work_root.setVisibility(View.VISIBLE);
                }else {
                    // With null, pupulate_notification only makes scroll_panel visible and
                    // returns, leaving any list shown earlier in place.
                    pupulate_notification(null);
                }
            }
        });
    }
    //Population Method for GAS-SERVICE
    void populate_consumption_gas_service(Response response){
        // Fills the GAS-SERVICE consumption layout from a monthly response: last update time,
        // balance, current month consumption and the two bar charts. The panel reset runs before
        // the null check so an error response still clears the maintenance screen.
        ScrollView scrollView = this.view.findViewById(R.id.scroll_panel);
        CoordinatorLayout maintenance_work_root = this.view.findViewById(R.id.maintenance_work_root);
        scrollView.setVisibility(View.VISIBLE);
        maintenance_work_root.setVisibility(View.GONE);
        if(response == null){
            return;
        }
        Slot last_updated_slot = response.getSlot("last_updated");
        if(last_updated_slot != null){
            TextView last_updated = this.view.findViewById(R.id.last_updated);
            // Each text slot is copied only when present; an absent slot leaves whatever the
            // widget showed before, so a partial response mixes new and old values.
            last_updated.setText("Data received from meter " + last_updated_slot.getValue());
        }

        Slot balance_slot = response.getSlot("balance");
        if (balance_slot != null) {
            TextView balance = this.view.findViewById(R.id.balance);
            // Unlike the dashboard and recharge fillers, the balance here is shown as given, with
            // no "Rs." prefix added.
            balance.setText("Balance : " + balance_slot.getValue());
        }

        Slot grid_units_slot = response.getSlot("current_month_consumption");
        if (grid_units_slot != null) {
            TextView consumption_eb = this.view.findViewById(R.id.consumption_eb);
            // The value is prefixed only by a line break, so the widget's first line stays empty.
            consumption_eb.setText("\n" + grid_units_slot.getValue());
        }

        Slot monthly_data_slot = response.getSlot("monthly_data_eb_double");
        // The chart shows only when the slot exists and is non-empty; a missing slot also hides
        // it, whereas populate_consumption hides its chart only for a present but empty slot.
        if (monthly_data_slot != null && !Util.isEmpty(monthly_data_slot.getValue())) {
            String monthlyData = monthly_data_slot.getValue();
            BarChart monthlyConsumptionBarChartDG = this.view.findViewById(R.id.eb_consumption_chart);
            ArrayList<BarEntry> barChartData =  new ArrayList<BarEntry>();
            // Format is comma-separated "x:y" pairs. Example: "0:12.5,1:9" gives a bar at x=0 of
            // height 12.5 and one at x=1 of height 9, labelled Jan and Feb below. An item without
            // a colon throws ArrayIndexOutOfBoundsException and a non-numeric part throws
            // NumberFormatException; neither is caught here.
            String[] split_monthly_data = monthlyData.split(",");
            for (String each_monthly_data : split_monthly_data) {
                String[] each_row = each_monthly_data.split(":");
                barChartData.add(new BarEntry(Float.parseFloat(each_row[0]),Float.parseFloat(each_row[1])));
            }
            // The data set label is what the chart legend shows next to the green bars.
            BarDataSet barDataSet = new BarDataSet(barChartData,"SCM^3");


            barDataSet.setColor(Color.GREEN);



            // Builds the twelve month abbreviations indexed from 0, so the formatter below labels
            // x=0 Jan and x=11 Dec; the server's x values must use that zero-based month index for
            // labels to line up.
            String[] monthsArray=new String[12];
            for(int i=0;i<12;i++){
                switch(i){
                    case 0:
                        monthsArray[i] = "Jan";
                        break;

                    case 1:
                        monthsArray[i] = "Feb";
                        break;

                    case 2:
                        monthsArray[i] = "Mar";
                        break;

                    case 3:
                        monthsArray[i] = "Apr";
                        break;

                    case 4:
                        monthsArray[i] = "May";
                        break;

                    case 5:
                        monthsArray[i] = "Jun";
                        break;

                    case 6:
                        monthsArray[i] = "Jul";
                        break;

                    case 7:
                        monthsArray[i] = "Aug";
                        break;

                    case 8:
                        monthsArray[i] = "Sep";
                        break;

                    case 9:
                        monthsArray[i] = "Oct";
                        break;

                    case 10:
                        monthsArray[i] = "Nov";
                        break;

                    case 11:
                        monthsArray[i] = "Dec";
                        break;
                }
            }

            XAxis xAxis = monthlyConsumptionBarChartDG.getXAxis();
            // IndexAxisValueFormatter turns an x value into the label at that index, so axis text
            // comes from monthsArray rather than from the raw numbers.
            xAxis.setValueFormatter(new IndexAxisValueFormatter(monthsArray));
            BarData barData = new BarData(barDataSet);
            monthlyConsumptionBarChartDG.setData(barData);
            // setFitBars pads the x range by half a bar width on each side so the first and last
            // bars are not cut off at the chart edge.
            monthlyConsumptionBarChartDG.setFitBars(true);
            xAxis.setCenterAxisLabels(true);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            // Granularity 1 keeps the axis from placing labels between whole months when zoomed
            // in, which would repeat or skip month names.
            xAxis.setGranularity(1f); // minimum axis-step (interval) is 1
            xAxis.setGranularityEnabled(true);
            monthlyConsumptionBarChartDG.setDragEnabled(true);
            // Allows at most 12 x units on screen at once; with the axis fixed to 0..12 below, the
            // full year fits, and dragging matters only after a zoom.
            monthlyConsumptionBarChartDG.setVisibleXRangeMaximum(12);
            YAxis rightAxis = monthlyConsumptionBarChartDG.getAxisRight();
            rightAxis.setEnabled(false);
            // A width of 0.3 x units leaves about 70% of each month slot empty, keeping bars
            // narrow and apart.
            barData.setBarWidth(.3f);
            // Fixing the axis to 0..12 with 12 labels gives every month a slot even when the
            // server sends fewer points.
            monthlyConsumptionBarChartDG.getXAxis().setAxisMinimum(0);
            monthlyConsumptionBarChartDG.getXAxis().setAxisMaximum(12);
            monthlyConsumptionBarChartDG.getXAxis().setLabelCount(12);
            monthlyConsumptionBarChartDG.setVisibility(View.VISIBLE);
            TextView eb_consumption_chart_title = this.view.findViewById(R.id.eb_consumption_chart_title);
            eb_consumption_chart_title.setVisibility(View.VISIBLE);
            // invalidate redraws the chart with the new data and axis settings.
            monthlyConsumptionBarChartDG.invalidate();
        }else{
            // No usable monthly data: the title and chart are both hidden, so an old chart does
            // not remain under a stale heading.
            TextView eb_consumption_chart_title = this.view.findViewById(R.id.eb_consumption_chart_title);
            eb_consumption_chart_title.setVisibility(View.GONE);
            BarChart monthlyConsumptionBarChartDG = this.view.findViewById(R.id.eb_consumption_chart);
            monthlyConsumptionBarChartDG.setVisibility(View.GONE);
        }

        // Same parsing and styling as the chart above, but for the monthly_data_dg_double slot
        // drawn into dg_consumption_chart with the "DG" label.
        Slot dg_monthly_data_slot = response.getSlot("monthly_data_dg_double");
        if (dg_monthly_data_slot != null && !Util.isEmpty(dg_monthly_data_slot.getValue())) {

            String monthlyData = dg_monthly_data_slot.getValue();

            BarChart monthlyConsumptionBarChartDG = this.view.findViewById(R.id.dg_consumption_chart);
            ArrayList<BarEntry> barChartDataDG =  new ArrayList<BarEntry>();

            Slot daily_data_slot_dg = response.getSlot("monthly_data_dg_double");
            if (daily_data_slot_dg != null && !Util.isEmpty(daily_data_slot_dg.getValue())) {
                String monthlyDataDG = daily_data_slot_dg.getValue();

                String[] split_monthly_data_dg = monthlyDataDG.split(",");

                for (String each_monthly_data_dg : split_monthly_data_dg) {
                    String[] each_row = each_monthly_data_dg.split(":");
                    // Example: "3:40,4:55.5" gives bars at x=3 (Apr) of 40 and x=4 (May) of 55.5.
                    barChartDataDG.add(new BarEntry(Float.parseFloat(each_row[0]),Float.parseFloat(each_row[1])));
                }
            }

            // The same green is used for both charts, so only the legend label and chart title
            // tell them apart.
            BarDataSet barDataSet = new BarDataSet(barChartDataDG,"DG");

            barDataSet.setColor(Color.GREEN);


            String[] monthsArray=new String[12];
            for(int i=0;i<12;i++){

                switch(i){
                    case 0:
                        monthsArray[i] = "Jan";
                        break;

                    case 1:
                        monthsArray[i] = "Feb";
                        break;

                    case 2:
                        monthsArray[i] = "Mar";
                        break;

                    case 3:
                        monthsArray[i] = "Apr";
                        break;

                    case 4:
                        monthsArray[i] = "May";
                        break;

                    case 5:
                        monthsArray[i] = "Jun";
                        break;

                    case 6:
                        monthsArray[i] = "Jul";
                        break;

                    case 7:
                        monthsArray[i] = "Aug";
                        break;

                    case 8:
                        monthsArray[i] = "Sep";
                        break;

                    case 9:
                        monthsArray[i] = "Oct";
                        break;

                    case 10:
                        monthsArray[i] = "Nov";
                        break;

                    case 11:
                        monthsArray[i] = "Dec";
                        break;
                }


            }



            XAxis xAxis = monthlyConsumptionBarChartDG.getXAxis();
            xAxis.setValueFormatter(new IndexAxisValueFormatter(monthsArray));
            BarData barData = new BarData(barDataSet);
            monthlyConsumptionBarChartDG.setData(barData);
            // Axis setup mirrors the first chart so both charts share one month scale: 0..12
            // range, labels centred, one label per month.
            monthlyConsumptionBarChartDG.setFitBars(true);
            xAxis.setCenterAxisLabels(true);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setGranularity(1f); // minimum axis-step (interval) is 1
            xAxis.setGranularityEnabled(true);
            YAxis rightAxis = monthlyConsumptionBarChartDG.getAxisRight();
            rightAxis.setEnabled(false);

            monthlyConsumptionBarChartDG.setDragEnabled(true);
            monthlyConsumptionBarChartDG.setVisibleXRangeMaximum(12);

            barData.setBarWidth(.3f);
            monthlyConsumptionBarChartDG.getXAxis().setAxisMinimum(0);
            monthlyConsumptionBarChartDG.getXAxis().setAxisMaximum(12);
            monthlyConsumptionBarChartDG.getXAxis().setLabelCount(12);
            monthlyConsumptionBarChartDG.setVisibility(View.VISIBLE);
            TextView dg_consumption_chart_title = this.view.findViewById(R.id.dg_consumption_chart_title);
            dg_consumption_chart_title.setVisibility(View.VISIBLE);
            monthlyConsumptionBarChartDG.invalidate();

        }else{
            // Hides the second chart and its title when the DG slot is missing or empty, so
            // GAS-SERVICE screens without that series show one chart only.
            TextView dg_consumption_chart_title = this.view.findViewById(R.id.dg_consumption_chart_title);
            dg_consumption_chart_title.setVisibility(View.GONE);
            BarChart monthlyConsumptionBarChartDG = this.view.findViewById(R.id.dg_consumption_chart);
            monthlyConsumptionBarChartDG.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the non-GAS-SERVICE consumption layout from a monthly response. The DG and EB
     * consumption text uses the kVAh slot only when the matching billing type slot says "KVAH",
     * and the charts follow the same "x:y" format as the gas filler.
     */
    void populate_consumption(Response response){
        ScrollView scrollView = this.view.findViewById(R.id.scroll_panel);
        CoordinatorLayout maintenance_work_root = this.view.findViewById(R.id.maintenance_work_root);
        scrollView.setVisibility(View.VISIBLE);
        maintenance_work_root.setVisibility(View.GONE);
        if(response == null){
            return;
        }
        Slot last_updated_slot = response.getSlot("last_updated");
        if(last_updated_slot != null){
            TextView last_updated = this.view.findViewById(R.id.last_updated);
            // Shown as "Data received from meter " followed by the slot value as sent.
            last_updated.setText("Data received from meter " + last_updated_slot.getValue());
        }

        Slot balance_slot = response.getSlot("balance");
        if (balance_slot != null) {
            TextView balance = this.view.findViewById(R.id.balance);
            balance.setText("Balance : " + balance_slot.getValue());
        }
        // Example: billing type "kvah" selects dg_units_kvah; "KWH" or any other value selects
        // dg_units; a missing billing type slot leaves consumption_dg untouched. If the selected
        // units slot is absent, the text is not changed either.
        Slot dg_billing_type_slot = response.getSlot("curr_plan_dg_billing_type");
        if (dg_billing_type_slot != null) {
            if("KVAH".equalsIgnoreCase(dg_billing_type_slot.getValue())){
                Slot dg_units_kvah_slot = response.getSlot("dg_units_kvah");
                if (dg_units_kvah_slot != null) {
                    TextView consumption_dg = this.view.findViewById(R.id.consumption_dg);
                    consumption_dg.setText("DG Consumption\n" + dg_units_kvah_slot.getValue());
                }
            }else{
                Slot dg_units_slot = response.getSlot("dg_units");
                if (dg_units_slot != null) {
                    TextView consumption_dg = this.view.findViewById(R.id.consumption_dg);
                    consumption_dg.setText("DG Consumption\n" + dg_units_slot.getValue());
                }
            }
        }
        // Grid side follows the same rule with eb_units_kvah and eb_units, chosen from
        // curr_plan_grid_billing_type.
        Slot grid_billing_type_slot = response.getSlot("curr_plan_grid_billing_type");
        if (grid_billing_type_slot != null) {
            if("KVAH".equalsIgnoreCase(grid_billing_type_slot.getValue())){
                Slot grid_units_kvah_slot = response.getSlot("eb_units_kvah");
                if (grid_units_kvah_slot != null) {
                    TextView consumption_eb = this.view.findViewById(R.id.consumption_eb);
                    consumption_eb.setText("EB Consumption\n" + grid_units_kvah_slot.getValue());
                }
            }else {
                Slot grid_units_slot = response.getSlot("eb_units");
                if (grid_units_slot != null) {
                    TextView consumption_eb = this.view.findViewById(R.id.consumption_eb);
                    consumption_eb.setText("EB Consumption\n" + grid_units_slot.getValue());
                }
            }
        }

        // The chart is hidden only when the slot is present but empty; an absent slot leaves the
        // chart exactly as the previous load left it, which may be a daily or hourly chart.
        Slot monthly_data_slot = response.getSlot("monthly_data_eb_double");
        if (monthly_data_slot != null) {
            if (!Util.isEmpty(monthly_data_slot.getValue())) {
                String monthlyData = monthly_data_slot.getValue();
                BarChart monthlyConsumptionBarChartDG = this.view.findViewById(R.id.eb_consumption_chart);
                ArrayList<BarEntry> barChartData = new ArrayList<BarEntry>();
                String[] split_monthly_data = monthlyData.split(",");
                for (String each_monthly_data : split_monthly_data) {
                    String[] each_row = each_monthly_data.split(":");
                    // Example: "0:120,1:98.4,2:110" gives three bars at Jan, Feb and Mar of 120,
                    // 98.4 and 110; any malformed item aborts the whole method with an uncaught
                    // exception.
                    barChartData.add(new BarEntry(Float.parseFloat(each_row[0]), Float.parseFloat(each_row[1])));
                }
                BarDataSet barDataSet = new BarDataSet(barChartData, "EB");

                barDataSet.setColor(Color.GREEN);

                // Index 0 is Jan, matching the zero-based month x values the formatter expects.
                String[] monthsArray = new String[12];
                for (int i = 0; i < 12; i++) {
                    switch (i) {
                        case 0:
                            monthsArray[i] = "Jan";
                            break;

                        case 1:
                            monthsArray[i] = "Feb";
                            break;

                        case 2:
                            monthsArray[i] = "Mar";
                            break;

                        case 3:
                            monthsArray[i] = "Apr";
                            break;

                        case 4:
                            monthsArray[i] = "May";
                            break;

                        case 5:
                            monthsArray[i] = "Jun";
                            break;

                        case 6:
                            monthsArray[i] = "Jul";
                            break;

                        case 7:
                            monthsArray[i] = "Aug";
                            break;

                        case 8:
                            monthsArray[i] = "Sep";
                            break;

                        case 9:
                            monthsArray[i] = "Oct";
                            break;

                        case 10:
                            monthsArray[i] = "Nov";
                            break;

                        case 11:
                            monthsArray[i] = "Dec";
                            break;
                    }
                }

                XAxis xAxis = monthlyConsumptionBarChartDG.getXAxis();
                // Labels come from monthsArray by index, so an x value of 5 shows Jun.
                xAxis.setValueFormatter(new IndexAxisValueFormatter(monthsArray));
                BarData barData = new BarData(barDataSet);
                monthlyConsumptionBarChartDG.setData(barData);
                monthlyConsumptionBarChartDG.setFitBars(true);
                xAxis.setCenterAxisLabels(true);
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setGranularity(1f); // minimum axis-step (interval) is 1
                xAxis.setGranularityEnabled(true);
                monthlyConsumptionBarChartDG.setDragEnabled(true);
                // Twelve visible units match the 0..12 axis fixed just below, so the whole year
                // fits on screen without scrolling.
                monthlyConsumptionBarChartDG.setVisibleXRangeMaximum(12);
                YAxis rightAxis = monthlyConsumptionBarChartDG.getAxisRight();
                rightAxis.setEnabled(false);

                // Bars 0.3 units wide, the same width every chart in this class uses.
                barData.setBarWidth(.3f);
                monthlyConsumptionBarChartDG.getXAxis().setAxisMinimum(0);
                monthlyConsumptionBarChartDG.getXAxis().setAxisMaximum(12);
                monthlyConsumptionBarChartDG.getXAxis().setLabelCount(12);
                monthlyConsumptionBarChartDG.setVisibility(View.VISIBLE);
                TextView eb_consumption_chart_title = this.view.findViewById(R.id.eb_consumption_chart_title);
                eb_consumption_chart_title.setVisibility(View.VISIBLE);
                monthlyConsumptionBarChartDG.invalidate();
            } else {
                // Present but empty monthly EB data hides both the chart and its heading.
                TextView eb_consumption_chart_title = this.view.findViewById(R.id.eb_consumption_chart_title);
                eb_consumption_chart_title.setVisibility(View.GONE);
                BarChart monthlyConsumptionBarChartDG = this.view.findViewById(R.id.eb_consumption_chart);
                monthlyConsumptionBarChartDG.setVisibility(View.GONE);
            }
        }

        Slot dg_monthly_data_slot = response.getSlot("monthly_data_dg_double");
        // A missing DG slot skips this block entirely, so the DG chart keeps its previous state
        // and visibility.
        if (dg_monthly_data_slot != null) {

            if (!Util.isEmpty(dg_monthly_data_slot.getValue())) {

                String monthlyData = dg_monthly_data_slot.getValue();

                BarChart monthlyConsumptionBarChartDG = this.view.findViewById(R.id.dg_consumption_chart);
                ArrayList<BarEntry> barChartDataDG = new ArrayList<BarEntry>();

                Slot daily_data_slot_dg = response.getSlot("monthly_data_dg_double");
                if (daily_data_slot_dg != null && !Util.isEmpty(daily_data_slot_dg.getValue())) {
                    String monthlyDataDG = daily_data_slot_dg.getValue();

                    String[] split_monthly_data_dg = monthlyDataDG.split(",");

                    for (String each_monthly_data_dg : split_monthly_data_dg) {
                        String[] each_row = each_monthly_data_dg.split(":");
                        // Example: "6:15,7:0" draws Jul at 15 and an Aug bar of height 0.
                        barChartDataDG.add(new BarEntry(Float.parseFloat(each_row[0]), Float.parseFloat(each_row[1])));
                    }
                }

                // The "DG" label in the legend distinguishes this green data set from the "EB" one
                // above.
                BarDataSet barDataSet = new BarDataSet(barChartDataDG, "DG");

                barDataSet.setColor(Color.GREEN);


                String[] monthsArray = new String[12];
                for (int i = 0; i < 12; i++) {

                    switch (i) {
                        case 0:
                            monthsArray[i] = "Jan";
                            break;

                        case 1:
                            monthsArray[i] = "Feb";
                            break;

                        case 2:
                            monthsArray[i] = "Mar";
                            break;

                        case 3:
                            monthsArray[i] = "Apr";
                            break;

                        case 4:
                            monthsArray[i] = "May";
                            break;

                        case 5:
                            monthsArray[i] = "Jun";
                            break;

                        case 6:
                            monthsArray[i] = "Jul";
                            break;

                        case 7:
                            monthsArray[i] = "Aug";
                            break;

                        case 8:
                            monthsArray[i] = "Sep";
                            break;

                        case 9:
                            monthsArray[i] = "Oct";
                            break;

                        case 10:
                            monthsArray[i] = "Nov";
                            break;

                        case 11:
                            monthsArray[i] = "Dec";
                            break;
                    }


                }


                XAxis xAxis = monthlyConsumptionBarChartDG.getXAxis();
                // Same month formatter as the EB chart so both charts read on one scale.
                xAxis.setValueFormatter(new IndexAxisValueFormatter(monthsArray));
                BarData barData = new BarData(barDataSet);
                monthlyConsumptionBarChartDG.setData(barData);
                monthlyConsumptionBarChartDG.setFitBars(true);
                xAxis.setCenterAxisLabels(true);
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setGranularity(1f); // minimum axis-step (interval) is 1
                xAxis.setGranularityEnabled(true);
                YAxis rightAxis = monthlyConsumptionBarChartDG.getAxisRight();
                rightAxis.setEnabled(false);

                monthlyConsumptionBarChartDG.setDragEnabled(true);
                // Twelve visible units again, matching the fixed 0..12 axis.
                monthlyConsumptionBarChartDG.setVisibleXRangeMaximum(12);

                barData.setBarWidth(.3f);
                monthlyConsumptionBarChartDG.getXAxis().setAxisMinimum(0);
                monthlyConsumptionBarChartDG.getXAxis().setAxisMaximum(12);
                monthlyConsumptionBarChartDG.getXAxis().setLabelCount(12);
                monthlyConsumptionBarChartDG.setVisibility(View.VISIBLE);
                TextView dg_consumption_chart_title = this.view.findViewById(R.id.dg_consumption_chart_title);
                dg_consumption_chart_title.setVisibility(View.VISIBLE);
                monthlyConsumptionBarChartDG.invalidate();

            } else {
                // Present but empty DG data hides the DG chart and its title.
                TextView dg_consumption_chart_title = this.view.findViewById(R.id.dg_consumption_chart_title);
                dg_consumption_chart_title.setVisibility(View.GONE);
                BarChart monthlyConsumptionBarChartDG = this.view.findViewById(R.id.dg_consumption_chart);
                monthlyConsumptionBarChartDG.setVisibility(View.GONE);
            }
        }

    }

    //Function for populating daily data for GAS-SERVICE
    void populate_daily_consumption_gas_service(Response response){
        // Fills the GAS-SERVICE consumption layout from a daily response: the same text fields as
        // the monthly gas filler, then up to 31 bars per chart. Each chart changes only when its
        // slot is present; a missing slot leaves the chart as the last load left it.
        ScrollView scrollView = this.view.findViewById(R.id.scroll_panel);
        CoordinatorLayout maintenance_work_root = this.view.findViewById(R.id.maintenance_work_root);
        scrollView.setVisibility(View.VISIBLE);
        maintenance_work_root.setVisibility(View.GONE);
        if(response == null){
            return;
        }
        Slot last_updated_slot = response.getSlot("last_updated");
        if(last_updated_slot != null){
            TextView last_updated = this.view.findViewById(R.id.last_updated);
            last_updated.setText("Data received from meter " + last_updated_slot.getValue());
        }

        Slot balance_slot = response.getSlot("balance");
        if (balance_slot != null) {
            TextView balance = this.view.findViewById(R.id.balance);
            balance.setText("Balance : " + balance_slot.getValue());
        }

        // current_month_consumption is shown whichever graph mode is loaded, so switching to daily
        // or hourly still refreshes the month total.
        Slot grid_units_slot = response.getSlot("current_month_consumption");
        if (grid_units_slot != null) {
            TextView consumption_eb = this.view.findViewById(R.id.consumption_eb);
            consumption_eb.setText("\n" + grid_units_slot.getValue());
        }

        Slot daily_data_slot = response.getSlot("daily_data_eb_double");
        if(daily_data_slot != null) {

            // Present but empty data hides the chart; absent data skips both the drawing and the
            // hiding.
            if(!Util.isEmpty(daily_data_slot.getValue())){

                String dailyData = daily_data_slot.getValue();
                BarChart dailyConsumptionBarChartDG = this.view.findViewById(R.id.eb_consumption_chart);
                ArrayList<BarEntry> barChartData =  new ArrayList<BarEntry>();

                // Example: "0:2.5,1:3,2:1.75" gives bars at x=0, 1 and 2 labelled 1, 2 and 3 by
                // daysArray, with heights 2.5, 3 and 1.75.
                String[] split_daily_data = dailyData.split(",");

                for (String each_daily_data : split_daily_data) {
                    String[] each_row = each_daily_data.split(":");
                    barChartData.add(new BarEntry(Float.parseFloat(each_row[0]),Float.parseFloat(each_row[1])));
                }
                // The same legend text as the monthly gas chart, so the unit label stays constant
                // across graph modes.
                BarDataSet barDataSet = new BarDataSet(barChartData,"SCM^3");

                barDataSet.setColor(Color.GREEN);

                // Labels "1" to "31", so x value i shows day i+1; the server's day x values must
                // be zero-based for labels to match calendar days.
                String[] daysArray=new String[31];
                for(int i=0;i<31;i++){
                    daysArray[i] = ""+ (i+1);
                }


                XAxis xAxis = dailyConsumptionBarChartDG.getXAxis();
                xAxis.setValueFormatter(new IndexAxisValueFormatter(daysArray));
                BarData barData = new BarData(barDataSet);
                dailyConsumptionBarChartDG.setData(barData);
                dailyConsumptionBarChartDG.setFitBars(true);
                xAxis.setCenterAxisLabels(true);
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                YAxis rightAxis = dailyConsumptionBarChartDG.getAxisRight();
                rightAxis.setEnabled(false);

                // Whole-unit granularity stops the axis from placing labels between days when
                // zoomed.
                xAxis.setGranularity(1.0f);
                xAxis.setGranularityEnabled(true);

                dailyConsumptionBarChartDG.setDragEnabled(true);
                // Up to 31 units visible, the maximum month length, over an axis fixed to 0..31
                // below.
                dailyConsumptionBarChartDG.setVisibleXRangeMaximum(31);

                barData.setBarWidth(.3f);
                // The range is always 0..31 whatever the real month length; shorter months leave
                // the last slots empty.
                dailyConsumptionBarChartDG.getXAxis().setAxisMinimum(0);
                dailyConsumptionBarChartDG.getXAxis().setAxisMaximum(31);
                dailyConsumptionBarChartDG.getXAxis().setLabelCount(31);
                dailyConsumptionBarChartDG.setVisibility(View.VISIBLE);
                TextView eb_consumption_chart_title = this.view.findViewById(R.id.eb_consumption_chart_title);
                eb_consumption_chart_title.setVisibility(View.VISIBLE);
                dailyConsumptionBarChartDG.invalidate();
                // The chart is hidden and shown again in the same pass, ending VISIBLE.
                dailyConsumptionBarChartDG.setVisibility(View.GONE);
                dailyConsumptionBarChartDG.setVisibility(View.VISIBLE);

            }else{
                // Present but empty daily data hides the first chart and its title.
                TextView eb_consumption_chart_title = this.view.findViewById(R.id.eb_consumption_chart_title);
                eb_consumption_chart_title.setVisibility(View.GONE);
                BarChart dailyConsumptionBarChartDG = this.view.findViewById(R.id.eb_consumption_chart);
                dailyConsumptionBarChartDG.setVisibility(View.GONE);
            }
        }




        // Second chart for daily_data_dg_double, with the same day labels and the "DG" legend
        // text.
        Slot dg_daily_data_slot = response.getSlot("daily_data_dg_double");
        if(dg_daily_data_slot != null) {

            if (!Util.isEmpty(dg_daily_data_slot.getValue())) {

                String dailyData = dg_daily_data_slot.getValue();

                BarChart dailyConsumptionBarChartDG = this.view.findViewById(R.id.dg_consumption_chart);
                ArrayList<BarEntry> barChartDataDG = new ArrayList<BarEntry>();

                Slot daily_data_slot_dg = response.getSlot("daily_data_dg_double");
                if (daily_data_slot_dg != null && !Util.isEmpty(daily_data_slot_dg.getValue())) {
                    String dailyDataDG = daily_data_slot_dg.getValue();

                    String[] split_daily_data_dg = dailyDataDG.split(",");

                    for (String each_daily_data_dg : split_daily_data_dg) {
                        String[] each_row = each_daily_data_dg.split(":");
                        // Example: "14:6,15:7.25" draws day 15 at 6 and day 16 at 7.25.
                        barChartDataDG.add(new BarEntry(Float.parseFloat(each_row[0]), Float.parseFloat(each_row[1])));
                    }
                }


                BarDataSet barDataSet = new BarDataSet(barChartDataDG, "DG");

                barDataSet.setColor(Color.GREEN);


                // Same 31 day labels as the first chart, so both share one day scale.
                String[] daysArray = new String[31];
                for (int i = 0; i < 31; i++) {
                    daysArray[i] = "" + (i + 1);
                }


                XAxis xAxis = dailyConsumptionBarChartDG.getXAxis();
                xAxis.setValueFormatter(new IndexAxisValueFormatter(daysArray));
                BarData barData = new BarData(barDataSet);
                dailyConsumptionBarChartDG.setData(barData);
                dailyConsumptionBarChartDG.setFitBars(true);
                xAxis.setCenterAxisLabels(true);
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setGranularity(1.0f);
                xAxis.setGranularityEnabled(true);

                dailyConsumptionBarChartDG.setDragEnabled(true);
                // Visible range and axis bounds match the first chart so the two line up day by
                // day.
                dailyConsumptionBarChartDG.setVisibleXRangeMaximum(31);

                barData.setBarWidth(.3f);
                dailyConsumptionBarChartDG.getXAxis().setAxisMinimum(0);
                dailyConsumptionBarChartDG.getXAxis().setAxisMaximum(31);
                dailyConsumptionBarChartDG.getXAxis().setLabelCount(31);
                dailyConsumptionBarChartDG.setVisibility(View.VISIBLE);
                TextView dg_consumption_chart_title = this.view.findViewById(R.id.dg_consumption_chart_title);
                dg_consumption_chart_title.setVisibility(View.VISIBLE);
                dailyConsumptionBarChartDG.setVisibility(View.GONE);
                dailyConsumptionBarChartDG.setVisibility(View.VISIBLE);
                dailyConsumptionBarChartDG.invalidate();

            } else {
                // Present but empty DG daily data hides the second chart.
                TextView dg_consumption_chart_title = this.view.findViewById(R.id.dg_consumption_chart_title);
                dg_consumption_chart_title.setVisibility(View.GONE);
                BarChart dailyConsumptionBarChartDG = this.view.findViewById(R.id.dg_consumption_chart);
                dailyConsumptionBarChartDG.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Fills the non-GAS-SERVICE consumption layout from a daily response. Text fields follow the
     * billing-type rules of populate_consumption, and both charts get 31 day slots labelled from
     * 1.
     */
    void populate_daily_consumption(Response response){
        ScrollView scrollView = this.view.findViewById(R.id.scroll_panel);
        CoordinatorLayout maintenance_work_root = this.view.findViewById(R.id.maintenance_work_root);
        scrollView.setVisibility(View.VISIBLE);
        maintenance_work_root.setVisibility(View.GONE);
        if(response == null){
            return;
        }
        Slot last_updated_slot = response.getSlot("last_updated");
        if(last_updated_slot != null){
            TextView last_updated = this.view.findViewById(R.id.last_updated);
            last_updated.setText("Data received from meter " + last_updated_slot.getValue());
        }

        Slot balance_slot = response.getSlot("balance");
        if (balance_slot != null) {
            TextView balance = this.view.findViewById(R.id.balance);
            balance.setText("Balance : " + balance_slot.getValue());
        }
        Slot dg_billing_type_slot = response.getSlot("curr_plan_dg_billing_type");
        if (dg_billing_type_slot != null) {
            // "KVAH" ignoring case selects the kVAh DG units; any other billing type selects
            // dg_units, and a missing billing type slot changes nothing.
            if("KVAH".equalsIgnoreCase(dg_billing_type_slot.getValue())){
                Slot dg_units_kvah_slot = response.getSlot("dg_units_kvah");
                if (dg_units_kvah_slot != null) {
                    TextView consumption_dg = this.view.findViewById(R.id.consumption_dg);
                    consumption_dg.setText("DG Consumption\n" + dg_units_kvah_slot.getValue());
                }
            }else{
                Slot dg_units_slot = response.getSlot("dg_units");
                if (dg_units_slot != null) {
                    TextView consumption_dg = this.view.findViewById(R.id.consumption_dg);
                    consumption_dg.setText("DG Consumption\n" + dg_units_slot.getValue());
                }
            }
        }
        Slot grid_billing_type_slot = response.getSlot("curr_plan_grid_billing_type");
        if (grid_billing_type_slot != null) {
            // The grid side applies the same rule to eb_units_kvah and eb_units.
            if("KVAH".equalsIgnoreCase(grid_billing_type_slot.getValue())){
                Slot grid_units_kvah_slot = response.getSlot("eb_units_kvah");
                if (grid_units_kvah_slot != null) {
                    TextView consumption_eb = this.view.findViewById(R.id.consumption_eb);
                    consumption_eb.setText("EB Consumption\n" + grid_units_kvah_slot.getValue());
                }
            }else {
                Slot grid_units_slot = response.getSlot("eb_units");
                if (grid_units_slot != null) {
                    TextView consumption_eb = this.view.findViewById(R.id.consumption_eb);
                    consumption_eb.setText("EB Consumption\n" + grid_units_slot.getValue());
                }
            }
        }

        Slot daily_data_slot = response.getSlot("daily_data_eb_double");
        if(daily_data_slot != null) {

            // Present but empty EB daily data goes to the hiding branch; an absent slot leaves the
            // chart from the previous mode showing.
            if(!Util.isEmpty(daily_data_slot.getValue())){

                String dailyData = daily_data_slot.getValue();
                BarChart dailyConsumptionBarChartDG = this.view.findViewById(R.id.eb_consumption_chart);
                ArrayList<BarEntry> barChartData =  new ArrayList<BarEntry>();

                String[] split_daily_data = dailyData.split(",");

                // Example: "0:10,1:12" gives day 1 at 10 and day 2 at 12; each item must split on
                // a colon into two parseable floats.
                for (String each_daily_data : split_daily_data) {
                    String[] each_row = each_daily_data.split(":");
                    barChartData.add(new BarEntry(Float.parseFloat(each_row[0]),Float.parseFloat(each_row[1])));
                }
                BarDataSet barDataSet = new BarDataSet(barChartData,"EB");

                barDataSet.setColor(Color.GREEN);

                // Day labels start at "1" for x=0.
                String[] daysArray=new String[31];
                for(int i=0;i<31;i++){
                    daysArray[i] = ""+ (i+1);
                }


                XAxis xAxis = dailyConsumptionBarChartDG.getXAxis();
                xAxis.setValueFormatter(new IndexAxisValueFormatter(daysArray));
                BarData barData = new BarData(barDataSet);
                dailyConsumptionBarChartDG.setData(barData);
                dailyConsumptionBarChartDG.setFitBars(true);
                xAxis.setCenterAxisLabels(true);
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                YAxis rightAxis = dailyConsumptionBarChartDG.getAxisRight();
                rightAxis.setEnabled(false);

                xAxis.setGranularity(1.0f);
                xAxis.setGranularityEnabled(true);

                dailyConsumptionBarChartDG.setDragEnabled(true);
                // Up to 31 days on screen at once, over the fixed 0..31 axis set below.
                dailyConsumptionBarChartDG.setVisibleXRangeMaximum(31);

                barData.setBarWidth(.3f);
                dailyConsumptionBarChartDG.getXAxis().setAxisMinimum(0);
                dailyConsumptionBarChartDG.getXAxis().setAxisMaximum(31);
                dailyConsumptionBarChartDG.getXAxis().setLabelCount(31);
                dailyConsumptionBarChartDG.setVisibility(View.VISIBLE);
                TextView eb_consumption_chart_title = this.view.findViewById(R.id.eb_consumption_chart_title);
                eb_consumption_chart_title.setVisibility(View.VISIBLE);
                dailyConsumptionBarChartDG.invalidate();
                dailyConsumptionBarChartDG.setVisibility(View.GONE);
                dailyConsumptionBarChartDG.setVisibility(View.VISIBLE);
            }else{
                // Hiding the title too keeps a heading from sitting over an empty space.
                TextView eb_consumption_chart_title = this.view.findViewById(R.id.eb_consumption_chart_title);
                eb_consumption_chart_title.setVisibility(View.GONE);
                BarChart dailyConsumptionBarChartDG = this.view.findViewById(R.id.eb_consumption_chart);
                dailyConsumptionBarChartDG.setVisibility(View.GONE);
            }
        }

        // The DG daily chart uses daily_data_dg_double with the same parse, labels and axis as the
        // EB one.
        Slot daily_data_slot_dg = response.getSlot("daily_data_dg_double");
        if(daily_data_slot_dg != null) {

            if (!Util.isEmpty(daily_data_slot_dg.getValue())) {

                String dailyDataDG = daily_data_slot_dg.getValue();

                BarChart dailyConsumptionBarChartDG = this.view.findViewById(R.id.dg_consumption_chart);
                ArrayList<BarEntry> barChartDataDG = new ArrayList<BarEntry>();

                Slot daily_data_slot_dg1 = response.getSlot("daily_data_dg_double");
                if (daily_data_slot_dg1 != null && !Util.isEmpty(daily_data_slot_dg1.getValue())) {
                    String dailyDataDG2 = daily_data_slot_dg1.getValue();

                    String[] split_daily_data_dg = dailyDataDG2.split(",");

                    for (String each_daily_data_dg : split_daily_data_dg) {
                        String[] each_row = each_daily_data_dg.split(":");
                        // Example: "29:4.5,30:5" puts bars under the labels 30 and 31.
                        barChartDataDG.add(new BarEntry(Float.parseFloat(each_row[0]), Float.parseFloat(each_row[1])));
                    }
                }


                BarDataSet barDataSet = new BarDataSet(barChartDataDG, "DG");

                barDataSet.setColor(Color.GREEN);


                String[] daysArray = new String[31];
                for (int i = 0; i < 31; i++) {
                    daysArray[i] = "" + (i + 1);
                }


                XAxis xAxis = dailyConsumptionBarChartDG.getXAxis();
                xAxis.setValueFormatter(new IndexAxisValueFormatter(daysArray));
                BarData barData = new BarData(barDataSet);
                dailyConsumptionBarChartDG.setData(barData);
                dailyConsumptionBarChartDG.setFitBars(true);
                xAxis.setCenterAxisLabels(true);
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setGranularity(1.0f);
                xAxis.setGranularityEnabled(true);
                dailyConsumptionBarChartDG.setDragEnabled(true);
                // Same 31-unit window as the EB chart so both scroll and zoom over the same day
                // range.
                dailyConsumptionBarChartDG.setVisibleXRangeMaximum(31);

                barData.setBarWidth(.3f);
                dailyConsumptionBarChartDG.getXAxis().setAxisMinimum(0);
                dailyConsumptionBarChartDG.getXAxis().setAxisMaximum(31);
                dailyConsumptionBarChartDG.getXAxis().setLabelCount(31);
                dailyConsumptionBarChartDG.setVisibility(View.VISIBLE);
                TextView dg_consumption_chart_title = this.view.findViewById(R.id.dg_consumption_chart_title);
                dg_consumption_chart_title.setVisibility(View.VISIBLE);
                dailyConsumptionBarChartDG.setVisibility(View.GONE);
                dailyConsumptionBarChartDG.setVisibility(View.VISIBLE);
                dailyConsumptionBarChartDG.invalidate();

            } else {
                // Present but empty DG daily data hides the DG chart and its title.
                TextView dg_consumption_chart_title = this.view.findViewById(R.id.dg_consumption_chart_title);
                dg_consumption_chart_title.setVisibility(View.GONE);
                BarChart dailyConsumptionBarChartDG = this.view.findViewById(R.id.dg_consumption_chart);
                dailyConsumptionBarChartDG.setVisibility(View.GONE);
            }
        }

    }

    //Function for populating hourly data for GAS-SERVICE
    void populate_hourly_consumption_gas_service(Response response){
        // Fills the GAS-SERVICE consumption layout from an hourly response: text fields as in the
        // other gas fillers, then 24 hourly bars per chart. This method is reached only through
        // fetch_data_hourly_consumption_dashboard.
        ScrollView scrollView = this.view.findViewById(R.id.scroll_panel);
        CoordinatorLayout maintenance_work_root = this.view.findViewById(R.id.maintenance_work_root);
        scrollView.setVisibility(View.VISIBLE);
        maintenance_work_root.setVisibility(View.GONE);
        if(response == null){
            return;
        }
        Slot last_updated_slot = response.getSlot("last_updated");
        if(last_updated_slot != null){
            TextView last_updated = this.view.findViewById(R.id.last_updated);
            last_updated.setText("Data received from meter " + last_updated_slot.getValue());
        }

        Slot balance_slot = response.getSlot("balance");
        if (balance_slot != null) {
            TextView balance = this.view.findViewById(R.id.balance);
            balance.setText("Balance : " + balance_slot.getValue());
        }

        // The month total is still refreshed in hourly mode, using the same slot as the monthly
        // and daily gas fillers.
        Slot grid_units_slot = response.getSlot("current_month_consumption");
        if (grid_units_slot != null) {
            TextView consumption_eb = this.view.findViewById(R.id.consumption_eb);
            consumption_eb.setText("\n" + grid_units_slot.getValue());
        }

        Slot hourly_data_slot = response.getSlot("hourly_data_eb_double");
        if(hourly_data_slot != null) {

            // Present but empty hourly data hides the chart; an absent slot leaves it unchanged.
            if(!Util.isEmpty(hourly_data_slot.getValue())){

                String hourlyData = hourly_data_slot.getValue();

                BarChart dailyConsumptionBarChartDG = this.view.findViewById(R.id.eb_consumption_chart);
                ArrayList<BarEntry> barChartData =  new ArrayList<BarEntry>();

                // Example: "0:0.4,13:1.2" gives bars at x=0 and x=13, labelled "0hrs" and "13hrs".
                String[] split_daily_data = hourlyData.split(",");

                for (String each_daily_data : split_daily_data) {
                    String[] each_row = each_daily_data.split(":");
                    barChartData.add(new BarEntry(Float.parseFloat(each_row[0]),Float.parseFloat(each_row[1])));
                }
                BarDataSet barDataSet = new BarDataSet(barChartData,"SCM^3");

                barDataSet.setColor(Color.GREEN);
                // Labels "0hrs" to "23hrs"; x value i is hour i, so hours are zero-based here
                // unlike the day labels.
                String[] daysArray=new String[24];
                for(int i=0;i<24;i++){
                    daysArray[i] = i + "hrs";
                }


                XAxis xAxis = dailyConsumptionBarChartDG.getXAxis();
                xAxis.setValueFormatter(new IndexAxisValueFormatter(daysArray));
                BarData barData = new BarData(barDataSet);
                dailyConsumptionBarChartDG.setData(barData);
                dailyConsumptionBarChartDG.setFitBars(true);
                xAxis.setCenterAxisLabels(true);
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setGranularity(1.0f);
                xAxis.setGranularityEnabled(true);

                dailyConsumptionBarChartDG.setDragEnabled(true);
                YAxis rightAxis = dailyConsumptionBarChartDG.getAxisRight();
                rightAxis.setEnabled(false);

                // Twenty-four units visible, matching the 0..24 axis fixed below, so the whole day
                // fits.
                dailyConsumptionBarChartDG.setVisibleXRangeMaximum(24);

                barData.setBarWidth(.3f);
                dailyConsumptionBarChartDG.getXAxis().setAxisMinimum(0);
                dailyConsumptionBarChartDG.getXAxis().setAxisMaximum(24);
                dailyConsumptionBarChartDG.getXAxis().setLabelCount(24);
                dailyConsumptionBarChartDG.setVisibility(View.VISIBLE);
                TextView eb_consumption_chart_title = this.view.findViewById(R.id.eb_consumption_chart_title);
                eb_consumption_chart_title.setVisibility(View.VISIBLE);
                dailyConsumptionBarChartDG.invalidate();
                dailyConsumptionBarChartDG.setVisibility(View.GONE);
                dailyConsumptionBarChartDG.setVisibility(View.VISIBLE);

            }else{
                // Present but empty hourly data hides the first chart and its heading.
                TextView eb_consumption_chart_title = this.view.findViewById(R.id.eb_consumption_chart_title);
                eb_consumption_chart_title.setVisibility(View.GONE);
                BarChart dailyConsumptionBarChartDG = this.view.findViewById(R.id.eb_consumption_chart);
                dailyConsumptionBarChartDG.setVisibility(View.GONE);
            }
        }

        // Second chart for hourly_data_dg_double, drawn into dg_consumption_chart with the "DG"
        // legend.
        Slot daily_data_slot_dg = response.getSlot("hourly_data_dg_double");
        if(daily_data_slot_dg != null) {

            if (!Util.isEmpty(daily_data_slot_dg.getValue())) {

                String dailyDataDG1 = daily_data_slot_dg.getValue();

                BarChart dailyConsumptionBarChartDG = this.view.findViewById(R.id.dg_consumption_chart);
                ArrayList<BarEntry> barChartDataDG = new ArrayList<BarEntry>();

                Slot daily_data_slot_dg1 = response.getSlot("hourly_data_dg_double");
                if (daily_data_slot_dg1 != null && !Util.isEmpty(daily_data_slot_dg1.getValue())) {
                    String dailyDataDG = daily_data_slot_dg1.getValue();

                    String[] split_daily_data_dg = dailyDataDG.split(",");

                    for (String each_daily_data_dg : split_daily_data_dg) {
                        String[] each_row = each_daily_data_dg.split(":");
                        // Example: "8:2,9:3.5" draws "8hrs" at 2 and "9hrs" at 3.5.
                        barChartDataDG.add(new BarEntry(Float.parseFloat(each_row[0]), Float.parseFloat(each_row[1])));
                    }
                }


                BarDataSet barDataSet = new BarDataSet(barChartDataDG, "DG");

                barDataSet.setColor(Color.GREEN);


                // Same 24 hour labels as the first chart so both read on one axis.
                String[] daysArray = new String[24];
                for (int i = 0; i < 24; i++) {
                    daysArray[i] = i + "hrs";
                }


                XAxis xAxis = dailyConsumptionBarChartDG.getXAxis();
                xAxis.setValueFormatter(new IndexAxisValueFormatter(daysArray));
                BarData barData = new BarData(barDataSet);
                dailyConsumptionBarChartDG.setData(barData);
                dailyConsumptionBarChartDG.setFitBars(true);
                xAxis.setCenterAxisLabels(true);
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setGranularity(1.0f);
                xAxis.setGranularityEnabled(true);
                dailyConsumptionBarChartDG.setDragEnabled(true);
                YAxis rightAxis = dailyConsumptionBarChartDG.getAxisRight();
                rightAxis.setEnabled(false);

                // Twenty-four visible units again, matching the axis range below.
                dailyConsumptionBarChartDG.setVisibleXRangeMaximum(24);

                barData.setBarWidth(.3f);
                dailyConsumptionBarChartDG.getXAxis().setAxisMinimum(0);
                dailyConsumptionBarChartDG.getXAxis().setAxisMaximum(24);
                dailyConsumptionBarChartDG.getXAxis().setLabelCount(24);
                dailyConsumptionBarChartDG.setVisibility(View.VISIBLE);
                TextView dg_consumption_chart_title = this.view.findViewById(R.id.dg_consumption_chart_title);
                dg_consumption_chart_title.setVisibility(View.VISIBLE);
                dailyConsumptionBarChartDG.invalidate();
                dailyConsumptionBarChartDG.setVisibility(View.GONE);
                dailyConsumptionBarChartDG.setVisibility(View.VISIBLE);

            } else {
                // Present but empty DG hourly data hides the second chart.
                TextView dg_consumption_chart_title = this.view.findViewById(R.id.dg_consumption_chart_title);
                dg_consumption_chart_title.setVisibility(View.GONE);
                BarChart dailyConsumptionBarChartDG = this.view.findViewById(R.id.dg_consumption_chart);
                dailyConsumptionBarChartDG.setVisibility(View.GONE);
            }
        }
    }

    //Function for populating hourly data graphs
    void populate_hourly_consumption(Response response){
        // Fills the non-GAS-SERVICE consumption layout from an hourly response, with the
        // billing-type text rules of populate_consumption and 24 hourly bars per chart.
        ScrollView scrollView = this.view.findViewById(R.id.scroll_panel);
        CoordinatorLayout maintenance_work_root = this.view.findViewById(R.id.maintenance_work_root);
        scrollView.setVisibility(View.VISIBLE);
        maintenance_work_root.setVisibility(View.GONE);
        if(response == null){
            return;
        }
        Slot last_updated_slot = response.getSlot("last_updated");
        if(last_updated_slot != null){
            TextView last_updated = this.view.findViewById(R.id.last_updated);
            last_updated.setText("Data received from meter " + last_updated_slot.getValue());
        }

        Slot balance_slot = response.getSlot("balance");
        if (balance_slot != null) {
            TextView balance = this.view.findViewById(R.id.balance);
            balance.setText("Balance : " + balance_slot.getValue());
        }
        Slot dg_billing_type_slot = response.getSlot("curr_plan_dg_billing_type");
        if (dg_billing_type_slot != null) {
            // "KVAH" ignoring case selects dg_units_kvah; otherwise dg_units; no billing type
            // slot, no change.
            if("KVAH".equalsIgnoreCase(dg_billing_type_slot.getValue())){
                Slot dg_units_kvah_slot = response.getSlot("dg_units_kvah");
                if (dg_units_kvah_slot != null) {
                    TextView consumption_dg = this.view.findViewById(R.id.consumption_dg);
                    consumption_dg.setText("DG Consumption\n" + dg_units_kvah_slot.getValue());
                }
            }else{
                Slot dg_units_slot = response.getSlot("dg_units");
                if (dg_units_slot != null) {
                    TextView consumption_dg = this.view.findViewById(R.id.consumption_dg);
                    consumption_dg.setText("DG Consumption\n" + dg_units_slot.getValue());
                }
            }
        }
        Slot grid_billing_type_slot = response.getSlot("curr_plan_grid_billing_type");
        if (grid_billing_type_slot != null) {
            // The same choice for the grid side, between eb_units_kvah and eb_units.
            if("KVAH".equalsIgnoreCase(grid_billing_type_slot.getValue())){
                Slot grid_units_kvah_slot = response.getSlot("eb_units_kvah");
                if (grid_units_kvah_slot != null) {
                    TextView consumption_eb = this.view.findViewById(R.id.consumption_eb);
                    consumption_eb.setText("EB Consumption\n" + grid_units_kvah_slot.getValue());
                }
            }else {
                Slot grid_units_slot = response.getSlot("eb_units");
                if (grid_units_slot != null) {
                    TextView consumption_eb = this.view.findViewById(R.id.consumption_eb);
                    consumption_eb.setText("EB Consumption\n" + grid_units_slot.getValue());
                }
            }
        }

        Slot hourly_data_slot = response.getSlot("hourly_data_eb_double");
        if(hourly_data_slot != null) {

            // Present but empty EB hourly data hides the chart; an absent slot leaves the previous
            // chart in place.
            if(!Util.isEmpty(hourly_data_slot.getValue())){

                String hourlyData = hourly_data_slot.getValue();
                BarChart dailyConsumptionBarChartDG = this.view.findViewById(R.id.eb_consumption_chart);
                ArrayList<BarEntry> barChartData =  new ArrayList<BarEntry>();

                String[] split_daily_data = hourlyData.split(",");

                // Example: "22:3,23:2.5" gives bars labelled "22hrs" and "23hrs" with heights 3
                // and 2.5.
                for (String each_daily_data : split_daily_data) {
                    String[] each_row = each_daily_data.split(":");
                    barChartData.add(new BarEntry(Float.parseFloat(each_row[0]),Float.parseFloat(each_row[1])));
                }
                BarDataSet barDataSet = new BarDataSet(barChartData,"EB");

                barDataSet.setColor(Color.GREEN);
                // Hour labels run from "0hrs" for x=0 to "23hrs" for x=23.
                String[] daysArray=new String[24];
                for(int i=0;i<24;i++){
                    daysArray[i] = i + "hrs";
                }


                XAxis xAxis = dailyConsumptionBarChartDG.getXAxis();
                xAxis.setValueFormatter(new IndexAxisValueFormatter(daysArray));
                BarData barData = new BarData(barDataSet);
                dailyConsumptionBarChartDG.setData(barData);
                dailyConsumptionBarChartDG.setFitBars(true);
                xAxis.setCenterAxisLabels(true);
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setGranularity(1.0f);
                xAxis.setGranularityEnabled(true);

                dailyConsumptionBarChartDG.setDragEnabled(true);
                YAxis rightAxis = dailyConsumptionBarChartDG.getAxisRight();
                rightAxis.setEnabled(false);

                // Twenty-four units visible over the fixed 0..24 axis.
                dailyConsumptionBarChartDG.setVisibleXRangeMaximum(24);

                barData.setBarWidth(.3f);
                dailyConsumptionBarChartDG.getXAxis().setAxisMinimum(0);
                dailyConsumptionBarChartDG.getXAxis().setAxisMaximum(24);
                dailyConsumptionBarChartDG.getXAxis().setLabelCount(24);
                dailyConsumptionBarChartDG.setVisibility(View.VISIBLE);
                TextView eb_consumption_chart_title = this.view.findViewById(R.id.eb_consumption_chart_title);
                eb_consumption_chart_title.setVisibility(View.VISIBLE);
                dailyConsumptionBarChartDG.invalidate();
                dailyConsumptionBarChartDG.setVisibility(View.GONE);
                dailyConsumptionBarChartDG.setVisibility(View.VISIBLE);

            }else{
                // Present but empty data hides the EB chart and its title together.
                TextView eb_consumption_chart_title = this.view.findViewById(R.id.eb_consumption_chart_title);
                eb_consumption_chart_title.setVisibility(View.GONE);
                BarChart dailyConsumptionBarChartDG = this.view.findViewById(R.id.eb_consumption_chart);
                dailyConsumptionBarChartDG.setVisibility(View.GONE);
            }
        }

        // DG hourly chart from hourly_data_dg_double, parsed and styled like the EB one.
        Slot daily_data_slot_dg = response.getSlot("hourly_data_dg_double");
        if(daily_data_slot_dg != null) {

            if (!Util.isEmpty(daily_data_slot_dg.getValue())) {

                String dailyDataDG1 = daily_data_slot_dg.getValue();

                BarChart dailyConsumptionBarChartDG = this.view.findViewById(R.id.dg_consumption_chart);
                ArrayList<BarEntry> barChartDataDG = new ArrayList<BarEntry>();

                Slot daily_data_slot_dg1 = response.getSlot("hourly_data_dg_double");
                if (daily_data_slot_dg1 != null && !Util.isEmpty(daily_data_slot_dg1.getValue())) {
                    String dailyDataDG = daily_data_slot_dg1.getValue();

                    String[] split_daily_data_dg = dailyDataDG.split(",");

                    for (String each_daily_data_dg : split_daily_data_dg) {
                        String[] each_row = each_daily_data_dg.split(":");
                        // Example: "0:1,1:1.5" gives "0hrs" at 1 and "1hrs" at 1.5.
                        barChartDataDG.add(new BarEntry(Float.parseFloat(each_row[0]), Float.parseFloat(each_row[1])));
                    }
                }


                BarDataSet barDataSet = new BarDataSet(barChartDataDG, "DG");

                barDataSet.setColor(Color.GREEN);


                String[] daysArray = new String[24];
                for (int i = 0; i < 24; i++) {
                    daysArray[i] = i + "hrs";
                }


                XAxis xAxis = dailyConsumptionBarChartDG.getXAxis();
                xAxis.setValueFormatter(new IndexAxisValueFormatter(daysArray));
                BarData barData = new BarData(barDataSet);
                dailyConsumptionBarChartDG.setData(barData);
                dailyConsumptionBarChartDG.setFitBars(true);
                xAxis.setCenterAxisLabels(true);
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setGranularity(1.0f);
                xAxis.setGranularityEnabled(true);
                dailyConsumptionBarChartDG.setDragEnabled(true);
                YAxis rightAxis = dailyConsumptionBarChartDG.getAxisRight();
                rightAxis.setEnabled(false);

                // The DG chart gets the same 24-unit window as the EB chart.
                dailyConsumptionBarChartDG.setVisibleXRangeMaximum(24);

                barData.setBarWidth(.3f);
                dailyConsumptionBarChartDG.getXAxis().setAxisMinimum(0);
                dailyConsumptionBarChartDG.getXAxis().setAxisMaximum(24);
                dailyConsumptionBarChartDG.getXAxis().setLabelCount(24);
                dailyConsumptionBarChartDG.setVisibility(View.VISIBLE);
                TextView dg_consumption_chart_title = this.view.findViewById(R.id.dg_consumption_chart_title);
                dg_consumption_chart_title.setVisibility(View.VISIBLE);
                dailyConsumptionBarChartDG.invalidate();
                dailyConsumptionBarChartDG.setVisibility(View.GONE);
                dailyConsumptionBarChartDG.setVisibility(View.VISIBLE);

            } else {
                // Present but empty DG hourly data hides the DG chart and its title.
                TextView dg_consumption_chart_title = this.view.findViewById(R.id.dg_consumption_chart_title);
                dg_consumption_chart_title.setVisibility(View.GONE);
                BarChart dailyConsumptionBarChartDG = this.view.findViewById(R.id.dg_consumption_chart);
                dailyConsumptionBarChartDG.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Number of days in the current month in the given zone. Calendar.MONTH is zero-based, so 1 is
     * added before calling getLastDayOfMonth, which expects 1 to 12; in April, MONTH is 3 and 4 is
     * passed. A parse failure comes back as -1.
     */
    public static int getCurrentMonthTotalDays(String timeZone) {

        long currentMonth = getCurrentMonth(timeZone);
        long currentYear = getCurrentYear(timeZone);

        return getLastDayOfMonth((int)currentMonth + 1, (int) currentYear);
    }

    public static long getCurrentMonth(String timeZone) {
        if(timeZone == null) {
            // A null zone falls back to the "IST" zone ID; TimeZone.getTimeZone returns GMT for
            // IDs it does not recognise, so any other unknown string silently means GMT.
            timeZone = "IST";
        }
        Calendar cal =   Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        Date date = new Date();
        cal.setTime(date);
        // Returns 0 for January through 11 for December, as Calendar.MONTH does.
        return cal.get(Calendar.MONTH);
    }

    /**
     * Same null-zone fallback as getCurrentMonth; returns the four-digit year in that zone.
     */
    public static long getCurrentYear(String timeZone) {
        if(timeZone == null) {
            timeZone = "IST";
        }
        Calendar cal =   Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        Date date = new Date();
        cal.setTime(date);
        return cal.get(Calendar.YEAR);
    }

    /**
     * Builds a month/day/year string with day 13, a day that exists in every month, parses it, and
     * asks Calendar for the actual last day of that month. February of a leap year gives 29, of
     * other years 28, and month 4 gives 30. SimpleDateFormat is lenient by default, so month 13
     * rolls into January of the next year and yields 31. A parse failure is swallowed and -1 is
     * returned.
     */
    public static int getLastDayOfMonth(int _month, int _year) {
        String date = _month + "/13/" + _year;

        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
        Date testDate = null;
        try {
            testDate = format.parse(date);
            // Calendar.getInstance uses the default zone, the same one the SimpleDateFormat parsed
            // in, so the parsed instant stays in the intended month.
            Calendar c = Calendar.getInstance();
            c.setTime(testDate);
            return  c.getActualMaximum(Calendar.DAY_OF_MONTH);
        }catch(Exception e){

        }
        return -1;
    }

    /**
     * Fills the recharge layout: last recharge date and amount, the recharge list text, last
     * update time and balance, then shows or hides the recharge controls from feature_recharge and
     * recharge_url. The click listeners are attached on every non-null call, replacing the
     * previous ones.
     */
    void pupulate_recharge(Response response){
        ScrollView scrollView = this.view.findViewById(R.id.scroll_panel);
        CoordinatorLayout maintenance_work_root = this.view.findViewById(R.id.maintenance_work_root);
        scrollView.setVisibility(View.VISIBLE);
        maintenance_work_root.setVisibility(View.GONE);
        if(response == null){
            return;
        }
        Slot last_recharge_date_slot = response.getSlot("last_recharge_date");
        if(last_recharge_date_slot != null){
            TextView last_recharge_date = this.view.findViewById(R.id.last_recharge_date);
            last_recharge_date.setText("Last Recharge Date\n" + last_recharge_date_slot.getValue());
        }

        Slot last_recharge_amount_slot = response.getSlot("last_recharge_amount");
        if(last_recharge_amount_slot != null){
            TextView last_recharge_amount = this.view.findViewById(R.id.last_recharge_amount);
            // The amount always gets an "Rs. " prefix, unlike balance, which is checked first.
            last_recharge_amount.setText("Last Recharge Amount\nRs. " + last_recharge_amount_slot.getValue());
        }

        Slot recharges_slot = response.getSlot("recharges");
        if(recharges_slot != null){
            TextView last_5_recharge = this.view.findViewById(R.id.last_5_recharge);
            // The recharges slot is shown verbatim in last_5_recharge, so any line layout comes
            // from the server text.
            last_5_recharge.setText(recharges_slot.getValue());
        }

        Slot last_updated_slot = response.getSlot("last_updated");
        if(last_updated_slot != null){
            TextView last_updated = this.view.findViewById(R.id.last_updated);
            last_updated.setText("Data received from meter " + last_updated_slot.getValue());
        }

        Slot balance_slot = response.getSlot("balance");
        if (balance_slot != null) {
            TextView balance = this.view.findViewById(R.id.balance);
            // Example: "250" becomes "Balance : Rs. 250", while "Rs. 250" is kept as "Balance :
            // Rs. 250" so the currency is not shown twice.
            if(balance_slot.getValue().contains("Rs.")){
                balance.setText("Balance : " + balance_slot.getValue());
            } else{
                balance.setText("Balance : Rs. " + balance_slot.getValue());
            }
        }

        // Both the image button and its surrounding layout act as recharge triggers and carry the
        // same URL tag.
        ImageButton recharge_bt = this.view.findViewById(R.id.recharge_bt);
        RelativeLayout recharge_rl = this.view.findViewById(R.id.recharge_rl);

        // Shown only for feature_recharge "Y" (ignoring case) with a non-empty recharge_url. An
        // empty URL or any other feature value hides both controls; a missing feature slot, or a
        // missing URL slot, leaves their visibility as it was.
        Slot feature_recharge_slot = response.getSlot("feature_recharge");
        if(feature_recharge_slot != null){
            if(feature_recharge_slot.getValue().equalsIgnoreCase("Y")){
                Slot recharge_url_slot = response.getSlot("recharge_url");
                if(recharge_url_slot != null){
                    if(!Util.isEmpty(recharge_url_slot.getValue())){
                        recharge_bt.setVisibility(View.VISIBLE);
                        recharge_rl.setVisibility(View.VISIBLE);
                        // The URL travels in the view tag so the click listeners read the value
                        // from the latest response without holding the Response.
                        recharge_bt.setTag(recharge_url_slot.getValue());
                        recharge_rl.setTag(recharge_url_slot.getValue());
                    }else{
                        recharge_bt.setVisibility(View.GONE);
                        recharge_rl.setVisibility(View.GONE);
                    }
                }
            }else {
                recharge_bt.setVisibility(View.GONE);
                recharge_rl.setVisibility(View.GONE);
            }
        }

        // Opens the tagged URL with ACTION_VIEW in whatever app handles it; an empty or null tag
        // returns without starting anything.
        recharge_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = (String)view.getTag();
                if(Util.isEmpty(url) || url == null){
                    return;
                }
                android.content.Intent i = new android.content.Intent(android.content.Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        // Same behaviour for a tap anywhere on recharge_rl, reading that view's own tag.
        recharge_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String url = (String)view.getTag();
                if(Util.isEmpty(url) || url == null){
                    return;
                }
                android.content.Intent i = new android.content.Intent(android.content.Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
    }
    /**
     * Loads monthly consumption. Chart titles are set before the request goes out, so they change
     * even if the response later hides the charts; GAS-SERVICE gives both charts the same SCM^3
     * title, other types name the EB and DG series.
     */
    void fetch_data_consumption_dashboard(){
        String customerType = Util.getLocalStringVariable(getBaseActivity(), "customer_type");
        if("GAS-SERVICE".equalsIgnoreCase(customerType)){
            TextView eb_consumption_chart_title = view.findViewById(R.id.eb_consumption_chart_title);
            eb_consumption_chart_title.setText("Monthly Consumption SCM^3");
            TextView dg_consumption_chart_title = view.findViewById(R.id.dg_consumption_chart_title);
            dg_consumption_chart_title.setText("Monthly Consumption SCM^3");
        }else {
            TextView eb_consumption_chart_title = view.findViewById(R.id.eb_consumption_chart_title);
            eb_consumption_chart_title.setText("Monthly EB Consumption");
            TextView dg_consumption_chart_title = view.findViewById(R.id.dg_consumption_chart_title);
            dg_consumption_chart_title.setText("Monthly DG Consumption");
        }

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(),true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request  = new Request();
        // The intent name selects monthly data; the daily and hourly fetches differ from this one
        // only in their intent names, titles and filler methods.
        Intent intent = new application.resources.intent.Intent("BUILDING-MANAGEMENT-SYSTEM","BMS-METER-DASHBOARD-MONTHLY-CONSUMPTION");
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // Same radhakripa reconciliation as the other success callbacks, run before the
                // charts are filled.
                Slot feature_radhakripa_slot = response.getSlot("feature_radhakripa");
                if (feature_radhakripa_slot != null) {
                    String feature_radhakripa_customer = Util.getLocalStringVariable(getBaseActivity(), "feature_radhakripa_customer");
                    if (feature_radhakripa_customer == null || !feature_radhakripa_customer.equalsIgnoreCase(feature_radhakripa_slot.getValue())) {
                        Util.setLocalStringVariable(getBaseActivity(),"feature_radhakripa_customer",feature_radhakripa_slot.getValue());
                        String feature_radhakripa_customer_value = feature_radhakripa_slot.getValue();
                        String feature_radhakripa = Util.getLocalStringVariable(getBaseActivity(), "feature_radhakripa");
                        if(Util.isEmpty(feature_radhakripa)){
                            feature_radhakripa = "Y";
                        }
                        if("Y".equalsIgnoreCase(feature_radhakripa) && "Y".equalsIgnoreCase(feature_radhakripa_customer_value)){
                            GlobalData.getInstance().setRadhaKripaFeature("Y");
                            updateDrawerLayout();
                        }else{
                            GlobalData.getInstance().setRadhaKripaFeature("N");
                            updateDrawerLayout();
                        }
                    }
                }

                // The customer type is read again inside the callback, so the filler matches the
                // type stored when the response arrives.
                String customerType = Util.getLocalStringVariable(getBaseActivity(), "customer_type");
                if("GAS-SERVICE".equalsIgnoreCase(customerType)){
                    populate_consumption_gas_service(response);
                }else {
                    populate_consumption(response);
                }
            }

            @Override
            public void error(String error) {
                // Maintenance text swaps the panels; any other error calls the filler with null,
                // which just reshows scroll_panel and keeps the old figures.
                if("Down For Maintenance Work...".equalsIgnoreCase(error)){
                    ScrollView scrollView = view.findViewById(R.id.scroll_panel);
                    CoordinatorLayout maintenance_work_root = view.findViewById(R.id.maintenance_work_root);
                    scrollView.setVisibility(View.GONE);
                    maintenance_work_root.setVisibility(View.VISIBLE);
                }else {
                    String customerType = Util.getLocalStringVariable(getBaseActivity(), "customer_type");
                    if("GAS-SERVICE".equalsIgnoreCase(customerType)){
                        populate_consumption_gas_service(null);
                    }else {
                        populate_consumption(null);
                    }
                }
            }
        });
    }


    /**
     * Loads daily consumption with the same title-then-request order as the monthly fetch, using
     * "Daily" titles.
     */
    void fetch_data_daily_consumption_dashboard(){
        String customerType = Util.getLocalStringVariable(getBaseActivity(), "customer_type");
        if("GAS-SERVICE".equalsIgnoreCase(customerType)){
            TextView eb_consumption_chart_title = view.findViewById(R.id.eb_consumption_chart_title);
            eb_consumption_chart_title.setText("Daily Consumption SCM^3");
            TextView dg_consumption_chart_title = view.findViewById(R.id.dg_consumption_chart_title);
            dg_consumption_chart_title.setText("Daily Consumption SCM^3");
        }else {
            TextView eb_consumption_chart_title = view.findViewById(R.id.eb_consumption_chart_title);
            eb_consumption_chart_title.setText("Daily EB Consumption");
            TextView dg_consumption_chart_title = view.findViewById(R.id.dg_consumption_chart_title);
            dg_consumption_chart_title.setText("Daily DG Consumption");
        }

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(),true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request  = new Request();
        // The daily intent name makes the server return the daily_data_* slots the daily fillers
        // read.
        Intent intent = new application.resources.intent.Intent("BUILDING-MANAGEMENT-SYSTEM","BMS-METER-DASHBOARD-DAILY-CONSUMPTION");
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // Radhakripa reconciliation, identical to the other callbacks.
                Slot feature_radhakripa_slot = response.getSlot("feature_radhakripa");
                if (feature_radhakripa_slot != null) {
                    String feature_radhakripa_customer = Util.getLocalStringVariable(getBaseActivity(), "feature_radhakripa_customer");
                    if (feature_radhakripa_customer == null || !feature_radhakripa_customer.equalsIgnoreCase(feature_radhakripa_slot.getValue())) {
                        Util.setLocalStringVariable(getBaseActivity(),"feature_radhakripa_customer",feature_radhakripa_slot.getValue());
                        String feature_radhakripa_customer_value = feature_radhakripa_slot.getValue();
                        String feature_radhakripa = Util.getLocalStringVariable(getBaseActivity(), "feature_radhakripa");
                        if(Util.isEmpty(feature_radhakripa)){
                            feature_radhakripa = "Y";
                        }
                        if("Y".equalsIgnoreCase(feature_radhakripa) && "Y".equalsIgnoreCase(feature_radhakripa_customer_value)){
                            GlobalData.getInstance().setRadhaKripaFeature("Y");
                            updateDrawerLayout();
                        }else{
                            GlobalData.getInstance().setRadhaKripaFeature("N");
                            updateDrawerLayout();
                        }
                    }
                }
                // GAS-SERVICE responses go to the gas daily filler, all others to
                // populate_daily_consumption.
                String customerType = Util.getLocalStringVariable(getBaseActivity(), "customer_type");
                if("GAS-SERVICE".equalsIgnoreCase(customerType)){
                    populate_daily_consumption_gas_service(response);
                }else {
                    populate_daily_consumption(response);
                }
            }

            @Override
            public void error(String error) {
                // Maintenance text shows the maintenance panel; other errors restore scroll_panel
                // through the null path of the matching filler.
                if("Down For Maintenance Work...".equalsIgnoreCase(error)){
                    ScrollView scrollView = view.findViewById(R.id.scroll_panel);
                    CoordinatorLayout maintenance_work_root = view.findViewById(R.id.maintenance_work_root);
                    scrollView.setVisibility(View.GONE);
                    maintenance_work_root.setVisibility(View.VISIBLE);
                }else {
                    String customerType = Util.getLocalStringVariable(getBaseActivity(), "customer_type");
                    if("GAS-SERVICE".equalsIgnoreCase(customerType)){
                        populate_daily_consumption_gas_service(null);
                    }else {
                        populate_daily_consumption(null);
                    }
                }
            }
        });
    }


    /**
     * Loads hourly consumption; for GAS-SERVICE this runs only if called from outside the
     * consumption tab's button wiring, since onCreateView attaches no hourly listener for that
     * type.
     */
    void fetch_data_hourly_consumption_dashboard(){
        String customerType = Util.getLocalStringVariable(getBaseActivity(), "customer_type");
        if("GAS-SERVICE".equalsIgnoreCase(customerType)){
            TextView eb_consumption_chart_title = view.findViewById(R.id.eb_consumption_chart_title);
            eb_consumption_chart_title.setText("Hourly Consumption SCM^3");
            TextView dg_consumption_chart_title = view.findViewById(R.id.dg_consumption_chart_title);
            dg_consumption_chart_title.setText("Hourly Consumption SCM^3");
        }else {
            TextView eb_consumption_chart_title = view.findViewById(R.id.eb_consumption_chart_title);
            eb_consumption_chart_title.setText("Hourly EB Consumption");
            TextView dg_consumption_chart_title = view.findViewById(R.id.dg_consumption_chart_title);
            dg_consumption_chart_title.setText("Hourly DG Consumption");
        }

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(),true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request  = new Request();
        // The hourly intent name asks for the hourly_data_* slots read by the hourly fillers.
        Intent intent = new application.resources.intent.Intent("BUILDING-MANAGEMENT-SYSTEM","BMS-METER-DASHBOARD-HOURLY-CONSUMPTION");
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // Radhakripa reconciliation, identical to the other callbacks.
                Slot feature_radhakripa_slot = response.getSlot("feature_radhakripa");
                if (feature_radhakripa_slot != null) {
                    String feature_radhakripa_customer = Util.getLocalStringVariable(getBaseActivity(), "feature_radhakripa_customer");
                    if (feature_radhakripa_customer == null || !feature_radhakripa_customer.equalsIgnoreCase(feature_radhakripa_slot.getValue())) {
                        Util.setLocalStringVariable(getBaseActivity(),"feature_radhakripa_customer",feature_radhakripa_slot.getValue());
                        String feature_radhakripa_customer_value = feature_radhakripa_slot.getValue();
                        String feature_radhakripa = Util.getLocalStringVariable(getBaseActivity(), "feature_radhakripa");
                        if(Util.isEmpty(feature_radhakripa)){
                            feature_radhakripa = "Y";
                        }
                        if("Y".equalsIgnoreCase(feature_radhakripa) && "Y".equalsIgnoreCase(feature_radhakripa_customer_value)){
                            GlobalData.getInstance().setRadhaKripaFeature("Y");
                            updateDrawerLayout();
                        }else{
                            GlobalData.getInstance().setRadhaKripaFeature("N");
                            updateDrawerLayout();
                        }
                    }
                }
                // Picks the gas or the standard hourly filler by the customer type stored at
                // response time.
                String customerType = Util.getLocalStringVariable(getBaseActivity(), "customer_type");
                if("GAS-SERVICE".equalsIgnoreCase(customerType)){
                    populate_hourly_consumption_gas_service(response);
                }else {
                    populate_hourly_consumption(response);
                }

            }

            @Override
            public void error(String error) {
                // Maintenance text swaps panels; any other error restores scroll_panel through the
                // null path.
                if("Down For Maintenance Work...".equalsIgnoreCase(error)){
                    ScrollView scrollView = view.findViewById(R.id.scroll_panel);
                    CoordinatorLayout maintenance_work_root = view.findViewById(R.id.maintenance_work_root);
                    scrollView.setVisibility(View.GONE);
                    maintenance_work_root.setVisibility(View.VISIBLE);
                }else {
                    String customerType = Util.getLocalStringVariable(getBaseActivity(), "customer_type");
                    if("GAS-SERVICE".equalsIgnoreCase(customerType)){
                        populate_hourly_consumption_gas_service(null);
                    }else {
                        populate_hourly_consumption(null);
                    }
                }
            }
        });
    }

    /**
     * Loads the main dashboard with the BMS-METER-DASHBOARD-ANDROID intent and fills it with the
     * gas or the standard dashboard filler.
     */
    void fetch_data_dashboard(){

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(),true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request  = new Request();
        Intent intent = new application.resources.intent.Intent("BUILDING-MANAGEMENT-SYSTEM","BMS-METER-DASHBOARD-ANDROID");
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // Radhakripa reconciliation before the dashboard is filled.
                Slot feature_radhakripa_slot = response.getSlot("feature_radhakripa");
                if (feature_radhakripa_slot != null) {
                    String feature_radhakripa_customer = Util.getLocalStringVariable(getBaseActivity(), "feature_radhakripa_customer");
                    if (feature_radhakripa_customer == null || !feature_radhakripa_customer.equalsIgnoreCase(feature_radhakripa_slot.getValue())) {
                        Util.setLocalStringVariable(getBaseActivity(),"feature_radhakripa_customer",feature_radhakripa_slot.getValue());
                        String feature_radhakripa_customer_value = feature_radhakripa_slot.getValue();
                        String feature_radhakripa = Util.getLocalStringVariable(getBaseActivity(), "feature_radhakripa");
                        if(Util.isEmpty(feature_radhakripa)){
                            feature_radhakripa = "Y";
                        }
                        if("Y".equalsIgnoreCase(feature_radhakripa) && "Y".equalsIgnoreCase(feature_radhakripa_customer_value)){
                            GlobalData.getInstance().setRadhaKripaFeature("Y");
                            updateDrawerLayout();
                        }else{
                            GlobalData.getInstance().setRadhaKripaFeature("N");
                            updateDrawerLayout();
                        }
                    }
                }

                // GAS-SERVICE uses populate_dashboard_gas_service, whose state slots are shown as
                // coloured dots; other types use pupulate_dashboard.
                String customerType = Util.getLocalStringVariable(getBaseActivity(), "customer_type");
                if("GAS-SERVICE".equalsIgnoreCase(customerType)){
                    populate_dashboard_gas_service(response);
                }else {
                    pupulate_dashboard(response);
                }

            }

            @Override
            public void error(String error) {
                // Maintenance text swaps panels; other errors pass null, which returns before the
                // parent header is touched.
                if("Down For Maintenance Work...".equalsIgnoreCase(error)){
                    ScrollView scrollView = view.findViewById(R.id.scroll_panel);
                    CoordinatorLayout maintenance_work_root = view.findViewById(R.id.maintenance_work_root);
                    scrollView.setVisibility(View.GONE);
                    maintenance_work_root.setVisibility(View.VISIBLE);
                }else {
                    String customerType = Util.getLocalStringVariable(getBaseActivity(), "customer_type");
                    if("GAS-SERVICE".equalsIgnoreCase(customerType)){
                        populate_dashboard_gas_service(null);
                    }else {
                        pupulate_dashboard(null);
                    }
                }
            }
        });
    }
    /**
     * Loads invoice figures with the BMS-METER-DASHBOARD-INVOICE intent; GAS-SERVICE gets the
     * shorter gas invoice filler.
     */
    void fetch_data_invoice_dashboard(){

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(),true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request  = new Request();
        Intent intent = new application.resources.intent.Intent("BUILDING-MANAGEMENT-SYSTEM","BMS-METER-DASHBOARD-INVOICE");
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // Radhakripa reconciliation, identical to the other callbacks.
                Slot feature_radhakripa_slot = response.getSlot("feature_radhakripa");
                if (feature_radhakripa_slot != null) {
                    String feature_radhakripa_customer = Util.getLocalStringVariable(getBaseActivity(), "feature_radhakripa_customer");
                    if (feature_radhakripa_customer == null || !feature_radhakripa_customer.equalsIgnoreCase(feature_radhakripa_slot.getValue())) {
                        Util.setLocalStringVariable(getBaseActivity(),"feature_radhakripa_customer",feature_radhakripa_slot.getValue());
                        String feature_radhakripa_customer_value = feature_radhakripa_slot.getValue();
                        String feature_radhakripa = Util.getLocalStringVariable(getBaseActivity(), "feature_radhakripa");
                        if(Util.isEmpty(feature_radhakripa)){
                            feature_radhakripa = "Y";
                        }
                        if("Y".equalsIgnoreCase(feature_radhakripa) && "Y".equalsIgnoreCase(feature_radhakripa_customer_value)){
                            GlobalData.getInstance().setRadhaKripaFeature("Y");
                            updateDrawerLayout();
                        }else{
                            GlobalData.getInstance().setRadhaKripaFeature("N");
                            updateDrawerLayout();
                        }
                    }
                }

                // The filler is chosen by customer type at response time, as in the other fetches.
                String customerType = Util.getLocalStringVariable(getBaseActivity(), "customer_type");
                if("GAS-SERVICE".equalsIgnoreCase(customerType)){
                    pupulate_invoice_gas_service(response);
                }else {
                    pupulate_invoice(response);
                }

            }

            @Override
            public void error(String error) {
                // Maintenance text swaps panels; other errors go to the null path of the matching
                // invoice filler.
                if("Down For Maintenance Work...".equalsIgnoreCase(error)){
                    ScrollView scrollView = view.findViewById(R.id.scroll_panel);
                    CoordinatorLayout maintenance_work_root = view.findViewById(R.id.maintenance_work_root);
                    scrollView.setVisibility(View.GONE);
                    maintenance_work_root.setVisibility(View.VISIBLE);
                }else {

                    String customerType = Util.getLocalStringVariable(getBaseActivity(), "customer_type");
                    if("GAS-SERVICE".equalsIgnoreCase(customerType)){
                        pupulate_invoice_gas_service(null);
                    }else {
                        pupulate_invoice(null);
                    }

                }
            }
        });
    }

    /**
     * Loads recharge data with the BMS-METER-DASHBOARD-RECHARGE intent; every customer type shares
     * pupulate_recharge.
     */
    void fetch_data_recharge_dashboard(){

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(),true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request  = new Request();
        Intent intent = new application.resources.intent.Intent("BUILDING-MANAGEMENT-SYSTEM","BMS-METER-DASHBOARD-RECHARGE");
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // Radhakripa reconciliation, identical to the other callbacks.
                Slot feature_radhakripa_slot = response.getSlot("feature_radhakripa");
                if (feature_radhakripa_slot != null) {
                    String feature_radhakripa_customer = Util.getLocalStringVariable(getBaseActivity(), "feature_radhakripa_customer");
                    if (feature_radhakripa_customer == null || !feature_radhakripa_customer.equalsIgnoreCase(feature_radhakripa_slot.getValue())) {
                        Util.setLocalStringVariable(getBaseActivity(),"feature_radhakripa_customer",feature_radhakripa_slot.getValue());
                        String feature_radhakripa_customer_value = feature_radhakripa_slot.getValue();
                        String feature_radhakripa = Util.getLocalStringVariable(getBaseActivity(), "feature_radhakripa");
                        if(Util.isEmpty(feature_radhakripa)){
                            feature_radhakripa = "Y";
                        }
                        if("Y".equalsIgnoreCase(feature_radhakripa) && "Y".equalsIgnoreCase(feature_radhakripa_customer_value)){
                            GlobalData.getInstance().setRadhaKripaFeature("Y");
                            updateDrawerLayout();
                        }else{
                            GlobalData.getInstance().setRadhaKripaFeature("N");
                            updateDrawerLayout();
                        }
                    }
                }
                pupulate_recharge(response);

            }

            @Override
            public void error(String error) {
                // Maintenance text swaps panels; other errors call pupulate_recharge with the
                // response field of this fragment.
                if("Down For Maintenance Work...".equalsIgnoreCase(error)){
                    ScrollView scrollView = view.findViewById(R.id.scroll_panel);
                    CoordinatorLayout maintenance_work_root = view.findViewById(R.id.maintenance_work_root);
                    scrollView.setVisibility(View.GONE);
                    maintenance_work_root.setVisibility(View.VISIBLE);
                }else {
                    pupulate_recharge(response);
                }
            }
        });
    }

    /**
     * An empty or null version string returns false before any PackageManager call. Otherwise it
     * looks up this app's own PackageInfo with flags 0 and reads its versionName.
     */
    boolean isUpgradeRequired(String android_latest_version){
        if(Util.isEmpty(android_latest_version)){
            return Boolean.FALSE;
        }
        PackageManager manager = getBaseActivity().getPackageManager();
        String packageName = getBaseActivity().getPackageName();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String androidAppCurrentVersion = info.versionName;
        return Boolean.FALSE;
    }

    /**
     * Fills the GAS-SERVICE dashboard. The gas layout reuses widget ids named for the electricity
     * layouts, so for example dg_reading shows battery percentage and consumption_eb shows the
     * main cover state. Each state slot becomes a fixed caption with a coloured dot below it.
     */
    void populate_dashboard_gas_service(Response response){
        ScrollView scrollView = this.view.findViewById(R.id.scroll_panel);
        CoordinatorLayout maintenance_work_root = this.view.findViewById(R.id.maintenance_work_root);
        scrollView.setVisibility(View.VISIBLE);
        maintenance_work_root.setVisibility(View.GONE);
        if(response == null){
            return;
        }
        // The parent header is filled only when this fragment is nested in a
        // MeterDashboardTabFragment; on its own, the header step is skipped.
        if(getParentFragment() instanceof MeterDashboardTabFragment){
            ((MeterDashboardTabFragment)getParentFragment()).populate_header(response);
        }

        // Visibility follows isUpgradeRequired for the android_latest_version carried by the
        // response.
        Button upgrade_button = this.view.findViewById(R.id.upgrade_button);
        if(isUpgradeRequired(response.getAndroid_latest_version())){
            upgrade_button.setVisibility(View.VISIBLE);
        }else {
            upgrade_button.setVisibility(View.GONE);
        }

        Slot unit_name_slot = response.getSlot("unit_name");
        if(unit_name_slot != null){
            TextView unit_name = this.view.findViewById(R.id.unit_name);
            unit_name.setText("Unit\n" + unit_name_slot.getValue());
        }

        Slot meter_serial_no_slot = response.getSlot("meter_serial_no");
        if(meter_serial_no_slot != null){
            TextView meter_serial_no = this.view.findViewById(R.id.meter_serial_no);
            meter_serial_no.setText("Meter\n" + meter_serial_no_slot.getValue());
        }

        Slot eb_reading_slot = response.getSlot("reading");
        if(eb_reading_slot != null){
            TextView eb_reading = this.view.findViewById(R.id.eb_reading);
            // The reading is shown under a fixed "SCM" caption.
            eb_reading.setText("SCM\n" + eb_reading_slot.getValue());
        }

        Slot dg_reading_slot = response.getSlot("battery_voltage_percentage");
        if (dg_reading_slot != null) {
            TextView dg_reading = this.view.findViewById(R.id.dg_reading);
            // Example: "85" becomes "85 %", while "85%" is shown unchanged so the sign is not
            // doubled.
            if(dg_reading_slot.getValue().contains("%")){
                dg_reading.setText("Battery Status\n" + dg_reading_slot.getValue());
            } else{
                dg_reading.setText("Battery Status\n" + dg_reading_slot.getValue() + " %");
            }
        }

        Slot cut_status_slot = response.getSlot("valve_state");
        if (cut_status_slot != null) {
            TextView cut_status = this.view.findViewById(R.id.cut_status);
            // "1" draws a red dot, "0" a green one and an empty string a grey one, below the text
            // (the fourth drawable slot is the bottom one). Any other value matches no case and
            // leaves the widget unchanged, and a null value makes the String switch throw.
            switch (cut_status_slot.getValue()){
                case "1":  cut_status.setText("Valve Status");
                    cut_status.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.red_dot);
                    break;
                case "0":  cut_status.setText("Valve Status");
                    cut_status.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.green_dot);
                    break;
                case "":  cut_status.setText("Valve Status");
                    cut_status.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.grey_dot);
                    break;
            }
        }

        Slot dg_on_status_slot = response.getSlot("battery_voltage_state");
        if (dg_on_status_slot != null) {
            TextView dg_on_status = this.view.findViewById(R.id.dg_on_status);
            // Battery state follows the same 1/0/empty colour rule.
            switch (dg_on_status_slot.getValue()){
                case "1":  dg_on_status.setText("Battery Strength");
                    dg_on_status.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.red_dot);
                    break;
                case "0":  dg_on_status.setText("Battery Strength");
                    dg_on_status.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.green_dot);
                    break;
                case "":  dg_on_status.setText("Battery Strength");
                    dg_on_status.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.grey_dot);
                    break;
            }
        }

        Slot grid_sanction_load_slot = response.getSlot("super_flow_state");
        if (grid_sanction_load_slot != null) {
            TextView grid_sanction_load = this.view.findViewById(R.id.grid_sanction_load);
            // High flow state follows the same colour rule, shown in the widget the electricity
            // layouts use for grid sanctioned load.
            switch (grid_sanction_load_slot.getValue()){
                case "1":  grid_sanction_load.setText("High Flow Status");
                    grid_sanction_load.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.red_dot);
                    break;
                case "0":  grid_sanction_load.setText("High Flow Status");
                    grid_sanction_load.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.green_dot);
                    break;
                case "":  grid_sanction_load.setText("High Flow Status");
                    grid_sanction_load.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.grey_dot);
                    break;
            }
        }

        Slot dg_sanction_load_slot = response.getSlot("magnetic_interference_state");
        if (dg_sanction_load_slot != null) {
            TextView dg_sanction_load = this.view.findViewById(R.id.dg_sanction_load);
            // Magnetic interference state follows the same colour rule in the dg_sanction_load
            // widget.
            switch (dg_sanction_load_slot.getValue()){
                case "1":  dg_sanction_load.setText("Magnetic Interference");
                    dg_sanction_load.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.red_dot);
                    break;
                case "0":  dg_sanction_load.setText("Magnetic Interference");
                    dg_sanction_load.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.green_dot);
                    break;
                case "":  dg_sanction_load.setText("Magnetic Interference");
                    dg_sanction_load.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.grey_dot);
                    break;
            }
        }

        Slot consumption_eb_slot = response.getSlot("disassembly_state");
        if (consumption_eb_slot != null) {
            TextView consumption_eb = this.view.findViewById(R.id.consumption_eb);
            // Main cover state follows the same colour rule in the consumption_eb widget.
            switch (consumption_eb_slot.getValue()){
                case "1":  consumption_eb.setText("Main Cover Status");
                    consumption_eb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.red_dot);
                    break;
                case "0":  consumption_eb.setText("Main Cover Status");
                    consumption_eb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.green_dot);
                    break;
                case "":  consumption_eb.setText("Main Cover Status");
                    consumption_eb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.grey_dot);
                    break;
            }
        }

        Slot consumption_dg_slot = response.getSlot("wireless_valve_state");
        if (consumption_dg_slot != null) {
            TextView consumption_dg = this.view.findViewById(R.id.consumption_dg);
            // Remote shut-off state follows the same colour rule in the consumption_dg widget.
            switch (consumption_dg_slot.getValue()){
                case "1":  consumption_dg.setText("Remote Shut Off");
                    consumption_dg.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.red_dot);
                    break;
                case "0":  consumption_dg.setText("Remote Shut Off");
                    consumption_dg.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.green_dot);
                    break;
                case "":  consumption_dg.setText("Remote Shut Off");
                    consumption_dg.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.grey_dot);
                    break;
            }
        }

        Slot consumption_title_slot = response.getSlot("tilt");
        if (consumption_title_slot != null) {
            TextView consumption_title = this.view.findViewById(R.id.consumption_title);
            // Tilt state follows the same colour rule in the consumption_title widget.
            switch (consumption_title_slot.getValue()){
                case "1":  consumption_title.setText("Tilt");
                    consumption_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.red_dot);
                    break;
                case "0":  consumption_title.setText("Tilt");
                    consumption_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.green_dot);
                    break;
                case "":  consumption_title.setText("Tilt");
                    consumption_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.grey_dot);
                    break;
            }
        }


        Slot communication_state = response.getSlot("communication_state");
        if (communication_state != null) {
            TextView communication_state1 = this.view.findViewById(R.id.communication_state);
            // Communication state follows the same colour rule; the caption stays "Communication
            // Failure" for every colour.
            switch (communication_state.getValue()){
                case "1":  communication_state1.setText("Communication Failure");
                    communication_state1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.red_dot);
                    break;
                case "0":  communication_state1.setText("Communication Failure");
                    communication_state1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.green_dot);
                    break;
                case "":  communication_state1.setText("Communication Failure");
                    communication_state1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.grey_dot);
                    break;
            }
        }

        Slot last_updated_slot = response.getSlot("last_updated");
        if(last_updated_slot != null){
            TextView last_updated = this.view.findViewById(R.id.last_updated);
            last_updated.setText("Data received from meter " + last_updated_slot.getValue());
        }

        Slot balance_slot = response.getSlot("balance");
        if (balance_slot != null) {
            TextView balance = this.view.findViewById(R.id.balance);
            // Same "Rs." check as pupulate_recharge: a value already containing "Rs." is shown as
            // sent, anything else gets the prefix.
            if(balance_slot.getValue().contains("Rs.")){
                balance.setText("Balance : " + balance_slot.getValue());
            } else{
                balance.setText("Balance : Rs. " + balance_slot.getValue());
            }
        }

        // Support contact fields are copied with fixed captions, each only when its slot is
        // present.
        Slot support_engg_name_slot = response.getSlot("support_engg_name");
        if(support_engg_name_slot != null){
            TextView support_engg_name = this.view.findViewById(R.id.support_engg_name);
            support_engg_name.setText("Name\n" +support_engg_name_slot.getValue());
        }

        Slot support_engg_mobile_no_slot = response.getSlot("support_engg_mobile_no");
        if(support_engg_mobile_no_slot != null){
            TextView support_engg_mobile_no = this.view.findViewById(R.id.support_engg_mobile_no);
            support_engg_mobile_no.setText("Mobile No.\n" + support_engg_mobile_no_slot.getValue());
        }

        Slot support_engg_email_slot = response.getSlot("support_engg_email");
        if(support_engg_email_slot != null){
            TextView support_engg_email = this.view.findViewById(R.id.support_engg_email);
            support_engg_email.setText("Email Id\n" + support_engg_email_slot.getValue());
        }

        Slot support_engg_current_status_slot = response.getSlot("support_engg_current_status");
        if(support_engg_current_status_slot != null){
            TextView support_engg_current_status = this.view.findViewById(R.id.support_engg_current_status);
            support_engg_current_status.setText("Status\n" + support_engg_current_status_slot.getValue());
        }

    }


/**
 * Fills the standard dashboard for non-GAS-SERVICE types: unit, DG on status, meter, readings and
 * consumption chosen by billing type, load figures, balance, cut status and support contact. As in
 * the gas version, it forwards the response to the parent header first.
 */
void pupulate_dashboard(Response response){
        ScrollView scrollView = this.view.findViewById(R.id.scroll_panel);
        CoordinatorLayout maintenance_work_root = this.view.findViewById(R.id.maintenance_work_root);
        scrollView.setVisibility(View.VISIBLE);
        maintenance_work_root.setVisibility(View.GONE);
        if(response == null){
            return;
        }
        // The header goes to the parent only when the parent is a MeterDashboardTabFragment.
        if(getParentFragment() instanceof MeterDashboardTabFragment){
            ((MeterDashboardTabFragment)getParentFragment()).populate_header(response);
        }

    Button upgrade_button = this.view.findViewById(R.id.upgrade_button);
    if(isUpgradeRequired(response.getAndroid_latest_version())){
        upgrade_button.setVisibility(View.VISIBLE);
    }else {
        upgrade_button.setVisibility(View.GONE);
    }

    Slot unit_name_slot = response.getSlot("unit_name");
    if(unit_name_slot != null){
        TextView unit_name = this.view.findViewById(R.id.unit_name);
        unit_name.setText("Unit\n" + unit_name_slot.getValue());
    }

    Slot dg_on_status_slot = response.getSlot("dg_on_status");
    if (dg_on_status_slot != null) {
        TextView dg_on_status = this.view.findViewById(R.id.dg_on_status);
        // Matching is case-sensitive: "Y" gives ON, "N" gives OFF, and anything else, "y"
        // included, gives UN-STATE. A null value would make the switch throw.
        switch (dg_on_status_slot.getValue()){
            case "Y":  dg_on_status.setText("DG\nON");
                break;
            case "N": dg_on_status.setText("DG\nOFF");
                break;
            default: dg_on_status.setText("DG\nUN-STATE");
        }
    }

    Slot meter_serial_no_slot = response.getSlot("meter_serial_no");
    if(meter_serial_no_slot != null){
        TextView meter_serial_no = this.view.findViewById(R.id.meter_serial_no);
        meter_serial_no.setText("Meter\n" + meter_serial_no_slot.getValue());
    }

    Slot dg_billing_type_slot = response.getSlot("curr_plan_dg_billing_type");
    // Unlike the consumption fillers, a missing billing type slot here falls to the plain
    // dg_reading slot instead of leaving the widget alone; only "KVAH" ignoring case selects
    // dg_reading_kvah.
    if (dg_billing_type_slot != null && "KVAH".equalsIgnoreCase(dg_billing_type_slot.getValue())) {
        Slot dg_reading_kvah_slot = response.getSlot("dg_reading_kvah");
        if (dg_reading_kvah_slot != null) {
            TextView dg_reading = this.view.findViewById(R.id.dg_reading);
            dg_reading.setText("DG Reading\n" + dg_reading_kvah_slot.getValue());
        }
    }else{
        Slot dg_reading_slot = response.getSlot("dg_reading");
        if (dg_reading_slot != null) {
            TextView dg_reading = this.view.findViewById(R.id.dg_reading);
            dg_reading.setText("DG Reading\n" + dg_reading_slot.getValue());
        }
    }

    Slot grid_billing_type_slot = response.getSlot("curr_plan_grid_billing_type");
    // The grid reading follows the same rule: "KVAH" selects eb_reading_kvah, anything else or no
    // slot selects eb_reading.
    if (grid_billing_type_slot != null && "KVAH".equalsIgnoreCase(grid_billing_type_slot.getValue())) {
        Slot eb_reading_kvah_slot = response.getSlot("eb_reading_kvah");
        if (eb_reading_kvah_slot != null) {
            TextView eb_reading = this.view.findViewById(R.id.eb_reading);
            eb_reading.setText("EB Reading\n" + eb_reading_kvah_slot.getValue());
        }
    }else{
        Slot eb_reading_slot = response.getSlot("eb_reading");
        if (eb_reading_slot != null) {
            TextView eb_reading = this.view.findViewById(R.id.eb_reading);
            eb_reading.setText("EB Reading\n" + eb_reading_slot.getValue());
        }
    }

    Slot last_updated_slot = response.getSlot("last_updated");
    if(last_updated_slot != null){
        TextView last_updated = this.view.findViewById(R.id.last_updated);
        last_updated.setText("Data received from meter " + last_updated_slot.getValue());
    }

    Slot current_load_slot = response.getSlot("current_load");
    if(current_load_slot != null){
        TextView current_load = this.view.findViewById(R.id.current_load);
        // Current load is shown after a fixed caption, exactly as sent.
        current_load.setText("Current Load : " + current_load_slot.getValue());
    }

    Slot grid_sanction_load_slot = response.getSlot("grid_sanction_load");
    if (grid_sanction_load_slot != null) {
        TextView grid_sanction_load = this.view.findViewById(R.id.grid_sanction_load);
        // Sanctioned loads for the grid and DG sides are shown under "EB" and "DG" captions.
        grid_sanction_load.setText("EB\n" + grid_sanction_load_slot.getValue());
    }

    Slot dg_sanction_load_slot = response.getSlot("dg_sanction_load");
    if (dg_sanction_load_slot != null) {
        TextView dg_sanction_load = this.view.findViewById(R.id.dg_sanction_load);
        dg_sanction_load.setText("DG\n" + dg_sanction_load_slot.getValue());
    }

    Slot dg_consumption_billing_type_slot = response.getSlot("curr_plan_dg_billing_type");
    // DG consumption uses dg_units_kvah for "KVAH" and dg_units for any other or missing billing
    // type.
    if (dg_consumption_billing_type_slot != null && "KVAH".equalsIgnoreCase(dg_consumption_billing_type_slot.getValue())) {
        Slot consumption_dg_kvah_slot = response.getSlot("dg_units_kvah");
        if (consumption_dg_kvah_slot != null) {
            TextView consumption_dg = this.view.findViewById(R.id.consumption_dg);
            consumption_dg.setText("DG Consumption\n" + consumption_dg_kvah_slot.getValue());
        }
    }else{
        Slot consumption_dg_slot = response.getSlot("dg_units");
        if (consumption_dg_slot != null) {
            TextView consumption_dg = this.view.findViewById(R.id.consumption_dg);
            consumption_dg.setText("DG Consumption\n" + consumption_dg_slot.getValue());
        }
    }

    Slot grid_consumption_billing_type_slot = response.getSlot("curr_plan_grid_billing_type");
    // EB consumption uses eb_units_kvah for "KVAH" and eb_units otherwise.
    if (grid_consumption_billing_type_slot != null && "KVAH".equalsIgnoreCase(grid_consumption_billing_type_slot.getValue())) {
        Slot consumption_grid_kvah_slot = response.getSlot("eb_units_kvah");
        if (consumption_grid_kvah_slot != null) {
            TextView consumption_eb = this.view.findViewById(R.id.consumption_eb);
            consumption_eb.setText("EB Consumption\n" + consumption_grid_kvah_slot.getValue());
        }
    }else{
        Slot consumption_grid_slot = response.getSlot("eb_units");
        if (consumption_grid_slot != null) {
            TextView consumption_eb = this.view.findViewById(R.id.consumption_eb);
            consumption_eb.setText("EB Consumption\n" + consumption_grid_slot.getValue());
        }
    }

    Slot balance_slot = response.getSlot("balance");
    if (balance_slot != null) {
        TextView balance = this.view.findViewById(R.id.balance);
        // Adds "Rs. " only when the value lacks "Rs.", as in the other balance displays.
        if(balance_slot.getValue().contains("Rs.")){
            balance.setText("Balance : " + balance_slot.getValue());
        } else{
            balance.setText("Balance : Rs. " + balance_slot.getValue());
        }
    }

    Slot cut_status_slot = response.getSlot("cut_status");
    if(cut_status_slot != null){
        TextView cut_status = this.view.findViewById(R.id.cut_status);
        // Cut status is shown as text here, whereas the gas dashboard shows its states as coloured
        // dots.
        cut_status.setText("Cut Status\n" + cut_status_slot.getValue());
    }

    // Support contact fields are copied with fixed captions, each only when present.
    Slot support_engg_name_slot = response.getSlot("support_engg_name");
    if(support_engg_name_slot != null){
        TextView support_engg_name = this.view.findViewById(R.id.support_engg_name);
        support_engg_name.setText("Name\n" +support_engg_name_slot.getValue());
    }

    Slot support_engg_mobile_no_slot = response.getSlot("support_engg_mobile_no");
    if(support_engg_mobile_no_slot != null){
        TextView support_engg_mobile_no = this.view.findViewById(R.id.support_engg_mobile_no);
        support_engg_mobile_no.setText("Mobile No.\n" + support_engg_mobile_no_slot.getValue());
    }

    Slot support_engg_email_slot = response.getSlot("support_engg_email");
    if(support_engg_email_slot != null){
        TextView support_engg_email = this.view.findViewById(R.id.support_engg_email);
        support_engg_email.setText("Email Id\n" + support_engg_email_slot.getValue());
    }

    Slot support_engg_current_status_slot = response.getSlot("support_engg_current_status");
    if(support_engg_current_status_slot != null){
        TextView support_engg_current_status = this.view.findViewById(R.id.support_engg_current_status);
        support_engg_current_status.setText("Status\n" + support_engg_current_status_slot.getValue());
    }

}


    /**
     * Fills the GAS-SERVICE invoice layout: last update, balance, consumed amount, total and the
     * invoice list text; it reads no DG, maintenance or other charge slots.
     */
    void pupulate_invoice_gas_service(Response response){
        ScrollView scrollView = this.view.findViewById(R.id.scroll_panel);
        CoordinatorLayout maintenance_work_root = this.view.findViewById(R.id.maintenance_work_root);
        scrollView.setVisibility(View.VISIBLE);
        maintenance_work_root.setVisibility(View.GONE);
        if(response == null){
            return;
        }

        Slot last_updated_slot = response.getSlot("last_updated");
        if(last_updated_slot != null){
            TextView last_updated = this.view.findViewById(R.id.last_updated);
            last_updated.setText("Data received from meter " + last_updated_slot.getValue());
        }

        Slot balance_slot = response.getSlot("balance");
        if (balance_slot != null) {
            TextView balance = this.view.findViewById(R.id.balance);
            if(balance_slot.getValue().contains("Rs.")){
                balance.setText("Balance : " + balance_slot.getValue());
            } else{
                balance.setText("Balance : Rs. " + balance_slot.getValue());
            }
        }

        Slot gridTotalSlot = response.getSlot("grid_total");
        if(gridTotalSlot != null){
            TextView grid_total = this.view.findViewById(R.id.grid_total);
            // grid_total is captioned "Consumed Amount" here but "EB" in the standard invoice
            // filler.
            grid_total.setText("Consumed Amount\nRs. " + gridTotalSlot.getValue());
        }

        Slot invoiceTotalSlot = response.getSlot("invoice_total");
        if(invoiceTotalSlot != null){
            TextView invoice_total = this.view.findViewById(R.id.invoice_total);
            invoice_total.setText("Total\nRs. " + invoiceTotalSlot.getValue());
        }

        Slot invoicesSlot = response.getSlot("invoices");
        if(invoicesSlot != null){
            TextView last_5_invoice = this.view.findViewById(R.id.last_5_invoice);
            // The invoices slot is placed in last_5_invoice verbatim; any line breaks come from
            // the server text.
            last_5_invoice.setText(invoicesSlot.getValue());
        }



    }
    /**
     * Fills the standard invoice layout with each charge under a caption, titles for the
     * maintenance, water, other and vending charges coming from the response when it carries them.
     */
    void pupulate_invoice(Response response){
        ScrollView scrollView = this.view.findViewById(R.id.scroll_panel);
        CoordinatorLayout maintenance_work_root = this.view.findViewById(R.id.maintenance_work_root);
        scrollView.setVisibility(View.VISIBLE);
        maintenance_work_root.setVisibility(View.GONE);
        if(response == null){
            return;
        }

        Slot last_updated_slot = response.getSlot("last_updated");
        if(last_updated_slot != null){
            TextView last_updated = this.view.findViewById(R.id.last_updated);
            last_updated.setText("Data received from meter " + last_updated_slot.getValue());
        }

        Slot balance_slot = response.getSlot("balance");
        if (balance_slot != null) {
            TextView balance = this.view.findViewById(R.id.balance);
            if(balance_slot.getValue().contains("Rs.")){
                balance.setText("Balance : " + balance_slot.getValue());
            } else{
                balance.setText("Balance : Rs. " + balance_slot.getValue());
            }
        }

        Slot gridTotalSlot = response.getSlot("grid_total");
        if(gridTotalSlot != null){
            TextView grid_total = this.view.findViewById(R.id.grid_total);
            // Grid and DG totals always get an "Rs. " prefix with no check for one already
            // present.
            grid_total.setText("EB\nRs. " + gridTotalSlot.getValue());
        }

        Slot dGTotalSlot = response.getSlot("dg_total");
        if(dGTotalSlot != null){
            TextView dg_total = this.view.findViewById(R.id.dg_total);
            dg_total.setText("DG\nRs. " + dGTotalSlot.getValue());
        }

        // Example: no title slot, or an empty one, keeps "Maintenance Charges"; a slot with
        // "Society Fee" replaces it. The amount is still shown only when maintaince_total is
        // present.
        String maintenance_charge_title = "Maintenance Charges";
        Slot maintenance_charge_title_slot = response.getSlot("maintenance_charge_title");
        if(maintenance_charge_title_slot != null && !Util.isEmpty(maintenance_charge_title_slot.getValue())){
            maintenance_charge_title = maintenance_charge_title_slot.getValue();
        }
        Slot maintaince_totalSlot= response.getSlot("maintaince_total");
        if(maintaince_totalSlot != null){

            TextView maint_total = this.view.findViewById(R.id.maint_total);
            maint_total.setText(maintenance_charge_title + "\nRs. " + maintaince_totalSlot.getValue());
        }

        Slot waterTotalSlot = response.getSlot("water_total");
        if (waterTotalSlot != null) {

            TextView water_total = this.view.findViewById(R.id.water_total);
            String water_charge_value = waterTotalSlot.getValue();
            Slot water_charge_title_slot = response.getSlot("water_charge_title");
            if(water_charge_title_slot != null){
                // Any present title slot is used, even an empty one, unlike the maintenance title,
                // which must be non-empty; "Water Charges" is the fallback only when the slot is
                // absent.
                water_total.setText(water_charge_title_slot.getValue() + "\nRs. " + water_charge_value);
            }else {
                water_total.setText("Water Charges" + "\nRs. " + water_charge_value);
            }

        }

        Slot otherTotalSlot = response.getSlot("other_total");
        if (otherTotalSlot != null) {

            TextView other_total = this.view.findViewById(R.id.other_total);
            String other_charge_value = otherTotalSlot.getValue();
            Slot other_charge_title_slot = response.getSlot("other_charge_title");
            if(other_charge_title_slot != null){
                // Other charges follow the water rule: a present title slot wins, otherwise "Other
                // Charges".
                other_total.setText(other_charge_title_slot.getValue() + "\nRs. " + other_charge_value);
            }else {
                other_total.setText("Other Charges" + "\nRs. " + other_charge_value);
            }

        }

        Slot vendingTotalSlot = response.getSlot("vending_total");
        if (vendingTotalSlot != null) {

            TextView vending_total = this.view.findViewById(R.id.vending_total);
            String vending_charge_value = vendingTotalSlot.getValue();
            Slot vending_charge_title_slot = response.getSlot("vending_charge_title");
            if(vending_charge_title_slot != null){
                // Vending charges follow the same rule with the fallback "Vending Charges".
                vending_total.setText(vending_charge_title_slot.getValue() + "\nRs. " + vending_charge_value);
            }else {
                vending_total.setText("Vending Charges" + "\nRs. " + vending_charge_value);
            }

        }

        Slot invoiceTotalSlot = response.getSlot("invoice_total");
        if(invoiceTotalSlot != null){
            TextView invoice_total = this.view.findViewById(R.id.invoice_total);
            // The total is always captioned "Total" with an "Rs. " prefix.
            invoice_total.setText("Total\nRs. " + invoiceTotalSlot.getValue());
        }

        Slot invoicesSlot = response.getSlot("invoices");
        if(invoicesSlot != null){
            TextView last_5_invoice = this.view.findViewById(R.id.last_5_invoice);
            last_5_invoice.setText(invoicesSlot.getValue());
        }



    }

    public void updateDrawerLayout(){
        // Posts "drawer_update" on the default EventBus for other subscribers; this fragment's own
        // subscriber has no case for that string and ignores it.
        EventBus.getDefault().post(new EventMessage("drawer_update"));
    }

    /**
     * Copies the request and user counts into the header widgets of view. The response must be
     * non-null, since getSlot is called on it without a check, and an absent slot leaves its
     * widget unchanged.
     */
    void populate_header(Response response){

        Slot total_request_served = response.getSlot("total_request_served");
        if(total_request_served != null){
            TextView total_requests =view.findViewById(R.id.total_request_served);
            total_requests.setText("Requests : " + total_request_served.getValue());
        }

        Slot total_users = response.getSlot("total_users");
        if(total_users != null){
            TextView total_users_text =view.findViewById(R.id.total_users);
            total_users_text.setText("Users : " + total_users.getValue());
        }

    }

}
