/*
 * Lists articles related to one given article, using the "RELATED" query of article.php with that
 * item's book, article and lang. Page 0 loads on creation and on swipe-to-refresh, and it replaces
 * the list. populate_again appends later pages when scrolling stops at the bottom. Two shared
 * fields coordinate the requests. loading allows only one request in flight for appends.
 * generation makes replies from before the latest refresh be ignored. Tapping a row opens a
 * RadhakripaArticleReadTabFragment for that row's item.
 */
package fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import application.adapters.ArticleAdapter;
import application.callbacks.GetC4tCallback;
import application.handlers.RadhakripaServerRequestHandler;
import application.resources.BaseResource;
import application.resources.C4tObject;
import application.resources.response.Response;

import com.torlalin.bot.R;

import java.util.ArrayList;
import java.util.List;

public class RadhakripaArticleRelatedFragment extends BaseFragment {


    ListView listView;
    SwipeRefreshLayout  swipeRefreshLayout;
    Response response;
    /**
     * Highest page requested; 0 after populate and decremented when an append fails.
     */
    int pageno;
    private ArticleAdapter adapter;
    String tab;
    View view;
    C4tObject object ;
    /**
     * True while a request of the current generation is pending. populate_again refuses to start
     * while it is set.
     */
    boolean loading;
    /**
     * Bumped by every populate; callbacks whose captured value differs return without touching the
     * list or the flags.
     */
    int generation;


    public RadhakripaArticleRelatedFragment() {
    }

    /**
     * The source article is saved as a Serializable argument so that a recreated fragment can read
     * it in onCreateView.
     */
    public RadhakripaArticleRelatedFragment(C4tObject object)
    {
        this.object = object;
        Bundle arguments = new Bundle();
        arguments.putSerializable("object", object);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Taken from the arguments, so this fragment must be built through the one-argument
        // constructor or have "object" set by other means.
        object = (C4tObject) getArguments().getSerializable("object");
        view = inflater.inflate(R.layout.fragment_article_list, container, false);
        adapter = new ArticleAdapter(getBaseActivity(), new ArrayList<>());

        listView = view.findViewById(R.id.list);
        swipeRefreshLayout = view. findViewById(R.id.swipeContainer);
        // Setup refresh listener which triggers new data loading
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped immediately; the reload runs without it.
                swipeRefreshLayout.setRefreshing(false);
                populate();
            }
        });

        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                isScrollCompleted(view, scrollState);

            }


            // Loads the next page once scrolling stops at the bottom of the list
            private void isScrollCompleted(AbsListView view, int scrollState) {

                // False once the list cannot move further down, which includes a list too short to
                // scroll at all.
                if (view.canScrollVertically(1) == false)
                {
                    // Only a settled scroll triggers a load, and the loading flag drops extra
                    // triggers while one is pending.
                    if (scrollState == SCROLL_STATE_IDLE) {
                        populate_again();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {


            }

        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                InputMethodManager imm = (InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(),
                        0);

                C4tObject obj =(C4tObject) l.getItemAtPosition(position);

                RadhakripaArticleReadTabFragment fragment = new RadhakripaArticleReadTabFragment(obj);
                getBaseActivity().switchFragment(fragment, R.id.fragmentHolder,true);
            };
        });



        populate();
        return view;
    }




    /**
     * Resets paging and replaces the list with page 0 on success. Setting loading here also blocks
     * appends until the first page arrives.
     */
    void populate()
    {
        RadhakripaServerRequestHandler handler = new RadhakripaServerRequestHandler(getBaseActivity(),true);
        handler.setResource("article.php");
        handler.setQueryId("RELATED");
        handler.setPageno(0);
        handler.setLoginRequired(false);
        String param="book="+object.getBook()+"&article="+object.getArticle()+"&lang="+object.getLang();
        pageno=0;
        // A pending append from before becomes stale. Its callbacks return early without clearing
        // loading, and this request's reply clears it instead.
        generation++;
        final int gen = generation;
        loading = true;

        handler.setParamArgs(param);


        handler.getDataRequest(new C4tObject(), new GetC4tCallback() {
            @Override
            public void success(List<BaseResource> responses) {
                if (gen != generation) return;
                loading = false;
                adapter.getData().clear();
                adapter.getData().addAll(responses);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void error(String message) {
                if (gen != generation) return;
                loading = false;
            }
        });
    }

    /**
     * Appends the next page of the RELATED query. pageno
     * counts from 1 after populate().
     */
    void populate_again()
    {
        // With this guard, at most one append is pending per generation, so the error path can
        // simply step pageno back.
        if (loading) return;
        loading = true;
        final int gen = generation;
        RadhakripaServerRequestHandler handler = new RadhakripaServerRequestHandler(getBaseActivity(),true);
        handler.setResource("article.php");
        pageno++;
        handler.setQueryId("RELATED");
        handler.setPageno(pageno);
        handler.setLoginRequired(false);
        String param="book="+object.getBook()+"&article="+object.getArticle()+"&lang="+object.getLang();
        handler.setParamArgs(param);


        handler.getDataRequest(new C4tObject(), new GetC4tCallback() {
            @Override
            public void success(List<BaseResource> responses) {
                // A stale reply is dropped without touching loading, which belongs to the newer
                // populate.
                if (gen != generation) return;
                loading = false;
                adapter.getData().addAll(responses);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void error(String message) {
                if (gen != generation) return;
                loading = false;
                // Restores the page that failed, so the next bottom stop asks for it again. For
                // example, if page 2 fails, pageno returns to 1 and the next stop asks for page 2.
                pageno--;
            }
        });
    }



}
