/*
 * Declares the rider back end's HTTP API as a Java interface for the AWS API Gateway mobile SDK.
 * The @Service endpoint is the base URL, and each @Operation pairs an HTTP method with a path
 * under that URL. A client built from this interface turns each call into one request. An
 * unannotated argument becomes the JSON request body, and each @Parameter argument becomes a
 * query-string value under the name given in its annotation. The reply is mapped into the declared
 * return type, and methods returning Empty give the caller no fields.
 */
package com.syrivel.riders;

import com.amazonaws.mobileconnectors.apigateway.ApiRequest;
import com.amazonaws.mobileconnectors.apigateway.ApiResponse;
import com.amazonaws.mobileconnectors.apigateway.annotation.Operation;
import com.amazonaws.mobileconnectors.apigateway.annotation.Parameter;
import com.amazonaws.mobileconnectors.apigateway.annotation.Service;
import com.syrivel.riders.model.AddPaymentMethodRequest;
import com.syrivel.riders.model.ApplyPromoRequest;
import com.syrivel.riders.model.BalanceResponse;
import com.syrivel.riders.model.CancelTripRequest;
import com.syrivel.riders.model.ChangePasswordRequest;
import com.syrivel.riders.model.DriversSearchResponse;
import com.syrivel.riders.model.EditFavouriteLocationRequest;
import com.syrivel.riders.model.EditProfileRequest;
import com.syrivel.riders.model.Empty;
import com.syrivel.riders.model.EndTripRequest;
import com.syrivel.riders.model.ExternalProviderLoginRequest;
import com.syrivel.riders.model.ExternalProviderLoginResponse;
import com.syrivel.riders.model.ExternalProviderRegistrationRequest;
import com.syrivel.riders.model.ExternalProviderRegistrationResponse;
import com.syrivel.riders.model.ExternalProviderVerificationRequest;
import com.syrivel.riders.model.FareEstimateResponse;
import com.syrivel.riders.model.FavouriteLocationsResponse;
import com.syrivel.riders.model.ForgotPasswordRequest;
import com.syrivel.riders.model.FreeCreditsResponse;
import com.syrivel.riders.model.InviteCodeResponse;
import com.syrivel.riders.model.MobileConfirmationRequest;
import com.syrivel.riders.model.MobileVerificationRequest;
import com.syrivel.riders.model.MobileVerificationResponse;
import com.syrivel.riders.model.NewFavouriteLocationRequest;
import com.syrivel.riders.model.NewTripRequest;
import com.syrivel.riders.model.NotificationsSubscribeRequest;
import com.syrivel.riders.model.NotificationsUnsubscribeRequest;
import com.syrivel.riders.model.SyrivelProviderLoginRequest;
import com.syrivel.riders.model.SyrivelProviderLoginResponse;
import com.syrivel.riders.model.SyrivelProviderRegistrationRequest;
import com.syrivel.riders.model.SyrivelProviderRegistrationResponse;
import com.syrivel.riders.model.SyrivelProviderVerificationRequest;
import com.syrivel.riders.model.PayOutstandingBalanceRequest;
import com.syrivel.riders.model.PaymentMethodsResponse;
import com.syrivel.riders.model.ProfileResponse;
import com.syrivel.riders.model.RateTripRequest;
import com.syrivel.riders.model.ResetPasswordRequest;
import com.syrivel.riders.model.RiderHistoryResponse;
import com.syrivel.riders.model.RiderStatusResponse;
import com.syrivel.riders.model.SdkTokenizationRequest;
import com.syrivel.riders.model.SdkTokenizationResponse;
import com.syrivel.riders.model.ServicesResponse;
import com.syrivel.riders.model.SetTripDestinationRequest;
import com.syrivel.riders.model.SuccessResponse;
import com.syrivel.riders.model.TripReceiptResponse;
import com.syrivel.riders.model.TripResponse;
import com.syrivel.riders.model.TripRouteResponse;
import com.syrivel.riders.model.VerificationResponse;
import com.syrivel.riders.model.VersionResponse;

/**
 * Every operation path below is appended to this base endpoint, so changing it moves all calls at
 * once.
 */
@Service(endpoint = "https://gateway.example/stage8")
public interface RidersAPIClient {

    /**
     * The externalprovider path takes three verbs: POST returns a login response, PUT returns a
     * registration response and OPTIONS returns Empty; the verify call sits one segment deeper.
     */
    @Operation(method = "POST", path = "/authentication/externalprovider")
    ExternalProviderLoginResponse authenticationExternalproviderPost(ExternalProviderLoginRequest externalProviderLoginRequest);

    @Operation(method = "PUT", path = "/authentication/externalprovider")
    ExternalProviderRegistrationResponse authenticationExternalproviderPut(ExternalProviderRegistrationRequest externalProviderRegistrationRequest);

    @Operation(method = "OPTIONS", path = "/authentication/externalprovider")
    Empty authenticationExternalproviderOptions();

    @Operation(method = "POST", path = "/authentication/externalprovider/verify")
    VerificationResponse authenticationExternalproviderVerifyPost(ExternalProviderVerificationRequest externalProviderVerificationRequest);

    /**
     * The two mobile-number operations share a prefix but differ in what comes back: confirm
     * returns Empty, while verify returns a MobileVerificationResponse.
     */
    @Operation(method = "POST", path = "/authentication/mobilenumber/confirm")
    Empty authenticationMobilenumberConfirmPost(MobileConfirmationRequest mobileConfirmationRequest);

    @Operation(method = "POST", path = "/authentication/mobilenumber/verify")
    MobileVerificationResponse authenticationMobilenumberVerifyPost(MobileVerificationRequest mobileVerificationRequest);

    /**
     * The oustaprovider operations repeat the externalprovider pattern of POST, PUT, OPTIONS and
     * verify with their own types, and add a password POST that takes a ChangePasswordRequest.
     */
    @Operation(method = "POST", path = "/authentication/oustaprovider")
    SyrivelProviderLoginResponse authenticationOustaproviderPost(SyrivelProviderLoginRequest syrivelProviderLoginRequest);

    @Operation(method = "PUT", path = "/authentication/oustaprovider")
    SyrivelProviderRegistrationResponse authenticationOustaproviderPut(SyrivelProviderRegistrationRequest syrivelProviderRegistrationRequest);

    @Operation(method = "OPTIONS", path = "/authentication/oustaprovider")
    Empty authenticationOustaproviderOptions();

    @Operation(method = "POST", path = "/authentication/oustaprovider/password")
    Empty authenticationOustaproviderPasswordPost(ChangePasswordRequest changePasswordRequest);

    @Operation(method = "POST", path = "/authentication/oustaprovider/verify")
    VerificationResponse authenticationOustaproviderVerifyPost(SyrivelProviderVerificationRequest syrivelProviderVerificationRequest);

    @Operation(method = "GET", path = "/balance")
    BalanceResponse balanceGet();

    /**
     * Sends a POST with no body at all and reads the reply into Empty.
     */
    @Operation(method = "POST", path = "/error")
    Empty errorPost();

    /**
     * All five query values are Strings, so the caller formats the coordinates; passing "25.2" for
     * startLatitude sends startLatitude=25.2. Arguments bind by position to the annotated names,
     * so callers must follow this order.
     */
    @Operation(method = "GET", path = "/estimates")
    FareEstimateResponse estimatesGet(@Parameter(location = "query", name = "startLatitude") String startLatitude, @Parameter(location = "query", name = "startLongitude") String startLongitude, @Parameter(location = "query", name = "endLatitude") String endLatitude, @Parameter(location = "query", name = "endLongitude") String endLongitude, @Parameter(location = "query", name = "serviceId") String serviceId);

    /**
     * One path, four verbs: DELETE names the location by the locationId query value, GET lists
     * them, POST adds one from a NewFavouriteLocationRequest and PUT edits one from an
     * EditFavouriteLocationRequest.
     */
    @Operation(method = "DELETE", path = "/favouritelocations")
    Empty favouritelocationsDelete(@Parameter(location = "query", name = "locationId") String locationId);

    @Operation(method = "GET", path = "/favouritelocations")
    FavouriteLocationsResponse favouritelocationsGet();

    @Operation(method = "POST", path = "/favouritelocations")
    Empty favouritelocationsPost(NewFavouriteLocationRequest newFavouriteLocationRequest);

    @Operation(method = "PUT", path = "/favouritelocations")
    Empty favouritelocationsPut(EditFavouriteLocationRequest editFavouriteLocationRequest);

    /**
     * forgotpasswordPost and resetpasswordPost are separate paths with separate request types, and
     * both return Empty.
     */
    @Operation(method = "POST", path = "/forgotpassword")
    Empty forgotpasswordPost(ForgotPasswordRequest forgotPasswordRequest);

    /**
     * The Java parameter names end in String, but the names sent are the annotated ones, tripId
     * and requestTimestamp.
     */
    @Operation(method = "GET", path = "/history")
    RiderHistoryResponse historyGet(@Parameter(location = "query", name = "tripId") String tripIdString, @Parameter(location = "query", name = "requestTimestamp") String requestTimestampString);

    @Operation(method = "OPTIONS", path = "/history")
    Empty historyOptions();

    @Operation(method = "GET", path = "/invitecode")
    InviteCodeResponse invitecodeGet();

    @Operation(method = "OPTIONS", path = "/invitecode")
    Empty invitecodeOptions();

    /**
     * Subscribe and unsubscribe are two POST paths, each with its own request body type.
     */
    @Operation(method = "POST", path = "/notifications/subscribe")
    Empty notificationsSubscribePost(NotificationsSubscribeRequest notificationsSubscribeRequest);

    @Operation(method = "POST", path = "/notifications/unsubscribe")
    Empty notificationsUnsubscribePost(NotificationsUnsubscribeRequest notificationsUnsubscribeRequest);

    @Operation(method = "POST", path = "/outstandingbalance")
    Empty outstandingbalancePost(PayOutstandingBalanceRequest payOutstandingBalanceRequest);

    @Operation(method = "GET", path = "/payment/freecredits")
    FreeCreditsResponse paymentFreecreditsGet();

    @Operation(method = "POST", path = "/payment/sdktoken")
    SdkTokenizationResponse paymentSdktokenPost(SdkTokenizationRequest sdkTokenizationRequest);

    /**
     * The singular /paymentmethod path removes a method by its paymentMethodId query value or adds
     * one from a body, while listing uses the plural /paymentmethods path.
     */
    @Operation(method = "DELETE", path = "/paymentmethod")
    Empty paymentmethodDelete(@Parameter(location = "query", name = "paymentMethodId") String paymentMethodIdString);

    @Operation(method = "POST", path = "/paymentmethod")
    Empty paymentmethodPost(AddPaymentMethodRequest addPaymentMethodRequest);

    @Operation(method = "GET", path = "/paymentmethods")
    PaymentMethodsResponse paymentmethodsGet();

    @Operation(method = "GET", path = "/profile")
    ProfileResponse profileGet();

    @Operation(method = "OPTIONS", path = "/profile")
    Empty profileOptions();

    @Operation(method = "POST", path = "/profile")
    Empty profilePost(EditProfileRequest editProfileRequest);

    /**
     * Applying a promo returns a SuccessResponse, unlike the other write operations here, which
     * return Empty.
     */
    @Operation(method = "POST", path = "/promo/apply")
    SuccessResponse promoApplyPost(ApplyPromoRequest applyPromoRequest);

    @Operation(method = "POST", path = "/resetpassword")
    Empty resetpasswordPost(ResetPasswordRequest resetPasswordRequest);

    /**
     * The argument order is longitude, then latitude. A call written as servicesGet(lat, lng)
     * compiles and sends each value under the other's name.
     */
    @Operation(method = "GET", path = "/services")
    ServicesResponse servicesGet(@Parameter(location = "query", name = "longitude") String longitudeString, @Parameter(location = "query", name = "latitude") String latitudeString);

    @Operation(method = "GET", path = "/status")
    RiderStatusResponse statusGet();

    /**
     * Cancel, destination, end and rate each POST their own request type under /trip and return
     * Empty.
     */
    @Operation(method = "POST", path = "/trip/cancel")
    Empty tripCancelPost(CancelTripRequest cancelTripRequest);

    @Operation(method = "POST", path = "/trip/destination")
    Empty tripDestinationPost(SetTripDestinationRequest setTripDestinationRequest);

    @Operation(method = "POST", path = "/trip/end")
    Empty tripEndPost(EndTripRequest endTripRequest);

    @Operation(method = "GET", path = "/trip")
    Empty tripGet(@Parameter(location = "query", name = "tripId") String tripIdString);

    /**
     * tripPost and tripsPost take the same NewTripRequest and return the same TripResponse, but
     * they go to /trip and /trips, so the method a caller picks decides the path.
     */
    @Operation(method = "POST", path = "/trip")
    TripResponse tripPost(NewTripRequest newTripRequest);

    @Operation(method = "POST", path = "/trip/rate")
    Empty tripRatePost(RateTripRequest rateTripRequest);

    /**
     * Receipt and route both select a trip by the tripId query value; route also has an OPTIONS
     * operation.
     */
    @Operation(method = "GET", path = "/trip/receipt")
    TripReceiptResponse tripReceiptGet(@Parameter(location = "query", name = "tripId") String tripIdString);

    @Operation(method = "GET", path = "/trip/route")
    TripRouteResponse tripRouteGet(@Parameter(location = "query", name = "tripId") String tripIdString);

    @Operation(method = "OPTIONS", path = "/trip/route")
    Empty tripRouteOptions();

    @Operation(method = "POST", path = "/trips")
    TripResponse tripsPost(NewTripRequest newTripRequest);

    /**
     * The order here is longitude, serviceId, latitude. Query names are sent exactly as annotated,
     * so this one sends lowercase serviceid where estimatesGet sends serviceId.
     */
    @Operation(method = "GET", path = "/drivers")
    DriversSearchResponse driversGet(@Parameter(location = "query", name = "longitude") String longitude, @Parameter(location = "query", name = "serviceid") String serviceId, @Parameter(location = "query", name = "latitude") String latitude);

    @Operation(method = "GET", path = "/version")
    VersionResponse versionGet(@Parameter(location = "query", name = "platform") String platformString);

    /**
     * Sends a caller-built ApiRequest and returns the raw ApiResponse, for requests that the typed
     * methods do not cover.
     */
    ApiResponse execute(ApiRequest request);
}
