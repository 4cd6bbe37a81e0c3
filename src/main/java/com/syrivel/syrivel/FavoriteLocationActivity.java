/*
 * Shows the rider's saved favorite locations and lets the rider add, edit or delete them. Each
 * time the screen resumes, the list is fetched through App.getFavouriteLocations. On success,
 * updateUI rebuilds the rows from App.locationsList: saved home and work entries come first,
 * followed by every other entry, all in favoriteLocationContianerLL. A placeholder row for a
 * missing home or work entry goes into addHomeWorkConatinerLL. Adding and editing are handed to
 * AddLocationActivity through intent extras, while deleting calls the riders API and then rebuilds
 * from a fresh fetch. The progress bar is shown when a fetch or delete starts and is hidden in
 * that call's callbacks.
 */
package com.syrivel.syrivel;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.syrivel.syrivel.Entities.Location;
import com.syrivel.syrivel.callbacks_and_interfaces.GeneralListner;
import com.syrivel.syrivel.utils.ApiManager;
import com.syrivel.riders.model.FavouriteLocationsResponseLocationsItem;

public class FavoriteLocationActivity extends BaseActivity implements View.OnClickListener {
  private TextView addMoreLocation;
  private LinearLayout favoriteLocationContianerLL;
  private LinearLayout addHomeWorkConatinerLL;
  ProgressBar progressBar;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fragment_favorite_location);
    setTitle(getString(R.string.favorite_location));
    initViews();
  }

  private void initViews() {
    addMoreLocation = (TextView) findViewById(R.id.favorite_location_add_more_btn);
    addMoreLocation.setOnClickListener(this);
    favoriteLocationContianerLL = (LinearLayout) findViewById(R.id.favoriteLocationContianerLL);
    progressBar = (ProgressBar) findViewById(R.id.progressBar);
    addHomeWorkConatinerLL = (LinearLayout) findViewById(R.id.AddHomeWorkConatinerLL);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Refetching on every resume means a location added or edited in AddLocationActivity appears
    // here when the user comes back, with no result callback needed.
    getFavoriteLocations();
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    switch (id) {
      case R.id.favorite_location_add_more_btn: {
        Intent intent = new Intent(this, AddLocationActivity.class);
        intent.putExtra("title", getString(R.string.addLocation));
        startActivity(intent);
      }
      break;
      default:
        // Any other id falls through to BaseActivity's click handling.
        super.onClick(view);
        break;
    }
  }

  public void getFavoriteLocations() {

    // Both containers are emptied before the request, so stale rows are gone while loading, and on
    // error the screen stays empty.
    favoriteLocationContianerLL.removeAllViews();
    addHomeWorkConatinerLL.removeAllViews();

    progressBar.setVisibility(View.VISIBLE);
    App.getFavouriteLocations(true, new GeneralListner() {
      @Override
      public void onSuccess() {
        super.onSuccess();
        // updateUI reads App.locationsList, so it runs only from this success path and not from
        // onError.
        updateUI();

        progressBar.setVisibility(View.INVISIBLE);
      }

      @Override
      public void onError() {
        progressBar.setVisibility(View.INVISIBLE);
        Toast.makeText(FavoriteLocationActivity.this, R.string.anErrorHassOccured, Toast.LENGTH_LONG).show();
      }
    });
  }

  private void updateUI() {
    boolean showAddHome = true;
    boolean showAddWork = true;
    // Clearing again matters because updateUI also runs after a delete refetch, where the
    // containers were not cleared first; without this, every row would appear twice.
    favoriteLocationContianerLL.removeAllViews();
    addHomeWorkConatinerLL.removeAllViews();

    // home and work entries come first, followed by placeholders for the missing ones
    for (int i = 0; i < App.locationsList.size(); i++) {
      if ("home".equalsIgnoreCase(App.locationsList.get(i).getName())) {
        showAddHome = false;
        addView(App.locationsList.get(i));
      }
      if ("work".equalsIgnoreCase(App.locationsList.get(i).getName())) {
        showAddWork = false;
        addView(App.locationsList.get(i));
      }
    }
    if (showAddHome)
      showAddView("home");
    if (showAddWork)
      showAddView("work");

    // The second pass adds every remaining entry. An entry with a null name also lands here,
    // because "home".equalsIgnoreCase(null) is false.
    for (int i = 0; i < App.locationsList.size(); i++) {
      if (!("home".equalsIgnoreCase(App.locationsList.get(i).getName())) && !"work".equalsIgnoreCase(App.locationsList.get(i).getName()))
        addView(App.locationsList.get(i));
    }

  }

  /**
   * Builds a placeholder row for a missing home or work entry. Edit, delete and the name label are
   * hidden, and a tap on the row opens AddLocationActivity with the given name in the "name"
   * extra.
   */
  private void showAddView(final String name) {
    RelativeLayout view =
        (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.favorite_location_row_item, null);
    view.findViewById(R.id.imageViewEditLocation).setVisibility(View.INVISIBLE);
    view.findViewById(R.id.imageViewDeleteLocation).setVisibility(View.INVISIBLE);
    view.findViewById(R.id.textViewFavoriteLocationName).setVisibility(View.GONE);

    ImageView imageViewFavoriteLocation = (ImageView) view.findViewById(R.id.imageViewFavoriteLocation);
    TextView titleTv = (TextView) view.findViewById(R.id.favorite_location_location_address);
    // The label is the localized add string plus the literal lowercase name from updateUI, for
    // example "<add> home".
    titleTv.setText(getString(R.string.add) + " " + name);

    // Only home and work get their own icon; any other name keeps the layout's default image.
    if (name.equalsIgnoreCase("home"))
      imageViewFavoriteLocation.setImageResource(R.drawable.ico_home);
    else if (name.equalsIgnoreCase("work"))
      imageViewFavoriteLocation.setImageResource(R.drawable.ico_work);
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(FavoriteLocationActivity.this, AddLocationActivity.class);
        intent.putExtra("title", getString(R.string.add) + " " + name);
        intent.putExtra("name", name);
        startActivity(intent);
      }
    });

    addHomeWorkConatinerLL.addView(view);
  }

  /**
   * Fills a row for one saved location and wires its edit icon to showEditLocation and its delete
   * icon to deleteLocation with this entry's id.
   */
  private void addView(final FavouriteLocationsResponseLocationsItem favLocation) {
    RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.favorite_location_row_item, null);
    ImageView editIv = (ImageView) view.findViewById(R.id.imageViewEditLocation);
    editIv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showEditLocation(favLocation);
      }
    });
    ImageView deleteIV = (ImageView) view.findViewById(R.id.imageViewDeleteLocation);
    TextView locationNameTv = (TextView) view.findViewById(R.id.textViewFavoriteLocationName);
    TextView locationAddressTv = (TextView) view.findViewById(R.id.favorite_location_location_address);
    ImageView imageViewFavoriteLocation = (ImageView) view.findViewById(R.id.imageViewFavoriteLocation);
    deleteIV.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        deleteLocation(favLocation.getLocationId());
      }
    });

    // A null name hides the name label and leaves the default icon. Home and work show the
    // localized label rather than the stored name, and any other name is shown as stored with the
    // favorite icon.
    if (favLocation.getName() == null)
      locationNameTv.setVisibility(View.GONE);
    else if ("home".equalsIgnoreCase(favLocation.getName())) {
      imageViewFavoriteLocation.setImageResource(R.drawable.ico_home);
      locationNameTv.setText(getString(R.string.home));
    } else if ("work".equalsIgnoreCase(favLocation.getName())) {
      imageViewFavoriteLocation.setImageResource(R.drawable.ico_work);
      locationNameTv.setText(getString(R.string.work));
    } else {
      locationNameTv.setText(favLocation.getName());
      imageViewFavoriteLocation.setImageResource(R.drawable.ico_menuleft_favorite_yellow);
    }
    locationAddressTv.setText(favLocation.getAddress());
    favoriteLocationContianerLL.addView(view);
  }

  /**
   * Deletes on the server, then refetches the list and rebuilds both containers. The progress bar
   * is hidden in onFinish of the refetch, or when the delete fails.
   */
  private void deleteLocation(final String locationId) {
    progressBar.setVisibility(View.VISIBLE);
    App.apiManager.executeRequest(new ApiManager.ApiManagerHelper() {
      @Override
      public Object doInBackGround() {
        // The delete call itself is made inside doInBackGround; the callbacks below only update
        // the screen.
        return App.getAuthenticatedRidersAPIClient().favouritelocationsDelete(locationId);
      }

      @Override
      public void onSuccess() {
        // Unlike getFavoriteLocations, the rebuild here is hooked to onFinish rather than
        // onSuccess.
        App.getFavouriteLocations(true, new GeneralListner() {
          @Override
          public void onFinish() {
            updateUI();

            progressBar.setVisibility(View.INVISIBLE);
          }
        });
      }

      @Override
      public void onException(ApiClientException e) {
        // The base handling runs first, then the progress bar is hidden and the error toast is
        // shown.
        super.onException(e);
        progressBar.setVisibility(View.INVISIBLE);
        Toast.makeText(FavoriteLocationActivity.this, R.string.anErrorHassOccured, Toast.LENGTH_LONG).show();
      }
    });

  }

  /**
   * Opens AddLocationActivity in edit mode with the entry's coordinates, name and id. Latitude and
   * longitude must be non-null, because doubleValue() is called on them directly. Location can go
   * in putExtra only because it is Serializable or Parcelable.
   */
  private void showEditLocation(final FavouriteLocationsResponseLocationsItem favLocation) {

    Intent intent = new Intent(this, AddLocationActivity.class);
    Location location = new Location();
    location.setLat(favLocation.getLatitude().doubleValue());
    location.setLng(favLocation.getLongitude().doubleValue());
    location.setLocation_name(favLocation.getName());
    intent.putExtra("edit", true);
    intent.putExtra("title", getString(R.string.editLocation));
    intent.putExtra("name", favLocation.getName());
    intent.putExtra("location", location);
    intent.putExtra("locationId", favLocation.getLocationId());
    startActivity(intent);
  }
}
