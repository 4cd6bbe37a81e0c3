// The rider backend's operations (RidersAPIClient), answered from the replacement server's state with
// the status codes and error bodies the app reacts to.
package com.syrivel.server;

import com.syrivel.riders.model.AddPaymentMethodRequest;
import com.syrivel.riders.model.ApplyPromoRequest;
import com.syrivel.riders.model.BalanceResponse;
import com.syrivel.riders.model.CancelTripRequest;
import com.syrivel.riders.model.ChangePasswordRequest;
import com.syrivel.riders.model.DriversSearchResponse;
import com.syrivel.riders.model.DriversSearchResponseAdvertismentsItem;
import com.syrivel.riders.model.DriversSearchResponseDriversItem;
import com.syrivel.riders.model.DriversSearchResponseDriversItemLocation;
import com.syrivel.riders.model.DriversSearchResponseEta;
import com.syrivel.riders.model.DriversSearchResponseEtaDuration;
import com.syrivel.riders.model.EditFavouriteLocationRequest;
import com.syrivel.riders.model.EditProfileRequest;
import com.syrivel.riders.model.EndTripRequest;
import com.syrivel.riders.model.ExternalProviderLoginRequest;
import com.syrivel.riders.model.ExternalProviderRegistrationRequest;
import com.syrivel.riders.model.FareEstimateResponse;
import com.syrivel.riders.model.FareEstimateResponsePrice;
import com.syrivel.riders.model.FareEstimateResponseTrip;
import com.syrivel.riders.model.FavouriteLocationsResponse;
import com.syrivel.riders.model.FavouriteLocationsResponseLocationsItem;
import com.syrivel.riders.model.ForgotPasswordRequest;
import com.syrivel.riders.model.FreeCreditsResponse;
import com.syrivel.riders.model.FreeCreditsResponseFreeCreditsItem;
import com.syrivel.riders.model.InviteCodeResponse;
import com.syrivel.riders.model.MobileConfirmationRequest;
import com.syrivel.riders.model.MobileVerificationRequest;
import com.syrivel.riders.model.MobileVerificationResponse;
import com.syrivel.riders.model.NewFavouriteLocationRequest;
import com.syrivel.riders.model.NewTripRequest;
import com.syrivel.riders.model.NotificationsSubscribeRequest;
import com.syrivel.riders.model.NotificationsUnsubscribeRequest;
import com.syrivel.riders.model.PayOutstandingBalanceRequest;
import com.syrivel.riders.model.PaymentMethodsResponse;
import com.syrivel.riders.model.PaymentMethodsResponsePaymentMethodsItem;
import com.syrivel.riders.model.ProfileResponse;
import com.syrivel.riders.model.RateTripRequest;
import com.syrivel.riders.model.ResetPasswordRequest;
import com.syrivel.riders.model.RiderHistoryResponse;
import com.syrivel.riders.model.RiderHistoryResponseTripsItem;
import com.syrivel.riders.model.RiderHistoryResponseTripsItemDestinationLocation;
import com.syrivel.riders.model.RiderHistoryResponseTripsItemDriver;
import com.syrivel.riders.model.RiderHistoryResponseTripsItemPickupLocation;
import com.syrivel.riders.model.RiderHistoryResponseTripsItemVehicle;
import com.syrivel.riders.model.RiderStatusResponse;
import com.syrivel.riders.model.RiderStatusResponseTrip;
import com.syrivel.riders.model.RiderStatusResponseTripDefinedDestinationLocation;
import com.syrivel.riders.model.RiderStatusResponseTripDestinationDetails;
import com.syrivel.riders.model.RiderStatusResponseTripPaymentInfo;
import com.syrivel.riders.model.RiderStatusResponseTripPickupLocation;
import com.syrivel.riders.model.RiderStatusResponseTripService;
import com.syrivel.riders.model.RiderStatusResponseTripServicePriceDetails;
import com.syrivel.riders.model.SdkTokenizationResponse;
import com.syrivel.riders.model.ServicesResponse;
import com.syrivel.riders.model.ServicesResponseServicesItem;
import com.syrivel.riders.model.ServicesResponseServicesItemPriceDetails;
import com.syrivel.riders.model.SetTripDestinationRequest;
import com.syrivel.riders.model.SuccessResponse;
import com.syrivel.riders.model.SyrivelProviderLoginRequest;
import com.syrivel.riders.model.SyrivelProviderLoginResponse;
import com.syrivel.riders.model.SyrivelProviderRegistrationRequest;
import com.syrivel.riders.model.SyrivelProviderVerificationRequest;
import com.syrivel.riders.model.TripReceiptResponse;
import com.syrivel.riders.model.TripResponse;
import com.syrivel.riders.model.TripRouteResponse;
import com.syrivel.riders.model.VerificationResponse;
import com.syrivel.riders.model.VerificationResponseFieldsItem;
import com.syrivel.riders.model.VersionResponse;
import com.syrivel.server.ReplacementServer.Call;
import com.syrivel.server.ReplacementServer.HttpError;
import com.syrivel.server.ReplacementServer.Route;
import com.syrivel.server.Store.Driver;
import com.syrivel.server.Store.Promo;
import com.syrivel.server.Store.Service;
import com.syrivel.server.Store.Trip;
import com.syrivel.server.Store.User;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

class RiderApi {

    private final ReplacementServer server;
    private final Store store;

    RiderApi(ReplacementServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.route("POST", "/authentication/oustaprovider", new Route() {
            public Object handle(Call call) throws HttpError {
                SyrivelProviderLoginRequest request = call.body(SyrivelProviderLoginRequest.class);
                User user = store.userByEmail(request.getEmailAddress());
                if (user == null || user.password == null || !user.password.equals(request.getPassword()))
                    throw new HttpError(404, "wrong_email_or_password");
                return session(user);
            }
        });
        server.route("POST", "/authentication/externalprovider", new Route() {
            public Object handle(Call call) throws HttpError {
                ExternalProviderLoginRequest request = call.body(ExternalProviderLoginRequest.class);
                for (User user : store.users)
                    if (request.getProviderName().equals(user.providerName) && request.getProviderToken().equals(user.providerToken))
                        return session(user);
                throw new HttpError(404, "unknown_account");
            }
        });
        Route verify = new Route() {
            public Object handle(Call call) throws HttpError {
                SyrivelProviderVerificationRequest request = call.body(SyrivelProviderVerificationRequest.class);
                boolean email = store.userByEmail(request.getEmailAddress()) != null;
                boolean mobile = store.userByMobile(request.getMobileNumber()) != null;
                VerificationResponse response = new VerificationResponse();
                response.setError(email || mobile);
                response.setFields(Arrays.asList(field("emailAddress", email), field("mobileNumber", mobile)));
                return response;
            }
        };
        server.route("POST", "/authentication/oustaprovider/verify", verify);
        server.route("POST", "/authentication/externalprovider/verify", verify);
        server.route("POST", "/authentication/mobilenumber/verify", new Route() {
            public Object handle(Call call) throws HttpError {
                String mobile = call.body(MobileVerificationRequest.class).getMobileNumber();
                String code = store.code(4);
                String id = store.newId("verification-");
                store.verifications.put(id, new String[]{mobile, code, null});
                store.sms.put(mobile, code);
                MobileVerificationResponse response = new MobileVerificationResponse();
                response.setVerificationId(id);
                return response;
            }
        });
        server.route("POST", "/authentication/mobilenumber/confirm", new Route() {
            public Object handle(Call call) throws HttpError {
                MobileConfirmationRequest request = call.body(MobileConfirmationRequest.class);
                String[] verification = store.verifications.get(request.getVerificationId());
                if (verification == null || !verification[1].equals(request.getCode()))
                    throw new HttpError(400, "wrong_code");
                verification[2] = "confirmed";
                return "{}";
            }
        });
        server.route("PUT", "/authentication/oustaprovider", new Route() {
            public Object handle(Call call) throws HttpError {
                SyrivelProviderRegistrationRequest request = call.body(SyrivelProviderRegistrationRequest.class);
                User user = newUser(request.getFirstName(), request.getLastName(), request.getEmailAddress(),
                        request.getMobileNumber(), request.getVerificationId());
                user.password = request.getPassword();
                return session(user);
            }
        });
        server.route("PUT", "/authentication/externalprovider", new Route() {
            public Object handle(Call call) throws HttpError {
                ExternalProviderRegistrationRequest request = call.body(ExternalProviderRegistrationRequest.class);
                User user = newUser(request.getFirstName(), request.getLastName(), request.getEmailAddress(),
                        request.getMobileNumber(), request.getVerificationId());
                user.providerName = request.getProviderName();
                user.providerToken = request.getProviderToken();
                return session(user);
            }
        });
        server.route("POST", "/authentication/oustaprovider/password", new Route() {
            public Object handle(Call call) throws HttpError {
                ChangePasswordRequest request = call.body(ChangePasswordRequest.class);
                User user = call.user();
                if (user.password == null || !user.password.equals(request.getOldPassword()))
                    throw new HttpError(400, "wrong_password");
                user.password = request.getNewPassword();
                return "{}";
            }
        });
        server.route("POST", "/forgotpassword", new Route() {
            public Object handle(Call call) throws HttpError {
                User user = store.userByMobile(call.body(ForgotPasswordRequest.class).getMobileNumber());
                if (user == null)
                    throw new HttpError(404, "unknown_mobile_number");
                String code = store.code(6);
                store.resetCodes.put(code, user);
                store.sms.put(user.mobile, code);
                return "{}";
            }
        });
        server.route("POST", "/resetpassword", new Route() {
            public Object handle(Call call) throws HttpError {
                ResetPasswordRequest request = call.body(ResetPasswordRequest.class);
                User user = store.resetCodes.remove(request.getCode());
                if (user == null)
                    throw new HttpError(404, "wrong_code");
                user.password = request.getPassword();
                return "{}";
            }
        });
        server.route("GET", "/profile", new Route() {
            public Object handle(Call call) throws HttpError {
                User user = call.user();
                ProfileResponse profile = new ProfileResponse();
                profile.setFirstName(user.firstName);
                profile.setLastName(user.lastName);
                profile.setEmailAddress(user.email);
                profile.setMobileNumber(user.mobile);
                profile.setPicture(store.baseUrl + "/_img/rider-" + user.id + ".png");
                return profile;
            }
        });
        server.route("POST", "/profile", new Route() {
            public Object handle(Call call) throws HttpError {
                EditProfileRequest request = call.body(EditProfileRequest.class);
                User user = call.user();
                User other = store.userByEmail(request.getEmailAddress());
                if (other != null && other != user)
                    throw new HttpError(409, "email_already_registered");
                if (request.getFirstName() != null)
                    user.firstName = request.getFirstName();
                if (request.getLastName() != null)
                    user.lastName = request.getLastName();
                if (request.getEmailAddress() != null)
                    user.email = request.getEmailAddress();
                if (request.getMobileNumber() != null)
                    user.mobile = request.getMobileNumber();
                return "{}";
            }
        });
        server.route("GET", "/version", new Route() {
            public Object handle(Call call) {
                VersionResponse response = new VersionResponse();
                response.setMinimumVersion(Store.MINIMUM_VERSION);
                return response;
            }
        });
        server.route("GET", "/services", new Route() {
            public Object handle(Call call) {
                ServicesResponse response = new ServicesResponse();
                List<ServicesResponseServicesItem> services = new ArrayList<ServicesResponseServicesItem>();
                if (Store.covered(number(call, "latitude"), number(call, "longitude")))
                    for (Service service : store.services) {
                        service.item.setImage(store.baseUrl + "/_img/service-" + service.item.getServiceId() + ".png");
                        service.item.setCarPictureUrl(store.baseUrl + "/_img/car-" + service.item.getServiceId() + ".png");
                        services.add(service.item);
                    }
                response.setServices(services);
                return response;
            }
        });
        server.route("GET", "/drivers", new Route() {
            public Object handle(Call call) throws HttpError {
                call.user();
                double latitude = number(call, "latitude"), longitude = number(call, "longitude");
                if (!Store.covered(latitude, longitude))
                    throw new HttpError(410, "area_not_covered");
                DriversSearchResponse response = new DriversSearchResponse();
                List<DriversSearchResponseDriversItem> found = new ArrayList<DriversSearchResponseDriversItem>();
                for (Driver driver : store.idleDrivers(call.query("serviceid"), latitude, longitude)) {
                    DriversSearchResponseDriversItemLocation location = new DriversSearchResponseDriversItemLocation();
                    location.setLatitude(BigDecimal.valueOf(driver.latitude));
                    location.setLongitude(BigDecimal.valueOf(driver.longitude));
                    DriversSearchResponseDriversItem item = new DriversSearchResponseDriversItem();
                    item.setDriverId(driver.id);
                    item.setLocation(location);
                    if (found.isEmpty()) {
                        DriversSearchResponseEtaDuration duration = new DriversSearchResponseEtaDuration();
                        duration.setValue(BigDecimal.valueOf(Store.driveSeconds(driver.latitude, driver.longitude, latitude, longitude)));
                        response.setEta(new DriversSearchResponseEta());
                        response.getEta().setDuration(duration);
                    }
                    found.add(item);
                }
                response.setDrivers(found);
                response.setAdvertisments(new ArrayList<DriversSearchResponseAdvertismentsItem>());
                return response;
            }
        });
        server.route("GET", "/estimates", new Route() {
            public Object handle(Call call) throws HttpError {
                call.user();
                Service service = service(call.query("serviceId"));
                double km = Store.km(number(call, "startLatitude"), number(call, "startLongitude"),
                        number(call, "endLatitude"), number(call, "endLongitude")) * Store.ROAD_FACTOR;
                double minutes = km / Store.CITY_KMH * 60;
                ServicesResponseServicesItemPriceDetails price = service.item.getPriceDetails();
                double fare = Store.fare(price.getMinimum(), price.getBase(), price.getCostPerDistance(), price.getCostPerMinute(), km, minutes);
                FareEstimateResponse response = new FareEstimateResponse();
                response.setPrice(new FareEstimateResponsePrice());
                response.getPrice().setMinimumEstimate(Store.money(fare * 0.9));
                response.getPrice().setMaximumEstimate(Store.money(fare * 1.2));
                response.getPrice().setCurrencyCode(price.getCurrencyCode());
                response.setTrip(new FareEstimateResponseTrip());
                response.getTrip().setTimeEstimate(BigDecimal.valueOf(Math.max(1, Math.round(minutes))));
                return response;
            }
        });
        Route newTrip = new Route() {
            public Object handle(Call call) throws HttpError {
                return newTrip(call.user(), call.body(NewTripRequest.class));
            }
        };
        server.route("POST", "/trip", newTrip);
        server.route("POST", "/trips", newTrip);
        server.route("GET", "/trip", ReplacementServer.EMPTY);
        server.route("GET", "/status", new Route() {
            public Object handle(Call call) throws HttpError {
                User user = call.user();
                RiderStatusResponse response = new RiderStatusResponse();
                Trip trip = store.activeTrip(user);
                response.setStatus(trip == null ? "free" : "on_trip");
                if (trip == null)
                    for (Trip finished : store.trips.values())
                        if (finished.rider == user)
                            trip = finished;
                // A finished trip stays in the answer while it is completed and not rated yet.
                if (trip != null && (trip.data.getStatus().equals("completed") && trip.data.getRiderRating() == null
                        || !Store.finished(trip)))
                    response.setTrip(trip.data);
                return response;
            }
        });
        server.route("POST", "/trip/cancel", new Route() {
            public Object handle(Call call) throws HttpError {
                Trip trip = ownTrip(call, call.body(CancelTripRequest.class).getTripId());
                if (Store.finished(trip))
                    throw new HttpError(409, "trip_over");
                BigDecimal fee = BigDecimal.ZERO;
                if (trip.acceptMillis > 0 && System.currentTimeMillis() - trip.acceptMillis > 300 * 1000)
                    fee = trip.service.cancellation;
                if (fee.signum() > 0 && trip.data.getPaymentInfo().getType().equals("cash"))
                    trip.rider.outstanding = trip.rider.outstanding.add(fee);
                trip.data.setRiderTotalCost(fee);
                DriverSide.end(trip, "canceled");
                return "{}";
            }
        });
        server.route("POST", "/trip/destination", new Route() {
            public Object handle(Call call) throws HttpError {
                SetTripDestinationRequest request = call.body(SetTripDestinationRequest.class);
                Trip trip = ownTrip(call, request.getTripId());
                RiderStatusResponseTripDefinedDestinationLocation destination = new RiderStatusResponseTripDefinedDestinationLocation();
                destination.setLatitude(request.getDestinationLatitude());
                destination.setLongitude(request.getDestinationLongitude());
                destination.setText(place(request.getDestinationLatitude(), request.getDestinationLongitude()));
                trip.data.setDefinedDestinationLocation(destination);
                if (trip.data.getStatus().equals("in_progress"))
                    DriverSide.estimateDestination(trip);
                return "{}";
            }
        });
        server.route("POST", "/trip/end", new Route() {
            public Object handle(Call call) throws HttpError {
                Trip trip = ownTrip(call, call.body(EndTripRequest.class).getTripId());
                if (Store.finished(trip))
                    throw new HttpError(409, "trip_over");
                DriverSide.complete(trip);
                return "{}";
            }
        });
        server.route("POST", "/trip/rate", new Route() {
            public Object handle(Call call) throws HttpError {
                RateTripRequest request = call.body(RateTripRequest.class);
                Trip trip = ownTrip(call, request.getTripId());
                trip.data.setRiderRating(request.getRating());
                trip.comment = request.getComment();
                return "{}";
            }
        });
        server.route("GET", "/trip/receipt", new Route() {
            public Object handle(Call call) throws HttpError {
                TripReceiptResponse response = new TripReceiptResponse();
                response.setReceipt(DriverSide.receipt(ownTrip(call, call.query("tripId"))));
                return response;
            }
        });
        server.route("GET", "/trip/route", new Route() {
            public Object handle(Call call) throws HttpError {
                Trip trip = ownTrip(call, call.query("tripId"));
                List<double[]> points = new ArrayList<double[]>();
                points.add(new double[]{trip.data.getPickupLocation().getLatitude().doubleValue(),
                        trip.data.getPickupLocation().getLongitude().doubleValue()});
                if (trip.data.getDestinationLocation() != null && trip.data.getDestinationLocation().getLatitude() != null)
                    points.add(new double[]{trip.data.getDestinationLocation().getLatitude().doubleValue(),
                            trip.data.getDestinationLocation().getLongitude().doubleValue()});
                TripRouteResponse response = new TripRouteResponse();
                response.setRoute(polyline(points));
                return response;
            }
        });
        server.route("GET", "/history", new Route() {
            public Object handle(Call call) throws HttpError {
                return history(call.user(), call.query("requestTimestamp"));
            }
        });
        server.route("GET", "/favouritelocations", new Route() {
            public Object handle(Call call) throws HttpError {
                FavouriteLocationsResponse response = new FavouriteLocationsResponse();
                response.setLocations(call.user().favourites);
                return response;
            }
        });
        server.route("POST", "/favouritelocations", new Route() {
            public Object handle(Call call) throws HttpError {
                NewFavouriteLocationRequest request = call.body(NewFavouriteLocationRequest.class);
                FavouriteLocationsResponseLocationsItem location = new FavouriteLocationsResponseLocationsItem();
                location.setLocationId(store.newId("location-"));
                location.setName(request.getName());
                location.setAddress(request.getAddress());
                location.setLatitude(request.getLatitude());
                location.setLongitude(request.getLongitude());
                call.user().favourites.add(location);
                return "{}";
            }
        });
        server.route("PUT", "/favouritelocations", new Route() {
            public Object handle(Call call) throws HttpError {
                EditFavouriteLocationRequest request = call.body(EditFavouriteLocationRequest.class);
                FavouriteLocationsResponseLocationsItem location = favourite(call.user(), request.getLocationId());
                location.setName(request.getName());
                location.setAddress(request.getAddress());
                location.setLatitude(request.getLatitude());
                location.setLongitude(request.getLongitude());
                return "{}";
            }
        });
        server.route("DELETE", "/favouritelocations", new Route() {
            public Object handle(Call call) throws HttpError {
                User user = call.user();
                user.favourites.remove(favourite(user, call.query("locationId")));
                return "{}";
            }
        });
        server.route("GET", "/paymentmethods", new Route() {
            public Object handle(Call call) throws HttpError {
                PaymentMethodsResponsePaymentMethodsItem cash = new PaymentMethodsResponsePaymentMethodsItem();
                cash.setPaymentMethodId("cash");
                cash.setType("cash");
                List<PaymentMethodsResponsePaymentMethodsItem> methods = new ArrayList<PaymentMethodsResponsePaymentMethodsItem>();
                methods.add(cash);
                methods.addAll(call.user().cards);
                PaymentMethodsResponse response = new PaymentMethodsResponse();
                response.setPaymentMethods(methods);
                return response;
            }
        });
        server.route("POST", "/paymentmethod", new Route() {
            public Object handle(Call call) throws HttpError {
                AddPaymentMethodRequest request = call.body(AddPaymentMethodRequest.class);
                if (request.getAlias() == null || request.getLast4() == null)
                    throw new HttpError(400, "missing_card");
                PaymentMethodsResponsePaymentMethodsItem card = new PaymentMethodsResponsePaymentMethodsItem();
                card.setPaymentMethodId(store.newId("card-"));
                card.setType("card");
                card.setLast4(request.getLast4());
                call.user().cards.add(card);
                return "{}";
            }
        });
        server.route("DELETE", "/paymentmethod", new Route() {
            public Object handle(Call call) throws HttpError {
                User user = call.user();
                user.cards.remove(card(user, call.query("paymentMethodId")));
                return "{}";
            }
        });
        server.route("POST", "/payment/sdktoken", new Route() {
            public Object handle(Call call) throws HttpError {
                User user = call.user();
                SdkTokenizationResponse response = new SdkTokenizationResponse();
                response.setPspId("syrivel");
                response.setUserId(user.id);
                response.setPassword(UUID.randomUUID().toString());
                response.setShaPassphrase(UUID.randomUUID().toString());
                return response;
            }
        });
        server.route("GET", "/payment/freecredits", new Route() {
            public Object handle(Call call) throws HttpError {
                FreeCreditsResponse response = new FreeCreditsResponse();
                response.setFreeCredits(call.user().credits);
                return response;
            }
        });
        server.route("POST", "/promo/apply", new Route() {
            public Object handle(Call call) throws HttpError {
                applyPromo(call.user(), call.body(ApplyPromoRequest.class).getPromoCode().trim());
                SuccessResponse response = new SuccessResponse();
                response.setSuccess(true);
                return response;
            }
        });
        server.route("GET", "/invitecode", new Route() {
            public Object handle(Call call) throws HttpError {
                InviteCodeResponse response = new InviteCodeResponse();
                response.setInviteCode(call.user().inviteCode);
                return response;
            }
        });
        server.route("GET", "/balance", new Route() {
            public Object handle(Call call) throws HttpError {
                User user = call.user();
                BigDecimal balance = user.outstanding.negate();
                for (FreeCreditsResponseFreeCreditsItem credit : user.credits)
                    if (credit.getType().equals("accountCredit"))
                        balance = balance.add(credit.getAmount());
                BalanceResponse response = new BalanceResponse();
                response.setBalance(balance);
                response.setCurrencyCode(Store.CURRENCY);
                return response;
            }
        });
        server.route("POST", "/outstandingbalance", new Route() {
            public Object handle(Call call) throws HttpError {
                User user = call.user();
                card(user, call.body(PayOutstandingBalanceRequest.class).getPaymentMethodId());
                if (!CardGateway.accepts())
                    throw new HttpError(402, "payment_refused");
                user.outstanding = BigDecimal.ZERO;
                return "{}";
            }
        });
        server.route("POST", "/notifications/subscribe", new Route() {
            public Object handle(Call call) throws HttpError {
                User user = call.user();
                String token = call.body(NotificationsSubscribeRequest.class).getToken();
                if (!user.pushTokens.contains(token))
                    user.pushTokens.add(token);
                return "{}";
            }
        });
        server.route("POST", "/notifications/unsubscribe", new Route() {
            public Object handle(Call call) throws HttpError {
                call.user().pushTokens.remove(call.body(NotificationsUnsubscribeRequest.class).getToken());
                return "{}";
            }
        });
        server.route("POST", "/error", ReplacementServer.EMPTY);
    }

    private static VerificationResponseFieldsItem field(String name, boolean taken) {
        VerificationResponseFieldsItem field = new VerificationResponseFieldsItem();
        field.setField(name);
        field.setError(taken);
        return field;
    }

    private User newUser(String firstName, String lastName, String email, String mobile, String verificationId) throws HttpError {
        String[] verification = store.verifications.get(verificationId);
        if (verification == null || verification[2] == null || !verification[0].equals(mobile))
            throw new HttpError(400, "mobile_not_confirmed");
        if (store.userByEmail(email) != null || store.userByMobile(mobile) != null)
            throw new HttpError(409, "already_registered");
        User user = new User();
        user.id = store.newId("rider-");
        user.firstName = firstName;
        user.lastName = lastName;
        user.email = email;
        user.mobile = mobile;
        user.inviteCode = (firstName == null ? "RIDER" : firstName.replaceAll("[^A-Za-z]", "").toUpperCase()) + user.id.substring(6);
        store.users.add(user);
        return user;
    }

    /** Mints the four credentials of a new session. */
    private SyrivelProviderLoginResponse session(User user) {
        SyrivelProviderLoginResponse response = new SyrivelProviderLoginResponse();
        response.setAccessKeyId("AKID" + UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase());
        response.setSecretAccessKey(UUID.randomUUID().toString());
        response.setSessionToken(UUID.randomUUID().toString());
        response.setToken(UUID.randomUUID().toString());
        store.sessions.put(response.getSessionToken(), user);
        return response;
    }

    private static double number(Call call, String name) {
        String value = call.query(name);
        return value == null || value.isEmpty() ? Double.NaN : Double.parseDouble(value);
    }

    private Service service(String serviceId) throws HttpError {
        Service service = store.service(serviceId);
        if (service == null)
            throw new HttpError(404, "unknown_service");
        return service;
    }

    private Trip ownTrip(Call call, String tripId) throws HttpError {
        Trip trip = store.trips.get(tripId);
        if (trip == null || trip.rider != call.user())
            throw new HttpError(404, "unknown_trip");
        return trip;
    }

    private static FavouriteLocationsResponseLocationsItem favourite(User user, String locationId) throws HttpError {
        for (FavouriteLocationsResponseLocationsItem location : user.favourites)
            if (location.getLocationId().equals(locationId))
                return location;
        throw new HttpError(404, "unknown_location");
    }

    private static PaymentMethodsResponsePaymentMethodsItem card(User user, String paymentMethodId) throws HttpError {
        for (PaymentMethodsResponsePaymentMethodsItem card : user.cards)
            if (card.getPaymentMethodId().equals(paymentMethodId))
                return card;
        throw new HttpError(404, "unknown_card");
    }

    /** The place name given to a point; there is no geocoder here, so it is the coordinates. */
    static String place(BigDecimal latitude, BigDecimal longitude) {
        return String.format(java.util.Locale.US, "%.5f, %.5f", latitude.doubleValue(), longitude.doubleValue());
    }

    private TripResponse newTrip(User user, NewTripRequest request) throws HttpError {
        if (user.outstanding.signum() > 0)
            throw new HttpError(413, "{\"currencyCode\":\"" + Store.CURRENCY + "\",\"balance\":"
                    + user.outstanding.toPlainString() + "}");
        double latitude = request.getLatitude().doubleValue(), longitude = request.getLongitude().doubleValue();
        if (!Store.covered(latitude, longitude))
            throw new HttpError(410, "area_not_covered");
        Service service = service(request.getServiceId());
        if (store.activeTrip(user) != null || store.idleDrivers(service.item.getServiceId(), latitude, longitude).isEmpty())
            throw new HttpError(409, "no_drivers_available");
        RiderStatusResponseTripPaymentInfo payment = new RiderStatusResponseTripPaymentInfo();
        payment.setType("cash");
        if (request.getPaymentMethodId() != null && !request.getPaymentMethodId().equals("cash")) {
            payment.setType("card");
            payment.setLast4(card(user, request.getPaymentMethodId()).getLast4());
        }

        Trip trip = new Trip();
        trip.rider = user;
        trip.service = service;
        trip.requestMillis = System.currentTimeMillis();
        RiderStatusResponseTrip data = trip.data;
        data.setTripId(store.newId("trip-"));
        data.setStatus("processing");
        data.setRequestTime(Store.iso(trip.requestMillis));
        RiderStatusResponseTripPickupLocation pickup = new RiderStatusResponseTripPickupLocation();
        pickup.setLatitude(request.getLatitude());
        pickup.setLongitude(request.getLongitude());
        pickup.setText(place(request.getLatitude(), request.getLongitude()));
        data.setPickupLocation(pickup);
        if (request.getDestinationLatitude() != null && request.getDestinationLongitude() != null) {
            RiderStatusResponseTripDefinedDestinationLocation destination = new RiderStatusResponseTripDefinedDestinationLocation();
            destination.setLatitude(request.getDestinationLatitude());
            destination.setLongitude(request.getDestinationLongitude());
            destination.setText(place(request.getDestinationLatitude(), request.getDestinationLongitude()));
            data.setDefinedDestinationLocation(destination);
        }
        ServicesResponseServicesItemPriceDetails price = service.item.getPriceDetails();
        RiderStatusResponseTripServicePriceDetails details = new RiderStatusResponseTripServicePriceDetails();
        details.setCurrencyCode(price.getCurrencyCode());
        details.setDistanceUnit(price.getDistanceUnit());
        details.setMinimum(price.getMinimum());
        details.setBase(price.getBase());
        details.setCostPerDistance(price.getCostPerDistance());
        details.setCostPerMinute(price.getCostPerMinute());
        details.setCancellation(service.cancellation);
        data.setService(new RiderStatusResponseTripService());
        data.getService().setServiceId(service.item.getServiceId());
        data.getService().setCarPictureUrl(store.baseUrl + "/_img/car-" + service.item.getServiceId() + ".png");
        data.getService().setPriceDetails(details);
        data.setPaymentInfo(payment);
        store.trips.put(data.getTripId(), trip);

        TripResponse response = new TripResponse();
        response.setTripId(data.getTripId());
        response.setStatus(data.getStatus());
        return response;
    }

    /** Finished trips, newest first, ten a page, starting strictly before the cursor's request time. */
    private RiderHistoryResponse history(User user, String cursor) {
        List<Trip> finished = new ArrayList<Trip>();
        for (Trip trip : store.trips.values())
            if (trip.rider == user && (trip.data.getStatus().equals("completed") || trip.data.getStatus().equals("canceled")
                    || trip.data.getStatus().equals("driver_canceled"))
                    && (cursor == null || cursor.isEmpty() || trip.requestMillis < Long.parseLong(cursor)))
                finished.add(trip);
        Collections.reverse(finished);
        List<RiderHistoryResponseTripsItem> page = new ArrayList<RiderHistoryResponseTripsItem>();
        for (Trip trip : finished.subList(0, Math.min(10, finished.size()))) {
            RiderStatusResponseTrip data = trip.data;
            RiderHistoryResponseTripsItem item = new RiderHistoryResponseTripsItem();
            item.setTripId(data.getTripId());
            item.setRequestTime(data.getRequestTime());
            item.setRequestTimestamp(BigDecimal.valueOf(trip.requestMillis));
            item.setCurrencyCode(data.getService().getPriceDetails().getCurrencyCode());
            item.setRiderTotalCost(data.getRiderTotalCost() == null ? BigDecimal.ZERO : data.getRiderTotalCost());
            item.setRiderRating(data.getRiderRating());
            item.setPickupLocation(new RiderHistoryResponseTripsItemPickupLocation());
            item.getPickupLocation().setText(data.getPickupLocation().getText());
            item.getPickupLocation().setLatitude(data.getPickupLocation().getLatitude());
            item.getPickupLocation().setLongitude(data.getPickupLocation().getLongitude());
            item.setDestinationLocation(new RiderHistoryResponseTripsItemDestinationLocation());
            if (data.getDestinationLocation() != null) {
                item.getDestinationLocation().setText(data.getDestinationLocation().getText());
                item.getDestinationLocation().setLatitude(data.getDestinationLocation().getLatitude());
                item.getDestinationLocation().setLongitude(data.getDestinationLocation().getLongitude());
            }
            item.setDriver(new RiderHistoryResponseTripsItemDriver());
            item.setVehicle(new RiderHistoryResponseTripsItemVehicle());
            if (data.getDriver() != null) {
                item.getDriver().setFirstName(data.getDriver().getFirstName());
                item.getDriver().setLastName(data.getDriver().getLastName());
                item.getDriver().setMobileNumber(data.getDriver().getMobileNumber());
                item.getDriver().setPictureUrl(data.getDriver().getPictureUrl());
                item.getDriver().setRating(data.getDriver().getRating());
                item.getVehicle().setMake(data.getVehicle().getMake());
                item.getVehicle().setModel(data.getVehicle().getModel());
                item.getVehicle().setLicensePlate(data.getVehicle().getLicensePlate());
            }
            page.add(item);
        }
        RiderHistoryResponse response = new RiderHistoryResponse();
        response.setTrips(page);
        return response;
    }

    private void applyPromo(User user, String code) throws HttpError {
        User inviter = null;
        for (User other : store.users)
            if (other.inviteCode.equalsIgnoreCase(code))
                inviter = other;
        Promo promo = store.promos.get(code.toUpperCase());
        if (inviter == user)
            throw new HttpError(409, "own_promo_code");
        if (inviter == null && promo == null)
            throw new HttpError(409, "invalid_promo_code");
        if (promo != null && promo.expired)
            throw new HttpError(409, "promo_expired");
        boolean rode = false;
        for (Trip trip : store.trips.values())
            rode |= trip.rider == user && trip.data.getStatus().equals("completed");
        if ((inviter != null || promo.newRidersOnly) && rode)
            throw new HttpError(409, "promo_for_new_users");
        for (FreeCreditsResponseFreeCreditsItem credit : user.credits)
            if (credit.getType().equals("tripCredit"))
                throw new HttpError(409, "another_promo_applied");
        FreeCreditsResponseFreeCreditsItem credit = new FreeCreditsResponseFreeCreditsItem();
        credit.setType("tripCredit");
        credit.setAmount(promo != null ? promo.amount : new BigDecimal(20));
        credit.setCurrency(Store.CURRENCY);
        credit.setDescription(inviter != null ? "Invited by " + inviter.firstName : "Promo code " + code.toUpperCase());
        user.credits.add(credit);
        if (inviter != null) {
            // The inviter is rewarded with account credit.
            FreeCreditsResponseFreeCreditsItem reward = new FreeCreditsResponseFreeCreditsItem();
            reward.setType("accountCredit");
            reward.setAmount(new BigDecimal(20));
            reward.setCurrency(Store.CURRENCY);
            reward.setDescription("Invited " + user.firstName);
            inviter.credits.add(reward);
        }
    }

    /** Google's encoded polyline of the points (5 decimals). */
    static String polyline(List<double[]> points) {
        StringBuilder encoded = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5), lng = Math.round(point[1] * 1e5);
            encode(lat - lastLat, encoded);
            encode(lng - lastLng, encoded);
            lastLat = lat;
            lastLng = lng;
        }
        return encoded.toString();
    }

    private static void encode(long value, StringBuilder out) {
        value = value < 0 ? ~(value << 1) : value << 1;
        while (value >= 0x20) {
            out.append((char) ((0x20 | (value & 0x1f)) + 63));
            value >>= 5;
        }
        out.append((char) (value + 63));
    }
}
