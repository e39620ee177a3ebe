package com.mimetec.app.base.card;

/**
 * Event sent by a main card.
 */
public class CardEventForMain {
}
