/*
 * Lists articles as rows showing the article title, book title, view count and an image loaded
 * through Picasso. Each row's child views are cached in a holder kept as the row's tag. Filtering
 * keeps items whose lowercased name contains the pattern.
 */
package application.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import application.Deploy;
import application.resources.BaseResource;
import application.resources.C4tObject;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ArticleAdapter extends CustomAdapter {
    private BaseActivity activity;

    public ArticleAdapter(BaseActivity activity, List<BaseResource> items) {
        super(activity, items, null);
        this.activity = activity;
    }

    /**
     * Only the name is lowercased, so the pattern must already be lowercase to match. For example,
     * the name Gita Notes matches gita but not Gita.
     */
    protected boolean _filter(BaseResource resource, String pattern) {
        if(((C4tObject) resource).getName().toLowerCase().contains(pattern)) return true;
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(activity==null ) return null;

        // Every item is cast to C4tObject, so a list holding any other BaseResource type fails at
        // this cast.
        C4tObject article = (C4tObject) this.getItem(position);
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.article_row, parent, false);
            viewHolder.titleTextView = convertView.findViewById(androidx.media.R.id.title);
            viewHolder.countTextView = convertView.findViewById(R.id.count);
            viewHolder.imageView = convertView.findViewById(R.id.image_content);
            viewHolder.summaryView = convertView.findViewById(R.id.summary);
            convertView.setTag(viewHolder);
        } else {
            // A reused view that carries no holder is replaced by a freshly inflated row instead
            // of being bound as it is.
            viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.article_row, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.titleTextView = convertView.findViewById(androidx.media.R.id.title);
                viewHolder.countTextView = convertView.findViewById(R.id.count);
                viewHolder.imageView = convertView.findViewById(R.id.image_content);
                viewHolder.summaryView = convertView.findViewById(R.id.summary);
                convertView.setTag(viewHolder);
            }
        }


        viewHolder.titleTextView.setText(article.getArticle_title());
        viewHolder.summaryView.setText(article.getBook_title());
        // Prefixes the raw click count, so a count of 12 shows as Total View: 12.
        viewHolder.countTextView.setText("Total View: " + article.getClick_count());

        // image_url is appended directly to the server address, so it has to be a path beginning with
        // "/". The same drawable serves as placeholder and error image, and fit scales the image
        // to the view's size.
        Picasso.get().load(Deploy.getServerUrl() + article.getImage_url()).error(R.drawable.ic_radha).placeholder(R.drawable.ic_radha).fit().into(viewHolder.imageView);

        return convertView;
    }

    void edit(C4tObject _object) {
    }

    /**
     * Caches the four child views so that rebinding a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        TextView titleTextView;
        TextView countTextView;
        TextView summaryView;
        ImageView imageView;
    }
}
