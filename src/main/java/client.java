/*
 * Starts the client: main builds a window that cannot be resized around a CanvasWrapper and calls
 * load, which opens the cache files, assigns the four archives, loads the text codes and the
 * regular font, starts sound and attaches key input, drawing the loading bar at each step. step
 * records the percentage and text so that paint can redraw the bar, and both are synchronized so a
 * repaint reads a matching pair. The static fields hold state shared across the client, such as
 * the packet buffer and the actor lists that readMovement and readNewEntries fill. Closing the
 * window runs shutdown.
 */
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

/**
 * The program's start class and the shared state of the client. Encoded fields are read as
 * field * K by the code that uses them; each stores its value multiplied by K's inverse.
 */
public final class client extends AppletHost {

	/**
	 * Set to the client in load, and used there to start the pump's thread.
	 */
	static AppletHost taskHandler;

	/**
	 * readMovement reads from this buffer and leaves the bit position where readNewEntries
	 * continues, so the two must run in that order.
	 */
	static BitReader packetBuffer = new BitReader(5000);
	static int packetLength;
	/**
	 * Stamped on each listed actor as lastUpdateCycle, through cycle * -1108018921 * 1090407989.
	 */
	static int cycle;
	static int tickCounter;

	/**
	 * Indexed by the 15-bit slot index of readNewEntries; 32767 ends its list, so slots 0 to 32766
	 * can be filled.
	 */
	static PlayerActor[] actors = new PlayerActor[32768];
	static int[] actorIndices = new int[32768];
	/**
	 * Encoded: read as actorCount * 690799419, and adding -656466445 adds one listed actor.
	 */
	static int actorCount;
	static int[] updatedActorIndices = new int[32768];
	/**
	 * Actors with a flag block to read; read as updatedActorCount * 1065912493, raised by one by
	 * adding 1870797605.
	 */
	static int updatedActorCount;
	static int[] staleActorIndices = new int[32768];
	/**
	 * Removed actors and those past readMovement's count; read as staleActorCount * -188489669,
	 * raised by one by adding 1039923443.
	 */
	static int staleActorCount;
	static Player[] players = new Player[2048];

	static boolean menuOpen;
	static int menuOptionCount;
	static String[] menuActions = new String[500];
	static String[] menuTargets = new String[500];
	static int[] menuOpcodes = new int[500];
	static int[] menuIdentifiers = new int[500];
	static int[] menuArguments1 = new int[500];
	static int[] menuArguments2 = new int[500];

	static int messageCount;
	static int lastMessageTick;
	static int[] messageTypes = new int[100];
	static String[] messageNames = new String[100];
	static String[] messageTexts = new String[100];
	static String[] messagePrefixes = new String[100];

	static int nameFormat;
	static int friendCount;
	static FileEntry[] friends = new FileEntry[400];

	static boolean checkInteractions;
	static EntryTable conditionTable = new EntryTable(512);
	static LocationInfo focusedLocation;
	static int rootIndex = -1 * 1585800251;
	static int currentPlane;
	static PanelState panel = new PanelState();

	static int trackedCount;
	static int[] trackX = new int[100];
	static int[] trackY = new int[100];
	static int[] trackWidth = new int[100];
	static int[] trackHeight = new int[100];
	static boolean[] trackHidden = new boolean[100];
	static boolean trackPlane;

	static int rectCount;
	static int[] rectX = new int[100];
	static int[] rectY = new int[100];
	static int[] rectWidth = new int[100];
	static int[] rectHeight = new int[100];
	/**
	 * RegionView.revalidate sets entries here for each location of the root group so that their
	 * areas are redrawn.
	 */
	static boolean[] rectDirty = new boolean[100];

	static int chunkX;
	static int chunkPlane;
	static int destinationX;
	static int destinationY;
	static ObjectPool pendingObjects = new ObjectPool();
	static int sceneTick;
	static boolean sceneDirty;
	static int sceneMarker;
	static ObjectPool sceneNodes = new ObjectPool();
	static ObjectPool sceneEvents = new ObjectPool();

	static DiskStream dataFile;
	static DiskStream[] indexFiles = new DiskStream[4];
	static CacheResource player;
	static EventPump pump;

	int progress;
	String progressText;

	/**
	 * Takes the cache folder, opens the window around a CanvasWrapper of the host and loads; closing
	 * the window ends the program.
	 */
	public static void main(String[] args) throws Exception {
		client host = new client();
		CanvasWrapper canvas = new CanvasWrapper(host);
		canvas.setSize(765, 503);
		Frame frame = new Frame();
		frame.add(canvas);
		frame.pack();
		// The frame buffer is sized only once, in load, so the window is kept from resizing.
		frame.setResizable(false);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent event) {
				// Closes the player and the cache files before the process ends.
				shutdown();
				System.exit(0);
			}
		});
		frame.setVisible(true);
		// The first argument names the cache folder; without one, a folder named cache under the
		// working directory is used.
		host.load(new File(args.length > 0 ? args[0] : "cache"), canvas);
	}

	/**
	 * Each step draws the loading bar with its percentage; a part that the cache lacks stays unset
	 * and loading goes on.
	 */
	void load(File folder, Component canvas) throws Exception {
		AppletHost.panel = canvas;
		AppletHost.canvas = canvas;
		// Stored encoded, like the other multiplied fields of the client.
		Canvas2.width = canvas.getWidth() * 33821103;
		WindowSize.height = canvas.getHeight() * -622705885;
		// Creating the Raster makes its pixels the target of every draw, with the clip covering
		// the whole canvas.
		WindowSize.frameBuffer = new Raster(canvas.getWidth(), canvas.getHeight());
		taskHandler = this;

		this.step(0, "Opening the cache");
		folder.mkdirs();
		FileStore.baseDirectory = folder;
		FileStore.ready = true;
		// Opened read-write and shared by all four index files below.
		dataFile = new DiskStream(CanvasWrapper.openCacheFile("main_file_cache.dat", (byte) 0), "rw", 52428800L);
		Archive[] archives = new Archive[indexFiles.length];
		// Archive i reads through index file i, so the archive order below matches the index file
		// numbers.
		for (int i = 0; i < indexFiles.length; ++i) {
			indexFiles[i] = new DiskStream(CanvasWrapper.openCacheFile(AsyncRequestWorker.mainIndexFileName + i, (byte) 0), "rw", 1048576L);
			archives[i] = new Archive(new CacheFile(dataFile, indexFiles[i]));
		}

		this.step(25, "Opening the archives");
		// Archive 0 is the one that SpotAnimation and Sequence read groups 13 and 12 from.
		MapRegion.archive = archives[0];
		GameUtil.archive = archives[1];
		Caches.scriptArchive = archives[2];

		this.step(50, "Loading text codes and fonts");
		Archive text = archives[3];
		byte[] codes = text.getData(text.getGroupId("textcodes", 1158832557), 0, 118712908);
		if (codes != null) {
			StringCodec.decoder = new FontHolder(codes);
		}
		int fontGroup = text.getGroupId("regular", 1158832557);
		byte[] metrics = text.getData(fontGroup, text.getFileId(fontGroup, "metrics", -249814964), 118712908);
		// The font is built only when both the metrics file and the glyphs entry exist; it takes
		// the same decoded arrays that SlotManager.acquire reads.
		if (metrics != null && FileEntry.lookupEntry(text, "regular", "glyphs", (byte) 0) != null) {
			Fonts.regular = new ClippedRenderer(metrics, Caches.offsetsX, Caches.offsetsY, Caches.widths, ObjCache.heights, Holder.palette, Caches.pixels);
		}

		this.step(75, "Starting sound");
		player = new CacheResource(new StoreProvider(), 0);
		player.open(canvas, 2048);
		pump = new EventPump();
		pump.target = new EventQueueHolder();
		pump.target.eventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
		pump.slots[0] = player;
		taskHandler.startThread(pump, 10, (byte) 106);

		this.step(90, "Attaching input");
		new MouseWheelHandler().addListener(canvas, 0);
		// Key presses go into RingQueue's 128-slot ring, which DiskStream.pollQueue empties in
		// order.
		canvas.addKeyListener(new RingQueue());
		this.step(100, "Loaded");
	}

	/**
	 * Synchronized with paint, so a repaint never reads a new percentage together with an old
	 * text.
	 */
	synchronized void step(int progress, String text) {
		this.progress = progress;
		this.progressText = text;
		// Draws at once on the caller's thread, so each step shows before the slower work that
		// follows it.
		BitReader.drawProgressBar(progress, text, null, (byte) 0);
	}

	/**
	 * The wrapped host is painted through the canvas: a repaint clears it and draws the bar again.
	 */
	@Override
	public synchronized void paint(Graphics graphics) {
		// Before the first step there is no text, so nothing is drawn.
		if (this.progressText != null) {
			RenderState.needsClear = true;
			BitReader.drawProgressBar(this.progress, this.progressText, null, (byte) 0);
		}
	}

	/**
	 * Stops the pump, closes the player and the cache files.
	 */
	static void shutdown() {
		// Each part is checked for null, so shutdown still works when the window closes before
		// load has opened it.
		try {
			if (pump != null) {
				pump.stopped = true;
			}
			if (player != null) {
				player.close();
			}
			for (DiskStream index : indexFiles) {
				if (index != null) {
					index.close(2123868084);
				}
			}
			if (dataFile != null) {
				dataFile.close(2123868084);
			}
		} catch (IOException exception) {
			// windowClosing cannot throw a checked exception, so a failed close is rethrown
			// unchecked.
			throw new RuntimeException(exception);
		}
	}
}
