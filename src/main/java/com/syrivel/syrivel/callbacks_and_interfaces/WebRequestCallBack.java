/*
 * Base callback with empty methods; subclasses override only the outcomes they need, including
 * string or exception errors.
 */
package com.syrivel.syrivel.callbacks_and_interfaces;

public class WebRequestCallBack {
    public void onSuccess(String response){

    }

    public  void onError(String response){

    }

    public  void onError(Exception e){

    }

    public void onCancel(){

    }
}
