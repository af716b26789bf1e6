/*
 * Carries the state one action needs between ActionManager and the handler it picks: the hosting
 * activity and view, widgets such as buttons, a dialog, a list, a search box and a filter panel,
 * plus a text command, a contact type and a from/to date split into day, month and year strings.
 * Every field starts null and holds only what callers set, through setters or direct assignment;
 * nothing is validated or copied here.
 */
package application.action;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.SearchView;

import com.torlalin.bot.activity.BaseActivity;

public class ActionContext {
    private BaseActivity activity;

    public Button getSelect_date_picker_bt() {
        return select_date_picker_bt;
    }

    public void setSelect_date_picker_bt(Button select_date_picker_bt) {
        this.select_date_picker_bt = select_date_picker_bt;
    }

    public String getFrom_log_day() {
        return from_log_day;
    }

    public void setFrom_log_day(String from_log_day) {
        this.from_log_day = from_log_day;
    }

    public String getFrom_log_month() {
        return from_log_month;
    }

    public void setFrom_log_month(String from_log_month) {
        this.from_log_month = from_log_month;
    }

    public String getFrom_log_year() {
        return from_log_year;
    }

    public void setFrom_log_year(String from_log_year) {
        this.from_log_year = from_log_year;
    }

    public String getTo_log_day() {
        return to_log_day;
    }

    public void setTo_log_day(String to_log_day) {
        this.to_log_day = to_log_day;
    }

    public String getTo_log_month() {
        return to_log_month;
    }

    public void setTo_log_month(String to_log_month) {
        this.to_log_month = to_log_month;
    }

    public String getTo_log_year() {
        return to_log_year;
    }

    public void setTo_log_year(String to_log_year) {
        this.to_log_year = to_log_year;
    }

    private View view;

    /**
     * The public field and its accessor pair refer to the same variable, so a direct assignment
     * and setSelect_date_picker_bt are interchangeable.
     */
    public Button select_date_picker_bt;

    public AlertDialog getAlertDialog() {
        return alertDialog;
    }

    public void setAlertDialog(AlertDialog alertDialog) {
        this.alertDialog = alertDialog;
    }

    public AlertDialog alertDialog;
    /**
     * Both ends of the date range are kept as separate day, month and year strings; nothing here
     * parses, orders or checks them, so an empty or reversed range is passed on as given.
     */
    String from_log_day;
    String from_log_month;
    String from_log_year;
    String to_log_day;
    String to_log_month;
    String to_log_year;
    public LinearLayout getSearch_filter_panel() {
        return search_filter_panel;
    }

    public void setSearch_filter_panel(LinearLayout search_filter_panel) {
        this.search_filter_panel = search_filter_panel;
    }

    public LinearLayout search_filter_panel;
    public String getContact_type() {
        return contact_type;
    }

    public void setContact_type(String contact_type) {
        this.contact_type = contact_type;
    }

    public String contact_type;

    public AppCompatImageButton getContact_type_bt() {
        return contact_type_bt;
    }

    public void setContact_type_bt(AppCompatImageButton contact_type_bt) {
        this.contact_type_bt = contact_type_bt;
    }

    /**
     * Package-private with public accessors, like the date strings, so only code in
     * application.action can bypass the setter.
     */
    AppCompatImageButton contact_type_bt;

    public AppCompatImageButton getDate_img_bt() {
        return date_img_bt;
    }

    public void setDate_img_bt(AppCompatImageButton date_img_bt) {
        this.date_img_bt = date_img_bt;
    }

    AppCompatImageButton date_img_bt;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    SearchView search_filter;

    public ListView getListView() {
        return listView;
    }

    public SearchView getSearch_filter() {
        return search_filter;
    }

    public void setSearch_filter(SearchView search_filter) {
        this.search_filter = search_filter;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    private ListView listView;


    public BaseActivity getActivity() {
        return activity;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Command text read by ActionManager.process to choose a handler; it is lowercased there, so
     * it must be non-null before dispatch, and text matching no handler is routed to the "chat"
     * entry.
     */
    String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
