/*
 * Tells the armour renderer which model and which texture to use for a worn metal armour piece.
 * addAdditionalStateData copies the stack's armour kind, metal and gems into the render state as
 * plain strings. getModelResource and getTextureResource read those strings back later. The
 * texture getter parses them into identifiers again and asks ArmorTextures for a texture tinted
 * with that metal and those gems. The animation set is the same for every piece.
 */
package com.zaltenia.blacksmithcraft.client.render.armor;

import com.geckolib.constant.dataticket.DataTicket;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.GeoArmorRenderer;
import com.geckolib.renderer.base.GeoRenderState;
import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.combat.MetalArmorItem;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.gem.Socket;

import java.util.Arrays;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/** Picks the model, texture, and animation set for the rendered piece. */
public final class MetalArmorGeoModel extends GeoModel<MetalArmorItem> {

    /**
     * These keys carry the stack's data from the state-gathering step to the resource getters,
     * which see only the render state.
     */
    private static final DataTicket<String> KIND = DataTicket.create("blacksmithcraft_armor_kind", String.class);
    private static final DataTicket<String> METAL = DataTicket.create("blacksmithcraft_armor_metal", String.class);
    private static final DataTicket<String> GEMS = DataTicket.create("blacksmithcraft_armor_gems", String.class);
    private static final String FALLBACK = "plate";

    private static final Identifier ANIMATIONS = Blacksmithcraft.id("armor/metal_armor");

    @Override
    public void addAdditionalStateData(MetalArmorItem animatable, Object relatedObject, GeoRenderState renderState) {
        super.addAdditionalStateData(animatable, relatedObject, renderState);
        String kind = FALLBACK;
        // An empty string means "no metal"; getTextureResource turns it into null.
        String metal = "";
        String gems = "";
        // Only armour render data carries a stack, so any other related object leaves the defaults
        // in place.
        if (relatedObject instanceof GeoArmorRenderer.RenderData data) {
            ItemStack stack = data.itemStack();
            Identifier armorKind = stack.get(ModComponents.ARMOR_KIND);
            if (armorKind != null) {
                kind = armorKind.getPath();
            }
            Identifier metalId = stack.get(ModComponents.METAL);
            metal = metalId == null ? "" : metalId.toString();
            // The socketed gems, space-separated, so their colours can tint
            // the worn piece.
            gems = String.join(" ", stack.getOrDefault(ModComponents.SOCKETS, Socket.Sockets.EMPTY)
                    .gems().stream().map(socket -> socket.gem().toString()).toList());
        }
        // All three values are always stored, the defaults included, so the getters find an entry
        // even without a stack.
        renderState.addGeckolibData(KIND, kind);
        renderState.addGeckolibData(METAL, metal);
        renderState.addGeckolibData(GEMS, gems);
    }

    @Override
    public Identifier getModelResource(GeoRenderState renderState) {
        // The model is named after the kind, for example "armor/plate" for the fallback.
        return Blacksmithcraft.id("armor/" + renderState.getOrDefaultGeckolibData(KIND, FALLBACK));
    }

    @Override
    public Identifier getTextureResource(GeoRenderState renderState) {
        String metal = renderState.getOrDefaultGeckolibData(METAL, "");
        String gems = renderState.getOrDefaultGeckolibData(GEMS, "");
        return ArmorTextures.worn(renderState.getOrDefaultGeckolibData(KIND, FALLBACK),
                metal.isEmpty() ? null : Identifier.parse(metal), gemList(gems));
    }

    private static List<Identifier> gemList(String gems) {
        // The empty case is checked first: splitting an empty string yields one empty element,
        // which would then be parsed as an identifier.
        return gems.isEmpty() ? List.of() : Arrays.stream(gems.split(" ")).map(Identifier::parse).toList();
    }

    @Override
    public Identifier getAnimationResource(MetalArmorItem animatable) {
        return ANIMATIONS;
    }
}
