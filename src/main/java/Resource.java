import java.awt.Component;

public abstract class Resource {
	int[] buffer;
	int slotCount;
	boolean preserveValues;
	abstract void writeBuffer(int value) throws Exception;
	abstract int getValue();
	abstract void reset();
	abstract void release();
	abstract void lock();
	abstract void draw(Component component) throws Exception;
	void tick(int guard) {
	}
}
