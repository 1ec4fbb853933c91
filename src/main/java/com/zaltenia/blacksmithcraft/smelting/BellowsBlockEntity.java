/*
 * Exists to animate the bellows through GeckoLib. It registers the pumping controller from
 * MachineAnimation, and BellowsBlock calls playPump after a pump has been accepted. Each block
 * entity has its own animation instance cache, which is handed back to GeckoLib.
 */
package com.zaltenia.blacksmithcraft.smelting;

import com.geckolib.animatable.GeoBlockEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.util.GeckoLibUtil;
import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.zaltenia.blacksmithcraft.steam.MachineAnimation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Animated bellows: plays one pump animation per use. */
public class BellowsBlockEntity extends BlockEntity implements GeoBlockEntity {

    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    public BellowsBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BELLOWS, pos, state);
    }

    public void playPump() {
        // The controller and animation names must match those of the controller registered in
        // registerControllers, or the trigger plays nothing.
        triggerAnim("work", "pump");
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(MachineAnimation.pumping());
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
