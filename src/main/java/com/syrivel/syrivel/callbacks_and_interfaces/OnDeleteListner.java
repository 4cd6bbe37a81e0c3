/*
 * Class with no-op delete hooks, with and without a position, for subclasses to override.
 */
package com.syrivel.syrivel.callbacks_and_interfaces;

public class OnDeleteListner {

    public  void delete(){

    }
    public  void delete(int pos){

    }
}
