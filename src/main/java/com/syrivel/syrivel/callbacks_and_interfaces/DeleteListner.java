/*
 * Single callback receiving the deleted item, typed as Object so any item fits.
 */
package com.syrivel.syrivel.callbacks_and_interfaces;

public interface DeleteListner {
    void onDelete(Object object);
}
