public abstract class Renderable extends Stream {
	protected Model createFrameModelAt(int guard) {
		return null;
	}
}
