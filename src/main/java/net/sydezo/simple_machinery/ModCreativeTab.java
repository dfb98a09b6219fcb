/*
 * Registers one creative tab that lists every item in ModItems.ITEMS, with a translatable title
 * and the concrete mixer item as its icon.
 */
package net.sydezo.simple_machinery;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModCreativeTab {

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "simple_machinery");

    public static final Supplier<CreativeModeTab> SIMPLE_MACHINERY_TAB =
            TABS.register("simple_machinery_tab", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.simple_machinery"))
                    .icon(() -> new ItemStack(ModItems.CONCRETE_MIXER.get()))
                    .displayItems((params, output) -> {
                        ModItems.ITEMS.getEntries().forEach(item -> output.accept(item.get()));
                    })
                    .build());
}
