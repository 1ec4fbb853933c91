/** Stand-in for Minecraft's BlockEntityRendererProvider: makes a renderer from the renderer context. */
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity, S extends BlockEntityRenderState> {
    BlockEntityRenderer<T, S> create(Context context);

    /** What a renderer may use: the item model resolver and the font. */
    record Context(ItemModelResolver itemModelResolver, Font font) {
        public Context() {
            this(new ItemModelResolver(), new Font());
        }
    }
}
