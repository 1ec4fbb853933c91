/*
 * Holds two JSON loaders: one for gem definitions keyed by id, and one for gem settings, of which
 * only the entry with the settings id is read by `settings`. `register` must run before any
 * getter, because the loader fields are null until then. `applySynced` replaces the contents of
 * both loaders with the maps passed in.
 */
package com.zaltenia.blacksmithcraft.gem;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.core.JsonDataLoader;

import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

/** 宝石アセットの読み込み。gems/（JSON = 宝石定義）とgem_settings/settings.json（調整値）。 */
public final class GemData {
  /**
   * The single settings entry that `settings()` reads; any other entries are reachable only
   * through `allSettings`.
   */
  private static final Identifier SETTINGS = Blacksmithcraft.id("settings");
  private static JsonDataLoader<GemDefinition> gems;
  private static JsonDataLoader<GemSettings> settings;

  private GemData() {
  }

  public static void register() {
    gems = JsonDataLoader.register(GemDefinition.CODEC, "gems");
    settings = JsonDataLoader.register(GemSettings.CODEC, "gem_settings");
  }

  public static Optional<GemDefinition> gem(Identifier id) {
    return gems.get(id);
  }

  public static Map<Identifier, GemDefinition> gems() {
    return gems.all();
  }

  public static Optional<GemSettings> settings() {
    return settings.get(SETTINGS);
  }

  public static Map<Identifier, GemSettings> allSettings() {
    return settings.all();
  }

  /**
   * Both loaders are replaced together, so gem definitions and settings come from the same source.
   */
  public static void applySynced(Map<Identifier, GemDefinition> allGems, Map<Identifier, GemSettings> allSettings) {
    gems.applySynced(allGems);
    settings.applySynced(allSettings);
  }
}
