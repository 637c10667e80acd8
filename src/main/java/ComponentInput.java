/*
 * Declares input handlers that attach to an AWT component and return the wheel rotation gathered
 * since the last call. It also holds static helpers that release shared region buffers, test
 * whether a location can be acted on, and look up an enum constant by id.
 */
import java.awt.Component;

public abstract class ComponentInput {
   static final int PADDING = 17;

   public static final int MODE_NONE = 0;

   ComponentInput() {}

   public abstract void removeListener(Component component, int marker);

   public abstract int consumeWheelRotation(int marker);

   public abstract void addListener(Component component, int marker);

   static int sceneIndex;

   static final int SIZE_HINT = 4;

   /**
    * Sets each shared region, map, height and scene buffer to null, so the garbage collector can
    * reclaim the arrays.
    */
   static void clearCaches(int mode) {
      RegionCache.tileUnderlays = null;
      RegionCache.tileOverlays = null;
      RegionCache.tileShapes = null;
      MapRegion.tileFlags = null;
      HeightMap.tileHeights = null;
      RegionCache.tileRotations = null;
      ObjectTable.entries = null;
      GzipDecoder.tempBuffer = null;
      RegionCache.hueTotals = null;
      Resampler.tempBuffer = null;
      RegionCache.colourTotals = null;
      Scene.tileCache = null;
   }

   /**
    * When interaction checks are on, a location passes only if checkLocation returns zero and its
    * interact type is nonzero. When they are off, only the enabled flag decides.
    */
   static boolean canAct(LocationInfo location, byte guard) {
      if(client.checkInteractions) {
         if(guard == 10) {
            throw new IllegalStateException();
         }

         if(Actor.checkLocation(location, 2144324566) != 0) {
            if(guard == 10) {
               throw new IllegalStateException();
            }

            return false;
         }

         if(0 == 1211213245 * location.interactType) {
            return false;
         }
      }

      return location.enabled;
   }

   /**
    * Does a linear search over the three constants in declaration order and returns null when no
    * id matches.
    */
   public static EnumType findEnum(int id, int mode) {
      EnumType[] values = new EnumType[]{EnumType.FIRST, EnumType.SECOND, EnumType.THIRD};

      for(int i = 0; i < values.length; ++i) {
         if(mode == 1454474690) {
            throw new IllegalStateException();
         }

         EnumType value = values[i];
         if(id == value.id * 392103401) {
            if(mode == 1454474690) {
               throw new IllegalStateException();
            }

            return value;
         }
      }

      return null;
   }
}
