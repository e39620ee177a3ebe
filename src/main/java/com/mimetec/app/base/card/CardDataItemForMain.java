package com.mimetec.app.base.card;

/**
 * Data item of a main card.
 */
public class CardDataItemForMain {
}
