package com.beldevia.whitelabel.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.viewModels.NetworkLiveData;

/**
 * Fragment that loads more items when reaching to the end of the list.
 */
public abstract class InfiniteScrollingFragment extends AppFragment {

  /**
   * Loading starts once the last visible item is within this many positions of the end of the
   * list.
   */
  private final int DEFAULT_THRESHOLD = 5;

  private LinearLayoutManager linearlayoutManager;

  private ScrollListener scrollListener;

  private boolean visibleInParent;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    scrollListener = new ScrollListener();

    NetworkLiveData networkLiveData = new NetworkLiveData(getContext());
    // Every reconnect of type 1 or 2 triggers a load regardless of scroll position. Other types
    // and disconnects only log.
    networkLiveData.observe(this, connection -> {
      if (connection.getIsConnected()) {
        switch (connection.getType()) {
          case 1:
            loadMore();
            Log.i("Network", String.format("Wifi turned ON"));
            break;
          case 2:
            Log.i("Network", String.format("Mobile data turned ON"));
            loadMore();
            break;
        }
      } else {
        Log.i("Network", String.format("Connection turned OFF"));
      }
    });
  }

  @Override
  @CallSuper
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    recyclerView = view.findViewById(R.id.recycler_view);

    // Only work with linear layout managers
    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
      // checkLoad reads this field without a null check, so the recycler view needs a
      // LinearLayoutManager before this runs.
      linearlayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    }

    recyclerView.addOnScrollListener(scrollListener);

    // After the first load, there is nothing to scroll so it won't check the points and load more
    // records. So, check it here if the fragment is not child of parent fragment, or is a child already
    // shown; otherwise it will depend on setUserVisibleHint result to check for load.
    if (getParentFragment() == null || visibleInParent) {
      checkLoad(false);
    }
  }

  @Override
  @CallSuper
  public void onDestroyView() {
    super.onDestroyView();
    // scrollListener is created once in onCreate and reused, so it must be removed here or a
    // recreated view would get it twice.
    recyclerView.removeOnScrollListener(scrollListener);
    recyclerView = null;
    linearlayoutManager = null;
  }

  /**
   * Use this to check whether the fragment is visible to user in case it is attached to another
   * fragment and use viewpager for example
   *
   * @param isVisibleToUser
   */
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    visibleInParent = isVisibleToUser;
    if (isVisibleToUser && recyclerView != null) {
      checkLoad(false);
    }
  }

  /**
   * Checks if it reached to the end of the list or not
   */
  protected void checkLoad(boolean isScroll) {
    // With 20 items, loading fires once the last visible position is 15 or more. With fewer than 5
    // items, or none, it fires on every check.
    if (linearlayoutManager.getItemCount() - DEFAULT_THRESHOLD <=
        linearlayoutManager.findLastVisibleItemPosition()) {
      if (isScroll) {
        // during scrolling, don't modify datasource for recyclerview otherwise it may give glitch
        recyclerView.post(() -> loadMore());
      } else {
        loadMore();
      }
    }
  }

  @Override
  @CallSuper
  public void onRestart() {
    super.onRestart();
    LinearLayoutManager linearlayoutManager = this.linearlayoutManager;
    // Only an empty list is reloaded on restart; a partly filled list waits for the next scroll.
    if (linearlayoutManager != null && linearlayoutManager.getItemCount() == 0) {
      checkLoad(false);
    }
  }

  /**
   * Load more data here
   */
  protected abstract void loadMore();

  /**
   * On scroll for the recyclerview's onScrolled
   */
  protected void onScroll(RecyclerView recyclerView, int dx, int dy) {
  }

  /**
   * Scroll listener to track the end of the list and load more
   */
  private class ScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      super.onScrolled(recyclerView, dx, dy);
      onScroll(recyclerView, dx, dy);
      // Only downward scrolls (positive dy) check for more, but onScroll still receives every
      // event.
      if (dy <= 0) {
        return;
      }
      checkLoad(true);
    }
  }

}
