/*
 * Lists the user's past rides in a paged RecyclerView with pull-to-refresh, a full-screen
 * LoadingView and a no-results message. RideViewModel supplies the rides: onActivityCreated asks
 * for the first page, and the loadMore override asks for more pages. Each emitted page is added to
 * the adapter between its start and end index. The view model's numeric states decide what is
 * visible: the adapter's loading mode when rides are already held, and the LoadingView mode when
 * none are. Tapping a ride pushes it to the app bus as a sticky event and opens
 * RideHistoryDetailFragment, which pops it there.
 */
package com.beldevia.whitelabel.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.adapters.RideHistoryAdapter;
import com.beldevia.whitelabel.models.RideHistory;
import com.beldevia.whitelabel.viewModels.RideViewModel;
import com.beldevia.whitelabel.views.DividerItemDecoration;
import com.beldevia.whitelabel.views.LoadingView;

public class RideHistoryFragment extends InfiniteScrollingFragment {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.loading_view)
    LoadingView loadingView;
    @BindView(R.id.no_results)
    TextView noResults;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Created in onCreate rather than onCreateView, so rows already added persist when the view is
     * recreated.
     */
    RideHistoryAdapter adapter;

    RideViewModel viewModel;

    /**
     * Stays -1 until the first state arrives; this keeps the no-results text hidden before any
     * load has reported.
     */
    private int state = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getApp().logContentView("open_ride_history");
        setName(R.string.page_title_ride_history);
        adapter = new RideHistoryAdapter(getContext());
        adapter.setListener(new RideHistoryAdapter.RideHistoryListener() {
            @Override
            public void onClick(RideHistory item) {
                // The ride is pushed before navigating, because the detail fragment pops it in its
                // onCreate.
                getApp().getBus().pushSticky(item);
                navigate(RideHistoryDetailFragment.class);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ride_history, container, false);
        ButterKnife.bind(this, view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.addItemDecoration(new DividerItemDecoration(1));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(() -> {
            // When refresh returns false, no refresh started, so the spinner stops at once;
            // otherwise a later state other than 7 stops it.
            if (!viewModel.refresh()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        loadingView.setErrorRes(R.string.internet_connection_failed);
        loadingView.setLoadingRes(R.string.loading);
        // The retry listener reads viewModel only when invoked, after onActivityCreated has
        // assigned it.
        loadingView.setOnRetryListener(() -> {
            viewModel.reload();
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        viewModel = ViewModelProviders.of(this).get(RideViewModel.class);
        // The first page is requested before observing; the LiveData observers still receive the
        // latest value once attached.
        viewModel.loadMoreRides();
        viewModel.getItems().observe(getViewLifecycleOwner(), (pagingResult -> {
            adapter.addAll(pagingResult.getListData(), pagingResult.getStartIndex(), pagingResult.getEndIndex());
        }));

        viewModel.getState().observe(getViewLifecycleOwner(), (state -> {
            this.state = state;
            // State 7 keeps the pull-to-refresh spinner running; every other state stops it.
            if (state != 7) {
                swipeRefreshLayout.setRefreshing(false);
            }

            boolean showNoResults = !viewModel.hasData() && state == 11;

            if (viewModel.hasData()) {
                loadingView.setMode(0);

                switch (state) {
                    case 9:
                        // With data present, state 9 shows a loading row in the adapter when it
                        // has items and falls back to LoadingView mode 1 when the adapter is
                        // empty.
                        if (adapter.getItemCount() >= 1) {
                            adapter.setLoadingMode(9);
                        } else {
                            loadingView.setMode(1);
                        }
                        break;
                    case 10:
                        adapter.setLoadingMode(10);
                        break;
                    default:
                        adapter.setLoadingMode(0);
                        break;
                }
            } else {
                // Without data, the adapter shows no loading row and the LoadingView reflects the
                // state; states 9 and 10 also clear stale rows.
                adapter.setLoadingMode(0);

                switch (state) {
                    case 9:
                        loadingView.setMode(1);
                        adapter.reset();
                        break;
                    case 10:
                        loadingView.setMode(2);
                        adapter.reset();
                        break;
                    case 11:
                        showNoResults = true;
                        loadingView.setMode(0);
                        break;
                    default:
                        loadingView.setMode(0);
                        break;
                }
            }

            syncNoRides(showNoResults);

            // Clearing the adapter makes sure no old rows remain behind the no-results text.
            if (showNoResults) {
                adapter.reset();
            }
        }));

        // On a recreated view the state field is kept from before, so an empty adapter shows the
        // no-results text at once; on the first creation the state is still -1, which keeps the
        // text hidden.
        syncNoRides(adapter.getItemCount() == 0 && this.state != -1);
    }

    private void syncNoRides(boolean value) {
        noResults.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void loadMore() {
        // viewModel is null until onActivityCreated, so any load request that arrives earlier is
        // ignored.
        if (viewModel != null) {
            viewModel.loadMoreRides();
        }
    }
}
