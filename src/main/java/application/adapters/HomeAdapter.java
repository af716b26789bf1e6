/*
 * Shows a chat-style list in which each C4tObject is either a request line or a response block.
 * Items whose type is REQUEST show their name as plain text. Every other item renders its name as
 * HTML and may show its title as a hint above it. Row views are reused through a ViewHolder stored
 * in the view's tag, as in the other list adapters.
 */
package application.adapters;

import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.C4tObject;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;

import java.util.List;

public class HomeAdapter extends CustomAdapter {
    private BaseActivity activity;

    public HomeAdapter(BaseActivity activity, List<BaseResource> models) {
        super(activity, models, null);
        this.activity = activity;
    }

    /**
     * The lowercased name must contain filterText, and filterText itself is not lowercased here. A
     * null name throws NullPointerException.
     */
    protected boolean _filter(BaseResource model, String filterText) {
        C4tObject message = (C4tObject) model;
        if (message.getName().toLowerCase().contains(filterText))
            return true;
        else
            return false;
    }

    void edit(C4tObject c4tObject) {

    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        if (activity == null) {
            return null;
        }
        C4tObject item = (C4tObject) getItem(index);
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(activity);
            view = inflater.inflate(R.layout.home_row, parent, false);
            viewHolder.requestTextView = view.findViewById(R.id.request_text);
            viewHolder.responseTextView = view.findViewById(R.id.response_text);
            viewHolder.responseBlock = view.findViewById(R.id.response_block);
            viewHolder.responseTextHintView = view.findViewById(R.id.response_text_hint);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
            // A reused view without a holder tag is replaced by a newly inflated row, so the
            // holder's four views are always found.
            if (viewHolder == null) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                view = inflater.inflate(R.layout.home_row, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.requestTextView = view.findViewById(R.id.request_text);
                viewHolder.responseTextView = view.findViewById(R.id.response_text);
                viewHolder.responseTextHintView = view.findViewById(R.id.response_text_hint);
                viewHolder.responseBlock = view.findViewById(R.id.response_block);
                view.setTag(viewHolder);
            }
        }

        // The "" is written into the model item itself, not only into the row. Later reads of the
        // name therefore get the same empty string.
        if (Util.isEmpty(item.getName())) {
            item.setName("");
        }
        // The type is compared ignoring case. A null or any other type is shown as a response.
        if ("REQUEST".equalsIgnoreCase(item.getType())) {
            viewHolder.requestTextView.setText(item.getName());
            viewHolder.requestTextView.setVisibility(View.VISIBLE);
            // Each branch hides the other branch's views, because a recycled row may have shown
            // the other kind of item.
            viewHolder.responseBlock.setVisibility(View.GONE);
        } else {
            Spanned spanned;
            if (!Util.isEmpty(item.getName())) {
                // The name is parsed as HTML in legacy mode, so tags become styling instead of
                // visible text. For example, "<b>Done</b>" shows as bold "Done".
                spanned = HtmlCompat.fromHtml(item.getName(), HtmlCompat.FROM_HTML_MODE_LEGACY);
            } else {
                // An empty name still goes through fromHtml, so responseTextView always receives a
                // Spanned.
                spanned = HtmlCompat.fromHtml("", HtmlCompat.FROM_HTML_MODE_LEGACY);
            }
            viewHolder.responseTextView.setText(spanned);
            viewHolder.responseBlock.setVisibility(View.VISIBLE);
            viewHolder.requestTextView.setVisibility(View.GONE);
            // The hint is hidden when the title is empty. Without this, a recycled row would keep
            // the title of the response it showed before.
            if (!Util.isEmpty(item.getTitle())) {
                viewHolder.responseTextHintView.setText(item.getTitle());
                viewHolder.responseTextHintView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.responseTextHintView.setVisibility(View.GONE);
            }
        }
        return view;
    }



    static class ViewHolder {
        TextView requestTextView;
        TextView responseTextView;
        TextView responseTextHintView;
        RelativeLayout responseBlock;
    }

}
