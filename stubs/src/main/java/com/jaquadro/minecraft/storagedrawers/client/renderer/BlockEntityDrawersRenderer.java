// Stand-in for Storage Drawers' drawer renderer: a label quad per filled drawer within 16 blocks of
// the player, or always in a contraption's virtual world, where its position is not its place.
package com.jaquadro.minecraft.storagedrawers.client.renderer;

import com.jaquadro.minecraft.storagedrawers.StorageDrawers;
import com.jaquadro.minecraft.storagedrawers.block.tile.BlockEntityDrawers;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.foundation.virtualWorld.VirtualRenderWorld;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

@EventBusSubscriber(modid = "storagedrawers", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class BlockEntityDrawersRenderer implements BlockEntityRenderer<BlockEntityDrawers> {
    @SubscribeEvent
    public static void register(FMLCommonSetupEvent event) {
        BlockEntityRenderDispatcher.register(StorageDrawers.DRAWERS.get(), new BlockEntityDrawersRenderer());
    }

    @Override
    public void render(BlockEntityDrawers drawers, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light, int overlay) {
        Player player = Minecraft.getInstance().player;
        BlockPos pos = drawers.getBlockPos();
        if (!(drawers.getLevel() instanceof VirtualRenderWorld) && (player == null || Math.pow(player.getX() - pos.getX() - .5, 2)
                + Math.pow(player.getY() - pos.getY() - .5, 2) + Math.pow(player.getZ() - pos.getZ() - .5, 2) > 16 * 16)) {
            return;
        }
        float[] at = poseStack.last();
        for (int i = 0; i < drawers.getGroup().getDrawerCount(); i++) {
            if (!drawers.getGroup().getDrawer(i).getStoredItemPrototype().isEmpty()) {
                // A quarter-block quad in the drawer's cell of a 2x2 grid.
                float x = at[0] + .125F + i % 2 * .5F;
                float y = at[1] + .625F - i / 2 * .5F;
                // Adds a bare quad, unlike Storage Drawers, which draws each drawer's item icon on
                // its face.
                buffers.getBuffer(RenderType.cutout()).addVertex(x, y, at[2]).addVertex(x + .25F, y, at[2])
                        .addVertex(x + .25F, y + .25F, at[2]).addVertex(x, y + .25F, at[2]);
            }
        }
    }
}
