/*
 * Shows groups of resources as rows of one or two image tiles, each item a C4tObject whose title
 * and server-relative image path fill a tile. getView reuses a row view through its ViewHolder tag
 * and hides the second tile for one-item groups. It loads images with Picasso and attaches a click
 * handler to each shown image. A click hides the soft keyboard and opens
 * RadhakripaArticleReadTabFragment for that item's book, article, title and language in the
 * activity's fragment holder. The adapter starts empty; groups arrive through ArrayAdapter's add
 * methods.
 */
package application.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import application.Deploy;
import application.resources.BaseResource;
import application.resources.C4tObject;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;
import com.squareup.picasso.Picasso;

import fragments.RadhakripaArticleReadTabFragment;

import java.util.ArrayList;

public class BookAdapter extends ArrayAdapter<ArrayList<BaseResource>> {

    /**
     * Needed for inflation, the keyboard service and fragment switching; getView returns null when
     * it is null.
     */
    private BaseActivity activity;

    public BookAdapter(BaseActivity activity) {
        // Resource id 0 is not used, because getView is overridden and inflates collection_row
        // itself.
        super(activity, 0, new ArrayList<ArrayList<BaseResource>>());

        this.activity = activity;
    }

    void edit(final C4tObject C4tObject) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        if (activity == null) return null;

        // Each item is one row's group. It must hold at least one C4tObject, and only the first
        // two are shown, e.g. a group of three shows items 0 and 1.
        final ArrayList<BaseResource> currentGroup = getItem(position);

        ViewHolder viewHolder;

        // A recycled view with a ViewHolder tag is reused without new findViewById lookups. A
        // recycled view without a tag is replaced by a fresh inflation rather than bound blind.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflate the layout or create a view if necessary
            LayoutInflater inflater = LayoutInflater.from(activity);
            view = inflater.inflate(R.layout.collection_row, parent, false);

            viewHolder.titleTextView1 = view.findViewById(R.id.title1);
            viewHolder.titleTextView2 = view.findViewById(R.id.title2);
            viewHolder.tile1 = view.findViewById(R.id.tile1);
            viewHolder.tile2 = view.findViewById(R.id.tile2);
            viewHolder.imageView1 = view.findViewById(R.id.image1);
            viewHolder.imageView2 = view.findViewById(R.id.image2);

            view.setTag(viewHolder);
        } else {
            view = convertView;

            viewHolder = (ViewHolder) view.getTag();

            if (viewHolder == null) {
                LayoutInflater inflater = LayoutInflater.from(activity);

                view = inflater.inflate(R.layout.collection_row, parent, false);

                viewHolder = new ViewHolder();

                viewHolder.titleTextView1 = view.findViewById(R.id.title1);
                viewHolder.titleTextView2 = view.findViewById(R.id.title2);
                viewHolder.tile1 = view.findViewById(R.id.tile1);
                viewHolder.tile2 = view.findViewById(R.id.tile2);
                viewHolder.imageView1 = view.findViewById(R.id.image1);
                viewHolder.imageView2 = view.findViewById(R.id.image2);

                view.setTag(viewHolder);
            }
        }

        // One-item groups hide the second tile; any other size fills both tiles from indexes 0 and
        // 1.
        if (currentGroup.size() == 1) {
            viewHolder.tile2.setVisibility(View.GONE);

            final C4tObject object = (C4tObject) currentGroup.get(0);

            viewHolder.titleTextView1.setText(object.getTitle());

            // The URL is the server URL joined directly to the item's image path. ic_radha shows
            // while loading and on failure, and fit() scales to the ImageView's size.
            Picasso.get().load(Deploy.getServerUrl() + object.getImage_url()).error(R.drawable.ic_radha).placeholder(R.drawable.ic_radha).fit().into(viewHolder.imageView1);

            // The listener is set on every bind, replacing any left from a recycled row, so a
            // click opens this row's item.
            viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hides the soft keyboard before switching so it does not stay open over the
                    // new fragment.
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    // The reader fragment gets a new C4tObject carrying only book id, article,
                    // title and language, with the title stored as the article title.
                    C4tObject c4tObject = new C4tObject();
                    c4tObject.setBook(object.getBook_id());
                    c4tObject.setArticle(object.getArticle());
                    c4tObject.setArticle_title(object.getTitle());
                    c4tObject.setLang(object.getLang());

                    RadhakripaArticleReadTabFragment radhakripaArticleReadTabFragment = new RadhakripaArticleReadTabFragment(c4tObject);
                    activity.switchFragment(radhakripaArticleReadTabFragment, R.id.fragmentHolder, true);

                }
            });
        } else {
            // A recycled row may have the second tile hidden
            viewHolder.tile2.setVisibility(View.VISIBLE);

            final C4tObject object = (C4tObject) currentGroup.get(0);

            viewHolder.titleTextView1.setText(object.getTitle());
            Picasso.get().load(Deploy.getServerUrl() + object.getImage_url()).error(R.drawable.ic_radha).placeholder(R.drawable.ic_radha).fit().into(viewHolder.imageView1);
            viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    C4tObject c4tObject = new C4tObject();
                    c4tObject.setBook(object.getBook_id());
                    c4tObject.setArticle(object.getArticle());
                    c4tObject.setArticle_title(object.getTitle());
                    c4tObject.setLang(object.getLang());

                    RadhakripaArticleReadTabFragment radhakripaArticleReadTabFragment = new RadhakripaArticleReadTabFragment(c4tObject);
                    activity.switchFragment(radhakripaArticleReadTabFragment, R.id.fragmentHolder, true);
                }
            });

            // The second item goes through the same load and click handling as the first, bound to
            // the second tile's views.
            final C4tObject object1 = (C4tObject) currentGroup.get(1);

            viewHolder.titleTextView2.setText(object1.getTitle());
            Picasso.get().load(Deploy.getServerUrl() + object1.getImage_url()).error(R.drawable.ic_radha).placeholder(R.drawable.ic_radha).fit().into(viewHolder.imageView2);
            viewHolder.imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    C4tObject c4tObject = new C4tObject();
                    c4tObject.setBook(object1.getBook_id());
                    c4tObject.setArticle(object1.getArticle());
                    c4tObject.setArticle_title(object1.getTitle());
                    c4tObject.setLang(object1.getLang());

                    RadhakripaArticleReadTabFragment radhakripaArticleReadTabFragment = new RadhakripaArticleReadTabFragment(c4tObject);
                    activity.switchFragment(radhakripaArticleReadTabFragment, R.id.fragmentHolder, true);

                }
            });
        }

        return view;
    }

    // Define a ViewHolder class to hold the views
    static class ViewHolder {
        /**
         * Child views of collection_row, looked up once per inflated row and kept as that row's
         * tag.
         */
        TextView titleTextView1, titleTextView2;
        LinearLayout tile1, tile2;
        ImageView imageView1, imageView2;
    }
}
