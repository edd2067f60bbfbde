/*
 * Pairs a RevenueCat Store with an id as a Java-serializable value. Custom writeObject and
 * readObject methods write and read the two fields in a fixed order, store first and then id.
 */
package net.selrara.spotlight.billing.model;

import com.revenuecat.purchases.Store;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class NonPlayStoreObject implements Serializable {

    private Store store;
    private String id;

    public NonPlayStoreObject(Store store, String id) {
        this.store = store;
        this.id = id;
    }

    public Store getStore() {
        return store;
    }

    public String getId() {
        return id;
    }

    /**
     * After the default field data, store is written and then id. readObject must read them in the
     * same order, so any change here must be matched there.
     */
    private void writeObject(ObjectOutputStream outputStream) throws IOException {
        outputStream.defaultWriteObject();
        outputStream.writeObject(store);
        outputStream.writeObject(id);
    }

    /**
     * The casts assume the stream was produced by writeObject above. A stream in a different order
     * fails with ClassCastException.
     */
    private void readObject(ObjectInputStream inputStream) throws IOException, ClassNotFoundException {
        inputStream.defaultReadObject();
        this.store = (Store) inputStream.readObject();
        this.id = (String) inputStream.readObject();
    }
}
