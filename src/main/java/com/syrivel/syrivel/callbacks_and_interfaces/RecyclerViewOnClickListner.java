/*
 * Click callback carrying only the adapter position of the tapped list item.
 */
package com.syrivel.syrivel.callbacks_and_interfaces;

public interface RecyclerViewOnClickListner {
    public void onClick(int position);
}
