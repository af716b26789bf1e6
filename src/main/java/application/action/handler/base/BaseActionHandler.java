/*
 * Base for actions. Each subclass names itself through the constructor and does its work in
 * process. It also reports how the shared screen should look through four boolean hooks, all false
 * here. pre_process_ui reads those hooks to show or hide the search controls and to set how the
 * list view stacks its rows.
 */
package application.action.handler.base;

import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import application.action.ActionContext;

public abstract class BaseActionHandler {

	String name;

	/**
	 * Created with the constructing thread's Looper, so handlers must be built on a thread that
	 * has one, such as the main thread.
	 */
	public Handler handler = new Handler();

	public BaseActionHandler(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public abstract void process(ActionContext context);

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSearchRequired() {
		return false;
	}

	public boolean isDateSearchRequired() {
		return false;
	}
	
	public boolean isContactSearchRequired() {
		return false;
	}
	public boolean isListItemfromBottom() {
		return false;
	}

	public void pre_process_ui(ActionContext context) {
		// With a non-null search filter, the panel and both buttons are used without checks, so
		// the context must supply all four together.
		if (context.getSearch_filter() != null) {
			// The previous handler's listener goes first, so this handler's setQuery can't reload
			// the previous list.
			context.getSearch_filter().setOnQueryTextListener(null);
			if (isSearchRequired()) {
				context.getSearch_filter_panel().setVisibility(View.VISIBLE);
				context.getSearch_filter().setVisibility(View.VISIBLE);
				// Date search wins when both flags are true. If neither is true, both buttons hide.
				if(isDateSearchRequired()){
					context.getDate_img_bt().setVisibility(View.VISIBLE);
					context.getContact_type_bt().setVisibility(View.GONE);
				}else if(isContactSearchRequired()){
					context.getContact_type_bt().setVisibility(View.VISIBLE);
					context.getDate_img_bt().setVisibility(View.GONE);
				}else{
					context.getDate_img_bt().setVisibility(View.GONE);
					context.getContact_type_bt().setVisibility(View.GONE);
				}
			} else {
				context.getSearch_filter_panel().setVisibility(View.GONE);
				context.getSearch_filter().setVisibility(View.GONE);
				context.getDate_img_bt().setVisibility(View.GONE);
				context.getContact_type_bt().setVisibility(View.GONE);
			}
		}
		// Both branches keep TRANSCRIPT_MODE_ALWAYS_SCROLL. Only the stacking side changes with
		// isListItemfromBottom.
		if (context.getListView() != null) {
			if (isListItemfromBottom()) {
				context.getListView().setTranscriptMode(
						ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				context.getListView().setStackFromBottom(true);
			} else {
				context.getListView().setTranscriptMode(
						ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				context.getListView().setStackFromBottom(false);
			}
		}
	}
}
