/**
 * Holds a mode field read from opcode streams, plus two static helpers. The four public readers
 * each loop on readOpcode until 0 and hand every other opcode to readField, where only opcode 2
 * reads a value into mode. loadRegion registers new varp conditions and refreshes region state,
 * and adjustBrightness rescales the lightness bits of a packed colour.
 */
public class MapRegion extends Stream {

	/**
	 * Stores the new conditions in conditionTable under regionId, then resets and loads state for
	 * varpDomain. Next it marks the looked-up location and any focused location visible, clearing
	 * the focus, and resets SlotManager. Finally it revalidates the root unless the root index is
	 * -1.
	 */
	static final VarpConditions loadRegion(int regionId, int varpDomain, int varpValue, int guard) {
		VarpConditions conditions = new VarpConditions();
		conditions.value = varpDomain * -767268901;
		conditions.index = varpValue * 860712691;
		client.conditionTable.put(conditions, regionId);
		VarpConditions.resetVarpState(varpDomain, 2082170359);
		StateLoader.load(varpDomain, 566588826);
		LocationInfo location = Locations.lookup(regionId, 1083493334);
		if (location != null) {
			if (guard == -416195692) {
				throw new IllegalStateException();
			}

			IntTableData.markVisible(location, (short) 21192);
		}

		if (null != client.focusedLocation) {
			IntTableData.markVisible(client.focusedLocation, (short) 17622);
			client.focusedLocation = null;
		}

		SlotManager.reset((byte) 1);
		if (-1 != client.rootIndex * 538170611) {
			if (guard == -416195692) {
				throw new IllegalStateException();
			}

			RegionView.revalidate(client.rootIndex * 538170611, 1, 1550024899);
		}

		return conditions;
	}

	public int mode = 0;

	void readField(ByteBuffer buffer, int opcode, int arg) {
		if (opcode == 2) {
			if (arg == -1719184937) {
				throw new IllegalStateException();
			}

			this.mode = buffer.readValue(-78) * -1528361315;
		}

	}

	public void readFields(ByteBuffer buffer) {
		while (true) {
			int opcode = buffer.readOpcode(2000280152);
			if (opcode == 0) {
				return;
			}

			this.readField(buffer, opcode, -1415106339);
		}
	}

	public void decodeFields(ByteBuffer buffer, int guard) {
		while (true) {
			int opcode = buffer.readOpcode(1643552359);
			if (opcode == 0) {
				if (guard <= 1041750553) {
					return;
				}

				return;
			}

			this.readField(buffer, opcode, -120064851);
		}
	}

	public void readState(ByteBuffer buffer) {
		while (true) {
			int opcode = buffer.readOpcode(1108978294);
			if (opcode == 0) {
				return;
			}

			this.readField(buffer, opcode, 1537622499);
		}
	}

	void readMode(ByteBuffer buffer, int opcode) {
		if (opcode == 2) {
			this.mode = buffer.readValue(-30) * -1528361315;
		}

	}

	public void readExtra(ByteBuffer buffer) {
		while (true) {
			int opcode = buffer.readOpcode(1319870583);
			if (opcode == 0) {
				return;
			}

			this.readField(buffer, opcode, 1318226118);
		}
	}

	static final int MAX_TILE = 103;
	public static NodeCache cache = new NodeCache(64);
	static byte[][][] tileFlags;
	static int baseX;
	static int baseY;

	public static Archive archive;

	/**
	 * The low 7 bits hold lightness, which is scaled by brightness / 128 and clamped to 2..126,
	 * while bits 7 to 15 pass through unchanged. For example, lightness 100 with brightness 64
	 * gives 50, and with brightness 200 gives 156, which is clamped to 126. An hsl of -1 returns
	 * the fixed value 12345678.
	 */
	static final int adjustBrightness(int hsl, int brightness, int guard) {
		if (hsl == -1) {
			return 12345678;
		} else {
			int lightness = hsl & 127;
			int scaled = brightness * lightness / 128;
			if (scaled < 2) {
				if (guard == 1787069061) {
					throw new IllegalStateException();
				}

				scaled = 2;
			} else if (scaled > 126) {
				if (guard == 1787069061) {
					throw new IllegalStateException();
				}

				scaled = 126;
			}

			return (hsl & 65408) + scaled;
		}
	}

}
