package com.op.android.card;

/**
 * What a request does: pay with a new card, only store the card as an alias, pay and store the
 * card as an alias, or pay with a stored alias.
 */
public enum OPPayType {
	NewPayment, NewAlias, NewPaymentWithSaveAlias, PaymentWithAlias
}
