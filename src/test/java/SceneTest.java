/*
 * Exercises scene shifting, tile marking, region loading, varp condition checks and several small
 * reset helpers, all of which read and write static fields on client and other classes. Those
 * fields outlive each test, so reset returns every one a test touches to an empty or zero state
 * after each run. The location helper encodes a location file, and archive packs such files into a
 * cache in the JUnit temp directory and installs it as GameUtil.archive before
 * MapRegion.loadRegion or Locations.lookup are called. Each test then calls the code and asserts
 * on the static fields it changed.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SceneTest {
	@TempDir
	File dir;

	@AfterEach
	void reset() {
		// Shared arrays and collections are cleared in place, since the same array objects stay in
		// use across tests.
		Arrays.fill(LocationInfo.groups, null);
		Arrays.fill(ConditionEvaluator.varps, 0);
		Arrays.fill(client.trackHidden, false);
		Arrays.fill(client.rectDirty, false);
		Arrays.fill(client.actors, null);
		Arrays.fill(client.players, null);
		client.pendingObjects.clear();
		client.rootIndex = -1 * 1585800251;
		client.checkInteractions = false;
		client.conditionTable.clear();
		FileStore.openedFiles.clear();
		FileStore.ready = false;
		GameUtil.archive = null;
		Fonts.regular = null;
		WindowSize.frameBuffer = null;
		AppletHost.canvas = null;
		Player.localPlayer = null;
		VarpConditions.baseX = WorldOffset.baseY = client.chunkX = RegionView.chunkY = 0;
		// The tile arrays are replaced rather than filled, giving 4 planes of 104 by 104 flags and
		// 105 by 105 heights, all zero.
		MapTiles.renderFlags = new byte[4][104][104];
		MapTiles.heights = new int[4][105][105];
	}

	/** A location file: tracked index, plane, then conditions as (type, varp, value) triples. */
	static byte[] location(int index, int plane, int... conds) throws IOException {
		// Opcodes go out in order: 5 with the index, 4 with the plane, then 1 with a condition
		// count only when conditions are given, and a 0 byte ends the list. Index, plane and count
		// are single bytes, so only their low 8 bits survive.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(out);
		data.write(new byte[] {5, (byte) index, 4, (byte) plane});
		if (conds.length > 0) {
			data.write(new byte[] {1, (byte) (conds.length / 3)});
		}
		// Each triple becomes a type byte, a varp short and a value int. A conds length that is
		// not a multiple of 3 reads past the array and throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < conds.length; i += 3) {
			data.writeByte(conds[i]);
			data.writeShort(conds[i + 1]);
			data.writeInt(conds[i + 2]);
		}
		data.writeByte(0);
		return out.toByteArray();
	}

	/** Stores interface group 7 with the files (one per id, from 0) in a real archive. */
	void archive(byte[]... files) throws IOException {
		// The store directory and ready flag are set before CanvasWrapper.openCacheFile opens
		// ui.dat and ui.idx.
		FileStore.baseDirectory = dir;
		FileStore.ready = true;
		CacheFile cache = new CacheFile(new DiskStream(CanvasWrapper.openCacheFile("ui.dat", (byte) 0), "rw", 1 << 16),
				new DiskStream(CanvasWrapper.openCacheFile("ui.idx", (byte) 0), "rw", 1 << 12));
		// CacheTest.group takes flat (id, name, data) triples; file i gets id i and an empty name,
		// so two files fill six slots.
		Object[] named = new Object[files.length * 3];
		for (int i = 0; i < files.length; ++i) {
			named[i * 3] = i;
			named[i * 3 + 1] = "";
			named[i * 3 + 2] = files[i];
		}
		byte[] group = CacheTest.group(false, named);
		// The packed group goes in with a single cache.write call and is then wrapped in an
		// Archive held by GameUtil.archive.
		cache.write(8, group, group.length, 0);
		GameUtil.archive = new Archive(cache);
	}

	@Test
	void shiftMovesActorsAndPendingObjectsAndDropsThoseLeaving() {
		int[] none = new int[256];
		// A font with empty glyphs, a 300 by 100 raster and a canvas whose graphics draw into a 10
		// by 10 image are installed before shifting.
		Fonts.regular = new ClippedRenderer(new byte[257], none, none, none, none, null, new byte[256][0]);
		WindowSize.frameBuffer = new Raster(300, 100);
		AppletHost.canvas = new Canvas() {
			public Graphics getGraphics() {
				return new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).getGraphics();
			}
		};
		Player.localPlayer = new Player();
		PlayerActor actor = client.actors[5] = new PlayerActor();
		Player player = client.players[3] = new Player();
		actor.pathXs[0] = player.pathXs[9] = 40;
		actor.pathYs[0] = 50;
		actor.posX = 40 * 128 * 962338617;
		player.posY = 50 * 128 * 1480535479;
		// kept at x 40 stays inside the scene after the 32-tile move; left at 20 and right at 140
		// do not.
		PendingObject kept = pending(40, 50), left = pending(20, 50), right = pending(140, 50);
		VarpConditions.baseX = WorldOffset.baseY = client.chunkX = 0;
		GameUtil.shiftScene(10, 11, 0, 1, 2, (byte) 0);
		// The base moves by (10 - 6) * 8 = 32 tiles in x and 40 in y.
		assertEquals(8, actor.pathXs[0]);
		assertEquals(10, actor.pathYs[0]);
		assertEquals(8, player.pathXs[9]);
		assertEquals(8 * 128, actor.posX * -657252599);
		assertEquals(10 * 128, player.posY * -1947713529);
		assertEquals(40, WorldOffset.baseY * -170410595);
		assertEquals(8, kept.tileX * 36502661);
		assertEquals(10, kept.tileY * -1173505673);
		assertSame(kept, client.pendingObjects.nextNode());
		assertNull(client.pendingObjects.stepNext());
		// After the move, left lands at x -12 and right at x 108, so both are unlinked and their
		// next links are null, while kept goes from (40, 50) to (8, 10) and stays the only node.
		assertNull(left.next);
		assertNull(right.next);
		assertEquals(25, GameState.state);
		// The same chunk and plane again changes nothing.
		GameUtil.shiftScene(10, 11, 0, 1, 2, (byte) 0);
		// A second shift would have taken pathXs from 8 to -24, so 8 shows that nothing moved.
		assertEquals(8, actor.pathXs[0]);
	}

	/**
	 * Returns the appended object so a test can check its shifted coordinates and list links.
	 */
	static PendingObject pending(int x, int y) {
		PendingObject object = new PendingObject();
		object.tileX = x * -949248947;
		object.tileY = y * -1363218361;
		client.pendingObjects.addLast(object);
		return object;
	}

	@Test
	void markTilesClearsAndColourAndRotation() {
		for (int x = 0; x < 105; ++x) {
			for (int z = 0; z < 105; ++z) {
				// Each height encodes its own coordinates as x * 1000 + z, so a changed value
				// shows which way it moved.
				MapTiles.heights[0][x][z] = x * 1000 + z;
			}
		}
		// This call starts at 102 with size 5 and runs past the 104-tile edge; it must not throw
		// and still flags (103, 103).
		GameUtil.markTiles(10, 10, 2, 2, 0);
		GameUtil.markTiles(102, 102, 5, 5, 0);
		assertEquals(127, MapTiles.renderFlags[0][12][12]);
		assertEquals(127, MapTiles.renderFlags[0][103][103]);
		assertEquals(0, MapTiles.renderFlags[0][13][12]);
		// The neighbours of (11, 11) move away from it: (10, 11) goes from 10011 to 9011, (12, 11)
		// from 12011 to 13011, (11, 10) from 11010 to 11009 and (11, 12) from 11012 to 11013,
		// while (11, 11) keeps 11011.
		assertEquals(9011, MapTiles.heights[0][10][11]);
		assertEquals(13011, MapTiles.heights[0][12][11]);
		assertEquals(11009, MapTiles.heights[0][11][10]);
		assertEquals(11013, MapTiles.heights[0][11][12]);
		assertEquals(11011, MapTiles.heights[0][11][11]);

		// Each cache is given non-null data first, so the following assertNull shows that the call
		// itself cleared it.
		RegionCache.tileShapes = new byte[4][104][104];
		HeightMap.tileHeights = new int[4][105][105];
		Scene.tileCache = new Object();
		ComponentInput.clearCaches(0);
		assertNull(RegionCache.tileShapes);
		assertNull(HeightMap.tileHeights);
		assertNull(Scene.tileCache);
		Caches.pixels = new byte[1][];
		CacheReset.clearCaches((byte) 0);
		assertNull(Caches.pixels);
		CacheSet.primary.put(new LocationInfo(), 1);
		Bzip2State.clearStores(0);
		assertNull(CacheSet.primary.get(1));

		// With factor 64 a low part of 100 comes back as 50 and a low part of 1 as 2; the input -1
		// gives 12345678.
		assertEquals(0x1C00 + 50, MapRegion.adjustBrightness(0x1C00 + 100, 64, 0));
		assertEquals(0x1C00 + 2, MapRegion.adjustBrightness(0x1C00 + 1, 64, 0));
		assertEquals(12345678, MapRegion.adjustBrightness(-1, 64, 0));
		// 0x1C0 is 0x180 plus 64, and with factor 64 that 64 comes back as 32 on top of 0x180; -1
		// with factor 200 gives 126.
		assertEquals(0x180 + 32, Projectile.scaleValue(0x1C0, 64, -54772117));
		assertEquals(126, Projectile.scaleValue(-1, 200, -54772117));
		assertEquals(3, AsyncRequestWorker.rotateIndex(2, 0, 5, 3, 1, 0, (short) 0));
		assertEquals(3, AsyncRequestWorker.rotateIndex(2, 0, 1, 1, 3, 1, (short) 0));
		assertEquals(7, AsyncRequestWorker.rotateIndex(2, 0, 2, 3, 1, 0, (short) 0));
		assertEquals(2, AsyncRequestWorker.rotateIndex(2, 0, -1, 3, 1, 0, (short) 0));
	}

	@Test
	void loadRegionRecordsConditionsAndMarksVisible() throws IOException {
		// File 0 is tracked index 4 on plane 0 with one condition, type 1 on varp 5 against 3;
		// file 1 is index 6 on plane 1 with none.
		archive(location(4, 0, 1, 5, 3), location(6, 1));
		// Type 1 holds when the varp equals the value, as checkVarpConditionsByType shows, so varp
		// 5 at 3 lets file 0 pass.
		ConditionEvaluator.varps[5] = 3;
		LocationInfo focused = client.focusedLocation = new LocationInfo();
		focused.index = 9 * 1623825275;
		client.rootIndex = 7 * 1585800251;
		// The region id carries the group in its high 16 bits; Locations.lookup below uses the
		// same packing with the file in the low bits.
		VarpConditions conditions = MapRegion.loadRegion(7 << 16, 7, 1, 0);
		assertSame(conditions, client.conditionTable.get(7 << 16));
		LocationInfo[] group = LocationInfo.groups[7];
		assertTrue(group[0].enabled);
		assertFalse(group[1].enabled);
		assertTrue(client.trackHidden[4]);
		assertTrue(client.trackHidden[9]);
		assertFalse(client.trackHidden[6]);
		// The focused location's index 9 is marked in trackHidden before client.focusedLocation is
		// cleared.
		assertNull(client.focusedLocation);
		assertTrue(client.rectDirty[4] && client.rectDirty[6]);
		// A location id outside the group, and a group the archive lacks, find nothing.
		assertNull(Locations.lookup(7 << 16 | 2, 0));
		assertNull(Locations.lookup(8 << 16, 0));
	}

	@Test
	void checkVarpConditionsByType() {
		ConditionEvaluator.varps[2] = 3;
		LocationInfo location = new LocationInfo();
		// A location without comparison arrays fails the check.
		assertFalse(VarpConditions.checkVarpConditions(location, 0));
		// Each row pairs a type with a value tested against varp 2, which holds 3: type 2 passes
		// at 4 and fails at 3, types 3 and 4 pass at 2 and fail at 3, and type 1 passes at 3 and
		// fails at 4.
		int[][] holding = {{2, 4}, {3, 2}, {4, 2}, {1, 3}};
		int[][] failing = {{2, 3}, {3, 3}, {4, 3}, {1, 4}};
		for (int i = 0; i < 4; ++i) {
			// Both comparisons first use the passing value; switching only the second to its
			// failing value must make the whole check false, so every comparison has to hold.
			location.comparisonVarps = new int[] {2, 2};
			location.comparisonTypes = new int[] {holding[i][0], failing[i][0]};
			location.comparisonValues = new int[] {holding[i][1], holding[i][1]};
			assertTrue(VarpConditions.checkVarpConditions(location, 0), "type " + holding[i][0]);
			location.comparisonValues[1] = failing[i][1];
			assertFalse(VarpConditions.checkVarpConditions(location, 0), "type " + failing[i][0]);
		}
	}

	@Test
	void resetMarkFlushActEnumAndPanels() throws IOException {
		archive(location(4, 0), location(5, 0));
		// Group 8 was never loaded, so its slot stays null; group 7's null second entry must be
		// passed over.
		VarpConditions.resetVarpState(8, 2082170359);
		assertNull(LocationInfo.groups[8]);
		LocationInfo.groups[7] = new LocationInfo[] {new LocationInfo(), null};
		LocationInfo entry = LocationInfo.groups[7][0];
		entry.animationFrame = entry.animationFrameCycle = 5;
		VarpConditions.resetVarpState(7, 2082170359);
		assertEquals(0, entry.animationFrame + entry.animationFrameCycle);

		// The entry is on plane 2 with index 3, and markVisible sets trackHidden[3] only once
		// client.currentPlane is also plane 2.
		entry.plane = 2 * -642582343;
		entry.index = 3 * 1623825275;
		IntTableData.markVisible(entry, (short) 0);
		assertFalse(client.trackHidden[3]);
		client.currentPlane = 2 * 916637377;
		IntTableData.markVisible(entry, (short) 0);
		assertTrue(client.trackHidden[3]);
		// Back on plane 0, the canAct checks below start on a plane other than the entry's.
		client.currentPlane = 0;

		LinkedEntry.table.put(new LinkedEntry(), 1);
		EntityUtil.initBuffer(0);
		assertNull(LinkedEntry.table.get(1));
		LinkedEntry.table.put(new LinkedEntry(), 42);
		// The second flush covers a key whose entry is already gone.
		IntTableData.flushEntry(42, 2000000000);
		IntTableData.flushEntry(42, 2000000000);
		assertNull(LinkedEntry.table.get(42));

		entry.enabled = true;
		entry.interactType = 1 * 60210581;
		// With checkInteractions off, an enabled entry with interact type 1 can act on any plane;
		// once it is on, the plane must match, and interact type 0 refuses even on the matching
		// plane.
		assertTrue(ComponentInput.canAct(entry, (byte) 0));
		client.checkInteractions = true;
		// Another plane than the current one: the location check refuses it.
		assertFalse(ComponentInput.canAct(entry, (byte) 0));
		client.currentPlane = 2 * 916637377;
		assertTrue(ComponentInput.canAct(entry, (byte) 0));
		entry.interactType = 0;
		assertFalse(ComponentInput.canAct(entry, (byte) 0));
		client.currentPlane = 0;

		assertSame(EnumType.SECOND, ComponentInput.findEnum(1, 0));
		assertNull(ComponentInput.findEnum(3, 0));

		CanvasWrapper.resetClientPanels(0);
		assertEquals(229, client.panel.state);
		assertEquals(0, client.panel.value);
	}
}
