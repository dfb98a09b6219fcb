// Stand-in for GeckoLib: a typed key for data carried on a render state.
package com.geckolib.constant;

public final class DataTicket<D> {
    private final String id;

    public DataTicket(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "DataTicket[" + id + "]";
    }
}
