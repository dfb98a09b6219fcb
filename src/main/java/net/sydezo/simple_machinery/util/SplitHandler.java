/*
 * Balances a run of slots in a SimpleContainer by item kind and reads simple counts from that run.
 * Kinds match by item and components, in the order first seen from inputStart. Both redistribute
 * methods give each kind inputCount / kinds slots, with one extra slot each for the earliest
 * kinds. They leave everything unchanged if any kind would go over its slots' stack limit.
 * autoRedistribute writes only when the layout differs, and redistributeAll always clears and
 * rewrites.
 */
package net.sydezo.simple_machinery.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class SplitHandler {

    /**
     * Gives each distinct item kind an equal share of the input slots and spreads its count evenly
     * over them; slots are rewritten only when the layout differs. Example: 5 slots with iron seen
     * first, 7 iron and 3 gold give iron 3 slots (3, 2, 2) and gold 2 slots (2, 1). When a kind's
     * share cannot hold it within the slot limit, the range is left as it is.
     */
    public static void autoRedistribute(SimpleContainer inv, int inputStart, int inputCount) {
        // These are parallel lists: types keeps a one-item copy of each kind, and totals keeps
        // that kind's summed count at the same index.
        List<ItemStack> types = new ArrayList<>();
        List<Integer> totals = new ArrayList<>();

        for (int i = inputStart; i < inputStart + inputCount; i++) {
            ItemStack s = inv.getItem(i);
            if (s.isEmpty()) continue;
            boolean found = false;
            for (int t = 0; t < types.size(); t++) {
                if (ItemStack.isSameItemSameComponents(types.get(t), s)) {
                    totals.set(t, totals.get(t) + s.getCount());
                    found = true;
                    break;
                }
            }
            if (!found) {
                types.add(s.copyWithCount(1));
                totals.add(s.getCount());
            }
        }

        if (types.isEmpty()) return;

        int numTypes = types.size();
        // Each kind fills at least one slot of the range, so numTypes is never more than
        // inputCount and every share is at least 1 slot. With 5 slots and 2 kinds, baseSlots is 2
        // and extraSlots is 1.
        int baseSlots = inputCount / numTypes;
        int extraSlots = inputCount % numTypes;
        for (int t = 0; t < numTypes; t++) {
            // The limit is the number of slots times getMaxStackSize for that kind. If it is
            // passed, the method returns before changing any slot.
            if (totals.get(t) > (baseSlots + (extraSlots > t ? 1 : 0)) * inv.getMaxStackSize(types.get(t))) return;
        }

        // This first pass only compares. A slot that holds another kind counts as 0, so the first
        // mismatch marks the range dirty and ends the scan.
        boolean dirty = false;
        int slot = inputStart;
        for (int t = 0; t < numTypes; t++) {
            int slotsForType = baseSlots + (extraSlots > t ? 1 : 0);
            int total = totals.get(t);
            int amountPerSlot = total / slotsForType;
            int remainder = total % slotsForType;
            for (int i = 0; i < slotsForType; i++) {
                // The first remainder slots get one more. For example, 7 items over 3 slots gives
                // 3, 2, 2.
                int expected = amountPerSlot + (i < remainder ? 1 : 0);
                ItemStack current = inv.getItem(slot + i);
                int currentAmt = ItemStack.isSameItemSameComponents(current, types.get(t))
                        ? current.getCount() : 0;
                if (currentAmt != expected) { dirty = true; break; }
            }
            if (dirty) break;
            slot += slotsForType;
        }
        if (!dirty) return;

        slot = inputStart;
        for (int t = 0; t < numTypes; t++) {
            int slotsForType = baseSlots + (extraSlots > t ? 1 : 0);
            int total = totals.get(t);
            int amountPerSlot = total / slotsForType;
            int remainder = total % slotsForType;
            for (int i = 0; i < slotsForType; i++) {
                int amount = amountPerSlot + (i < remainder ? 1 : 0);
                // amount is 0 only when total is smaller than slotsForType, and such slots are
                // cleared.
                inv.setItem(slot + i, amount > 0 ? types.get(t).copyWithCount(amount) : ItemStack.EMPTY);
            }
            slot += slotsForType;
        }
        for (int i = slot; i < inputStart + inputCount; i++) {
            inv.setItem(i, ItemStack.EMPTY);
        }
    }

    /**
     * Same layout as autoRedistribute, but empties the range and rewrites it even when the layout
     * matches. Extra slots go to kinds in first-seen order.
     */
    public static void redistributeAll(SimpleContainer inv, int inputStart, int inputCount) {
        // A LinkedHashMap keeps kinds in first-seen order. Merging finds the key with an
        // isSameItemSameComponents scan and then puts back onto that key.
        Map<ItemStack, Integer> groups = new LinkedHashMap<>();

        for (int i = inputStart; i < inputStart + inputCount; i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty()) {
                boolean found = false;
                for (Map.Entry<ItemStack, Integer> e : groups.entrySet()) {
                    if (ItemStack.isSameItemSameComponents(e.getKey(), s)) {
                        groups.put(e.getKey(), e.getValue() + s.getCount());
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    groups.put(s.copyWithCount(1), s.getCount());
                }
            }
        }

        if (groups.isEmpty()) return;

        int numTypes = groups.size();
        int baseSlots = inputCount / numTypes;
        int extraSlots = inputCount % numTypes;
        int t = 0;
        for (Map.Entry<ItemStack, Integer> e : groups.entrySet()) {
            // t++ moves the kind index inside the test, so kind t gets an extra slot when t <
            // extraSlots.
            if (e.getValue() > (baseSlots + (extraSlots > t++ ? 1 : 0)) * inv.getMaxStackSize(e.getKey())) return;
        }
        // The range is cleared only after every kind passes the limit check.
        for (int i = inputStart; i < inputStart + inputCount; i++) inv.setItem(i, ItemStack.EMPTY);

        int slot = inputStart;
        for (Map.Entry<ItemStack, Integer> e : groups.entrySet()) {
            // Using up extraSlots one per kind gives the same shares as the extraSlots > t rule in
            // the check.
            int slotsForType = baseSlots + (extraSlots > 0 ? 1 : 0);
            if (extraSlots > 0) extraSlots--;

            int total = e.getValue();
            int amountPerSlot = total / slotsForType;
            int remainder = total % slotsForType;

            for (int i = 0; i < slotsForType && total > 0; i++) {
                int amount = amountPerSlot + (i < remainder ? 1 : 0);
                if (amount > 0) {
                    inv.setItem(slot + i, e.getKey().copyWithCount(amount));
                    total -= amount;
                }
            }
            slot += slotsForType;
        }
    }

    public static int getInputTotal(SimpleContainer inv, int inputStart, int inputCount) {
        int total = 0;
        for (int i = inputStart; i < inputStart + inputCount; i++) {
            total += inv.getItem(i).getCount();
        }
        return total;
    }

    /**
     * This returns the first slot with the lowest count. Empty slots count as 0, so the first
     * empty slot wins.
     */
    public static int getMinSlot(SimpleContainer inv, int inputStart, int inputCount) {
        int minCount = Integer.MAX_VALUE;
        int minSlot = inputStart;
        for (int i = inputStart; i < inputStart + inputCount; i++) {
            int c = inv.getItem(i).getCount();
            if (c < minCount) { minCount = c; minSlot = i; }
        }
        return minSlot;
    }
}
