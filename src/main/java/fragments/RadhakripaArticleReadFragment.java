/*
 * Shows a single article: its title in a TextView and its body in a WebView loaded from the
 * content_mobile.php endpoint. The URL is built from the item's book, article and lang, and gets a
 * user_name parameter when one is stored locally. The item travels in the fragment's arguments, so
 * a copy recreated by the framework through the empty constructor still finds it. While the page
 * loads, the title view shows a loading message, and it returns to the article title when progress
 * reaches 100.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.torlalin.bot.R;

import application.Deploy;
import application.handlers.Util;
import application.resources.C4tObject;

import java.net.URLEncoder;

public class RadhakripaArticleReadFragment extends BaseFragment {
    WebView descriptionWebView;
    private String article_id;
View view;

    TextView titleView ;


    C4tObject object;
    /**
     * Needed by the framework to recreate the fragment. The item then comes only from the
     * arguments restored with it.
     */
    public RadhakripaArticleReadFragment() {
    }

    /**
     * The item is stored both in the field and as a Serializable argument under "object".
     * onCreateView reads it back from the arguments.
     */
    public RadhakripaArticleReadFragment(C4tObject object)
    {
        this.object = object;
        Bundle arguments = new Bundle();
        arguments.putSerializable("object", object);
        setArguments(arguments);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reading from the arguments rather than the field works for both a freshly built and a
        // recreated fragment.
        object = (C4tObject) getArguments().getSerializable("object");
        view = inflater.inflate(R.layout.fragment_article_read, container, false);


         titleView = view.findViewById(androidx.media.R.id.title);
        titleView.setText(object.getArticle_title());

         descriptionWebView = view.findViewById(R.id.description);
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        descriptionWebView.getSettings().setBuiltInZoomControls(true);
        descriptionWebView.getSettings().setDisplayZoomControls(false);
        descriptionWebView.setWebChromeClient(new WebChromeClient(){

            // Every progress update first shows the loading text, and only the update at 100 puts
            // the title back, so the title is shown once loading completes.
            public void onProgressChanged(WebView view, int progress) {

                // Set the initial value of the TextView
                titleView.setText("Loading Article .....");
                if (progress == 100) {
                    // After loading, set the TextView to the title.

                    titleView.setText(object.getArticle_title());
                }

            }

        });
        populate();



return view;

    }

    /**
     * Only user_name goes through URLEncoder.encode. Book, article and lang are concatenated as
     * returned by the item.
     */
    void  populate()
    {String  url = Deploy.getServerUrl() + "/api/content_mobile.php?type=ARTICLE&book="+object.getBook()+"&article="+object.getArticle()+"&lang="+object.getLang()+"&app=YOUR_APP_ID";
        String user_name = Util.getLocalStringVariable(getBaseActivity(),"user_name");
        // The parameter is added only when Util.isEmpty reports a value for the stored user_name.
        if(!Util.isEmpty(user_name)) {
            url += "&user_name=" + URLEncoder.encode(user_name);
        }
        System.out.println(url);
descriptionWebView.loadUrl(url);

    }
}
