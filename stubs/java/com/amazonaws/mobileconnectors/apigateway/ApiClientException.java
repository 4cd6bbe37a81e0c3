// Stand-in for the AWS API Gateway client's ApiClientException: the body of a non-2xx answer is its
// error message, the HTTP status its status code (0 when the call did not reach the server).
package com.amazonaws.mobileconnectors.apigateway;

import com.amazonaws.AmazonServiceException;

public class ApiClientException extends AmazonServiceException {

    public ApiClientException(String errorMessage) {
        super(errorMessage);
    }

    public ApiClientException(String message, Exception cause) {
        super(message, cause);
    }
}
