/** Stand-in for Minecraft's InteractionResult: only what Blacksmithcraft calls. */
package net.minecraft.world;

import org.jspecify.annotations.Nullable;

import net.minecraft.world.item.ItemStack;

public sealed interface InteractionResult permits InteractionResult.Success, InteractionResult.Fail,
        InteractionResult.Pass, InteractionResult.TryEmptyHandInteraction {
    Success SUCCESS = new Success(SwingSource.CLIENT, null);
    Success SUCCESS_SERVER = new Success(SwingSource.SERVER, null);
    Success CONSUME = new Success(SwingSource.NONE, null);
    Fail FAIL = new Fail();
    Pass PASS = new Pass();
    TryEmptyHandInteraction TRY_WITH_EMPTY_HAND = new TryEmptyHandInteraction();

    default boolean consumesAction() {
        return false;
    }

    enum SwingSource {
        NONE,
        CLIENT,
        SERVER
    }

    record Success(SwingSource swingSource, @Nullable ItemStack heldItemTransformedTo) implements InteractionResult {
        @Override
        public boolean consumesAction() {
            return true;
        }

        public Success heldItemTransformedTo(ItemStack stack) {
            return new Success(swingSource, stack);
        }

    }

    record Fail() implements InteractionResult {
    }

    record Pass() implements InteractionResult {
    }

    record TryEmptyHandInteraction() implements InteractionResult {
    }
}
