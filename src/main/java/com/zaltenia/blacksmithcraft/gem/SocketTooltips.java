/*
 * Builds an item's socket tooltip: a header showing the used socket count against the capacity its
 * category and quality allow, then one line per socket. Fragment sockets show the fragment's item
 * name and an effect, while gem sockets show name, level, bound effect and value. A gem whose
 * definition or effect for this category can't be found gets no line.
 */
package com.zaltenia.blacksmithcraft.gem;

import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.forge.Quality;
import com.zaltenia.blacksmithcraft.secret.Fragments;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Tooltip lines for an item's sockets and the gems or fragments set in them.
 */
public final class SocketTooltips {

    private SocketTooltips() {
    }

    /** No-op for items that cannot be socketed or when no gem settings are loaded. */
    public static void append(ItemStack stack, List<Component> lines) {
        // Both the loaded settings and the item's gem category are needed to compute capacity and
        // look up effects.
        GemSettings settings = GemData.settings().orElse(null);
        GemCategory category = GemCategory.of(stack).orElse(null);
        if (settings == null || category == null) {
            return;
        }
        // An item with no quality component counts as COMMON.
        Quality quality = stack.getOrDefault(ModComponents.QUALITY, Quality.COMMON);
        int capacity = GemRules.capacity(category, quality, settings);
        Socket.Sockets sockets = stack.getOrDefault(ModComponents.SOCKETS, Socket.Sockets.EMPTY);
        // An item with zero capacity but gems already set still shows them, giving a header such
        // as 2/0.
        if (capacity <= 0 && sockets.gems().isEmpty()) {
            return;
        }

        // count/capacity
        lines.add(Component.translatable("tooltip.blacksmithcraft.sockets",
                sockets.gems().size(), capacity)
                .withStyle(ChatFormatting.DARK_PURPLE));

        for (Socket socket : sockets.gems()) {
            if (Fragments.isFragment(socket.gem())) {
                Item fragment = BuiltInRegistries.ITEM.getValue(socket.gem());
                // The fragment's effect text is shown only once its value reaches 1. It is keyed
                // by the fragment's namespace, path and the category key; below 1 it shows "???".
                Component effect = socket.value() >= 1
                        ? Component.translatable("fragment_effect."
                                + socket.gem().getNamespace() + "." + socket.gem().getPath()
                                + "." + category.key())
                        : Component.literal("???");
                lines.add(Component.translatable("tooltip.blacksmithcraft.socket_fragment",
                        fragment.getName(new ItemStack(fragment)), effect)
                        .withStyle(ChatFormatting.LIGHT_PURPLE));
            } else {
                Optional<GemDefinition.Effect> effect = GemData.gem(socket.gem())
                        .flatMap(gem -> gem.effect(category));
                // The value is formatted to one decimal with Locale.ROOT, so it always uses a dot;
                // 1.25 shows as 1.3.
                effect.ifPresent(bound -> lines.add(Component.translatable(
                                "tooltip.blacksmithcraft.socket_gem",
                                CutGemItem.gemName(socket.gem()),
                                CutGemItem.levelName(socket.level()),
                                Component.translatable(
                                        "gem_effect.blacksmithcraft." + bound.effect()),
                                String.format(Locale.ROOT, "%.1f", socket.value()))
                        .withStyle(ChatFormatting.LIGHT_PURPLE)));
            }
        }
    }
}
