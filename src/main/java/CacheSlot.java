public class CacheSlot {
}
