// Stand-in for Storage Drawers' CompactingHelper: finds an item's compacting tiers in the level's crafting recipes.
package com.jaquadro.minecraft.storagedrawers.util;

import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager.CraftingRecipe;
import net.minecraft.world.level.Level;

public class CompactingHelper {
    private final List<CraftingRecipe> recipes;

    public CompactingHelper(Level level) {
        recipes = level.getRecipeManager().getRecipes();
    }

    public Result findHigherTier(ItemStack stack) {
        return find(stack.getItem(), true);
    }

    public Result findLowerTier(ItemStack stack) {
        return find(stack.getItem(), false);
    }

    /** The tier above or below: 9 (or 4) of the lower craft into one of the higher, which crafts back into as many. */
    private Result find(Item item, boolean higher) {
        for (CraftingRecipe candidate : recipes) {
            Item other = candidate.result().getItem();
            int size = higher ? candidate.ingredients().size() : candidate.result().getCount();
            Item low = higher ? item : other;
            Item high = higher ? other : item;
            if ((size == 4 || size == 9) && has(Collections.nCopies(size, low), high, 1) && has(List.of(high), low, size)) {
                return new Result(new ItemStack(other), size);
            }
        }
        return new Result(ItemStack.EMPTY, 0);
    }

    private boolean has(List<Item> ingredients, Item result, int count) {
        return recipes.stream().anyMatch(recipe -> recipe.ingredients().equals(ingredients)
                && recipe.result().is(result) && recipe.result().getCount() == count);
    }

    /** A tier's item and how many of the lower tier make one of the higher; empty when there is none. */
    public record Result(ItemStack getStack, int getSize) {
    }
}
