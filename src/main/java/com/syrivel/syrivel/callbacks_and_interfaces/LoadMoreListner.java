/*
 * Single no-argument callback asking the implementer to fetch the next batch.
 */
package com.syrivel.syrivel.callbacks_and_interfaces;

public interface LoadMoreListner {
    public void loadMore();
}
