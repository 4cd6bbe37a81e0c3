// Stand-in for the AWS API Gateway client's ApiResponse; the app names the type only.
package com.amazonaws.mobileconnectors.apigateway;

public class ApiResponse {
}
