package com.mimetec.app.base.card;

/**
 * Card types; a view type is the ordinal. Unknown stands for a view type no card has.
 */
public enum CardType {
    /**
     * Order fixes view types: UserTransaction is 0, UserRecommend 1.
     */
    UserTransaction,
    UserRecommend,
    Unknown;

    public static CardType getCardType(int viewType) {
        CardType[] types = values();
        return viewType >= 0 && viewType < types.length ? types[viewType] : Unknown;
    }
}
