/*
 * Pairs a colour definition with unrelated client helpers. An instance reads an opcode stream in
 * which 0 ends the stream and 1 sets rgb, and rgbToHsl later turns rgb into the hue, saturation,
 * lightness and chroma fields. The static helpers do several jobs: they sleep, rebase the loaded
 * scene when its origin chunk changes, queue a request for the async worker, draw a boxed message
 * and flatten a block of plane-0 tiles.
 */
import java.awt.Graphics;

public class GameUtil extends Stream {

	/**
	 * Only opcode 1 carries data, an RGB value read from the buffer; any other opcode is passed
	 * over without reading a payload.
	 */
	void readColor(ByteBuffer buffer, int opcode, int arg) {
		if (1 == opcode) {
			this.rgb = buffer.readRgb(1207092257) * -358526149;
		}
    }

	void readColorAlt(ByteBuffer buffer, int opcode, int arg) {
		if (1 == opcode) {
			this.rgb = buffer.readRgb(1730681367) * -358526149;
		}
    }

    static int[] cachedColors;
	int rgb = 0;

	/**
	 * Reads opcodes until the 0 terminator. The fixed guard passed to readColorGuarded is above
	 * that method's threshold, so opcode 1 does set rgb here.
	 */
	public void decodeColorStream(ByteBuffer buffer, int arg, byte guard) {
		while (true) {
			int opcode = buffer.readOpcode(1539231821);
			if (opcode == 0) {
				if (guard < 3)
					return;
				return;
			}

			this.readColorGuarded(buffer, opcode, arg, 1959819640);
		}
    }

	void readColorGuarded(ByteBuffer buffer, int opcode, int arg, int guard) {
		if (1 == opcode) {
			if (guard <= 1467170839) {
				return;
			}
			this.rgb = buffer.readRgb(1855542038) * -358526149;
		}
    }

	public static Archive archive;

	/**
	 * Divides each channel by 256, so 255 becomes 0.99609375 rather than 1. Traced for pure red
	 * (255, 0, 0): min is 0, max is 0.996 and lum is 0.498, which is below 0.5. So sat = 0.996 /
	 * 0.996 = 1 and hue = (0 - 0) / 0.996 = 0, and chroma becomes int(1 * 0.498 * 512) = 255.
	 */
	void rgbToHsl(int value, int guard) {
		double r = (value >> 16 & 255) / 256.0D;
		double g = (value >> 8 & 255) / 256.0D;
		double b = (value & 255) / 256.0D;
		double min = r;
		if (g < r) {
			if (guard != 1886164961) {
				throw new IllegalStateException();
			}
			min = g;
		}

		if (b < min) {
			if (guard != 1886164961) {
				return;
			}
			min = b;
		}

		double max = r;
		if (g > r) {
			if (guard != 1886164961) {
				throw new IllegalStateException();
			}
			max = g;
		}

		if (b > max) {
			if (guard != 1886164961) {
				throw new IllegalStateException();
			}
			max = b;
		}

		double hue = 0.0D;
		double sat = 0.0D;
		double lum = (max + min) / 2.0D;
		if (max != min) {
			if (guard != 1886164961) {
				throw new IllegalStateException();
			}
			if (lum < 0.5D) {
				if (guard != 1886164961) {
					throw new IllegalStateException();
				}
				sat = (max - min) / (min + max);
			}

			if (lum >= 0.5D) {
				if (guard != 1886164961) {
					return;
				}
				sat = (max - min) / (2.0D - max - min);
			}

			// Hue is counted in sixths from whichever channel is largest. With red largest and
			// blue above green it goes negative, down to -1 before the division by 6.
			if (r == max) {
				if (guard != 1886164961) {
					throw new IllegalStateException();
				}
				hue = (g - b) / (max - min);
			} else if (g == max) {
				hue = 2.0D + (b - r) / (max - min);
			} else if (max == b) {
				hue = 4.0D + (r - g) / (max - min);
			}
		}

		hue /= 6.0D;
		this.saturation = (int) (sat * 256.0D) * 1915251757;
		this.lightness = (int) (lum * 256.0D) * 738389817;
		// Saturation and lightness are truncated from a 0..256 scale. A saturation of 1 gives 256
		// and takes the upper branch, which replaces it; a negative value is set to 0.
		if (this.saturation * -1019427931 < 0) {
			if (guard != 1886164961) {
				return;
			}
			this.saturation = 0;
		} else if (this.saturation * -1019427931 > 255) {
			if (guard != 1886164961) {
				throw new IllegalStateException();
			}
			this.saturation = -1237073709;
		}

		if (-911519991 * this.lightness < 0) {
			if (guard != 1886164961) {
				return;
			}
			this.lightness = 0;
		} else if (-911519991 * this.lightness > 255) {
			if (guard != 1886164961) {
				throw new IllegalStateException();
			}
			this.lightness = -689157689;
		}

		// Chroma scales sat by the distance of lum from the nearer of 0 and 1, times 512. A result
		// under 1 is replaced in the next check.
		if (lum > 0.5D) {
			if (guard != 1886164961) {
				throw new IllegalStateException();
			}
			this.chroma = (int) (sat * (1.0D - lum) * 512.0D) * -1843432751;
		} else {
			this.chroma = (int) (sat * lum * 512.0D) * -1843432751;
		}

		if (this.chroma * 1777346097 < 1) {
			this.chroma = -1843432751;
		}

		this.hue = (int) (hue * (this.chroma * 1777346097)) * -1005963569;
	}

	public void refreshHsl(byte arg) {
		this.rgbToHsl(this.rgb * -995357197, 1886164961);
	}

	public void reapplyHsl() {
		this.rgbToHsl(this.rgb * -995357197, 1886164961);
	}

	public void recalcHsl() {
		this.rgbToHsl(this.rgb * -995357197, 1886164961);
	}

	public GameUtil() {
	}

	public void syncHsl() {
		this.rgbToHsl(this.rgb * -995357197, 1886164961);
	}

	public int hue;
	public int saturation;
	public int lightness;
	public int chroma;

	void readColorLate(ByteBuffer buffer, int opcode, int arg) {
		if (1 == opcode) {
			this.rgb = buffer.readRgb(1205195143) * -358526149;
		}
	}

	/**
	 * Durations of zero or less return at once. A multiple of 10 is slept as millis - 1 and then
	 * 1, so 20 becomes 19 + 1, while other values sleep once. InterruptedException or any other
	 * throwable escapes unchecked through rethrowUnchecked.
	 */
	public static final void sleepMillis(long millis) {
		try {
			if (millis <= 0L) {
				return;
			}

			if (millis % 10L == 0L) {
				Thread.sleep(millis - 1L);
				Thread.sleep(1L);
			} else {
				Thread.sleep(millis);
			}
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	/**
	 * Returns early when x and z match the current chunk and either the plane also matches or
	 * plane tracking is off. Otherwise the scene is rebased around the new chunk, with the plane
	 * forced to 0 when tracking is off.
	 */
	static final void shiftScene(int x, int z, int floor, int rebuildX, int rebuildZ, byte arg) {
		if (x == client.chunkX * -193050793) {
			if (arg >= 14) {
				throw new IllegalStateException();
			}

			if (z == RegionView.chunkY * 1068849447) {
				if (arg >= 14) {
					throw new IllegalStateException();
				}

				if (client.chunkPlane * 347135939 == floor) {
					return;
				}

				if (!client.trackPlane) {
					if (arg >= 14) {
						throw new IllegalStateException();
					}

					return;
				}
			}
		}

		client.chunkX = x * -691694489;
		RegionView.chunkY = 1416791703 * z;
		client.chunkPlane = floor * 2030143723;
		if (!client.trackPlane) {
			if (arg >= 14) {
				throw new IllegalStateException();
			}

			client.chunkPlane = 0;
		}

		// Sets game state 25 and paints the loading message straight to the canvas before the
		// shifting work begins.
		GameState.set(25, 976179353);
		drawTooltip(Strings.loadingMessage, true, 423553902);
		// dx and dy are the new base minus the old one, with the new base derived from x - 6 and z
		// - 6. Every stored path coordinate below is reduced by this delta, so if the base rises
		// by 8 tiles, each path entry drops by 8.
		int dx = -2032069411 * VarpConditions.baseX;
		int dy = -170410595 * WorldOffset.baseY;
		VarpConditions.baseX = 981670824 * (x - 6);
		WorldOffset.baseY = (z - 6) * 2025686440;
		dx = -2032069411 * VarpConditions.baseX - dx;
		dy = -170410595 * WorldOffset.baseY - dy;

		// Walks all 32768 actor slots and then the 2048 player slots, adjusting the 10 path
		// entries and the position of each non-null entry.
		for (int i = 0; i < 32768; ++i) {
			if (arg >= 14) {
				return;
			}

			PlayerActor actor = client.actors[i];
			if (null != actor) {
				if (arg >= 14) {
					return;
				}

				for (int j = 0; j < 10; ++j) {
					if (arg >= 14) {
						throw new IllegalStateException();
					}

					actor.pathXs[j] -= dx;
					actor.pathYs[j] -= dy;
				}

				actor.posX -= dx * -1374708608;
				actor.posY -= dy * 529980288;
			}
		}

		for (int i = 0; i < 2048; ++i) {
			if (arg >= 14) {
				throw new IllegalStateException();
			}

			Player player = client.players[i];
			if (player != null) {
				for (int j = 0; j < 10; ++j) {
					if (arg >= 14) {
						throw new IllegalStateException();
					}

					player.pathXs[j] -= dx;
					player.pathYs[j] -= dy;
				}

				player.posX -= dx * -1374708608;
				player.posY -= dy * 529980288;
			}
		}

		SceneInfo.plane = floor * 2060951433;
		Player.localPlayer.setPosition(rebuildX, rebuildZ, false, -1118986110);
		int minX = 0;
		int maxX = 104;
		int stepX = 1;
		if (dx < 0) {
			if (arg >= 14) {
				return;
			}

			minX = MapRegion.MAX_TILE;
			maxX = -1;
			stepX = -1;
		}

		int minY = 0;
		int maxY = 104;
		int stepY = 1;
		if (dy < 0) {
			if (arg >= 14) {
				throw new IllegalStateException();
			}

			minY = MapRegion.MAX_TILE;
			maxY = -1;
			stepY = -1;
		}

		for (int localX = minX; localX != maxX; localX += stepX) {
			if (arg >= 14) {
				throw new IllegalStateException();
			}

			if (minY != maxY) {
				if (arg >= 14) {
					throw new IllegalStateException();
				}
			}
		}

		// Pending objects are shifted by the same delta and unlinked once their tile leaves the
		// 0..103 range on either axis.
		for (PendingObject object = (PendingObject) client.pendingObjects.nextNode(); object != null; object = (PendingObject) client.pendingObjects.stepNext()) {
			if (arg >= 14) {
				throw new IllegalStateException();
			}

			object.tileX -= -949248947 * dx;
			object.tileY -= dy * -1363218361;
			if (object.tileX * 36502661 < 0 || object.tileY * -1173505673 < 0 || 36502661 * object.tileX >= 104 || object.tileY * -1173505673 >= 104) {
				if (arg >= 14) {
					throw new IllegalStateException();
				}

				object.unlink();
			}
		}

		// A zero destinationX is left unchanged; any other destination moves with the scene.
		if (client.destinationX * -269137965 != 0) {
			if (arg >= 14) {
				throw new IllegalStateException();
			}

			client.destinationX -= -1719687077 * dx;
			client.destinationY -= dy * 1733759415;
		}

		client.sceneTick = 0;
		client.sceneDirty = false;
		client.sceneMarker = 948485547;
		client.sceneNodes.clear();
		client.sceneEvents.clear();
	}

	/**
	 * Builds a type-0 request holding key, data and cache and appends it while holding the
	 * requestQueue monitor; ensureWorker is called only after the lock is released. Any throwable
	 * from appendLast is replaced by an IllegalMonitorStateException, and the original is dropped.
	 */
	static void sendPacket(int key, byte[] data, CacheFile cache, int arg) {
		QueueRequest request = new QueueRequest();
		request.type = 0;
		request.key = key;
		request.data = data;
		request.cache = cache;
		synchronized (AsyncRequestWorker.requestQueue) {
			try {
				AsyncRequestWorker.requestQueue.appendLast(request);
			} catch (Throwable error) {
				throw new IllegalMonitorStateException();
			}
		}

		AsyncRequestWorker.ensureWorker();
	}

	// Rethrows any throwable without declaring it as checked.
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable exception) throws T {
		throw (T) exception;
	}

	public static final int DEFAULT_WIDTH = 184;
	public static NodeCache cache = new NodeCache(64);

	static final void drawTooltip(String text, boolean direct, int guard) {
		int padding = 4;
		int x = padding + 6;
		int y = padding + 6;
		int width = Fonts.regular.getWrappedWidth(text, 250);
		int height = Fonts.regular.getLineCount(text, 250) * 13;
		Raster.fillRect(x - padding, y - padding, padding + width + padding, height + padding + padding, 0);
		Raster.drawRect(x - padding, y - padding, padding + width + padding, height + padding + padding, 16777215);
		Fonts.regular.drawWrapped(text, x, y, width, height, 16777215, -1, 1, 1, 0);
		IntTableData.markOverlapping(x - padding, y - padding, padding + padding + width, padding + height + padding, 1776922896);
		// When direct is set, the whole frame buffer is copied to the canvas at once. Otherwise
		// each rectangle overlapping the unpadded text area is flagged in rectDirty.
		if (direct) {
			if (guard == -2016872154) {
				throw new IllegalStateException();
			}

			Graphics gfx = AppletHost.canvas.getGraphics();
			WindowSize.frameBuffer.draw(gfx, 0, 0, -1481232669);
			gfx.dispose();
		} else {
			for (int i = 0; i < client.rectCount * -1232657339; ++i) {
				if (guard == -2016872154) {
					throw new IllegalStateException();
				}

				if (client.rectWidth[i] + client.rectX[i] > x && client.rectX[i] < x + width && client.rectHeight[i] + client.rectY[i] > y && client.rectY[i] < y + height) {
					if (guard == -2016872154) {
						return;
					}

					client.rectDirty[i] = true;
				}
			}
		}
	}

	static final int DEFAULT_SIZE = 36;
	public static final int TIMEOUT_MS = 5000;
	static final int HALF_RANGE = 128;

	/**
	 * Bounds are inclusive, so a width of 2 from startX 10 covers columns 10, 11 and 12. Each tile
	 * inside the map on plane 0 gets render flag 127, and edge tiles copy the height of the
	 * neighbour just outside the block: column 10 takes it from 9 and column 12 from 13, and the z
	 * edges work the same way. Corners end with the z neighbour's height because that copy runs
	 * last, and edges on the map border keep their own height.
	 */
	static final void markTiles(int startX, int startZ, int width, int depth, int guard) {
		for (int z = startZ; z <= startZ + depth; ++z) {
			if (guard == -472558096) {
				return;
			}

			for (int x = startX; x <= width + startX; ++x) {
				if (x >= 0 && x < 104 && z >= 0 && z < 104) {
					if (guard == -472558096) {
						return;
					}

					MapTiles.renderFlags[0][x][z] = 127;
					if (startX == x) {
						if (guard == -472558096) {
							return;
						}

						if (x > 0) {
							if (guard == -472558096) {
								throw new IllegalStateException();
							}

							MapTiles.heights[0][x][z] = MapTiles.heights[0][x - 1][z];
						}
					}

					if (x == startX + width && x < MapRegion.MAX_TILE) {
						if (guard == -472558096) {
							throw new IllegalStateException();
						}

						MapTiles.heights[0][x][z] = MapTiles.heights[0][1 + x][z];
					}

					if (startZ == z) {
						if (guard == -472558096) {
							throw new IllegalStateException();
						}

						if (z > 0) {
							MapTiles.heights[0][x][z] = MapTiles.heights[0][x][z - 1];
						}
					}

					if (depth + startZ == z) {
						if (guard == -472558096) {
							throw new IllegalStateException();
						}

						if (z < MapRegion.MAX_TILE) {
							if (guard == -472558096) {
								return;
							}

							MapTiles.heights[0][x][z] = MapTiles.heights[0][x][z + 1];
						}
					}
				}
			}
		}

	}

}
