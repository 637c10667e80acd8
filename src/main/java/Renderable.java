/**
 * Base of what the scene draws: createFrameModelAt gives the model of the current frame, or null
 * when there is nothing to draw, as here.
 */
public abstract class Renderable extends Stream {
	/**
	 * The guard is ignored; subclasses override this to give a model.
	 */
	protected Model createFrameModelAt(int guard) {
		return null;
	}
}
