// Stand-in for Zendesk SDK 1.x's Identity: only the type the app uses.
package com.zendesk.sdk.model.access;

public interface Identity {
}
