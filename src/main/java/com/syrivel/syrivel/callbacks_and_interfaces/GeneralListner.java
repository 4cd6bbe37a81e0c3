package com.syrivel.syrivel.callbacks_and_interfaces;

/**
 * Base class with no-op hooks, so subclasses override only the events they need.
 */
public class GeneralListner {
    /**
     * on any success this method will be called
     */
    public void onSuccess(){

    }

    /**
     * on any error this function will be called
     */
    public void onError(){

    }

    /**
     * on any cancelling of any action this method will be called
     */
    public void onCancel(){

    }

    public void onFinish(){

    }
}
