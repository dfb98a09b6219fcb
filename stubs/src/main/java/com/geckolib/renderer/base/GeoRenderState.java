// Stand-in for GeckoLib: a render state carrying data by ticket (e.g. the item's display perspective).
package com.geckolib.renderer.base;

import com.geckolib.constant.DataTicket;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.Map;

public interface GeoRenderState {
    @Nullable <D> D getGeckolibData(DataTicket<D> ticket);

    <D> void addGeckolibData(DataTicket<D> ticket, @Nullable D data);

    class Impl implements GeoRenderState {
        private final Map<DataTicket<?>, Object> data = new HashMap<>();

        @Override
        @SuppressWarnings("unchecked")
        public @Nullable <D> D getGeckolibData(DataTicket<D> ticket) {
            return (D) data.get(ticket);
        }

        @Override
        public <D> void addGeckolibData(DataTicket<D> ticket, @Nullable D value) {
            data.put(ticket, value);
        }
    }
}
