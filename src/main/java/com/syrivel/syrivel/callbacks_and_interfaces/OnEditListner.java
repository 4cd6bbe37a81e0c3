/*
 * Class with no-op edit hooks, with and without a position, for subclasses to override.
 */
package com.syrivel.syrivel.callbacks_and_interfaces;

public class OnEditListner {
    public  void edit(){

    }
    public  void edit(int position){

    }

}
