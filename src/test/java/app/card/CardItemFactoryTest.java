/*
 * Verifies that the card factory reports three view types, builds the matching card class for each
 * CardType ordinal tried, and throws IllegalArgumentException for an unknown view type.
 */
package app.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mimetec.app.base.card.CardType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cards.UserRecommendCard;
import cards.UserTransactionCard;

@RunWith(RobolectricTestRunner.class)
public class CardItemFactoryTest {

    @Test
    public void eachViewTypeGetsItsCardAndAnUnknownTypeIsRejected() {
        Context context = RuntimeEnvironment.getApplication();
        CardItemFactory factory = CardItemFactory.getInstance();
        assertEquals(3, factory.getViewTypeCount());
        // View types are CardType ordinals, so reordering the enum changes which card each number
        // builds.
        assertTrue(factory.createItemView(context, CardType.UserTransaction.ordinal()) instanceof UserTransactionCard);
        assertTrue(factory.createItemView(context, CardType.UserRecommend.ordinal()) instanceof UserRecommendCard);
        // 42 matches no known ordinal, so creation must throw instead of returning a view.
        assertThrows(IllegalArgumentException.class, () -> factory.createItemView(context, 42));
    }
}
