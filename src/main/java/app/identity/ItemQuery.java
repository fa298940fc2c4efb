/*
 * An empty class with no fields or methods.
 */
package app.identity;

public class ItemQuery {
}
