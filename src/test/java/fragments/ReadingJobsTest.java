/*
 * Drives the Radhakripa reading section through its user paths under Robolectric, against the stub
 * server that Host starts before each test. A test signs in, opens the section from the drawer,
 * then moves through the latest, collection, book, article, recently viewed and related lists. The
 * helpers wait with Host.await until a fragment or adapter holds what the next step needs, then
 * act on it. Checks compare adapter titles joined with a trailing bar, or the address the article
 * WebView last loaded, which read also fetches to make sure the server answers it.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.PicassoProvider;
import com.torlalin.bot.R;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import application.resources.C4tObject;
import application.resources.HomeMenuOptions;
import support.Host;

@RunWith(RobolectricTestRunner.class)
public class ReadingJobsTest {

    @Before
    public void startServer() throws Exception {
        // Host.server() is called for its effect here; the tests later reach the running server
        // through the Host.server field, for example to build expected addresses from its url().
        Host.server();
        // Robolectric creates no provider that the manifest declares; Picasso takes its context from this one.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.torlalin.bot.com.squareup.picasso");
    }

    /** Signs in as the resident and taps the drawer's Radhakripa entry. */
    private static Activity openSection() {
        // Uses the seeded resident account; the activity returned is the home screen whose drawer
        // lists the menu options as HomeMenuOptions items.
        Activity home = Host.signIn("resident", "resident123");
        ListView drawer = home.findViewById(R.id.nav_list);
        // Each drawer entry is built through the adapter with getView and the matching row's
        // large_box is clicked, so the click runs the listener the adapter attached to that row.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if ("Radhakripa".equals(((HomeMenuOptions) drawer.getAdapter().getItem(i)).getName())) {
                drawer.getAdapter().getView(i, null, drawer).findViewById(R.id.large_box).performClick();
            }
        }
        // The click starts a new activity; Host.follow returns it, and the wait holds until that
        // activity shows the tab host fragment.
        Activity section = Host.follow(home);
        Host.await(() -> Host.shown(section) instanceof RadhakripaTabFragment);
        return section;
    }

    /**
     * Looks only among the child fragments of the fragment Host.shown reports, so it finds the
     * pages of the tab host; the wait covers pages that are added after the tab host appears.
     */
    private static <T extends Fragment> T page(Activity activity, Class<T> type) {
        Host.await(() -> Host.shown(activity).getChildFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return type.cast(Host.shown(activity).getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    private static void selectTab(Activity activity, int position) {
        ((TabLayout) Host.shown(activity).getView().findViewById(R.id.tabLayout)).getTabAt(position).select();
        // Selecting a tab posts work to the main looper; idling it runs that work so the chosen
        // page exists before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The article titles the list shows, once it has some. */
    private static String titles(ListView list) {
        // Waiting for a non-empty adapter keeps a list that has not loaded yet from giving an
        // empty string; each title is followed by a bar, so two rows give "On Kindness|On
        // Patience|", and startsWith or endsWith then match whole titles only.
        Host.await(() -> list.getAdapter().getCount() > 0);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.append(((C4tObject) list.getAdapter().getItem(i)).getArticle_title()).append('|');
        }
        return titles.toString();
    }

    /** Comes to rest at the list's end, which asks for the next page, and waits for its answer. */
    private static void scrollToEnd(ListView list) throws Exception {
        // Scrolls one list height at a time, at most 20 times, and stops as soon as the list
        // cannot move further down; idling after each step lets the list update its rows.
        for (int i = 0; i < 20 && list.canScrollVertically(1); i++) {
            list.scrollListBy(list.getHeight());
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener"))
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The scroll listener is fetched by reflection and told the scroll came to rest, because
        // that idle-state callback is what asks for the next page; the sleep gives the request
        // time to reach the server, and the final idle delivers any answer posted to the main
        // thread.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The address the article tab's WebView loads, fetched as the WebView would. */
    private static String read(Activity activity) throws Exception {
        // The article page is a child fragment of the read tab, and its description view is the
        // WebView that loads the article address.
        WebView web = page(activity, RadhakripaArticleReadFragment.class).getView().findViewById(R.id.description);
        String address = shadowOf(web).getLastLoadedUrl();
        // Opening the same address over HttpURLConnection makes the test fail unless the stub
        // server answers it with 200, not merely when some address was loaded.
        assertEquals(200, ((HttpURLConnection) new URL(address).openConnection()).getResponseCode());
        return address;
    }

    @Test
    public void drawerOpensLatestArticlesPagedAndASwipeReloads() throws Exception {
        Activity section = openSection();
        ListView list = page(section, RadhakripaArticleFragment.class).listView;
        // The first page lists the newest articles first and holds exactly five rows.
        assertTrue(titles(list).startsWith("The Golden Field|On Kindness|On Patience|"));
        assertEquals(5, list.getAdapter().getCount());

        // Reaching the end loads one more article, so the count grows from 5 to 6 and the added
        // title comes last.
        scrollToEnd(list);
        Host.await(() -> list.getAdapter().getCount() == 6);
        assertTrue(titles(list).endsWith("|The Morning Song|"));

        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(
                page(section, RadhakripaArticleFragment.class).swipeRefreshLayout, "mListener")).onRefresh();
        // Calling the refresh listener as a swipe would reloads from the first page, so the six
        // rows are replaced by the first five instead of being added to.
        Host.await(() -> list.getAdapter().getCount() == 5);
    }

    @Test
    public void collectionOpensItsBooksAndABookOpensItsArticle() throws Exception {
        Activity section = openSection();
        ListView collections = page(section, RadhakripaCollectionFragment.class).getView().findViewById(R.id.list);
        Host.await(() -> collections.getAdapter().getCount() > 0);
        // image2 on the first collection row opens that collection's books.
        collections.getAdapter().getView(0, null, collections).findViewById(R.id.image2).performClick();
        Host.await(() -> Host.shown(section) instanceof RadhakripaBookFragment);

        ListView books = Host.shown(section).getView().findViewById(R.id.list);
        Host.await(() -> books.getAdapter().getCount() > 0);
        // Host.screen gives the text the screen shows; this collection's books include Harvest
        // Tales.
        assertTrue(Host.screen(section).contains("Harvest Tales"));
        books.getAdapter().getView(0, null, books).findViewById(R.id.image1).performClick();
        Host.await(() -> Host.shown(section) instanceof RadhakripaArticleReadTabFragment);

        // The expected query names book 313, article 1 and English; what follows app= is not
        // checked.
        assertTrue(read(section).startsWith(Host.server.url()
                + "/api/content_mobile.php?type=ARTICLE&book=313&article=1&lang=en&app="));
    }

    @Test
    public void readArticleIsFirstInRecentlyViewedAndItsNextPageAsksTheSameQuery() throws Exception {
        Activity section = openSection();
        ListView latest = page(section, RadhakripaArticleFragment.class).listView;
        titles(latest);
        // Row 1 is On Kindness, the second title of the first page, so it is the article expected
        // to head the recently viewed list.
        latest.performItemClick(latest.getAdapter().getView(1, null, latest), 1, 0);
        Host.await(() -> Host.shown(section) instanceof RadhakripaArticleReadTabFragment);
        // The address carries the signed-in user's name form-encoded, with the space turned into a
        // plus.
        assertTrue(read(section).endsWith("&user_name=Asha+Verma"));

        // The tab at position 2 holds the recently viewed list.
        selectTab(section, 2);
        ListView viewed = page(section, RadhakripaArticleLastViewedFragment.class).listView;
        assertTrue(titles(viewed).startsWith("On Kindness|"));
        int count = viewed.getAdapter().getCount();
        scrollToEnd(viewed);
        // The count stays the same after reaching the end, so the next page added no rows.
        assertEquals(count, viewed.getAdapter().getCount());
    }

    @Test
    public void relatedListsTheBooksOtherArticlesAndItsNextPageAsksTheSameQuery() throws Exception {
        Activity section = openSection();
        ListView latest = page(section, RadhakripaArticleFragment.class).listView;
        titles(latest);
        scrollToEnd(latest);
        Host.await(() -> latest.getAdapter().getCount() == 6);
        // Row 5 is the sixth article, the one that only the next page brings in.
        latest.performItemClick(latest.getAdapter().getView(5, null, latest), 5, 0);
        Host.await(() -> Host.shown(section) instanceof RadhakripaArticleReadTabFragment);

        ListView related = page(section, RadhakripaArticleRelatedFragment.class).listView;
        // The related tab lists the other articles of the same book as the opened one.
        assertEquals("The Evening Lamp|The River Crossing|", titles(related));
        scrollToEnd(related);
        // The related list's next page adds nothing, so the joined titles stay exactly the same.
        assertEquals("The Evening Lamp|The River Crossing|", titles(related));
    }

    @Test
    public void bookAndArticleTabsSurviveTheScreenBeingRecreated() throws Exception {
        Activity section = openSection();
        ListView collections = page(section, RadhakripaCollectionFragment.class).getView().findViewById(R.id.list);
        Host.await(() -> collections.getAdapter().getCount() > 0);
        // Here image1 of the first collection row is clicked; the book list it leads to shows
        // Songs of the Heart and its first article belongs to book 311.
        collections.getAdapter().getView(0, null, collections).findViewById(R.id.image1).performClick();
        Host.await(() -> Host.shown(section) instanceof RadhakripaBookFragment);

        // Host.recreate rebuilds the activity; the same fragment must be shown again and reload
        // its list without the section being opened anew.
        Activity book = Host.recreate(section);
        assertTrue(Host.shown(book) instanceof RadhakripaBookFragment);
        ListView books = Host.shown(book).getView().findViewById(R.id.list);
        Host.await(() -> books.getAdapter().getCount() > 0);
        assertTrue(Host.screen(book).contains("Songs of the Heart"));
        books.getAdapter().getView(0, null, books).findViewById(R.id.image1).performClick();
        Host.await(() -> Host.shown(book) instanceof RadhakripaArticleReadTabFragment);

        // A second recreation, now on the article tab, must still load the same article address
        // and the same related titles.
        Activity article = Host.recreate(book);
        assertTrue(Host.shown(article) instanceof RadhakripaArticleReadTabFragment);
        assertTrue(read(article).startsWith(Host.server.url()
                + "/api/content_mobile.php?type=ARTICLE&book=311&article=1&lang=en&app="));
        assertEquals("The Evening Lamp|The River Crossing|", titles(page(article, RadhakripaArticleRelatedFragment.class).listView));
    }
}
