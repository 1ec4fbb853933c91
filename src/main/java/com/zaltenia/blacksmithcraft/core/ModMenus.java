/*
 * Creates and registers the menu type for each of the mod's container screens when the class
 * initializes, and keeps each one as a shared constant. Three use a plain MenuType, whose client
 * factory gets only the window id and the player inventory. The rest use Fabric's
 * ExtendedMenuType, which encodes one opening value on the server with the given stream codec and
 * passes the decoded value to the menu constructor on the client. Every field must initialize
 * while the menu registry still accepts entries, so register() has to load the class during mod
 * startup.
 */
package com.zaltenia.blacksmithcraft.core;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.combat.SharpeningMenu;
import com.zaltenia.blacksmithcraft.forge.AnvilForgingMenu;
import com.zaltenia.blacksmithcraft.forge.DrawingTableMenu;
import com.zaltenia.blacksmithcraft.forge.ForgeMenu;
import com.zaltenia.blacksmithcraft.forge.shaping.GridShapingMenu;
import com.zaltenia.blacksmithcraft.gem.CuttingMenu;
import com.zaltenia.blacksmithcraft.gem.SocketingMenu;
import com.zaltenia.blacksmithcraft.leather.ScrapingMenu;
import com.zaltenia.blacksmithcraft.smelting.PrimitiveFurnaceMenu;
import com.zaltenia.blacksmithcraft.steam.BoilerMenu;
import com.zaltenia.blacksmithcraft.steam.MachineControlMenu;
import com.zaltenia.blacksmithcraft.steam.TripHammerMenu;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;

/** Menu types for the mod's screens. */
public final class ModMenus {

    /**
     * A plain MenuType sends nothing past the window id and inventory, so
     * PrimitiveFurnaceMenu::new must match that two-argument factory shape. VANILLA_SET keeps the
     * type enabled without any experimental feature flag.
     */
    public static final MenuType<PrimitiveFurnaceMenu> PRIMITIVE_FURNACE = Registry.register(
        BuiltInRegistries.MENU,
        Blacksmithcraft.id("primitive_furnace"),
        new MenuType<>(PrimitiveFurnaceMenu::new, FeatureFlags.VANILLA_SET)
    );

    public static final MenuType<DrawingTableMenu> DRAWING_TABLE = Registry.register(
        BuiltInRegistries.MENU,
        Blacksmithcraft.id("drawing_table"),
        new MenuType<>(DrawingTableMenu::new, FeatureFlags.VANILLA_SET)
    );

    /**
     * The server supplies a BlockPos when it opens this menu. BlockPos.STREAM_CODEC writes it, and
     * the client decodes it before AnvilForgingMenu's constructor runs, so both sides start from
     * the same position.
     */
    public static final ExtendedMenuType<AnvilForgingMenu, BlockPos> ANVIL_FORGING = Registry.register(
        BuiltInRegistries.MENU,
        Blacksmithcraft.id("anvil_forging"),
        new ExtendedMenuType<>(AnvilForgingMenu::new, BlockPos.STREAM_CODEC)
    );

    /**
     * The opening data is a single Boolean encoded with ByteBufCodecs.BOOL, so SharpeningMenu's
     * client constructor receives a flag instead of a position.
     */
    public static final ExtendedMenuType<SharpeningMenu, Boolean> SHARPENING = Registry.register(
        BuiltInRegistries.MENU,
        Blacksmithcraft.id("sharpening"),
        new ExtendedMenuType<>(SharpeningMenu::new, ByteBufCodecs.BOOL)
    );

    /**
     * The opening data is a string sent as UTF-8 through ByteBufCodecs.STRING_UTF8 and decoded
     * before CuttingMenu is built on the client.
     */
    public static final ExtendedMenuType<CuttingMenu, String> CUTTING = Registry.register(
        BuiltInRegistries.MENU,
        Blacksmithcraft.id("cutting"),
        new ExtendedMenuType<>(CuttingMenu::new, ByteBufCodecs.STRING_UTF8)
    );

    public static final ExtendedMenuType<SocketingMenu, BlockPos> SOCKETING = Registry.register(
        BuiltInRegistries.MENU,
        Blacksmithcraft.id("socketing"),
        new ExtendedMenuType<>(SocketingMenu::new, BlockPos.STREAM_CODEC)
    );

    public static final MenuType<ScrapingMenu> SCRAPING = Registry.register(
        BuiltInRegistries.MENU,
        Blacksmithcraft.id("scraping"),
        new MenuType<>(ScrapingMenu::new, FeatureFlags.VANILLA_SET)
    );

    /**
     * This type carries an Identifier rather than a position, encoded and decoded with
     * Identifier.STREAM_CODEC, so GridShapingMenu on the client receives exactly the id the server
     * supplied.
     */
    public static final ExtendedMenuType<GridShapingMenu, Identifier> GRID_SHAPING = Registry.register(
        BuiltInRegistries.MENU,
        Blacksmithcraft.id("grid_shaping"),
        new ExtendedMenuType<>(GridShapingMenu::new, Identifier.STREAM_CODEC)
    );

    public static final ExtendedMenuType<TripHammerMenu, BlockPos> TRIP_HAMMER = Registry.register(
        BuiltInRegistries.MENU,
        Blacksmithcraft.id("trip_hammer"),
        new ExtendedMenuType<>(TripHammerMenu::new, BlockPos.STREAM_CODEC)
    );

    public static final ExtendedMenuType<BoilerMenu, BlockPos> BOILER = Registry.register(
        BuiltInRegistries.MENU,
        Blacksmithcraft.id("boiler"),
        new ExtendedMenuType<>(BoilerMenu::new, BlockPos.STREAM_CODEC)
    );

    public static final ExtendedMenuType<MachineControlMenu, BlockPos> MACHINE_CONTROL = Registry.register(
        BuiltInRegistries.MENU,
        Blacksmithcraft.id("machine_control"),
        new ExtendedMenuType<>(MachineControlMenu::new, BlockPos.STREAM_CODEC)
    );

    public static final ExtendedMenuType<ForgeMenu, BlockPos> FORGE = Registry.register(
        BuiltInRegistries.MENU,
        Blacksmithcraft.id("forge"),
        new ExtendedMenuType<>(ForgeMenu::new, BlockPos.STREAM_CODEC)
    );

    private ModMenus() {
    }

    /**
     * Does nothing; calling it loads the class, which registers the static fields.
     */
    public static void register() {
    }
}
