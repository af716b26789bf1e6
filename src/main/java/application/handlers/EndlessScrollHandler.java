package application.handlers;

import android.widget.AbsListView;

/**
 * loading starts true, so no load is requested until the first batch of items arrives.
 */
public abstract class EndlessScrollHandler implements AbsListView.OnScrollListener {
	// The minimum amount of items to have below your current scroll position
	// before loading more.
	private int visibleThreshold = 10;
	// The current offset index of data you have loaded
	private int currentPage = 0;
	// The total number of items in the dataset after the last load
	private int previousTotalItemCount = 0;
	// True if we are still waiting for the last set of data to load.
	private boolean loading = true;
	// Sets the starting page index
	private int startingPageIndex = 0;

	public EndlessScrollHandler() {
	}

	public EndlessScrollHandler(int visibleThreshold) {
		this.visibleThreshold = visibleThreshold;
	}

	public EndlessScrollHandler(int visibleThreshold, int startPage) {
		this.visibleThreshold = visibleThreshold;
		this.startingPageIndex = startPage;
		this.currentPage = startPage;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// If the total item count has dropped below the previous one, assume the
		// list is invalidated and should be reset back to initial state
		if (totalItemCount < previousTotalItemCount) {
			// A shrinking list restarts paging. A count of 0 also waits for the first batch again.
			this.currentPage = this.startingPageIndex;
			this.previousTotalItemCount = totalItemCount;
			if (totalItemCount == 0) {
				this.loading = true;
			}
		}
		// If it’s still loading, we check to see if the dataset count has
		// changed, if so we conclude it has finished loading and update the
		// current page
		// number and total item count.
		if (loading && (totalItemCount > previousTotalItemCount)) {
			// Growth while loading means the previous load finished, so the page number advances.
			loading = false;
			previousTotalItemCount = totalItemCount;
			currentPage++;
		}

		// If it isn’t currently loading, we check to see if we have breached
		// the visibleThreshold and need to reload more data.
		// If we do need to reload some more data, we execute onLoadMore to
		// fetch the data.
		if (totalItemCount < visibleThreshold) {
			// While the list holds fewer items than the threshold, onLoadMore is never called.
			loading = true;
		}
		// For example, with total 50, visible 10 and threshold 10, this fires once
		// firstVisibleItem reaches 30.
		if (!loading
				&& (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
			// With a start page of 0, the first growth raises this to 1, so page 1 is requested
			// after the initial data.
			if (currentPage > 0) {
				onLoadMore(currentPage, visibleThreshold);
				loading = true;
			}
		}
	}

	// Defines the process for actually loading more data based on page
	public abstract void onLoadMore(int currentPage,
			int visibleThreshold);

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Don't take any action on changed
	}

}
