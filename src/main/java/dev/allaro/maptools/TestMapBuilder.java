/*
 * Builds a test world once the server starts, then saves and rewrites its level data when the
 * server stops. register hooks three phases that run in order. prepare lays a floor, places signs,
 * standalone drawers and drawer-carrying carts, and copies Create structure templates with their
 * barrels swapped for drawers; only full success sets ready. tick waits 80 ticks after that and
 * then calls method_3747(false). finish runs only when ready is set, edits DrawerLab/level.dat and
 * writes MAP_READY.txt.
 */
package dev.allaro.maptools;

import com.jaquadro.minecraft.storagedrawers.block.tile.BlockEntityDrawers;
import com.jaquadro.minecraft.storagedrawers.capabilities.DrawerItemHandler;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.contraptions.OrientedContraptionEntity;
import com.simibubi.create.content.contraptions.mounted.MountedContraption;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1263;
import net.minecraft.class_1299;
import net.minecraft.class_1695;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1928;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2382;
import net.minecraft.class_2401;
import net.minecraft.class_2443;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2507;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_2625;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2768;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3492;
import net.minecraft.class_3499;
import net.minecraft.class_7923;
import net.minecraft.class_8242;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Builds the generated manual-test world and finalizes its level data when the server stops. */
public final class TestMapBuilder {
	private static final Logger LOG = LoggerFactory.getLogger("DrawerLab");
	/**
	 * Counts only ticks after ready became true, so the 80-tick wait starts once the map is fully
	 * built.
	 */
	private static int ticks;
	/**
	 * Set as the last step of prepare, so a failed build never reaches the tick countdown or the
	 * level.dat edit in finish.
	 */
	private static boolean ready;

	/**
	 * prepare is registered for the started event, tick for the end of each server tick and finish
	 * for the stopped event, so building, waiting and finalizing happen in that order.
	 */
	public static void register() {
		ServerLifecycleEvents.SERVER_STARTED.register(TestMapBuilder::prepare);
		ServerTickEvents.END_SERVER_TICK.register(TestMapBuilder::tick);
		ServerLifecycleEvents.SERVER_STOPPED.register(TestMapBuilder::finish);
	}

	private static void prepare(MinecraftServer server) {
		try {
			class_3218 level = server.method_30002();
			// Three boolean game rules are set to false and one integer rule to 0, each applied
			// through the server, before the time is set to 6000.
			level.method_8450().method_20746(class_1928.field_19396).method_20758(false, server);
			level.method_8450().method_20746(class_1928.field_19406).method_20758(false, server);
			level.method_8450().method_20746(class_1928.field_19390).method_20758(false, server);
			level.method_8450().method_20746(class_1928.field_19403).method_35236(0, server);
			level.method_29199(6000L);

			// Fills a 121 by 96 area (x -5..115, z -5..90) at y 63 with one block state, using
			// update flag 2.
			for (int x = -5; x <= 115; x++) for (int z = -5; z <= 90; z++)
				level.method_8652(new class_2338(x, 63, z), class_2246.field_10360.method_9564(), 2);
			level.method_8554(new class_2338(10, 64, 4), 0f);
			sign(level, new class_2338(10, 64, 7), "서랍 호환 테스트", "1.20.1 Fabric", "앞으로 걸어가세요", "3개 모드 전용");
			sign(level, new class_2338(7, 64, 7), "수레: 오른쪽", "공식 장치: 앞쪽", "레버로 동작", "서랍 우클릭 확인");

			// The index i selects both the drawer block and the fillSample content, and index 3 is
			// the one labelled as compacting on signs, so this order must match the {1,2,4} label
			// table and the variant == 3 checks.
			String[] variants = {"oak_full_drawers_1","oak_full_drawers_2","oak_full_drawers_4","compacting_drawers_3"};
				for (int i = 0; i < variants.length; i++) {
					// Standalone drawers go at x 3, 6, 9, 12 on row z 12; the matching carts go at
					// x 30 on z 6, 14, 22, 30.
					class_2338 staticPos = new class_2338(3 + i * 3, 64, 12);
					BlockEntityDrawers drawer = placeDrawer(level, staticPos, variants[i]);
					fillSample(drawer, i);
					sign(level, staticPos.method_10077(2), "일반 설치 서랍", "종류: " + (i == 3 ? "압축" : new int[] {1,2,4}[i]) + "칸", "우클릭 / 비교용", "");
					makeCart(level, new class_2338(30, 64, 6 + i * 8), variants[i], i);
				}
				// Each template origin sits at y 63, the floor height, and every call passes true,
				// so barrels are replaced in all five templates.
				official(level, "mounted_item_extract", new class_2338(3, 63, 24), true, "이동 저장소 / PSI", "레버 전환: 동작", "서랍→출력 상자", "다시 전환: 정지");
				official(level, "crop_farming", new class_2338(20, 63, 24), true, "회전 농장", "레버로 동작", "공식 기본 농장", "수확/재파종 확인");
				official(level, "roller_filling", new class_2338(44, 63, 24), true, "롤러 채우기", "레버로 동작", "서랍에서 재료 사용", "길 채우기 확인");
				official(level, "roller_paving_and_clearing", new class_2338(65, 63, 24), true, "롤러 포장/제거", "레버로 동작", "서랍에서 재료 사용", "바닥 포장 확인");
				official(level, "dispensers_refill", new class_2338(3, 63, 52), true, "이동 중 재료 공급", "레버로 동작", "서랍→발사기", "동작/소모량 확인");
				server.method_3734().method_44252(server.method_3739().method_9217(), "defaultgamemode creative");
				LOG.info("MAP READY: standalone DrawerLab created; installed-release official templates plus mounted drawers");
			// Reached only when every placement above succeeded; any exception skips it.
			ready = true;
		} catch (Throwable error) {
			LOG.error("MAP BUILD FAILED", error);
			server.method_3747(false);
		}
	}

	private static void tick(MinecraftServer server) {
		// ticks is pre-incremented only while ready, so the call fires on the 80th tick after the
		// build and again on every later tick until the server stops.
		if (ready && ++ticks >= 80) { LOG.info("MAP SAVING: machinery and minecarts settled for 80 ticks"); server.method_3747(false); }
	}

	private static BlockEntityDrawers placeDrawer(class_3218 level, class_2338 pos, String variant) {
		// Looks up the block by its "storagedrawers:" id plus the variant name; a variant missing
		// from the registry surfaces as an exception that prepare catches.
		class_2680 state = class_7923.field_41175.method_10223(new class_2960("storagedrawers:" + variant)).method_9564();
		// The facing property is set only when the state has it, so blocks without it are placed
		// unchanged.
		if (state.method_28498(class_2741.field_12481)) state = state.method_11657(class_2741.field_12481, class_2350.field_11035);
		level.method_8501(pos, state);
		BlockEntityDrawers drawer = (BlockEntityDrawers) level.method_8321(pos);
		// A position with no block entity yields null here, which would otherwise fail later when
		// the sample is filled.
		if (drawer == null) throw new IllegalStateException("Could not create drawer " + variant);
		return drawer;
	}

	private static void fillSample(BlockEntityDrawers drawer, int variant) {
		// Every insert targets slot 0 and relies on the handler to route items. Variant 0 gets two
		// stacks of 64 of one item; variant 1 adds a second item; variant 2 adds two more, four
		// items at 128 each; variant 3 gets 128 of one item.
		DrawerItemHandler handler = new DrawerItemHandler(drawer.getGroup());
		if (variant == 3) {
			for (int i = 0; i < 2; i++) handler.insertItem(0, new class_1799(class_1802.field_8620, 64), false);
		} else {
			for (int i = 0; i < 2; i++) handler.insertItem(0, new class_1799(class_1802.field_20412, 64), false);
			if (variant >= 1) for (int i = 0; i < 2; i++) handler.insertItem(0, new class_1799(class_1802.field_8831, 64), false);
			if (variant == 2) for (int i = 0; i < 2; i++) {
				handler.insertItem(0, new class_1799(class_1802.field_8118, 64), false);
				handler.insertItem(0, new class_1799(class_1802.field_8317, 64), false);
			}
		}
		// Marks the drawer changed after all inserts so the new contents are kept.
		drawer.method_5431();
	}

	private static void makeCart(class_3218 level, class_2338 anchor, String variant, int index) throws Exception {
		// The assembler at anchor and the drawer at anchor.method_10084() are both picked up by
		// assemble, which builds from the anchor.
		level.method_8501(anchor, AllBlocks.CART_ASSEMBLER.getDefaultState());
		BlockEntityDrawers drawer = placeDrawer(level, anchor.method_10084(), variant);
		fillSample(drawer, index);
		MountedContraption contraption = new MountedContraption();
		if (!contraption.assemble(level, anchor)) throw new IllegalStateException("Sample cart did not assemble");
		// Removes the assembled blocks from the world so that only the contraption entity remains.
		contraption.removeBlocksFromWorld(level, class_2338.field_10980);
		OrientedContraptionEntity entity = OrientedContraptionEntity.create(level, contraption, class_2350.field_11035);
		// Centres the entity on the anchor block: anchor (30, 64, 6) gives (30.5, 64, 6.5).
		entity.method_5814(anchor.method_10263() + 0.5, anchor.method_10264(), anchor.method_10260() + 0.5);
		// Lays seven rail blocks from x-3 to x+3 on the anchor row, all with the same shape
		// property.
		for (int x = -3; x <= 3; x++) level.method_8501(anchor.method_10069(x, 0, 0), class_2246.field_10167.method_9564().method_11657(class_2443.field_11369, class_2768.field_12674));
		class_1695 cart = new class_1695(class_1299.field_6096, level);
		cart.method_5814(anchor.method_10263() + 0.5, anchor.method_10264() + 0.0625, anchor.method_10260() + 0.5);
		// Both entities are spawned before the contraption rides the cart, so the cart is already
		// in the level when it is mounted.
		level.method_8649(cart); level.method_8649(entity); entity.method_5873(cart, true);
		// Index 2 reads the table's third entry, 4; index 3 gets the compacting label instead.
		sign(level, anchor.method_10077(2), "조립된 수레", "종류: " + (index == 3 ? "압축" : new int[] {1,2,4}[index]) + "칸", "서랍 우클릭", "아이콘/입출력 확인");
	}

	private static void official(class_3218 level, String name, class_2338 origin, boolean replaceBarrels, String... text) {
		class_2960 id = new class_2960("create:gametest/contraptions/" + name);
		// Templates are loaded by name under create:gametest/contraptions/, and a missing template
		// aborts the whole build through prepare's catch.
		class_3499 template = level.method_14183().method_15094(id).orElseThrow(() -> new IllegalStateException("Missing official structure " + id));
		class_2382 size = template.method_15160();
		if (!template.method_15172(level, origin, origin, new class_3492().method_15133(false), level.field_9229, 2))
			throw new IllegalStateException("Could not place official structure " + name);
		int replacements = 0; List<class_1799> surplus = new ArrayList<>();
		// Visits every block inside the template's bounding box: a size of (5,3,7) spans origin to
		// origin+(4,2,6).
		for (class_2338 cursor : class_2338.method_10097(origin, origin.method_10069(size.method_10263() - 1, size.method_10264() - 1, size.method_10260() - 1))) {
			class_2338 pos = cursor.method_10062(); class_2680 state = level.method_8320(pos);
			// Only logs each lever's initial powered value; levers are left as placed.
			if (state.method_27852(class_2246.field_10363)) LOG.info("{} lever at {} initially powered={}", name, pos, state.method_11654(class_2401.field_11265));
			if (replaceBarrels && state.method_27852(class_2246.field_16328) && level.method_8321(pos) instanceof class_1263 barrel) {
				List<class_1799> contents = new ArrayList<>();
				// Copies every non-empty slot before the barrel is cleared and replaced, since the
				// drawer takes its position.
				for (int slot = 0; slot < barrel.method_5439(); slot++) if (!barrel.method_5438(slot).method_7960()) contents.add(barrel.method_5438(slot).method_7972());
				barrel.method_5448();
				BlockEntityDrawers drawer = placeDrawer(level, pos, "oak_full_drawers_4");
				DrawerItemHandler handler = new DrawerItemHandler(drawer.getGroup());
				// Feeds each copied stack in chunks of at most 64 until it is empty; whatever the
				// four-slot drawer refuses, such as a fifth item type, is collected as surplus.
				for (class_1799 stack : contents) while (!stack.method_7960()) {
					class_1799 remainder = handler.insertItem(0, stack.method_7971(Math.min(64, stack.method_7947())), false);
					if (!remainder.method_7960()) surplus.add(remainder);
				}
				drawer.method_5431(); replacements++;
			}
		}
		sign(level, origin.method_10069(1, 1, -2), text);
		if (!surplus.isEmpty()) {
			// The surplus chest goes at origin+(-2,1,2) only if some barrel content did not fit.
			class_2338 supplyPos = origin.method_10069(-2, 1, 2); level.method_8501(supplyPos, class_2246.field_10034.method_9564());
			class_1263 supplies = (class_1263) level.method_8321(supplyPos);
			// Fills slots in order up to the smaller of the chest size and the surplus count;
			// surplus beyond the chest's slots is not placed.
			for (int i = 0; i < Math.min(supplies.method_5439(), surplus.size()); i++) supplies.method_5447(i, surplus.get(i));
			sign(level, supplyPos.method_10095(), "추가 테스트 재료", "서랍 4종류 초과분", "필요하면 교체", "");
		}
		LOG.info("Official template {} at {} size {}: replaced {} barrels", name, origin, size, replacements);
	}

	private static void sign(class_3218 level, class_2338 pos, String... lines) {
		// Places a block under the sign position first, then the sign itself with that property
		// set to 8.
		level.method_8501(pos.method_10074(), class_2246.field_10360.method_9564());
		level.method_8501(pos, class_2246.field_10121.method_9564().method_11657(class_2741.field_12532, 8));
		class_2625 sign = (class_2625) level.method_8321(pos);
		class_8242 text = new class_8242();
		// Only the first four lines are used; a shorter array leaves the remaining lines at their
		// default.
		for (int i = 0; i < Math.min(4, lines.length); i++) text = text.method_49857(i, class_2561.method_43470(lines[i]));
		// The same text is written to both sides of the sign before it is marked changed.
		sign.method_49840(text, true); sign.method_49840(text, false); sign.method_49849(true); sign.method_5431();
	}

	private static void finish(MinecraftServer server) {
		// Skipped after a failed build, so level.dat is edited only for a map that finished
		// building.
		if (!ready) return;
		try {
			Path path = Path.of("DrawerLab/level.dat");
			class_2487 root = class_2507.method_30613(path.toFile());
			class_2487 data = root.method_10562("Data");
			data.method_10582("LevelName", "서랍 호환 테스트 - 1.20.1");
			// GameType 1 and allowCommands go into the Data compound, while removeToolMod walks
			// the whole root so that matching entries anywhere in the file are dropped.
			data.method_10556("allowCommands", true); data.method_10569("GameType", 1); removeToolMod(root);
			class_2507.method_30614(root, path.toFile());
			// The marker file is written only after level.dat has been saved, so a failed save
			// leaves no marker.
			Files.writeString(Path.of("MAP_READY.txt"), "Create Fabric 6.0.8.1 official structures, Storage Drawers 12.15.1, Compat 1.1.0. Spawn: 10 64 4.\n");
			LOG.info("MAP FINALIZED: creative mode, cheats, spawn and playable mod list saved");
		} catch (Exception e) { throw new IllegalStateException("Could not finalize map", e); }
	}

	/** Recursively drops list entries whose ModId is the map tool itself. */
	private static void removeToolMod(class_2487 tag) {
		// Iterates over a copy of the key set so that changing child tags does not disturb this
		// loop.
		for (String key : new HashSet<>(tag.method_10541())) {
			class_2520 value = tag.method_10580(key);
			if (value instanceof class_2487 child) removeToolMod(child);
			// Walks lists backwards so that removing index i does not shift entries that are still
			// to be visited.
			if (value instanceof class_2499 list) for (int i = list.size() - 1; i >= 0; i--) {
				if (list.method_10534(i) instanceof class_2487 entry) {
					if (entry.method_10558("ModId").equals("createdrawers_testmap")) list.method_10536(i); else removeToolMod(entry);
				}
			}
		}
	}
}
