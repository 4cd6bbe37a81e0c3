/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.syrivel.riders.model;

public class SdkTokenizationRequest {
}
