import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ActorTest {
	@TempDir
	File dir;

	/**
	 * Config archive: NPC 1 of size 2, NPC 3 with sequences 20 to 27, NPC 4 that cannot move (NPC 2
	 * absent, so default);
	 * sequences 1 (priority 5, replay 1), 2 (priority 3), 3 (priority 5, replay 2), 4 (priority 9),
	 * 6 (frames of length 3 and 100), 7 (frames of length 3, 2 and 4, step 2); graphics 5 (one
	 * vertex at y 100, sequence 6) and 8 (sequence 7). The local player stands on tile (50, 50).
	 */
	@BeforeEach
	void setUp() throws IOException {
		// Headless mode lets AWT-dependent classes load without a display.
		System.setProperty("java.awt.headless", "true");
		// Both are set before openCacheFile below and undone in reset, so each test writes only
		// into its own temporary folder.
		FileStore.baseDirectory = dir;
		FileStore.ready = true;
		// Data file capped at 1 << 16 = 65536 bytes, index file at 1 << 10 = 1024 bytes.
		CacheFile cache = new CacheFile(new DiskStream(CanvasWrapper.openCacheFile("c.dat", (byte) 0), "rw", 1 << 16),
				new DiskStream(CanvasWrapper.openCacheFile("c.idx", (byte) 0), "rw", 1 << 10));
		// Group 9 holds NPC definitions 1, 3 and 4 as described above; each file ends with a 0
		// byte.
		store(cache, 9, 1, CacheTest.bytes((byte) 1, 2, (byte) 0), 3, CacheTest.bytes((byte) 2, 20, (byte) 3, 21, (byte) 4, 22,
				(byte) 5, 23, (byte) 6, 24, (byte) 7, 25, (byte) 8, 26, (byte) 9, 27, (byte) 0), 4, CacheTest.bytes((byte) 10, (byte) 0));
		// Group 12 holds the sequences described above.
		store(cache, 12, 1, CacheTest.bytes((byte) 3, 5, (byte) 4, 1, (byte) 0), 2, CacheTest.bytes((byte) 3, 3, (byte) 0),
				3, CacheTest.bytes((byte) 3, 5, (byte) 4, 2, (byte) 0), 4, CacheTest.bytes((byte) 3, 9, (byte) 0),
				6, CacheTest.bytes((byte) 1, (short) 2, 0, 3, 1, 100, (byte) 0),
				7, CacheTest.bytes((byte) 1, (short) 3, 0, 3, 1, 2, 2, 4, (byte) 2, 2, (byte) 0));
		// Group 13 holds graphics 5 and 8.
		store(cache, 13, 5, CacheTest.bytes((byte) 1, (short) 1, 0, 100, 0, (byte) 2, 6, (byte) 0), 8, CacheTest.bytes((byte) 2, 7, (byte) 0));
		MapRegion.archive = new Archive(cache);
		Player.localPlayer = new Player();
		// New actors are placed by tile offsets from this tile.
		Player.localPlayer.setPosition(50, 50, false, 0);
		// Starts the clock at cycle 5; a hit records the cycle current when it arrives, 6 in the
		// first test.
		client.cycle = 5 * -135803225;
	}

	@AfterEach
	void reset() {
		// These statics are shared by every test, so each is put back here to keep tests
		// independent.
		FileStore.openedFiles.clear();
		FileStore.ready = false;
		MapRegion.archive = null;
		Player.localPlayer = null;
		NpcDefinitions.cache.clear();
		Sequence.cache.clear();
		SpotAnimation.cache.clear();
		Arrays.fill(client.actors, null);
		client.actorCount = client.updatedActorCount = client.staleActorCount = client.cycle = client.packetLength = 0;
		// A fresh buffer so bytes left by one test are never read by the next.
		client.packetBuffer = new BitReader(5000);
	}

	/** Stores group g (key g + 1) as a plain container of (id, bytes) files. */
	static void store(CacheFile cache, int group, Object... files) throws IOException {
		// Each (id, bytes) pair becomes an (id, name, bytes) triple with an empty name, the form
		// group expects; pairs must be complete or files[i + 1] is out of range.
		Object[] named = new Object[files.length / 2 * 3];
		for (int i = 0; i < files.length; i += 2) {
			named[i / 2 * 3] = files[i];
			named[i / 2 * 3 + 1] = "";
			named[i / 2 * 3 + 2] = files[i + 1];
		}
		byte[] raw = CacheTest.group(false, named);
		// Group g is written under key g + 1.
		cache.write(group + 1, raw, raw.length, 0);
	}

	/** (bit count, value) pairs written most significant bit first, padded to a byte, then tail bytes. */
	static byte[] packet(int[] fields, int... tail) {
		StringBuilder bits = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			// Only the low fields[i] bits of a value are taken; 5-bit 31 reads back as -1, which
			// puts slot 7 at tile 49.
			for (int b = fields[i] - 1; b >= 0; --b) bits.append(fields[i + 1] >> b & 1);
		}
		while (bits.length() % 8 != 0) bits.append(0);
		byte[] out = new byte[bits.length() / 8 + tail.length];
		for (int i = 0; i < bits.length() / 8; ++i) out[i] = (byte) Integer.parseInt(bits.substring(8 * i, 8 * i + 8), 2);
		// Tail values are cut to a byte, so 7 + 128 = 135 is stored as 0x87.
		for (int i = 0; i < tail.length; ++i) out[bits.length() / 8 + i] = (byte) tail[i];
		return out;
	}

	static void update(byte[] data) {
		client.packetBuffer = new BitReader(5000);
		System.arraycopy(data, 0, client.packetBuffer.payload, 0, data.length);
		client.packetLength = data.length * 661434297;
		// The whole payload up to packetLength is consumed; a byte left unread fails the length
		// check.
		ClientSync.updateEntities(0);
	}

	/** A new actor in slot 3 with the definition, on the local player's tile. */
	static PlayerActor addActor(int definition) {
		// The 15-bit 32767 closes the list of new actors.
		update(packet(new int[] {8, 0, 15, 3, 16, definition, 5, 0, 5, 0, 1, 0, 15, 32767}));
		return client.actors[3];
	}

	/** Slot 3 stays and plays the sequence after the delay. */
	static void animate(int id, int delay) {
		// Tail: block mask 16, the id's high byte, its low byte plus 128, then the delay plus 128;
		// id 300 gives 1, 172.
		update(packet(new int[] {8, 1, 1, 1, 2, 0, 15, 32767}, 16, id >> 8, (id & 255) + 128, delay + 128));
	}

	@Test
	void updatePacketMovesHitsAnimatesAndRemovesActors() {
		// Two new NPC-1 actors: slot 3 at (+2, +1), slot 7 at (-1, 0) from the local player.
		update(packet(new int[] {8, 0, 15, 3, 16, 1, 5, 2, 5, 1, 1, 0, 15, 7, 16, 1, 5, 31, 5, 0, 1, 0, 15, 32767}));
		PlayerActor a = client.actors[3];
		assertEquals(2, client.actorCount * 690799419);
		assertEquals(52 * 128 + 128, a.posX * -657252599); // size 2: centre one tile in
		assertEquals(49, client.actors[7].pathXs[0]);

		// Slot 3 walks north with a hit (8) and an animation (16); slot 7 is removed.
		client.cycle = 6 * -135803225;
		// Tail: mask 8 | 16, the hit block (type 2, damage 9, then more bytes), then the animation
		// block as in animate: 0, 7 + 128, 3 + 128.
		update(packet(new int[] {8, 2, 1, 1, 2, 1, 3, 6, 1, 0, 2, 3, 15, 32767}, 8 | 16, 2, 9, -30, 40, 0, 7 + 128, 3 + 128));
		assertArrayEquals(new int[] {52, 52, 1}, new int[] {a.pathXs[0], a.pathYs[0], a.pathLength * 389597651});
		assertArrayEquals(new int[] {2, 9, 6}, new int[] {a.hitTypes[0], a.hitDamages[0], a.hitCycles[0]});
		assertEquals(7, a.sequence * -235902795);
		assertEquals(3, a.sequenceDelay * -698119751);
		assertNull(client.actors[7]);
		assertEquals(1, client.actorCount * 690799419);
		assertEquals(3, client.actorIndices[0]);

		// One byte more than the blocks read fails the length check.
		byte[] extra = packet(new int[] {8, 1, 1, 0, 2, 0, 15, 32767}, 0);
		RuntimeException e = assertThrows(RuntimeException.class, () -> update(extra));
		// 8 + 1 + 2 + 15 = 26 bits fill 4 bytes; the extra tail byte makes the length 5.
		assertEquals("4 5", e.getMessage()); // offset, length
	}

	@Test
	void refreshPlayersWalksEachWaypointInTurn() {
		// North-east to (51, 51), then north to (51, 52); a left turn from rotation 0 used to hang.
		PlayerActor a = addActor(2);
		update(packet(new int[] {8, 1, 1, 0, 2, 1, 3, 7, 15, 32767}));
		update(packet(new int[] {8, 1, 1, 0, 2, 1, 3, 6, 15, 32767}));
		// Preemptive, so a walk that never ends fails the test instead of blocking the run.
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
			for (int call = 1; call <= 64; ++call) {
				EntityUtil.refreshPlayers((byte) 0);
				// 124 = 31 steps of 4; the first waypoint is 128 units away, reached on call 32.
				if (call == 31) assertEquals(50 * 128 + 64 + 124, a.posX * -657252599);
				if (call == 32) assertEquals(1, a.pathLength * 389597651); // first waypoint reached
			}
		});
		assertEquals(51 * 128 + 64, a.posX * -657252599);
		assertEquals(52 * 128 + 64, a.posY * -1947713529);
		assertEquals(0, a.pathLength * 389597651);
		// With no waypoints left the position stays put.
		EntityUtil.refreshPlayers((byte) 0);
		assertEquals(52 * 128 + 64, a.posY * -1947713529);
	}

	@Test
	void walkingPlaysTheDefinitionsSequenceForItsDirection() {
		// From rotation 0 (facing south): south walks, west walks right, north back, east left.
		int[] directions = {1, 3, 6, 4};
		int[] sequences = {23, 26, 24, 25};
		for (int i = 0; i < 4; ++i) {
			PlayerActor a = addActor(2);
			// Mask 0x20 then 0, 3 switches the actor's definition to NPC 3.
			update(packet(new int[] {8, 1, 1, 1, 2, 0, 15, 32767}, 0x20, 0, 3)); // becomes NPC 3
			update(packet(new int[] {8, 1, 1, 0, 2, 1, 3, directions[i], 15, 32767}));
			EntityUtil.refreshPlayers((byte) 0);
			assertEquals(sequences[i], a.movementSequence * -421630809);
		}
		// A new NPC 3 stands idle, then runs four waypoints south at step 8.
		PlayerActor a = addActor(3);
		EntityUtil.refreshPlayers((byte) 0);
		assertEquals(20, a.movementSequence * -421630809);
		for (int i = 0; i < 4; ++i) update(packet(new int[] {8, 1, 1, 0, 2, 1, 3, 1, 15, 32767}));
		EntityUtil.refreshPlayers((byte) 0);
		assertEquals(27, a.movementSequence * -421630809);
	}

	@Test
	void actorThatCannotMoveSpendsOneIdleTickOnAStepOfEight() {
		// Two waypoints north step 6; an idle tick makes it 8 and is spent once.
		PlayerActor a = addActor(4);
		for (int i = 0; i < 2; ++i) update(packet(new int[] {8, 1, 1, 0, 2, 1, 3, 6, 15, 32767}));
		// Two idle ticks, so one is left after the single step of 8.
		a.idleTicks = 2 * -140201493;
		EntityUtil.refreshPlayers((byte) 0);
		// One step of 8, not 6.
		assertEquals(50 * 128 + 64 + 8, a.posY * -1947713529);
		assertEquals(1, a.idleTicks * 1399647939);
	}

	@Test
	void projectileReachesItsTargetAtTheEndCycleAndRotatesItsModel() {
		// Graphic 5 from (1000, 1000) at height 500, arriving at cycle 10.
		Projectile p = new Projectile(5, 0, 1000, 1000, 500, 0, 10, 16, 0, 0, 0);
		for (int cycle = 0; cycle <= 10; ++cycle) {
			p.computeTrajectory(2000, 1500, 100, cycle, 0);
			p.advanceMotion(1, 0);
		}
		assertEquals(2000, p.positionX, 1e-6);
		assertEquals(1500, p.positionY, 1e-6);
		assertEquals(100, p.positionZ, 1e-6);
		assertEquals(1, p.frameIndex * 1941369657); // frame 0 lasts 3 cycles, frame 1 100
		Projectile looping = new Projectile(8, 0, 0, 0, 0, 0, 10, 16, 0, 0, 0);
		looping.advanceMotion(10, 0); // 3 + 2 + 4 spent, past the end: back 2 to frame 1
		assertEquals(1, looping.frameIndex * 1941369657);

		Model model = p.createFrameModelAt(700000000);
		// The yaw is taken as 2048 units per full turn, hence PI / 1024 per unit.
		double angle = (p.yawAngle * 518680365) * Math.PI / 1024;
		assertNotEquals(0, p.yawAngle * 518680365);
		// The vertex (0, 100, 0) turned about the x axis: y becomes 100 cos, z becomes 100 sin.
		assertEquals(Math.round(100 * Math.cos(angle)), model.verticesY[0]);
		assertEquals(Math.round(100 * Math.sin(angle)), model.verticesZ[0]);
		assertEquals(100, SpotAnimation.get(5, 0).model.verticesY[0]); // the cached model stays
	}

	@Test
	void animationBlockKeepsTheHigherPriorityAndReplaysByMode() {
		PlayerActor a = addActor(1);
		animate(1, 0);
		// Non-zero frame and loop count, so the asserts can tell a restart from a sequence left
		// running.
		a.sequenceFrame = 3;
		a.sequenceLoopCount = 2;
		animate(2, 0); // priority 3 under 5: dropped
		assertArrayEquals(new int[] {1, 3, 2}, new int[] {a.sequence * -235902795, a.sequenceFrame, a.sequenceLoopCount});
		animate(1, 4); // mode 1 restarts with the new delay
		assertArrayEquals(new int[] {1, 0, 0, 4}, new int[] {a.sequence * -235902795, a.sequenceFrame, a.sequenceLoopCount, a.sequenceDelay * -698119751});

		animate(3, 0); // equal priority replaces
		a.sequenceFrame = 3;
		a.sequenceLoopCount = 2;
		animate(3, 9); // mode 2 only clears the loop count
		assertArrayEquals(new int[] {3, 3, 0, 0}, new int[] {a.sequence * -235902795, a.sequenceFrame, a.sequenceLoopCount, a.sequenceDelay * -698119751});

		animate(4, 0);
		a.sequenceFrame = 3;
		a.sequenceLoopCount = 2;
		animate(4, 9); // mode 0 leaves it running
		assertArrayEquals(new int[] {4, 3, 2, 0}, new int[] {a.sequence * -235902795, a.sequenceFrame, a.sequenceLoopCount, a.sequenceDelay * -698119751});
	}
}
