// Stand-in for Minecraft's recipe manager. Its recipe data are the vanilla crafting recipes of iron and of gold
// nuggets, ingots and blocks, both ways.
package net.minecraft.world.item.crafting;

import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class RecipeManager {
    private final List<CraftingRecipe> recipes = List.of(
            compress(Items.IRON_NUGGET, Items.IRON_INGOT), new CraftingRecipe(List.of(Items.IRON_INGOT), new ItemStack(Items.IRON_NUGGET, 9)),
            compress(Items.IRON_INGOT, Items.IRON_BLOCK), new CraftingRecipe(List.of(Items.IRON_BLOCK), new ItemStack(Items.IRON_INGOT, 9)),
            compress(Items.GOLD_NUGGET, Items.GOLD_INGOT), new CraftingRecipe(List.of(Items.GOLD_INGOT), new ItemStack(Items.GOLD_NUGGET, 9)),
            compress(Items.GOLD_INGOT, Items.GOLD_BLOCK), new CraftingRecipe(List.of(Items.GOLD_BLOCK), new ItemStack(Items.GOLD_INGOT, 9)));

    private static CraftingRecipe compress(Item from, Item to) {
        return new CraftingRecipe(Collections.nCopies(9, from), new ItemStack(to));
    }

    public List<CraftingRecipe> getRecipes() {
        return recipes;
    }

    /** A crafting recipe: its ingredients, one item each, and its result. */
    public record CraftingRecipe(List<Item> ingredients, ItemStack result) {
    }
}
