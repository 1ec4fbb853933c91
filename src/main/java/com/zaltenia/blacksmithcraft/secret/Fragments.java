/*
 * Looks up what a socketed fragment does and keeps track of how many times it has been used.
 * Data-driven effect pairs are loaded once by register(), and effect() picks the armor or weapon
 * half for a piece's gem category. find and effectAt read a piece's SOCKETS component through
 * effect(), while use and crack write back a rebuilt component. Socket indices come from the gem
 * list, so callers should pass an index from find or effectAt before any crack shifts the list.
 */
package com.zaltenia.blacksmithcraft.secret;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.core.JsonDataLoader;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.gem.GemCategory;
import com.zaltenia.blacksmithcraft.gem.Socket;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Socketable secret fragments, with their effects loaded from the `secret_fragments`
* data category; a fragment without a record has no effect. */
public final class Fragments {
    /**
     * Item tag that marks an item as a fragment; both isFragment overloads test against it.
     */
    public static final TagKey<Item> SOCKETABLE =
            TagKey.create(Registries.ITEM, Blacksmithcraft.id("socketable_fragments"));

    /**
     * Stays null until register() runs, and effect() treats that case as "no effect".
     */
    private static JsonDataLoader<FragmentEffect.Pair> effects;

    private Fragments() {
    }

    public static void register() {
        effects = JsonDataLoader.register(FragmentEffect.Pair.CODEC, "secret_fragments");
    }

    public static boolean isFragment(ItemStack stack) {
        return stack.is(SOCKETABLE);
    }

    public static boolean isFragment(Identifier gem) {
        // An id that isn't a registered item gives false. A throwaway stack is built only so the
        // tag test can run.
        return BuiltInRegistries.ITEM.getOptional(gem).map(item -> new ItemStack(item).is(SOCKETABLE))
                .orElse(false);
    }

    public static Identifier id(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem());
    }

    /** The fragment's effect for the given category of piece, if it has one. */
    public static Optional<FragmentEffect> effect(Identifier fragment, GemCategory category) {
        // A missing loader and a fragment with no record both end up as empty.
        FragmentEffect.Pair pair = effects == null ? null : effects.get(fragment).orElse(null);
        if (pair == null) {
            return Optional.empty();
        }
        // Categories other than ARMOR and WEAPON never have fragment effects.
        return switch (category) {
            case ARMOR -> pair.armor();
            case WEAPON -> pair.weapon();
            default -> Optional.empty();
        };
    }

    /** The socket holding a fragment that produces the given effect, or -1. */
    public static int find(ItemStack piece, String effect) {
        Socket.Sockets sockets = piece.get(ModComponents.SOCKETS);
        // A piece with no category can't resolve any effect, so it is treated like a piece without
        // sockets.
        GemCategory category = GemCategory.of(piece).orElse(null);
        if (sockets == null || category == null) {
            return -1;
        }
        // Scans in socket order and returns the first match, so if two fragments share an effect
        // the lower index wins.
        for (int i = 0; i < sockets.gems().size(); i++) {
            Socket socket = sockets.gems().get(i);
            if (effect(socket.gem(), category).map(found -> found.effect().equals(effect)).orElse(false)) {
                return i;
            }
        }
        return -1;
    }

    public static Optional<FragmentEffect> effectAt(ItemStack piece, int index) {
        Socket.Sockets sockets = piece.get(ModComponents.SOCKETS);
        GemCategory category = GemCategory.of(piece).orElse(null);
        // An out-of-range index gives empty instead of throwing.
        if (sockets == null || category == null || index < 0 || index >= sockets.gems().size()) {
            return Optional.empty();
        }
        return effect(sockets.gems().get(index).gem(), category);
    }

    /** Spend one use on a socketed fragment; returns its use count before the spend. */
    public static int use(ItemStack piece, int index) {
        Socket.Sockets sockets = piece.get(ModComponents.SOCKETS);
        if (sockets == null || index < 0 || index >= sockets.gems().size()) {
            return 0;
        }
        // Works on a copy and sets a whole new Sockets component, keeping the runes.
        List<Socket> gems = new ArrayList<>(sockets.gems());
        Socket socket = gems.get(index);
        // A stored value below 1 counts as 1. For example, a value of 0 is stored as 2 and returns
        // 1, and 2.4 is stored as 3.4 and returns round(3.4)-1=2.
        float before = Math.max(1, socket.value());
        gems.set(index, new Socket(socket.gem(), socket.level(), before + 1));
        piece.set(ModComponents.SOCKETS, new Socket.Sockets(gems, sockets.runes()));
        // An invalid index or missing sockets returns 0 and stores nothing.
        return Math.round(before + 1) - 1;
    }

    /** Removes the fragment's socket from the piece. */
    public static void crack(ItemStack piece, int index) {
        Socket.Sockets sockets = piece.get(ModComponents.SOCKETS);
        if (sockets == null || index < 0 || index >= sockets.gems().size()) {
            return;
        }
        // Removing the entry shifts every later socket down one index.
        List<Socket> gems = new ArrayList<>(sockets.gems());
        gems.remove(index);
        piece.set(ModComponents.SOCKETS, new Socket.Sockets(gems, sockets.runes()));
    }
}
