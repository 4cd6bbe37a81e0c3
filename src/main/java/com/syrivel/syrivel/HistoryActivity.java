/*
 * Shows the rider's trip history as a paged list, loading one page at a time from the
 * authenticated riders API. Each request sends a cursor made of the last loaded trip's id and
 * request timestamp, which starts empty for the first page. Every non-empty page is appended to
 * the list the adapter shows, and the cursor moves to its last trip. An empty page stops paging,
 * and the adapter's load-more callback then does nothing. Tapping a trip opens a detail screen
 * with the trip, driver and vehicle fields packed as intent extras.
 */
package com.syrivel.syrivel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.syrivel.syrivel.adapters.HistoryAdapter;
import com.syrivel.syrivel.callbacks_and_interfaces.LoadMoreListner;
import com.syrivel.syrivel.utils.ApiManager;
import com.syrivel.riders.model.RiderHistoryResponse;
import com.syrivel.riders.model.RiderHistoryResponseTripsItem;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseActivity implements LoadMoreListner {
    private ListView history_listview;
    private HistoryAdapter adapter;
    ProgressBar progressBar;
    List<RiderHistoryResponseTripsItem> items = new ArrayList<>();
    /**
     * Paging cursor: both start empty for the first page and are then copied from the last trip of
     * the latest page.
     */
    String timeStamp = "";
    String lastTripId = "";
    /**
     * Cleared once the server returns an empty page, and never set back to true in this class.
     */
    boolean moreAvailable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        setTitle(getString(R.string.history));
        initViews();
        // The adapter is built on the items list itself, so later pages only need addAll followed
        // by notifyDataSetChanged.
        adapter = new HistoryAdapter(this, items);
        adapter.setLoadMoreListner(this);
        history_listview.setAdapter(adapter);
        getHistoryFromBackEnd();
    }

    private void getHistoryFromBackEnd() {
        progressBar.setVisibility(View.VISIBLE);
        App.apiManager.executeRequest(new ApiManager.ApiManagerHelper() {
            @Override
            public Object doInBackGround() {
                // Runs off the UI thread and returns the raw response, which onResponse casts to
                // RiderHistoryResponse.
                return App.getAuthenticatedRidersAPIClient()
                        .historyGet(lastTripId, timeStamp);
            }

            @Override
            public void onResponse(Object response) {
                super.onResponse(response);
                progressBar.setVisibility(View.GONE);
                RiderHistoryResponse history = (RiderHistoryResponse) response;
                // An empty page leaves the items and the cursor as they are and only turns off
                // further loading.
                if (history.getTrips().size() == 0) {
                    moreAvailable = false;
                } else {
                    items.addAll(history.getTrips());
                    adapter.notifyDataSetChanged();
                    // The last trip of this page becomes the cursor. For example, a final trip
                    // with id "t9" and timestamp 1700 makes the next call historyGet("t9",
                    // "1700").
                    RiderHistoryResponseTripsItem lastTrip = history.getTrips().get(history.getTrips().size() - 1);
                    timeStamp = lastTrip.getRequestTimestamp().toPlainString();
                    lastTripId = lastTrip.getTripId();
                }
            }
        });
    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        history_listview = (ListView) findViewById(R.id.history_listview);
        history_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HistoryActivity.this, HistoryDetailsActivity.class);
                intent.putExtra("tripId", items.get(position).getTripId());
                intent.putExtra("time", items.get(position).getRequestTime());
                intent.putExtra("pickUp", items.get(position).getPickupLocation().getText());
                intent.putExtra("destination", items.get(position).getDestinationLocation().getText());
                // The cost is sent as text: a total of 12.5 becomes the string "12.5".
                intent.putExtra("tripTotalCost", items.get(position).getRiderTotalCost().doubleValue() + "");
                intent.putExtra("tripCostUnit", items.get(position).getCurrencyCode());
                intent.putExtra("driverName", items.get(position).getDriver().getFirstName() + " " + items.get(position).getDriver().getLastName());
                intent.putExtra("driverImage", items.get(position).getDriver().getPictureUrl());
                intent.putExtra("driverPhone", items.get(position).getDriver().getMobileNumber());
                intent.putExtra("liscencePlate", items.get(position).getVehicle().getLicensePlate());
                intent.putExtra("car", items.get(position).getVehicle().getMake() + " " + items.get(position).getVehicle().getModel());

                // Ratings are optional, so each extra is added only when present, and the detail
                // screen must cope with it being absent.
                if (items.get(position).getDriver().getRating() != null) {
                    intent.putExtra("driverRating", items.get(position).getDriver().getRating().floatValue());
                }
                if (items.get(position).getRiderRating() != null) {
                    intent.putExtra("riderRatingForTrip", items.get(position).getRiderRating().floatValue());
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void loadMore() {
        // Called by the adapter; once moreAvailable is false no more requests are made.
        if (moreAvailable) {
            getHistoryFromBackEnd();
        }
    }
}
