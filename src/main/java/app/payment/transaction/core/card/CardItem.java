/*
 * An empty class with no fields or methods.
 */
package app.payment.transaction.core.card;

public class CardItem {
}
