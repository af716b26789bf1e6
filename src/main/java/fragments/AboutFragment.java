/*
 * Shows a web page inside a WebView with JavaScript enabled. The layout is inflated again on each
 * onCreateView and then loads a fixed URL.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torlalin.bot.R;

public class AboutFragment extends BaseFragment {

    private SwipeRefreshLayout swipeContainer;

    //variable to keep track of tab.
    int tab_no = 0;

    View view;

    /**
     * Keeps the tab number passed by the caller; the no-argument constructor leaves it at 0.
     */
    public AboutFragment(int tab_no) {
        this.tab_no = tab_no;
    }

    /**
     * The framework recreates fragments through this public no-argument constructor, so after
     * recreation tab_no is back to 0.
     */
    public AboutFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_about, container, false);

        WebView myWebView = view.findViewById(R.id.webview);
        // Enable Javascript
        WebSettings webSettings = myWebView.getSettings();
        // WebView has JavaScript off by default, so pages that depend on scripts would not run
        // without this.
        webSettings.setJavaScriptEnabled(true);
        myWebView.loadUrl("https://www.product.example/");

        return view;
    }

}
