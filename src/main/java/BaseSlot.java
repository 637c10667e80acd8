/**
 * Abstract node with a slot index and reset/resolve hooks; construction throws Error.
 */
public abstract class BaseSlot extends Node {

    int slotIndex;

    abstract void reset();

    abstract int resolve(ResolveContext context);

    BaseSlot() throws Throwable {
        throw new Error();
    }
}
