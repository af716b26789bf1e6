/*
 * Shows the books of one collection, identified by collection_id, which the fragment receives
 * through its arguments. It fetches only page 0 of the "COLLECTION_BOOK" query on book.php once
 * the view is created. The returned items are grouped into pairs, so each BookAdapter row holds
 * two books, and the final row holds one when the count is odd.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import application.adapters.BookAdapter;
import application.callbacks.GetC4tCallback;
import application.handlers.RadhakripaServerRequestHandler;
import application.resources.BaseResource;
import application.resources.C4tObject;
import application.resources.response.Response;

import com.torlalin.bot.R;

import java.util.ArrayList;
import java.util.List;

public class RadhakripaBookFragment extends BaseFragment {


    Response response;
    int pageno;
    private BookAdapter adapter;
    String tab;
    View view;
    String collection_id;

    public RadhakripaBookFragment() {
    }

    /**
     * collection_id goes into the arguments so that onCreateView can read it, including after the
     * fragment is recreated.
     */
    public RadhakripaBookFragment(String collection_id) {
        this.collection_id = collection_id;
        Bundle arguments = new Bundle();
        arguments.putString("collection_id", collection_id);
        setArguments(arguments);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Comes from the arguments, so a fragment built with the empty constructor and no
        // arguments has none to read.
        collection_id = getArguments().getString("collection_id");
        view = inflater.inflate(R.layout.fragment_collection_list, container, false);
        adapter = new BookAdapter(getBaseActivity());

        ListView listView = view.findViewById(R.id.list);
        listView.setAdapter(adapter);

        populate();
        return view;
    }




    /**
     * A successful reply replaces the adapter's rows, while a failure leaves the list unchanged.
     */
    void populate()
    {
        RadhakripaServerRequestHandler handler = new RadhakripaServerRequestHandler(getBaseActivity(),true);
        handler.setResource("book.php");
        handler.setQueryId("COLLECTION_BOOK");
        handler.setPageno(0);
        handler.setLoginRequired(false);
        String param="collection_id="+collection_id;
        pageno=0;
        handler.setParamArgs(param);


        handler.getDataRequest(new C4tObject(), new GetC4tCallback() {
            @Override
            public void success(List<BaseResource> responses) {


                // Group the items into rows of two
                List<ArrayList<BaseResource>> childList = new ArrayList<>();
                ArrayList<BaseResource> list = null;
                int i =0;
                for(BaseResource _obj : responses)
                {
                    // Even indexes start a new pair, and odd indexes complete it and add it as a
                    // row. For example, items a to e give [a,b], [c,d] and a pending [e].
                    if(i%2==0)
                    {
                        list = new ArrayList<>();
                        list.add(_obj);
                    }
                    else
                    {
                        list.add(_obj);
                        childList.add(list);
                    }
                    i++;
                }
                // After an odd count, the last pair has one item and has not been added yet. After
                // an even count it has two and was added in the loop, so the size check avoids
                // adding it twice. With no items, list stays null and the adapter ends up empty.
                if(list != null && list.size() == 1)
                    childList.add(list);

                // Clearing first makes each populate replace the rows instead of adding to them.
                adapter.clear();
                adapter.addAll(childList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void error(String message) {

            }
        });
    }


}
