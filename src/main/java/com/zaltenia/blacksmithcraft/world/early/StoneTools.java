/*
 * Reads stone tool stats once, when the class is first initialised, from a JSON file on the
 * classpath. They are exposed as a shared ToolMaterial and as per-tool lookups by name. A missing
 * or unreadable file throws IllegalStateException during that initialisation, so every use of the
 * class then fails.
 */
package com.zaltenia.blacksmithcraft.world.early;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltenia.blacksmithcraft.Blacksmithcraft;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ToolMaterial;

/**
 * Stone tool stats read from blacksmithcraft/stone_tools.json: the shared
 * tool material (its incorrect-for-drops tag and mining speed) and the
 * per-tool damage, attack speed and durability.
 *
 * Repair items come from the stone_tool_materials item tag.
 */
public final class StoneTools {
	/**
	 * Must stay above MATERIAL, because static fields initialise in text order and MATERIAL reads
	 * this tree.
	 */
	private static final JsonObject JSON = load();

	/**
	 * Only the incorrect-for-drops tag, which must parse as an identifier, and the mining speed
	 * come from the file. The 64, 0.0F and 1 are fixed in code.
	 */
	public static final ToolMaterial MATERIAL = new ToolMaterial(
			TagKey.create(Registries.BLOCK, Identifier.parse(JSON.get("incorrect_for_drops").getAsString())),
			64,
			JSON.get("mining_speed").getAsFloat(),
			0.0F,
			1,
			TagKey.create(Registries.ITEM, Blacksmithcraft.id("stone_tool_materials")));

	private StoneTools() {
	}

	private static JsonObject load() {
		// The leading slash resolves the path from the classpath root, not relative to this
		// class's package.
		try (var in = StoneTools.class.getResourceAsStream("/blacksmithcraft/stone_tools.json")) {
			if (in == null) {
				throw new IllegalStateException("missing blacksmithcraft/stone_tools.json");
			}
			// getAsJsonObject throws if the top-level value is not a JSON object.
			return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException exception) {
			throw new IllegalStateException("cannot read stone tool stats", exception);
		}
	}

	/**
	 * Looks up tools.<name>. An unknown name yields null, so the accessors below then throw.
	 */
	private static JsonObject tool(String name) {
		return JSON.getAsJsonObject("tools").getAsJsonObject(name);
	}

	/**
	 * Each accessor walks the parsed tree again on every call; nothing is cached per tool.
	 */
	public static float damage(String name) {
		return tool(name).get("damage").getAsFloat();
	}

	public static float attackSpeed(String name) {
		return tool(name).get("attack_speed").getAsFloat();
	}

	public static int durability(String name) {
		return tool(name).get("durability").getAsInt();
	}
}
