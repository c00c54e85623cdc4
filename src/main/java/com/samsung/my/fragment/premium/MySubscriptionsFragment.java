/*
 * Lists the user's subscriptions, loaded through a cursor loader from the subscription content
 * provider. onCreateView builds the adapter with no cursor, attaches a click listener and starts
 * the loader. Each delivered cursor is swapped into the adapter, and the list is toggled against
 * the go-premium empty view. Tapping a subscription opens its detail activity. On loader reset the
 * adapter drops its cursor.
 */
package com.samsung.my.fragment.premium;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.common.model.purchase.Subscription;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.util.MLog;
import com.samsung.common.view.EmptyListGoPremiumView;
import com.samsung.my.activity.SubscriptionDetailActivity;
import com.samsung.my.adapter.subscription.MySubscriptionAdapter;
import com.samsung.radio.R;
import com.samsung.radio.fragment.BaseServiceFragment;
import com.samsung.store.common.widget.RecyclerListView;

/**
 * Fragment which shows my subscriptions.
 */
public class MySubscriptionsFragment extends BaseServiceFragment {

    private RecyclerListView subscriptionList;
    private MySubscriptionAdapter subscriptionAdapter;
    private EmptyListGoPremiumView emptyView;
    private View loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(2130968964, container, false);

        subscriptionList = (RecyclerListView) rootView.findViewById(R.id.recycler_view);

        emptyView = (EmptyListGoPremiumView) rootView.findViewById(R.id.empty_view);
        loadingView = rootView.findViewById(R.id.progress_wheel);

        //list view callbacks
        subscriptionAdapter = new MySubscriptionAdapter(getActivity(), null);
        // The adapter starts without a cursor and shows nothing until the loader delivers. A click
        // passes the Subscription as the "subscription" extra to the detail activity.
        subscriptionAdapter.setOnSubscriptionClickListener(new MySubscriptionAdapter.OnSubscriptionClickListener() {
            @Override
            public void onSubscriptionClick(Subscription subscription) {
                MLog.debug("MySubscriptionsFragment", "onSubscriptionClick", subscription.toString());
                Intent mySubscriptionDetailsIntent = new Intent(getActivity(), SubscriptionDetailActivity.class);
                mySubscriptionDetailsIntent.putExtra("subscription", subscription);
                getActivity().startActivity(mySubscriptionDetailsIntent);
            }
        });

        subscriptionList.setLayoutManager(new LinearLayoutManager(getActivity()));
        subscriptionList.setAdapter(subscriptionAdapter);

        // Starts or reattaches the single loader; the loading wheel is hidden only in its
        // onLoadFinished.
        getLoaderManager().initLoader(R.id.my_subscription_loader, null, loaderCallbacks);

        return rootView;
    }

    private void setLoadingVisible(boolean loadingVisible) {
        loadingView.setVisibility(loadingVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Both hidden states use GONE, so the list and the empty view never take up space together.
     */
    private void updateEmptyState(boolean isEmpty) {
        if (isEmpty) {
            subscriptionList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            subscriptionList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Serves only R.id.my_subscription_loader; onCreateLoader throws for any other id.
     */
    LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            if (id != R.id.my_subscription_loader) {
                throw new IllegalArgumentException("loader id not recognized: " + id);
            }

            MLog.debug("MySubscriptionsFragment", "onCreateLoader", "my_subscription_loader ");
            // The provider helper builds the loader, including its query and ordering.
            return RadioMediaStore.SubscriptionCP.loadProductsByDate(getActivity());
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            int loaderId = loader.getId();
            MLog.debug("MySubscriptionsFragment", "onLoadFinished", "id : " + loader.getId());
            if (loaderId == R.id.my_subscription_loader) {
                // Hidden on every delivery for this loader, including a null or empty result.
                setLoadingVisible(false);
                // A null cursor counts as empty; the adapter is handed it as well so it drops the
                // previous cursor.
                if (data != null && data.getCount() > 0) {
                    updateEmptyState(false);
                    subscriptionAdapter.swapCursor(data);
                } else {
                    updateEmptyState(true);
                    subscriptionAdapter.swapCursor(data);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            int loaderId = loader.getId();
            MLog.debug("MySubscriptionsFragment", "onLoaderReset", "");
            // On reset, the loader is about to close its cursor, so the adapter is given null and
            // stops reading from it.
            if (loaderId == R.id.my_subscription_loader) {
                subscriptionAdapter.swapCursor(null);
            }
        }
    };
}
