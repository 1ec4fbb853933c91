/**
 * Stand-in for Patchouli's PatchouliAPI: the guide book item, the books loaded from
 * data/<ns>/patchouli_books/<book>/book.json on the classpath, and the book screen a guide book opens.
 */
package vazkii.patchouli.api;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.jspecify.annotations.Nullable;
import org.slf4j.LoggerFactory;

import host.ClasspathResources;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class PatchouliAPI {
    /** Patchouli's book item id. */
    public static final Identifier GUIDE_BOOK = Identifier.fromNamespaceAndPath("patchouli", "guide_book");
    /** The book a guide book stack opens. */
    public static final DataComponentType<Identifier> BOOK = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
            Identifier.fromNamespaceAndPath("patchouli", "book"),
            DataComponentType.<Identifier>builder().persistent(Identifier.CODEC).build());
    private static final Item GUIDE_BOOK_ITEM = registerGuideBook();
    private static final Impl INSTANCE = new Impl();

    private PatchouliAPI() {
    }

    public static IPatchouliAPI get() {
        return INSTANCE;
    }

    private static Item registerGuideBook() {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, GUIDE_BOOK);
        Item item = new GuideBookItem(new Item.Properties().stacksTo(1).setId(key));
        Registry.register(BuiltInRegistries.ITEM, key, item);
        return item;
    }

    /** The API surface Blacksmithcraft uses, and the open book a player sees. */
    public interface IPatchouliAPI {
        ItemStack getBookStack(Identifier book);

        /** The book whose screen is open on the client, or null. */
        @Nullable Identifier getOpenBookGui();
    }

    private static final class Impl implements IPatchouliAPI {
        /** Each book's book.json, by book id; a book that fails to load is left out, as Patchouli does. */
        private final Map<Identifier, JsonObject> books = new HashMap<>();

        Impl() {
            ClasspathResources.scan("data").listResources("patchouli_books", id -> id.getPath().endsWith("/book.json"))
                    .forEach((file, resource) -> {
                        String path = file.getPath();
                        Identifier book = Identifier.fromNamespaceAndPath(file.getNamespace(),
                                path.substring("patchouli_books/".length(), path.length() - "/book.json".length()));
                        try (Reader reader = resource.openAsReader()) {
                            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                            if (!json.has("name")) throw new IllegalArgumentException("no name");
                            if (!json.has("use_resource_pack") || !json.get("use_resource_pack").getAsBoolean()) {
                                throw new IllegalArgumentException("use_resource_pack is not true");
                            }
                            books.put(book, json);
                        } catch (IOException | RuntimeException e) {
                            LoggerFactory.getLogger("patchouli").error("Failed to load book {}: {}", book, e.getMessage());
                        }
                    });
        }

        @Override
        public ItemStack getBookStack(Identifier book) {
            ItemStack stack = new ItemStack(GUIDE_BOOK_ITEM);
            stack.set(BOOK, book);
            return stack;
        }

        @Override
        public @Nullable Identifier getOpenBookGui() {
            return Minecraft.getInstance().screen instanceof BookScreen screen ? screen.book : null;
        }
    }

    /** Patchouli's guide book: using it opens its book, if that book was loaded. */
    private static final class GuideBookItem extends Item {
        GuideBookItem(Item.Properties properties) {
            super(properties);
        }

        @Override
        public InteractionResult use(Level level, Player player, InteractionHand hand) {
            Identifier book = player.getItemInHand(hand).get(BOOK);
            JsonObject json = book == null ? null : INSTANCE.books.get(book);
            if (json == null) return InteractionResult.FAIL;
            Minecraft.getInstance().setScreen(new BookScreen(book, Component.translatable(json.get("name").getAsString())));
            return InteractionResult.SUCCESS;
        }
    }

    /** The open book; its pages are drawn by Patchouli's client, which the stand-in does not rebuild. */
    private static final class BookScreen extends Screen {
        private final Identifier book;

        BookScreen(Identifier book, Component title) {
            super(title);
            this.book = book;
        }
    }
}
