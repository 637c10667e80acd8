/**
 * The reflection tables that Resampler.loadReflectionTable has resolved, oldest first.
 */
public class MemberLoader {
	static ObjectPool pool = new ObjectPool();
}
