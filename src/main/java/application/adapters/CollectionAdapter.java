/*
 * Shows collections as rows of one or two image tiles, using the same collection_row layout and
 * ViewHolder reuse as BookAdapter. getView binds each group's first one or two C4tObjects to the
 * tiles. It loads their images with Picasso from the server URL joined to each item's image path.
 * A click hides the soft keyboard and opens RadhakripaBookFragment for that item's id in the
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

import fragments.RadhakripaBookFragment;

import java.util.ArrayList;

public class CollectionAdapter extends ArrayAdapter<ArrayList<BaseResource>> {

    /**
     * Used for inflation, the keyboard service and fragment switching; getView returns null when
     * it is null.
     */
    private BaseActivity activity;

    public CollectionAdapter(BaseActivity activity) {
        // Resource id 0 is not used, since getView inflates its own layout.
        super(activity, 0, new ArrayList<ArrayList<BaseResource>>());

        this.activity = activity;
    }

    void edit(final C4tObject C4tObject) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        if (activity == null) return null;

        // The group must hold at least one C4tObject; items past index 1 are not shown.
        final ArrayList<BaseResource> currentGroup = getItem(position);

        ViewHolder viewHolder;

        // Reuses a tagged recycled row and skips the lookups; an untagged one is discarded and a
        // fresh row inflated.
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

        // A single item hides the second tile, while any larger group fills both tiles.
        if (currentGroup.size() == 1) {
            viewHolder.tile2.setVisibility(View.GONE);

            final C4tObject object = (C4tObject) currentGroup.get(0);

            viewHolder.titleTextView1.setText(object.getTitle());

            // ic_radha is the drawable shown during loading and after a failed load.
            Picasso.get().load(Deploy.getServerUrl() + object.getImage_url()).error(R.drawable.ic_radha).placeholder(R.drawable.ic_radha).fit().into(viewHolder.imageView1);

            // Reassigned on every bind so a recycled row's image opens the current item, not the
            // one it last showed.
            viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    // Only the item's id is passed on; the book fragment works from that id alone.
                    RadhakripaBookFragment radhakripaBookFragment = new RadhakripaBookFragment(object.getId());
                    activity.switchFragment(radhakripaBookFragment, R.id.fragmentHolder, true);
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

                    RadhakripaBookFragment radhakripaBookFragment = new RadhakripaBookFragment(object.getId());
                    activity.switchFragment(radhakripaBookFragment, R.id.fragmentHolder, true);
                }
            });

            // The second item uses index 1 and the second tile's title, image and click handler.
            final C4tObject object1 = (C4tObject) currentGroup.get(1);

            viewHolder.titleTextView2.setText(object1.getTitle());
            Picasso.get().load(Deploy.getServerUrl() + object1.getImage_url()).error(R.drawable.ic_radha).placeholder(R.drawable.ic_radha).fit().into(viewHolder.imageView2);
            viewHolder.imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    RadhakripaBookFragment radhakripaBookFragment = new RadhakripaBookFragment(object1.getId());
                    activity.switchFragment(radhakripaBookFragment, R.id.fragmentHolder, true);
                }
            });
        }

        return view;
    }

    // Define a ViewHolder class to hold the views
    static class ViewHolder {
        /**
         * Child views cached per inflated row and stored as its tag for reuse.
         */
        TextView titleTextView1, titleTextView2;
        LinearLayout tile1, tile2;
        ImageView imageView1, imageView2;
    }
}
