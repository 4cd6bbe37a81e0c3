/*
 * Binds a caller-supplied list of rider trip history items to rows. Each row shows the trip's date
 * and time, vehicle, price, pickup and destination addresses, driver photo and a static map of the
 * route. getView fills the text fields at once. showMapOfTrip resolves the map image URL either
 * from the shared App.routeCacheMap or through a background route request. It uses the ImageView
 * tag to drop results for rows since recycled to another trip. Binding the last row calls the
 * optional LoadMoreListner.
 */
package com.syrivel.syrivel.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrivel.syrivel.App;
import com.syrivel.syrivel.R;
import com.syrivel.syrivel.callbacks_and_interfaces.LoadMoreListner;
import com.syrivel.syrivel.utils.ApiManager;
import com.syrivel.syrivel.utils.ISO8601DateParser;
import com.syrivel.syrivel.utils.StringLocalizationManager;
import com.syrivel.syrivel.utils.Util;
import com.syrivel.riders.model.RiderHistoryResponseTripsItem;
import com.syrivel.riders.model.TripRouteResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class HistoryAdapter extends ArrayAdapter<RiderHistoryResponseTripsItem> {

    /**
     * getCount and getItem read this caller-owned list directly instead of the ArrayAdapter's own
     * storage, which stays empty because the super constructor gets no items.
     */
    private List<RiderHistoryResponseTripsItem> my_list;
    private Activity ctxt;
    private LayoutInflater inflater;
    ImageLoader imageLoader;
    private LoadMoreListner loadMoreListner;

    public HistoryAdapter(Activity ctxt, List<RiderHistoryResponseTripsItem> my_list) {
        super(ctxt, 0);
        this.ctxt = ctxt;
        this.my_list = my_list;
        imageLoader = ImageLoader.getInstance();
        inflater = LayoutInflater.from(ctxt);
    }

    @Override
    public int getCount() {
        return my_list.size();
    }

    @Override
    public RiderHistoryResponseTripsItem getItem(int position) {
        return my_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Runs on every bind of the last row, so scrolling it out and back in repeats the call.
        // With an empty list getCount() - 1 is -1 and no position matches.
        if (position == getCount() - 1 && loadMoreListner != null) {
            loadMoreListner.loadMore();
        }
        Vh vh;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_history_layout, parent, false);
            vh = new Vh();
            vh.history_image_mab = (ImageView) convertView.findViewById(R.id.history_image_mab);
            vh.imageViewHistoryDriverImage = (ImageView) convertView.findViewById(R.id.imageViewHistoryDriverImage);
            vh.dayNumberTv = (TextView) convertView.findViewById(R.id.textViewDayNumber);
            vh.monthYearTv = (TextView) convertView.findViewById(R.id.textViewMonthYear);
            vh.timeTv = (TextView) convertView.findViewById(R.id.textViewHistroyTripTime);
            vh.carTypeTv = (TextView) convertView.findViewById(R.id.textViewHistoryCarModel);
            vh.priceTv = (TextView) convertView.findViewById(R.id.textViewHistoryPriceValue);
            vh.picupAddressTv = (TextView) convertView.findViewById(R.id.textViewHistroyTripPickUpAddress);
            vh.destinationAddressTv = (TextView) convertView.findViewById(R.id.textViewHistroyTripDestinationAddress);
            vh.canceledTv = (TextView) convertView.findViewById(R.id.canceledTv);

            convertView.setTag(vh);


        } else {
            vh = (Vh) convertView.getTag();
        }
        RiderHistoryResponseTripsItem tripHistory = getItem(position);

        // Started before the text fields are filled. The map loads on its own and first resets the
        // image to a placeholder, so a recycled row does not keep the previous trip's map.
        showMapOfTrip(tripHistory, vh.history_image_mab, ctxt);
        Calendar tripTimeCalender = Calendar.getInstance();
        // If the request time cannot be parsed, the calendar keeps the current time from
        // Calendar.getInstance(), so the row shows the moment of binding instead of the trip time.
        try {


            tripTimeCalender.setTime(ISO8601DateParser.parse(tripHistory.getRequestTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        vh.dayNumberTv.setText("" + new SimpleDateFormat("dd").format(tripTimeCalender.getTime()));
        vh.monthYearTv.setText("" + new SimpleDateFormat("MMM yyyy").format(tripTimeCalender.getTime()));
        // Formats use the default locale, e.g. 15:40 on a Tuesday becomes "Tue at 03:40 PM" in
        // English, and "dd" gives a two-digit day such as "07".
        vh.timeTv.setText("" + new SimpleDateFormat("E 'at' hh:mm a").format(tripTimeCalender.getTime()));
        // A make that is null or the literal text "null" leaves the vehicle text empty; otherwise
        // make and model are joined with a space.
        if (tripHistory.getVehicle().getMake() != null && !tripHistory.getVehicle().getMake().equals("null")) {
            vh.carTypeTv.setText(tripHistory.getVehicle().getMake() + " " + tripHistory.getVehicle().getModel());
        } else {
            vh.carTypeTv.setText("");
        }
        // The cost is printed through doubleValue, so an amount of 12 reads "12.0", followed by
        // the localized currency code text.
        if (tripHistory.getRiderTotalCost() != null) {
            vh.priceTv.setText(tripHistory.getRiderTotalCost().doubleValue() + " " + new StringLocalizationManager(ctxt).getString(tripHistory.getCurrencyCode()));
        } else {
            vh.priceTv.setText("");
        }
        vh.picupAddressTv.setText(tripHistory.getPickupLocation().getText());
        vh.destinationAddressTv.setText(tripHistory.getDestinationLocation().getText());
        // Reset on every bind because the view may be recycled from a canceled trip; a destination
        // without a latitude is what marks a trip as canceled here.
        vh.canceledTv.setVisibility(View.GONE);
        if (tripHistory.getDestinationLocation().getLatitude() == null) {
            vh.canceledTv.setVisibility(View.VISIBLE);
        }


        imageLoader.displayImage(tripHistory.getDriver().getPictureUrl(), vh.imageViewHistoryDriverImage, App.driversOptions);

        return convertView;
    }

    /**
     * A cached URL is shown at once. Otherwise the route is fetched off the main thread and turned
     * into a static map URL cached under the trip id. That URL is displayed only if the
     * ImageView's tag still holds the trip id.
     */
    private void showMapOfTrip(final RiderHistoryResponseTripsItem historyItem, final ImageView history_image_mab, final Activity ctxt) {
        final String tripId = historyItem.getTripId();

        history_image_mab.setImageResource(R.drawable.map_loading);

        // The tag marks which trip the (possibly recycled) view currently shows
        history_image_mab.setTag(tripId);
        // A key that maps to null leaves the placeholder in place and does not trigger a new
        // request.
        if (App.routeCacheMap.containsKey(tripId)) {
            String url = App.routeCacheMap.get(tripId);
            if (url != null && history_image_mab.getTag().equals(tripId))
                ImageLoader.getInstance().displayImage(url, history_image_mab, App.options);
        } else {
            App.apiManager.executeRequest(new ApiManager.ApiManagerHelper() {

                @Override
                public Object doInBackGround() {
                    LatLng pickUpLatlng = null, destinationLatlng = null;
                    // Each endpoint becomes a LatLng only when its location and both coordinates
                    // are present; otherwise null is passed on to Util.getStaticMapUrl.
                    if(historyItem.getPickupLocation() != null && historyItem.getPickupLocation().getLatitude() != null && historyItem.getPickupLocation().getLongitude() != null) {
                        pickUpLatlng = new LatLng(historyItem.getPickupLocation().getLatitude().doubleValue(), historyItem.getPickupLocation().getLongitude().doubleValue());
                    }
                    if(historyItem.getDestinationLocation() != null && historyItem.getDestinationLocation().getLatitude() != null && historyItem.getDestinationLocation().getLongitude() != null) {
                        destinationLatlng = new LatLng(historyItem.getDestinationLocation().getLatitude().doubleValue(), historyItem.getDestinationLocation().getLongitude().doubleValue());
                    }
                    TripRouteResponse response = App.getAuthenticatedRidersAPIClient().tripRouteGet(tripId);

                    return Util.getStaticMapUrl(response.getRoute(), ctxt, pickUpLatlng, destinationLatlng);
                }

                @Override
                public void onResponse(Object r) {
                    String url = (String) r;
                    App.routeCacheMap.put(tripId, url);
                    // The view may have been recycled for another trip while the request ran.
                    // Comparing the tag keeps the URL out of the wrong row, while the cache still
                    // stores it.
                    if (history_image_mab.getTag().equals(tripId))
                        ImageLoader.getInstance().displayImage(url, history_image_mab, App.options);
                }

                @Override
                public void onException(ApiClientException e) {
                    super.onException(e);
                    LatLng pickUpLatlng = null, destinationLatlng = null;
                    if(historyItem.getPickupLocation() != null && historyItem.getPickupLocation().getLatitude() != null && historyItem.getPickupLocation().getLongitude() != null) {
                        pickUpLatlng = new LatLng(historyItem.getPickupLocation().getLatitude().doubleValue(), historyItem.getPickupLocation().getLongitude().doubleValue());
                    }
                    if(historyItem.getDestinationLocation() != null && historyItem.getDestinationLocation().getLatitude() != null && historyItem.getDestinationLocation().getLongitude() != null) {
                        destinationLatlng = new LatLng(historyItem.getDestinationLocation().getLatitude().doubleValue(), historyItem.getDestinationLocation().getLongitude().doubleValue());
                    }
                    // On failure the map URL is built from an empty route plus the endpoints. This
                    // URL is cached too, so later binds of the trip reuse it without requesting
                    // the route again.
                    String url = Util.getStaticMapUrl("", ctxt, pickUpLatlng, destinationLatlng);
                    App.routeCacheMap.put(tripId, url);
                    if (history_image_mab.getTag().equals(tripId))
                        ImageLoader.getInstance().displayImage(url, history_image_mab, App.options);
                }
            });
        }

    }

    public void setLoadMoreListner(LoadMoreListner loadMoreListner) {
        this.loadMoreListner = loadMoreListner;
    }


    class Vh {
        ImageView history_image_mab, imageViewHistoryDriverImage;
        TextView dayNumberTv, monthYearTv, timeTv, carTypeTv, priceTv, picupAddressTv, destinationAddressTv, canceledTv;
    }

}
