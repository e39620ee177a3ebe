package com.pelteno.card;

/**
 * A card's view, bound to data items of type D and sending events of type E.
 */
public interface CardItemView<D, E> {
}
