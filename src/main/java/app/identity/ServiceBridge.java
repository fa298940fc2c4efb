/*
 * Contract for a bound service that takes a callback and Context, returns config values,
 * transforms byte arrays, queries CardItem lists, and starts or stops.
 */
package app.identity;

import android.content.Context;

import app.payment.transaction.core.card.CardItem;

import java.util.ArrayList;

public interface ServiceBridge {
    void bind(ActionCallback callback, Context context);

    String getConfig(String key);

    void init();

    void release();

    byte[] transform(byte[] data, int index);

    ArrayList<CardItem> queryItems(ItemQuery query);

    void start();

    void stop();
}
