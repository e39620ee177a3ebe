/*
 * Builds main-screen card views from a view type. createItemView converts the int into a CardType
 * and createCardView instantiates the matching card, while getViewTypeCount reports one type per
 * CardType constant.
 */
package app.card;

import android.content.Context;

import com.pelteno.card.CardItemView;
import com.pelteno.card.CardViewFactory;
import com.mimetec.app.base.card.AbsCardItemViewForMain;
import com.mimetec.app.base.card.CardDataItemForMain;
import com.mimetec.app.base.card.CardEventForMain;
import com.mimetec.app.base.card.CardType;

import cards.UserRecommendCard;
import cards.UserTransactionCard;

public class CardItemFactory implements CardViewFactory<CardDataItemForMain, CardEventForMain> {
    private static CardItemFactory instance;

    /**
     * Single shared instance, created on the first call.
     */
    public static CardItemFactory getInstance() {
        if (instance == null) {
            instance = new CardItemFactory();
        }
        return instance;
    }

    @Override
    public CardItemView<CardDataItemForMain, CardEventForMain> createItemView(Context context, int viewType) {
        return createCardView(context, CardType.getCardType(viewType));
    }

    @Override
    public int getViewTypeCount() {
        // Counts every constant, including types that createCardView cannot build.
        return CardType.values().length;
    }

    public static @MainCardView.Marker
    MainCardView createCardView(Context context, CardType cardType) {
        @MainCardView.Marker AbsCardItemViewForMain cardView = null;
        // Only UserTransaction and UserRecommend are built; any other type leaves cardView null
        // and throws IllegalArgumentException, and a null cardType fails in the switch with
        // NullPointerException.
        switch (cardType) {
            case UserTransaction:
                cardView = new UserTransactionCard(context);
                break;
            case UserRecommend:
                cardView = new UserRecommendCard(context);
                break;
        }
        if (cardView == null) {
            throw new IllegalArgumentException("CardType <" + cardType + "> is not implement !!!");
        }
        return cardView;
    }
}
