/**
 * The program's start class and the shared state of the client. Encoded fields are read as
 * field * K by the code that uses them; each stores its value multiplied by K's inverse.
 */
public final class client extends AppletHost {

	static AppletHost taskHandler;

	static BitReader packetBuffer = new BitReader(5000);
	static int packetLength;
	static int cycle;
	static int tickCounter;

	static PlayerActor[] actors = new PlayerActor[32768];
	static int[] actorIndices = new int[32768];
	static int actorCount;
	static int[] updatedActorIndices = new int[32768];
	static int updatedActorCount;
	static int[] staleActorIndices = new int[32768];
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

	public static void main(String[] args) throws Exception {
	}
}
